/*
 * Static helpers that screens call to find machines on the network and to keep per-machine records
 * in the app database: selectors, zones, net services, the machine name and the last selected
 * zone. The selector, zone and net service reads and the selected-zone methods are keyed by the
 * MAC address of the machine the App currently holds, so that machine must be set before they run.
 * Each public database method opens its own IDbHelper and closes it in a finally block.
 * Multi-statement writes run inside one transaction. SQL text comes from string resources through
 * sql.
 */
package com.obmelio.obmelioRemote.bizFacade;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.sqlite.DataRowBase;
import com.obmelio.commonLib.android.sqlite.IDbHelper;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.bizLogicBody.upnp.UPnPExploredMachine;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.SelectorEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;

import java.util.ArrayList;

/**
 * 画面から使う業務処理: 機器の探索と、接続中の機器のデータベース上の情報（セレクタ、ゾーン、Net Service、選択ゾーン）。
 */
public final class ObmelioRemoteFacade {

	/** Class名 */
	private static final String CLS_NAME = ObmelioRemoteFacade.class.getSimpleName();

	private ObmelioRemoteFacade() {
	}

	/**
	 * ネットワーク上の機器を探索します（デモモードではデモ機のみ）。
	 */
	public static MachineListItem[] getExploredMachines() {
		App app = AppUtility.getApp();
		return new UPnPExploredMachine(app, app.isDemoMode()).execute();
	}

	/**
	 * デモ機を取得します。
	 */
	public static MachineListItem getDemoMachine() {
		// Index 0 assumes the demo search returns at least one item; an empty array would throw
		// ArrayIndexOutOfBoundsException here.
		return new UPnPExploredMachine(AppUtility.getApp(), true).execute()[0];
	}

	/**
	 * 機器情報を登録します。新しい機器は機器、セレクタ、ゾーン、Net Serviceを登録します。
	 * 登録済みの機器は登録内容を残し、Net ServiceのIDが変わった場合だけNet Serviceを入れ替えます。
	 */
	public static void entryMachineInfo(MachineChainEntity info) {
		MachineEntity machine = info.getMachine();
		// The MAC comes from the entity passed in, not from the App, and an invalid one throws
		// ObmelioRemoteRuntimeException before the database is opened.
		String macAddr = getMacAddr(machine);

		IDbHelper db = open();
		// Set to true only after the whole body ran, and handed to endTransaction so it can tell a
		// finished body from one cut short by an exception.
		boolean isSuccess = false;
		try {
			db.beginTransaction();
			// No stored row for this MAC means a new machine: the machine row goes in first, then
			// its selectors, zones and net services, all inside the same transaction.
			if (db.select(MachineEntity.class, sql(R.string.sql_select_machine_info), macAddr).length == 0) {
				Logger.v(CLS_NAME, "Entry new machine: " + macAddr);
				db.execute(sql(R.string.sql_insert_machine_info), machine);
				executeAll(db, R.string.sql_insert_selector_info, info.getSelectors());
				executeAll(db, R.string.sql_insert_zone_info, info.getZones());
				executeAll(db, R.string.sql_insert_net_info, info.getNetServices());
			} else if (!isSameIds(db.select(NetServiceEntity.class, sql(R.string.sql_select_net_info), macAddr), info.getNetServices())) {
				// Reached for a known machine whose stored net service ids differ from the
				// received ones; stored selectors, zones and name edits are left untouched.
				Logger.v(CLS_NAME, "Replace net services: " + macAddr);
				// The delete comes first so the received set replaces the old rows instead of
				// being added to them.
				db.execute(sql(R.string.sql_delete_net_info), macAddr);
				executeAll(db, R.string.sql_insert_net_info, info.getNetServices());
			}
			isSuccess = true;
		} finally {
			// The transaction is ended before the helper is closed.
			db.endTransaction(isSuccess);
			db.close();
		}
	}

	/**
	 * セレクタを取得します（全ゾーン）。
	 *
	 * @param id セレクタID（null または空は全件）
	 * @param isVisibleOnly 表示するものだけの場合は true
	 */
	public static SelectorEntity[] getSelectors(String id, boolean isVisibleOnly) {
		// Zone 0 turns the zone filter off.
		return getSelectors(id, 0, isVisibleOnly);
	}

	/**
	 * ゾーンで使えるセレクタを表示順で取得します。
	 *
	 * @param id セレクタID（null または空は全件）
	 * @param zone ゾーン（1～4、0は全ゾーン）
	 * @param isVisibleOnly 表示するものだけの場合は true
	 */
	public static SelectorEntity[] getSelectors(String id, int zone, boolean isVisibleOnly) {
		ArrayList<SelectorEntity> result = new ArrayList<SelectorEntity>();
		// Rows keep the order the select SQL returns; the filter only drops rows.
		for (SelectorEntity row : select(SelectorEntity.class, R.string.sql_select_selector_info)) {
			// Id match ignores case. Zone n tests bit n-1 of ZoneSupport: zone 1 uses mask 1 and
			// zone 3 uses mask 4, so a ZoneSupport of 5 passes zones 1 and 3 but not zone 2.
			if ((StringUtility.isNullOrEmpty(id) || id.equalsIgnoreCase(row.getId()))
					&& (zone <= 0 || Utility.hasFlag(row.getZoneSupport(), 1 << (zone - 1)))
					&& (!isVisibleOnly || row.isVisible())) {
				result.add(row);
			}
		}
		return Utility.toArray(SelectorEntity.class, result);
	}

	/**
	 * ゾーンを表示順で取得します。
	 *
	 * @param isVisibleOnly 表示するものだけの場合は true
	 */
	public static ZoneEntity[] getZones(boolean isVisibleOnly) {
		ArrayList<ZoneEntity> result = new ArrayList<ZoneEntity>();
		for (ZoneEntity row : select(ZoneEntity.class, R.string.sql_select_zone_info)) {
			// With isVisibleOnly false every stored row is returned.
			if (!isVisibleOnly || row.isVisible()) {
				result.add(row);
			}
		}
		return Utility.toArray(ZoneEntity.class, result);
	}

	/**
	 * Net Serviceを表示順で取得します（非表示のものも含む）。
	 */
	public static NetServiceEntity[] getNetServices() {
		return select(NetServiceEntity.class, R.string.sql_select_net_info);
	}

	/**
	 * 変更されたセレクタを更新します。
	 * @return 更新件数
	 */
	public static int updateSelectors(SelectorEntity[] entities) {
		// Only rows whose isChanged is true are written; the result is the sum of the counts
		// execute reports.
		return updateChanged(R.string.sql_update_selector_info, entities);
	}

	/**
	 * 変更されたゾーンを更新します。
	 * @return 更新件数
	 */
	public static int updateZones(ZoneEntity[] entities) {
		return updateChanged(R.string.sql_update_zone_info, entities);
	}

	/**
	 * 変更されたNet Serviceを更新します。
	 * @return 更新件数
	 */
	public static int updateNetServices(NetServiceEntity[] entities) {
		return updateChanged(R.string.sql_update_net_info, entities);
	}

	/**
	 * 機器名を更新します。
	 * @return 更新件数
	 */
	public static int updateMachineName(MachineEntity machine) {
		// Uses the machine passed in rather than the App's current one, and runs a single
		// statement, so no transaction.
		IDbHelper db = open();
		try {
			return db.execute(sql(R.string.sql_update_machine_name), machine);
		} finally {
			db.close();
		}
	}

	/**
	 * 接続中の機器で選択したゾーンを保存します。
	 */
	public static void updateSelectedZone(int zone) {
		String macAddr = getMacAddr(AppUtility.getApp().getMachine());
		IDbHelper db = open();
		boolean isSuccess = false;
		try {
			db.beginTransaction();
			// Delete then insert, in one transaction, replaces any zone stored for this MAC with
			// the new one.
			db.execute(sql(R.string.sql_delete_selected_zone), macAddr);
			db.execute(sql(R.string.sql_insert_selected_zone), macAddr, zone);
			isSuccess = true;
		} finally {
			db.endTransaction(isSuccess);
			db.close();
		}
	}

	/**
	 * 接続中の機器で最後に選択したゾーンを取得します（無い場合はメインゾーン 1）。
	 */
	public static int getLatestZoneId() {
		String macAddr = getMacAddr(AppUtility.getApp().getMachine());
		IDbHelper db = open();
		try {
			// 1 is the fallback for a machine with no saved zone, the main zone.
			return db.selectInt(sql(R.string.sql_select_selected_zone), 1, macAddr);
		} finally {
			db.close();
		}
	}

	/**
	 * 接続中の機器のゾーンがメインゾーンだけかどうかを取得します。
	 */
	public static boolean isZoneMainOnly() {
		// Hidden zones are counted too, so one visible and one hidden zone is not main-only; zero
		// zones also counts as main-only.
		return getZones(false).length <= 1;
	}

	// --------------------------------------------------------------------------------------------
	// プライベートメソッド
	// --------------------------------------------------------------------------------------------

	/**
	 * 接続中の機器の行を取得します。
	 */
	private static <T extends DataRowBase> T[] select(Class<T> rowType, int sqlId) {
		String macAddr = getMacAddr(AppUtility.getApp().getMachine());
		IDbHelper db = open();
		try {
			return db.select(rowType, sql(sqlId), macAddr);
		} finally {
			db.close();
		}
	}

	/**
	 * Unchanged rows cost no statement; the changed rows all go through one transaction.
	 */
	private static int updateChanged(int sqlId, DataRowBase[] rows) {
		int count = 0;
		IDbHelper db = open();
		boolean isSuccess = false;
		try {
			db.beginTransaction();
			for (DataRowBase row : rows) {
				if (row.isChanged()) {
					count += db.execute(sql(sqlId), row);
				}
			}
			isSuccess = true;
		} finally {
			db.endTransaction(isSuccess);
			db.close();
		}
		return count;
	}

	/**
	 * Runs inside the caller's transaction and neither opens nor closes db.
	 */
	private static void executeAll(IDbHelper db, int sqlId, DataRowBase[] rows) {
		for (DataRowBase row : rows) {
			db.execute(sql(sqlId), row);
		}
	}

	/**
	 * Order does not matter: stored ids a,b and received ids b,a count as the same, while
	 * different lengths always differ.
	 */
	private static boolean isSameIds(NetServiceEntity[] stored, NetServiceEntity[] received) {
		if (stored.length != received.length) {
			return false;
		}
		ArrayList<String> ids = new ArrayList<String>();
		for (NetServiceEntity row : stored) {
			ids.add(row.getId());
		}
		for (NetServiceEntity row : received) {
			if (!ids.contains(row.getId())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Wraps the checked MacAddressInvalidException in an unchecked one, so callers need no throws
	 * clause.
	 */
	private static String getMacAddr(MachineEntity machine) {
		try {
			return machine.getMacAddr();
		} catch (MacAddressInvalidException ex) {
			throw new ObmelioRemoteRuntimeException(ex);
		}
	}

	/**
	 * A new helper for each call, which the caller must close.
	 */
	private static IDbHelper open() {
		return AppUtility.getApp().getDbSetting().open();
	}

	/**
	 * SQL statements are string resources, looked up by id.
	 */
	private static String sql(int sqlId) {
		return AppUtility.getApp().getString(sqlId);
	}
}
