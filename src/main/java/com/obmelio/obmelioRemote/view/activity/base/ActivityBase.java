/*
 * Base for the app's portrait, title-less activities that receive ISCP packets and can bind to
 * MediaPlayService. In onCreate, the command names a subclass returns from
 * getPermissionIscpCommands are registered with App as a ReceiveInfo wrapping mIscpPacketHandler.
 * That handler runs NJA and NLA hooks at once and posts every other packet to
 * mIscpCallbackHandler. The Handler's handleMessage maps each command name to one of the
 * overridable onEcon* hooks, parsing numeric values first. onDestroy undoes the App registration,
 * the DummyPacketHelper registration and any accepted service bind, and the protected final
 * helpers pass socket and state calls through to App.
 */
package com.obmelio.obmelioRemote.view.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Window;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.mutable.MutableInt;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.IMediaPlayServiceInterface;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.activity.ApplicationActivity;

import java.nio.ByteBuffer;

/**
 * Application内で画面遷移などの根底を含むクラス
 */
public abstract class ActivityBase extends Activity {
	/** 自身のクラス名を抽出するための文字列 */
	protected final String mClassName;
	/**
	 * Static, so one value is shared by every instance of every ActivityBase subclass in the
	 * process rather than held per screen.
	 */
	protected static boolean sIsMydroidNowPlay = false;

	/** Media再生 Service に接続済みかどうか */
	protected boolean mIsPlayServiceConnected = false;
	/** Media再生 Service 実行時のインターフェース */
	protected IMediaPlayServiceInterface mIsPlayService = null;
	/** Media再生 Service へのバインドが受け付けられたかどうか */
	private boolean mIsPlayServiceBound = false;

	/** 受信するISCPコマンドとそのハンドラの登録情報 */
	private ReceiveInfo mReceiveinfo = null;

	/**
	 * ActivityBaseのコンストラクタ
	 */
	public ActivityBase() {
		// Uses the runtime class, so a subclass named MainActivity logs under the tag
		// "MainActivity" instead of "ActivityBase".
		mClassName = this.getClass().getSimpleName();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The standard lifecycle entry never binds the play service; a subclass that needs it
		// overrides onCreate(Bundle) and calls onCreate(savedInstanceState, true) instead.
		onCreate(savedInstanceState, false);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState, boolean bindService) {
		super.onCreate(savedInstanceState);
		Logger.v(mClassName, "onCreate()");

		// Android only accepts window features before content is added, so subclasses must call
		// setContentView after this super call, not before.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		// A null or empty array skips registration entirely, so App is given no ReceiveInfo for
		// this activity and no packets reach mIscpPacketHandler through it.
		String[] iscp = getPermissionIscpCommands();
		if (iscp != null && iscp.length > 0) {
			App app = AppUtility.getApp();
			// Drops the registration held in mReceiveinfo before replacing it, so if onCreate runs
			// twice on the same instance App does not keep a second, stale entry pointing at this
			// activity.
			app.removeReceiveInfo(mReceiveinfo);
			mReceiveinfo = new ReceiveInfo(mIscpPacketHandler, iscp);
			app.addReceiveInfo(mReceiveinfo);
		}

		// Also registers the callback Handler with DummyPacketHelper; onDestroy removes it, so the
		// two calls must stay paired.
		DummyPacketHelper.addHandler(mIscpCallbackHandler);
		if (bindService) {
			// Whether the bind was accepted is recorded in mIsPlayServiceBound by
			// connectBindService; the result itself is not checked here.
			connectBindService();
		}
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart() {
		super.onStart();
		Logger.v(mClassName, "onStart()");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.v(mClassName, "onResume()");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.v(mClassName, "onPause()");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		Logger.v(mClassName, "onStop()");
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		Logger.v(mClassName, "onDestroy()");

		// Undoes the onCreate registration before super.onDestroy, so App no longer holds a
		// ReceiveInfo that leads to this destroyed activity.
		App app = AppUtility.getApp();
		app.removeReceiveInfo(mReceiveinfo);

		DummyPacketHelper.removeHandler(mIscpCallbackHandler);

		// Unbinds whenever a bind was accepted, whether or not the connection is still up. A bind
		// that failed is not unbound here.
		if (mIsPlayServiceBound) {
			// Android does not call onServiceDisconnected after an explicit unbind, so the
			// interface is cleared here by hand; mIsPlayServiceConnected is left as it was.
			mIsPlayServiceBound = false;
			mIsPlayService = null;
			// Must use the application context, because that is the context connectBindService
			// bound with; unbinding from the activity itself would not match the bind.
			getApplicationContext().unbindService(mServiceConnection);
		}
		super.onDestroy();
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only forwards to super. It is only invoked for changes the manifest declares the
		// activity handles itself.
		super.onConfigurationChanged(newConfig);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Only logs the id; the dialog comes from Activity's default implementation, which returns
		// null unless a subclass overrides this.
		Logger.v(mClassName, String.format("onCreateDialog(): ID = [%1$d]", id));

		Dialog dialog = super.onCreateDialog(id);
		return dialog;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareDialog(int, android.app.Dialog)
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		// Logs after super has prepared the dialog, so the log line follows the framework's
		// preparation.
		Logger.v(mClassName,
				String.format("onPrepareDialog(): ID = [%1$d]", id));
	}

	/*
	 * Eコントロールからのレスポンス受け取り用メソッドの集合。
	 * mIscpCallbackHandlerの中でiSCPコマンドの種類ごとに呼び分けている
	 */

	/**
	 * パワーの状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param powerState
	 *            変化したパワーの状態
	 */
	protected void onEconPowerChanged(int powerState) {
	}

	/**
	 * NTCを受け取った場合のリスナ・コールバック
	 * 
	 * @param muteState
	 *            受け取った値
	 */
	protected void onEconNTCChanged(int muteState) {
	}

	/**
	 * ミュート状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param muteState
	 *            変化したミュートの状態
	 */
	protected void onEconMuteChanged(int muteState) {
	}

	/**
	 * volume変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param volume
	 *            volume
	 */
	protected void onEconVolumeChanged(int volume) {
	}

	/**
	 * POPの状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            変化したPOPのリスト
	 */
	protected void onEconPOPChanged(String listInfo) {
	}

	/**
	 * NCPの状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            変化したNCPのリスト
	 */
	protected void onEconNCPChanged(String listInfo) {
	}

	/**
	 * NLUを受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            NLUのデータ
	 */
	protected void onEconNLUChanged(String listInfo) {
	}

	/**
	 * UPDを受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            UPDのデータ
	 */
	protected void onEconUPDChanged(String listInfo) {
	}

	/**
	 * NMSを受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            NMSのデータ
	 */
	protected void onEconNMSChanged(String listInfo) {
	}

	/**
	 * NDSを受け取った場合のリスナ・コールバック
	 * 
	 * @param param
	 *            NDSのデータ
	 */
	protected void onEconNDSChanged(String param) {
	}

	/**
	 * NTSを受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            NTSのデータ
	 */
	protected void onEconNTSChanged(String listInfo) {
	}

	/**
	 * TONE変化時のリスナ・コールバック
	 * 
	 * @param toneInfo
	 *            トーン情報
	 */
	protected void onEconToneChanged(String toneInfo) {
	}

	/**
	 * subwoofer値変化時のリスナ・コールバック
	 * 
	 * @param subwooferInfo
	 *            subwooferレベル
	 */
	protected void onEconSubwooferLevelChanged(String subwooferInfo) {
	}

	/**
	 * center値変化時のリスナ・コールバック
	 * 
	 * @param centerInfo
	 *            centerレベル
	 */
	protected void onEconCenterLevelChanged(String centerInfo) {
	}

	/**
	 * audio情報変化時のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            audio info
	 */
	protected void onEconAudioInfoChanged(String listInfo) {
	}

	/**
	 * video情報変化時のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            video info
	 */
	protected void onEconVideoInfoChanged(String listInfo) {
	}

	/**
	 * selector変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param selector
	 *            変化したselector
	 */
	protected void onEconSelectorChanged(int selector) {
	}

	/**
	 * リスニングモード変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param mode
	 *            変化したリスニングモード
	 */
	protected void onEconListeningModeChanged(String mode) {
	}

	/**
	 * チューナー変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param frequency
	 *            変化した周波数
	 */
	protected void onEconTunerChanged(int frequency) {
	}

	/**
	 * プリセット変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param presetNo
	 *            変化したプリセットの値
	 */
	protected void onEconPresetChanged(int presetNo) {
	}

	/**
	 * アーティスト変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            変化したアーティスト
	 */
	protected void onEconArtistChanged(String listInfo) {
	}

	/**
	 * アルバム
	 * 
	 * @param listInfo
	 *            変化したアルバム
	 */
	protected void onEconAlbumChanged(String listInfo) {
	}

	/**
	 * タイトル
	 * 
	 * @param listInfo
	 *            変化したタイトル
	 */
	protected void onEconTitleChanged(String listInfo) {
	}

	/**
	 * 時間情報
	 * 
	 * @param listInfo
	 *            時間情報
	 */
	protected void onEconTimeInfoChanged(String listInfo) {
	}

	/**
	 * trackinfo
	 * 
	 * @param listInfo
	 *            trackinfo
	 */
	protected void onEconTrackInfoChanged(String listInfo) {
	}

	/**
	 * 再生状態 changed
	 * 
	 * @param listInfo
	 *            再生状態
	 */
	protected void onEconPlayStatusChanged(String listInfo) {
	}

	/**
	 * 一覧Info
	 * 
	 * @param listInfo
	 *            一覧Info
	 */
	protected void onEconListInfoChanged(String listInfo) {
	}

	/**
	 * 一覧Infoのカーソル位置から選択中のネットサービスを記録する
	 */
	private void AppStatusRecord(String listInfo) {
		// Runs for each NLS packet, before onEconListInfoChanged. It looks only at values starting
		// with "C" and followed by a digit: "C3..." gives Seq 3, and the name of the matching
		// service is stored as App's net service cursor.
		App app = AppUtility.getApp();
		NetServiceEntity[] serviceEntity = app.getmNetServie();

		// Returns without changes when App lists no services, the value is null or empty, it
		// doesn't start with "C", or the second character is "-".
		if (serviceEntity.length <= 0 || StringUtility.isNullOrEmpty(listInfo)
				|| !listInfo.substring(0, 1).equals("C")
				|| listInfo.substring(1, 2).equals("-")) {
			return;
		}

		// Only the single character after "C" is read, so the sequence number ranges from 0 to 9.
		int Seq = Integer.valueOf(listInfo.substring(1, 2));
		NetServiceEntity netServie = null;
		// The first entry with a matching Seq wins, except that an entry named "TuneIn" is passed
		// over even when its Seq matches.
		for (int i = 0; i < serviceEntity.length; i++) {
			if (serviceEntity[i].getSeq() == Seq
					&& !serviceEntity[i].getName().equals("TuneIn")) {
				netServie = serviceEntity[i];
				break;
			}
		}
		// When no entry matches, the cursor App already holds is left unchanged.
		if (netServie != null) {
			app.setmNetServiceCursor(netServie.getName());
		}
	}

	/**
	 * NLT
	 * 
	 * @param listInfo
	 *            NLTのデータ
	 */
	protected void onEconNLT(String listInfo) {
	}

	/**
	 * NLA
	 * 
	 * @param listInfo
	 *            NLAのデータ
	 */
	protected void onEconNLA(String listInfo) {
	}

	/**
	 * アルバムアート変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param listInfo
	 *            アルバムアートのデータ
	 */
	protected void onEconAlbumArtChanged(String listInfo) {
	}

	/**
	 * Popupmessage
	 * 
	 * @param listInfo
	 *            Popupmessage
	 */
	protected void onEconPopupMessage(String listInfo) {
	}

	/**
	 * Keyboard
	 * 
	 * @param listInfo
	 *            Keyboard
	 */
	protected void onEconKeyboardInput(String listInfo) {
	}

	/**
	 * DAB station name
	 * 
	 * @param listInfo
	 *            DAB station name
	 */
	protected void onEconDABStationName(String listInfo) {
	}

	/**
	 * Cec status
	 * 
	 * @param listInfo
	 *            Cec status
	 */
	protected void onEconCecModeStatus(String listInfo) {
	}

	/**
	 * CCM
	 * 
	 * @param listInfo
	 *            CCM
	 */
	protected void onEconCCMStatusChanged(String listInfo) {
	}

	/**
	 * DST
	 * 
	 * @param listInfo
	 *            DST
	 */
	protected void onEconDiscStatusResponse(String listInfo) {
	}

	/**
	 * CST
	 * 
	 * @param listInfo
	 *            CST
	 */
	protected void onEconDiscPlayStatusChangedProc(String listInfo) {
	}

	/**
	 * CTM
	 * 
	 * @param listInfo
	 *            CTM
	 */
	protected void onEconDiscPlayTimeChange(String listInfo) {
	}

	/**
	 * CFS
	 * 
	 * @param data
	 *            CFS
	 */
	protected void onEconDiscCurrentFolderInfoChange(String data) {
	}

	/**
	 * CTS
	 * 
	 * @param data
	 *            CTS
	 */
	protected void onEconDiscCurrentTrackInfoChange(String data) {
	}

	/**
	 * zone2パワー状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param powerState
	 *            変化したパワーの状態
	 */
	protected void onEconPowerChanged_Zone2(int powerState) {
	}

	/**
	 * zone2ミュート状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param muteState
	 *            変化したミュートの状態
	 */
	protected void onEconMuteChanged_Zone2(int muteState) {
	}

	/**
	 * zone2volume変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param volume
	 *            volume
	 */
	protected void onEconVolumeChanged_Zone2(int volume) {
	}

	/**
	 * zone2selector変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param selector
	 *            変化したselector
	 */
	protected void onEconSelectorChanged_Zone2(int selector) {
	}

	/**
	 * zone2チューナー変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param frequency
	 *            変化した周波数
	 */
	protected void onEconTunerChanged_Zone2(int frequency) {
	}

	/**
	 * zone2プリセット変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param presetNo
	 *            変化したプリセットの値
	 */
	protected void onEconPresetChanged_Zone2(int presetNo) {
	}

	/**
	 * zone3パワー状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param powerState
	 *            変化したパワーの状態
	 */
	protected void onEconPowerChanged_Zone3(int powerState) {
	}

	/**
	 * zone3ミュート状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param muteState
	 *            変化したミュートの状態
	 */
	protected void onEconMuteChanged_Zone3(int muteState) {
	}

	/**
	 * zone3volume変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param volume
	 *            volume
	 */
	protected void onEconVolumeChanged_Zone3(int volume) {
	}

	/**
	 * zone3selector変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param selector
	 *            変化したselector
	 */
	protected void onEconSelectorChanged_Zone3(int selector) {
	}

	/**
	 * zone3チューナー変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param frequency
	 *            変化した周波数
	 */
	protected void onEconTunerChanged_Zone3(int frequency) {
	}

	/**
	 * zone3プリセット変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param presetNo
	 *            変化したプリセットの値
	 */
	protected void onEconPresetChanged_Zone3(int presetNo) {
	}

	/**
	 * zone4パワー状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param powerState
	 *            変化したパワーの状態
	 */
	protected void onEconPowerChanged_Zone4(int powerState) {
	}

	/**
	 * zone4ミュート状態変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param muteState
	 *            変化したミュートの状態
	 */
	protected void onEconMuteChanged_Zone4(int muteState) {
	}

	/**
	 * zone4volume変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param volume
	 *            volume
	 */
	protected void onEconVolumeChanged_Zone4(int volume) {
	}

	/**
	 * zone4selector変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param selector
	 *            変化したselector
	 */
	protected void onEconSelectorChanged_Zone4(int selector) {
	}

	/**
	 * zone4チューナー変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param frequency
	 *            変化した周波数
	 */
	protected void onEconTunerChanged_Zone4(int frequency) {
	}

	/**
	 * zone4プリセット変化を受け取った場合のリスナ・コールバック
	 * 
	 * @param presetNo
	 *            変化したプリセットの値
	 */
	protected void onEconPresetChanged_Zone4(int presetNo) {
	}

	/**
	 * サービス接続時のリスナ・コールバック
	 */
	protected void onServiceConnectedProc() {
		// Called from onServiceConnected once a non-null interface is obtained; subclasses
		// override it to start using mIsPlayService.
		Logger.v(mClassName, "onServiceConnectedProc()");
	}

	/**
	 * サービス切断時のリスナ・コールバック
	 */
	protected void onServiceDisconnectedProc() {
		// Called from onServiceDisconnected before the interface reference is cleared.
		Logger.v(mClassName, "onServiceDisconnectedProc()");
	}

	/**
	 * 機器選択時のコールバック
	 */
	protected void onMachineSelected() {
		// Only logs here; a subclass overrides it to react when a machine is selected.
		Logger.v(mClassName, "onMachineSelected()");
	}

	/**
	 * 受信対象とするISCPコマンドを返す
	 * 
	 * @return ISCPコマンドの配列（受信しない場合はnull）
	 */
	protected String[] getPermissionIscpCommands() {
		// Subclasses return the ISCP command names they want delivered, such as "PWR" or "MVL";
		// onCreate reads this once, so changing the result later has no effect on registration.
		return null;
	}

	/**
	 * 配列を引数にソケットへのリクエストを送る
	 * 
	 * @param buffer
	 *            リクエストのバッファー配列
	 * @see #writeSocket(ByteBuffer, boolean)
	 */
	protected final void writeSocket(ByteBuffer buffer) {
		// Sends without a Wi-Fi check; use the two-argument form when the check is wanted.
		writeSocket(buffer, false);
	}

	/**
	 * 配列を引数にソケットへのリクエストを送る
	 * 
	 * @param buffer
	 *            リクエストのバッファー配列
	 * @param isCheckWifiConnection
	 *            Wifi接続を確認する場合はtrue
	 */
	protected final void writeSocket(ByteBuffer buffer,
			boolean isCheckWifiConnection) {
		App app = AppUtility.getApp();
		// All sending goes through App, so activities do not hold their own socket.
		app.writeSocket(buffer, isCheckWifiConnection);
	}

	protected final boolean reconnectSocket() {
		// Reconnects without a Wi-Fi check.
		return reconnectSocket(false);
	}

	/**
	 * ソケットの再接続
	 * 
	 * @param isCheckWifiConnection
	 *            Wifi接続を確認する場合はtrue
	 * @return 接続成否
	 */
	protected final boolean reconnectSocket(boolean isCheckWifiConnection) {
		// A new SocketChannelHandler is created for each call, tied to this activity, and App's
		// connectSocket decides the outcome.
		SocketChannelHandler channel = new SocketChannelHandler(this);
		boolean result = AppUtility.getApp().connectSocket(channel,
				isCheckWifiConnection);
		return result;
	}

	protected final boolean connectBindService() {
		// Returns false without binding when a connection already exists, and false when
		// bindService refuses the bind.
		boolean result = false;

		if (!mIsPlayServiceConnected) {
			Intent intent = new Intent(this, MediaPlayService.class);
			// Binds through the application context with BIND_AUTO_CREATE, so the service is
			// started if not already running; onDestroy must unbind through the same context.
			result = getApplicationContext().bindService(intent,
					mServiceConnection, Context.BIND_AUTO_CREATE);
			Logger.v(mClassName, "BIND: " + (result ? "OK" : "NG"));
			if (result) {
				// Set as soon as the bind is accepted, before onServiceConnected arrives, so
				// onDestroy unbinds even if the connection is never established.
				mIsPlayServiceBound = true;
			}
		}
		return result;
	}

	/**
	 * MediaPlayServiceに接続するためのコネクション変数
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		// Explicit reference to the enclosing activity, used to reach its fields and its class
		// name for logging.
		private final ActivityBase mRoot = ActivityBase.this;

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * android.content.ServiceConnection#onServiceConnected(android.content.
		 * ComponentName, android.os.IBinder)
		 */
		@Override
		public final void onServiceConnected(ComponentName name,
				IBinder service) {
			// Turns the raw binder into the AIDL interface the rest of the activity calls through
			// mIsPlayService.
			mRoot.mIsPlayService = IMediaPlayServiceInterface.Stub
					.asInterface(service);
			// A null interface leaves the activity unconnected; onDestroy still unbinds.
			if (mRoot.mIsPlayService == null) {
				Logger.v(mRoot.mClassName, "ServiceConnect Err!!");
				mRoot.mIsPlayServiceConnected = false;
			} else {
				Logger.v(mRoot.mClassName, "ServerConnect OK!!");
				// The hook runs before mIsPlayServiceConnected becomes true, so inside an override
				// the flag still reads false even though mIsPlayService is already usable.
				onServiceConnectedProc();
				mRoot.mIsPlayServiceConnected = true;
			}
		}

		/*
		 * (非 Javadoc)
		 * 
		 * @see
		 * android.content.ServiceConnection#onServiceDisconnected(android.content
		 * .ComponentName)
		 */
		@Override
		public final void onServiceDisconnected(ComponentName name) {
			// Android calls this when the connection is lost, for example when the service's
			// process dies. The hook runs before the interface is cleared, and mIsPlayServiceBound
			// stays true, so onDestroy still unbinds.
			onServiceDisconnectedProc();
			mRoot.mIsPlayServiceConnected = false;
			mRoot.mIsPlayService = null;
		}
	};

	/**
	 * Appが保持するControlInfoを取得する
	 * 
	 * @return ControlInfo
	 * @see com.obmelio.obmelioRemote.App#getControlInfo()
	 */
	protected final ControlInfo getControlInfo() {
		// Reads the current ControlInfo from App on each call, so the result reflects App's state
		// at that moment.
		App app = (App) this.getApplication();
		ControlInfo info = app.getControlInfo();
		return info;
	}

	protected final int getControlZone() {
		App app = (App) this.getApplication();
		// Forwards to App; the zone number returned is the one the getSelectorInZone and
		// isPowerOnInZone helpers take.
		int sel = app.getControlZone();
		return sel;
	}

	protected final int getSelectorInZone(int zone) {
		App app = (App) this.getApplication();
		return app.getSelectorInZone(zone);
	}

	protected final boolean isPowerOnInZone(int zone) {
		App app = (App) this.getApplication();
		// Forwards to App's isPowerSupplyInZone for the given zone number.
		boolean sel = app.isPowerSupplyInZone(zone);
		return sel;
	}

	/**
	 * Appが保持するMachineを取得する
	 * 
	 * @return MachineEntity
	 * @see com.obmelio.obmelioRemote.App#getMachine()
	 */
	protected final MachineEntity getMachine() {
		App app = (App) this.getApplication();
		// Returns whatever machine App currently holds, read from App on each call.
		MachineEntity machine = app.getMachine();
		return machine;
	}

	private final ApplicationActivity getRootActivity(Activity activity) {
		// Walks up the parent chain recursively and checks parents only, never the activity passed
		// in. For A whose parent P is not an ApplicationActivity and whose grandparent R is, it
		// returns R; it returns null once the chain runs out.
		if (activity == null) {
			return null;
		} else {
			Activity parent = activity.getParent();
			if (parent instanceof ApplicationActivity) {
				return (ApplicationActivity) parent;
			}
			return getRootActivity(parent);
		}
	}

	/**
	 * 一覧情報を要求する。デモモードではnet topパケットを送り、
	 * NLTを問い合わせられない場合はソケットを再接続する
	 * 
	 * @param totalitem
	 *            デモモード時に送るnet topパケットの内容
	 * @return 再接続した場合はその成否、それ以外はtrue
	 * @see com.obmelio.obmelioRemote.econtrol.ISCPFactory#makePacketNetTop(String)
	 */
	protected final boolean getListInfo(String totalitem) {
		// Stays true in demo mode and when the NLT query is sent; it becomes false only when a
		// reconnect is attempted and fails.
		boolean result = true;
		App app = (App) this.getApplication();
		if (app.isDemoMode()) {
			// In demo mode the totalitem string is packed into a net top packet with
			// ISCPFactory.makePacketNetTop and sent through writeSocket, without a Wi-Fi check.
			ByteBuffer sendBuff = ISCPFactory.makePacketNetTop(totalitem);
			writeSocket(sendBuff);
		} else {
			if (app.canQueryNlt()) {
				ByteBuffer sendBuff = ISCPFactory.makePacketNLTQSTN();
				app.writeSocket(sendBuff);
			} else {
				// When App says NLT cannot be queried, only a reconnect is attempted; the NLT
				// query is not sent in the same call.
				result = reconnectSocket();
			}
		}
		return result;
	}

	/**
	 * 受信したISCPパケットを受け取る。NJAとNLAはその場で処理し、
	 * それ以外はmIscpCallbackHandlerへ送る
	 */
	private final IPacketHandler mIscpPacketHandler = new IPacketHandler() {
		private final ActivityBase mRoot = ActivityBase.this;

		@Override
		public final void onReceivePacket(final ISCPPacketInfo packetInfo) {
			// Null packets are dropped without any callback.
			if (packetInfo != null) {
				final String strCommand = packetInfo.getCommand();
				final String data = packetInfo.getDataString();

				// NJA and NLA are handled on the thread that calls onReceivePacket rather than
				// through the Handler, so overrides of onEconAlbumArtChanged and onEconNLA must
				// not assume they run on the Handler's looper.
				if ("NJA".equalsIgnoreCase(strCommand)) {
					mRoot.onEconAlbumArtChanged(data);
				} else {
					if ("NLA".equalsIgnoreCase(strCommand)) {
						mRoot.onEconNLA(data);
					} else {
						Handler handler = mRoot.mIscpCallbackHandler;
						// The what value 0 is never read; handleMessage picks the callback from
						// the packet carried in obj.
						Message m = handler.obtainMessage(0, packetInfo);
						handler.sendMessage(m);
					}
				}
			}
		}
	};

	/*
	 * 受信したiSCPコマンドの種類に応じて各コールバックを呼び分けるハンドラ
	 */
	private final Handler mIscpCallbackHandler = new Handler() {

		// The Handler is created when the activity is constructed, so its messages are handled on
		// that thread's looper.
		private final ActivityBase mRoot = ActivityBase.this;

		/*
		 * (非 Javadoc)
		 * 
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public final void handleMessage(Message msg) {
			// Messages whose obj is not an ISCPPacketInfo are ignored.
			if (msg.obj instanceof ISCPPacketInfo) {
				ISCPPacketInfo packetInfo = (ISCPPacketInfo) msg.obj;
				String strCommand = packetInfo.getCommand();
				String val = packetInfo.getDataString();

				// Command names match case-insensitively and the first matching branch wins; a
				// command with no branch is dropped silently.
				if ("PWR".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					// Numeric values are parsed as hexadecimal, for example "01" gives 1. When
					// parsing fails the hook is not called, so no default value reaches
					// subclasses.
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconPowerChanged(mutableInt.getValue());
					}
				} else if ("NJA".equalsIgnoreCase(strCommand)) {
					mRoot.onEconAlbumArtChanged(val);
				} else if ("POP".equalsIgnoreCase(strCommand)) {
					mRoot.onEconPOPChanged(val);
				} else if ("NCP".equalsIgnoreCase(strCommand)) {
					mRoot.onEconNCPChanged(val);
				} else if ("NLU".equalsIgnoreCase(strCommand)) {
					mRoot.onEconNLUChanged(val);
				} else if ("UPD".equalsIgnoreCase(strCommand)) {
					mRoot.onEconUPDChanged(val);
				} else if ("NMS".equalsIgnoreCase(strCommand)) {
					mRoot.onEconNMSChanged(val);
				} else if ("NDS".equalsIgnoreCase(strCommand)) {
					mRoot.onEconNDSChanged(val);
				} else if ("NTS".equalsIgnoreCase(strCommand)) {
					mRoot.onEconNTSChanged(val);
				} else if ("NTC".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconNTCChanged(mutableInt.getValue());
					}
				} else if ("AMT".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconMuteChanged(mutableInt.getValue());
					}
				} else if ("MVL".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					// Hex as well: a volume value "4A" reaches onEconVolumeChanged as 74.
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconVolumeChanged(mutableInt.getValue());
					}
				} else if ("TFR".equalsIgnoreCase(strCommand)) {
					mRoot.onEconToneChanged(val);
				} else if ("SWL".equalsIgnoreCase(strCommand)) {
					mRoot.onEconSubwooferLevelChanged(val);
				} else if ("CTL".equalsIgnoreCase(strCommand)) {
					mRoot.onEconCenterLevelChanged(val);
				} else if ("IFA".equalsIgnoreCase(strCommand)) {
					mRoot.onEconAudioInfoChanged(val);
				} else if ("IFV".equalsIgnoreCase(strCommand)) {
					mRoot.onEconVideoInfoChanged(val);
				} else if ("SLI".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconSelectorChanged(mutableInt.getValue());
					}
				} else if ("LMD".equalsIgnoreCase(strCommand)) {
					mRoot.onEconListeningModeChanged(val);
				} else if ("TUN".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					// Tuner values are the one numeric kind parsed as decimal: "08750" reaches
					// onEconTunerChanged as 8750, not as a hex number.
					if (StringUtility.tryParseInt(val, 10, mutableInt)) {
						mRoot.onEconTunerChanged(mutableInt.getValue());
					}
				} else if ("PRS".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconPresetChanged(mutableInt.getValue());
					}
				} else if ("NAT".equalsIgnoreCase(strCommand)) {
					// NAT, NAL, NTI, NTR, NLS and NLT pass their value through
					// StringUtility.cutNull first; the other string commands are passed on
					// unchanged.
					String artist = StringUtility.cutNull(val);
					mRoot.onEconArtistChanged(artist);
				} else if ("NAL".equalsIgnoreCase(strCommand)) {
					String listInfo = StringUtility.cutNull(val);
					mRoot.onEconAlbumChanged(listInfo);
				} else if ("NTI".equalsIgnoreCase(strCommand)) {
					String listInfo = StringUtility.cutNull(val);
					mRoot.onEconTitleChanged(listInfo);
				} else if ("NTM".equalsIgnoreCase(strCommand)) {
					mRoot.onEconTimeInfoChanged(val);
				} else if ("NTR".equalsIgnoreCase(strCommand)) {
					String trackinfo = StringUtility.cutNull(val);
					mRoot.onEconTrackInfoChanged(trackinfo);
				} else if ("NST".equalsIgnoreCase(strCommand)) {
					mRoot.onEconPlayStatusChanged(val);
				} else if ("NLS".equalsIgnoreCase(strCommand)) {
					String listInfo = StringUtility.cutNull(val);
					// The net service cursor is recorded before the hook runs, so an override of
					// onEconListInfoChanged already sees the new cursor through App.
					AppStatusRecord(listInfo);
					mRoot.onEconListInfoChanged(listInfo);
				} else if ("NLT".equalsIgnoreCase(strCommand)) {
					String listInfo = StringUtility.cutNull(val);
					mRoot.onEconNLT(listInfo);
				} else if ("NPU".equalsIgnoreCase(strCommand)) {
					mRoot.onEconPopupMessage(val);
				} else if ("NKY".equalsIgnoreCase(strCommand)) {
					mRoot.onEconKeyboardInput(val);
				} else if ("DSN".equalsIgnoreCase(strCommand)) {
					mRoot.onEconDABStationName(val);
				} else if ("sHD".equalsIgnoreCase(strCommand)) {
					// Both sHD and CEC are delivered to the same hook, so the hook receives both
					// kinds of value.
					mRoot.onEconCecModeStatus(val);
				} else if ("CEC".equalsIgnoreCase(strCommand)) {
					mRoot.onEconCecModeStatus(val);
				} else if ("CCM".equalsIgnoreCase(strCommand)) {
					mRoot.onEconCCMStatusChanged(val);
				} else if ("DST".equalsIgnoreCase(strCommand)) {
					mRoot.onEconDiscStatusResponse(val);
				} else if ("CCD".equalsIgnoreCase(strCommand)) {
					// CCDは何もしない
				} else if ("CST".equalsIgnoreCase(strCommand)) {
					mRoot.onEconDiscPlayStatusChangedProc(val);
				} else if ("CTM".equalsIgnoreCase(strCommand)) {
					// Called without mRoot, but inside this anonymous class the name still
					// resolves to the enclosing activity's method, the same as the mRoot calls.
					onEconDiscPlayTimeChange(val);
				} else if ("CFS".equalsIgnoreCase(strCommand)) {
					onEconDiscCurrentFolderInfoChange(val);
				} else if ("CTS".equalsIgnoreCase(strCommand)) {
					onEconDiscCurrentTrackInfoChange(val);
				} else if ("ZPW".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						// Zone 2 uses the ZPW, ZMT, ZVL, SLZ, TUZ and PRZ commands with the same
						// parsing as the main zone, where TUZ is decimal and the rest are hex.
						mRoot.onEconPowerChanged_Zone2(mutableInt.getValue());
					}
				} else if ("ZMT".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconMuteChanged_Zone2(mutableInt.getValue());
					}
				} else if ("ZVL".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconVolumeChanged_Zone2(mutableInt.getValue());
					}
				} else if ("SLZ".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone2(mutableInt.getValue());
					}
				} else if ("TUZ".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 10, mutableInt)) {
						mRoot.onEconTunerChanged_Zone2(mutableInt.getValue());
					}
				} else if ("PRZ".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconPresetChanged_Zone2(mutableInt.getValue());
					}
				} else if ("PW3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						// Zone 3 commands end in "3" and follow the same parsing, with TU3 decimal
						// and the others hex.
						mRoot.onEconPowerChanged_Zone3(mutableInt.getValue());
					}
				} else if ("MT3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconMuteChanged_Zone3(mutableInt.getValue());
					}
				} else if ("VL3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconVolumeChanged_Zone3(mutableInt.getValue());
					}
				} else if ("SL3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone3(mutableInt.getValue());
					}
				} else if ("TU3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 10, mutableInt)) {
						mRoot.onEconTunerChanged_Zone3(mutableInt.getValue());
					}
				} else if ("PR3".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconPresetChanged_Zone3(mutableInt.getValue());
					}
				} else if ("PW4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						// Zone 4 commands end in "4" and follow the same parsing, with TU4 decimal
						// and the others hex.
						mRoot.onEconPowerChanged_Zone4(mutableInt.getValue());
					}
				} else if ("MT4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconMuteChanged_Zone4(mutableInt.getValue());
					}
				} else if ("VL4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconVolumeChanged_Zone4(mutableInt.getValue());
					}
				} else if ("SL4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconSelectorChanged_Zone4(mutableInt.getValue());
					}
				} else if ("TU4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 10, mutableInt)) {
						mRoot.onEconTunerChanged_Zone4(mutableInt.getValue());
					}
				} else if ("PR4".equalsIgnoreCase(strCommand)) {
					MutableInt mutableInt = new MutableInt();
					if (StringUtility.tryParseInt(val, 16, mutableInt)) {
						mRoot.onEconPresetChanged_Zone4(mutableInt.getValue());
					}
				}

			}
		}
	};

}
