/*
 * Reads and writes app settings in SharedPreferences through PreferenceUtility: two boolean
 * switches whose keys and defaults come from resources, and the MAC address of the last connected
 * machine. Demo and real connections keep separate MAC entries, the demo key being the normal key
 * followed by "_demo".
 */
package com.obmelio.obmelioRemote.common;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;

/**
 * アプリ設定（SharedPreferences）
 *
 */
public final class AppSetting {

	/** デモモード用のMACアドレスキーの接尾辞 */
	private static final String DEMO_SUFFIX = "_demo";

	private AppSetting() {
	}

	/**
	 * 自動接続の設定を取得
	 */
	public static final boolean isAutoConnect() {
		return getBool(R.string.pref_key_is_auto_connect, R.bool.pref_is_auto_connect_default);
	}

	/**
	 * バイブレーションの設定を取得
	 */
	public static final boolean isVibrate() {
		return getBool(R.string.pref_key_is_vibrate, R.bool.pref_is_vibrate_default);
	}

	/**
	 * 前回接続したMachineのMACアドレスを取得（未保存はnull）
	 *
	 * @param isDemo デモモードか否か
	 */
	public static final String getMacAddr(boolean isDemo) throws MacAddressInvalidException {
		App app = AppUtility.getApp();
		String macAddr = PreferenceUtility.getString(app, getMacAddrKey(isDemo));
		// Only a stored value is checked: null passes through as "not saved", while a blank stored
		// string throws MacAddressInvalidException.
		if (macAddr != null) {
			checkMacAddr(macAddr);
		}
		return macAddr;
	}

	/**
	 * 接続したMachineのMACアドレスを保存
	 *
	 * @param macAddr MACアドレス
	 * @param isDemo デモモードか否か
	 * @return 保存できた場合は true
	 */
	public static final boolean setMacAddr(String macAddr, boolean isDemo) throws MacAddressInvalidException {
		// Checked before writing, so this method never stores a blank address.
		checkMacAddr(macAddr);
		return PreferenceUtility.setString(AppUtility.getApp(), getMacAddrKey(isDemo), macAddr);
	}

	private static boolean getBool(int keyId, int defaultId) {
		App app = AppUtility.getApp();
		// The resource boolean is used when the key has never been set.
		return PreferenceUtility.getBool(app, app.getString(keyId), app.getResources().getBoolean(defaultId));
	}

	private static String getMacAddrKey(boolean isDemo) {
		String key = AppUtility.getApp().getString(R.string.pref_key_mac_addr);
		return isDemo ? key + DEMO_SUFFIX : key;
	}

	private static void checkMacAddr(String macAddr) throws MacAddressInvalidException {
		if (StringUtility.isNullOrWhiteSpace(macAddr)) {
			throw new MacAddressInvalidException("Mac Address is null or empty.");
		}
	}
}
