/*
 * Holds process-wide state for a remote-control client and owns its one socket connection to a
 * device. onCreate sets up logging, UPnP, bitmap helpers, the database setting and a Wi-Fi
 * broadcast receiver, then resets the zone state. saveConnecionInfo copies the chosen machine's
 * entities into fields. connectSocket then opens a channel to the stored IP and port, and
 * connectionSucceeded picks a packet category and may send startup queries. Incoming bytes go
 * through mMainReceiveHandler, which parses each packet and passes it to every registered
 * ReceiveInfo whose command list matches. writeSocket writes to the channel, or in demo mode feeds
 * canned replies back instead.
 */
package com.obmelio.obmelioRemote;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.android.sqlite.DataAccessSetting;
import com.obmelio.commonLib.android.sqlite.IDbHelper;
import com.obmelio.commonLib.nio.SocketHandlerBase;
import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.obmelioRemote.common.AppSetting;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapUtil;
import com.obmelio.obmelioRemote.econtrol.IPacketHandler;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.econtrol.convert.PacketContext;
import com.obmelio.obmelioRemote.exception.MacAddressInvalidException;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.model.ZoneInfo;
import com.obmelio.obmelioRemote.model.entity.FunctionEntity;
import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import obmelio.upnp.DeviceProxy;

/**
 * Applicationを拡張したクラスです。
 * @see android.app.Application
 */
public final class App extends Application {
	/**
	 * セレクターのポジションが変更されたことを示す定数です。
	 */
	public static final int SELECTOR_WAS_CHANGED = -1;

	/**
	 * Set by saveConnecionInfo to true only when the model type has more than three characters and
	 * parses to a number above 2012. It is reset to false at the start of each save and read
	 * through isBooMachineType by connectionSucceeded. Being static, it is shared rather than tied
	 * to one App instance.
	 */
	public static boolean booMachineType = false;

	/**
	 * Assigned at the end of onCreate from the input method system service; null until then.
	 */
	static public InputMethodManager imm = null;
	/**
	 * ログ出力に使用するクラス名の文字列を表します。
	 */
	private final String mClassName = this.getClass().getSimpleName();

	/**
	 * 端末の機種名を表します。
	 */
	public String mType = Build.MODEL;

	/**
	 * 接続情報が存在するかどうかを表します。
	 * 有りの場合は<c>true</c>を、それ以外の時は<c>false</c>を設定します。
	 */
	private boolean mIsExistsConnectionInfo = false;

	/**
	 * データベース設定を格納する変数です。
	 */
	private DataAccessSetting mDbSetting = null;

	/**
	 * XMLの格納先を表す変数です。
	 */
	private String mXmlSource = "local";

	/**
	 * Control画面でコントロールする対象のゾーンを指定する変数です。
	 */
	private int mCtrlZone = 1;

	//各ゾーンのセレクターIdをしまっておく変数。
	private int mZone1Selector = App.SELECTOR_WAS_CHANGED;
	/**
	 * Like zone 1, each selector starts as SELECTOR_WAS_CHANGED and initApp resets it to that
	 * value. getSelectorInZone reads them by zone number 1 to 4.
	 */
	private int mZone2Selector = App.SELECTOR_WAS_CHANGED;
	private int mZone3Selector = App.SELECTOR_WAS_CHANGED;
	private int mZone4Selector = App.SELECTOR_WAS_CHANGED;

	/**
	 * Although zone 1 starts as on here, initApp sets all four flags to false during onCreate.
	 * After startup every zone therefore reads as off until one of the setZoneNPowerStat methods
	 * is called.
	 */
	private boolean mIsZone1PowerON = true;
	private boolean mIsZone2PowerON = false;
	private boolean mIsZone3PowerON = false;
	private boolean mIsZone4PowerON = false;

	//CECモードの状態
	private boolean mIsCECModeON = false;

	/**
	 * Filled by saveConnecionInfo from the machine chain. connectionSucceeded, canQueryNlt and the
	 * model check in saveConnecionInfo all read it, so they depend on a prior save.
	 */
	private ControlInfo mControlInfo = null;

	/**
	 * Rebuilt by saveConnecionInfo only when the machine has a zone array; otherwise the previous
	 * list is kept.
	 */
	private ArrayList<ZoneInfo> mZoneInfolist = new ArrayList<ZoneInfo>();
	/**
	 * マシンのエンティティを表す変数です。
	 */
	private MachineEntity mMachineEntity = null;

	private NetServiceEntity[] mNetServie = null;
	/**
	 * Holds the previous cursor: setmNetServiceCursor moves the current cursor here before storing
	 * the new one, so the pair always holds the last two values set.
	 */
	private String mNetServiceLastCursor = null;
	private String mNetServiceCursor = null;

	/**
	 * マシンのエンティティ配列を表す変数です。
	 */
	private FunctionEntity[] mFunctionEntity = null;

	/**
	 * ゾーンエンティティを格納するマップです。
	 */
	private final HashMap<Integer, ZoneEntity> mZoneEntityMap = new HashMap<Integer, ZoneEntity>();

	/**
	 * Controlのページングを保持する変数です。
	 */
	private int mControlPage = 1;

	/**
	 * Second page index kept next to mControlPage; both start at 1 and change only through their
	 * setters.
	 */
	private int mControlMainPage=1;
	/** 機種へ接続しているIPアドレスです。 */
	private String mIpAddress = null;

	/** 機種へ接続しているポートです。 */
	private int mPort = 0;

	/** 機種へ接続しているチャネルキーです。 */
	private String mChannelKey = null;

	/**
	 * デモモードを表す変数です。
	 * <c>true</c>の場合はデモモード、<c>false</c>の場合は通常モード。
	 */
	private boolean mIsDemoMode = false;

	/**
	 * Selector id stored by setNextChangeSelector and read back by getNextChangeSelector; it
	 * starts as SELECTOR_WAS_CHANGED.
	 */
	private int sNextChangeSelector = App.SELECTOR_WAS_CHANGED;

	/**
	 * Wifiの接続状態を通知するReceiver。
	 */
	public WifiReceiver mWifiReceiver = new WifiReceiver();

    /**
     * パケット受信者のリスト。
     */
    private final ConcurrentHashMap<ReceiveInfo, ReceiveInfo> mReceiveInfos = new ConcurrentHashMap<ReceiveInfo, ReceiveInfo>();

	/**
	 * ソケットのIO情報をログに出力するかどうかを表す変数。
	 * <c>true</c>の場合はログに出力、
	 * <c>false</c>の場合はログを出力しない。
	 */
	private boolean ioLog = false;
	/**
	 * Socketからの受信データのリスナ処理です。
	 */
	private final SocketHandlerBase.IReceiveHandler mMainReceiveHandler = new SocketHandlerBase.IReceiveHandler() {

		/** ルートのエレメントです。 */
		private final App mRoot = App.this;

		// Runs for each packet the socket handler delivers. A null command is turned into an empty
		// string, so the case-insensitive match below never has to handle null. Receivers with no
		// handler or no commands are dropped from the map during the scan.
		@Override
		public final void onReceive(ByteBuffer buffer) {
            //-----------------------------------------------------------------------------
            // 受信パケットを解析します。
            //-----------------------------------------------------------------------------
            ISCPPacketInfo receiveInfo = ISCPFactory.parseISCPMsg(buffer);

			String rcvCommand = Utility.nvl(receiveInfo.getCommand(), "");

			// Packet data is converted to a string only when IO logging is on; onCreate ties that
			// flag to whether the build is debuggable.
			if (ioLog) {
				String rcvData = Utility.nvl(receiveInfo.getDataString(), "");
				Logger.v(mClassName, "onReceive : " + rcvCommand + " " + rcvData);
			}

            //-----------------------------------------------------------------------------
            // 受信パケットをハンドルするクラスに渡します。
            //-----------------------------------------------------------------------------
            // パケット受信者を走査します。
            Iterator<ReceiveInfo> itr = mRoot.mReceiveInfos.values().iterator();
            // The map is a ConcurrentHashMap, so its iterator tolerates receivers being added or
            // removed by other threads during the scan. It also supports itr.remove without
            // ConcurrentModificationException.
            while (itr.hasNext()) {
                // 受信者の情報を取得します。
                ReceiveInfo info = itr.next();

                // パケットに対応するハンドラを取得します。
                IPacketHandler handler = info.getPacketHandler();
                if (handler == null) {
                    // 存在しない場合は除外します。
                    itr.remove();
                    continue;
                }

                // 対象コマンドを取得します。
                String[] targetCommands = info.getCommands();
                // An entry with a null or empty command array could never match, so it is removed
                // for good. It receives nothing more unless it is added again through
                // addReceiveInfo.
                if (targetCommands == null || targetCommands.length == 0) {
                    // 存在しない場合は除外します。
                	itr.remove();
                	continue;
                }

                // 対象コマンドに合致するか走査します。
                for (int i = 0; i < targetCommands.length; i++) {
                    // Example: a receiver listing {"NLT", "NJA"} gets a packet whose command is
                    // "nlt", since case is ignored.
                    if (rcvCommand.equalsIgnoreCase(targetCommands[i])) {
                        // コマンドが合致した場合のみ、処理します。
                        handler.onReceivePacket(receiveInfo);
                        // Stops at the first match, so each receiver gets a given packet at most
                        // once even if its command list repeats a command.
                        break;
                    }
                }
            }
        }
	};

	/**
	 * データベースアップデートの処理です。
	 */
	private final DataAccessSetting.IDatabaseHandler mDatabaseHandler = new DataAccessSetting.IDatabaseHandler() {

		/** ルートのエレメントです。 */
		private final App mRoot = App.this;

		/**
		 * データベースのアップグレード後の処理です。
		 * 手動によるDBアップグレードを行います。
		 * @see IDatabaseHandler#onUpgrade(IDbHelper, int, int)
		 */
		@Override
		public final void onUpgrade(IDbHelper dbHelper, int oldVersion, int newVersion) {
			// インポートを実行します。
			dbHelper.replace();

			Logger.i(mRoot.mClassName, "SQLite Database Upgraded.");
		}
	};

	/**
	 * アプリケーション画面の横幅
	 */
	private int mAppWidth = 0;

	/**
	 * アプリケーション画面の縦幅
	 */
	private int mAppHeight = 0;

	/**
	 * アプリケーションの初期化処理を行います。
	 * @see android.app.Application#onCreate()
	 */
	@Override
	public final void onCreate() {
		super.onCreate();

		// ログ出力の有効化を設定します。
		boolean isDebuggable = AndroidUtility.isDebuggable(this);
		// Logging output is enabled only for debuggable builds, while the level is fixed at
		// VERBOSE. The same flag decides ioLog below.
		Logger.setIsDebuggable(isDebuggable);
		// ログの初期化を行います。
		Logger.setTag(getString(R.string.app_name));
		Logger.setLevel(Log.VERBOSE);

		// ソケットのIO情報をログに出力するかどうかを設定します。
		ioLog = isDebuggable;

		// メーカー名を表す文字列を取得します。
		String manufacturer = getString(R.string.app_manufacturer);

		// UPnPの特殊搬送先情報を設定します。
		UPnPManager.setSpecialManufacturer(manufacturer);

		// UPnP関連を初期化します。
		UPnPManager.initialize();

		// ビットマップユーティリティを初期化します。
		BitmapUtil.initialize(this);

		// Makes this instance reachable through AppUtility, whose getSystemLog is later used by
		// saveConnecionInfo when a MAC save fails.
		AppUtility.setApp(this);

		// 未捕捉例外のハンドラを設定します。
		setUncaughtExceptionHandler();

		// データベース設定を行います。
		String dbPath = String.format(getString(R.string.db_path), getApplicationInfo().dataDir);
		// The database path comes from formatting the db_path resource with the app's data
		// directory. mDatabaseHandler is passed along so an upgrade runs its onUpgrade, which
		// calls replace on the helper.
		String dbName = getString(R.string.db_name_asset);
		int dbVersion = getResources().getInteger(R.integer.db_version);
		mDbSetting = new DataAccessSetting(this, dbPath, dbName, dbVersion, mDatabaseHandler);

        //-----------------------------------------------------------------------------
        // WiFiの接続状態の通知をReceiverに対して行うように設定します。
        //-----------------------------------------------------------------------------
		// Wifi受信先を設定します。
		IntentFilter filter = new IntentFilter();
		// Both network-state and Wi-Fi-state broadcasts are routed to mWifiReceiver, registered on
		// the application context.
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.registerReceiver(mWifiReceiver, filter);

        // 起動時の初期化を行います。
        this.initApp();

		Logger.v(this.mClassName, "Application Initialized.");

		imm = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	@Override
	public void onTerminate() {
		// Android calls onTerminate only in emulated process environments, so on real devices this
		// log line normally never appears.
		super.onTerminate();
		Logger.v(this.mClassName, "Application Teriminate.");
	}

    /**
     * パケットハンドラを登録（追加）します。
     * @param info パケット受信者の情報オブジェクトです。
     */
    public final boolean addReceiveInfo(ReceiveInfo info) {
    	// Returns true only when the receiver was newly added. A null argument returns false, and
    	// if an equal entry is already present that entry is kept and false is returned. Equality
    	// follows ReceiveInfo's equals and hashCode, since the object serves as both key and
    	// value.
    	boolean result = false;
        if (info != null) {
        	// 受信者のハンドラを登録します。
        	ReceiveInfo old = mReceiveInfos.putIfAbsent(info, info);
        	result = (old == null);
        }

        return result;
    }

    /**
     * 登録されているパケットハンドラを除外（削除）します。
     * @param info パケット受信者の情報オブジェクトです。
     */
    public final boolean removeReceiveInfo(ReceiveInfo info) {
    	// Two-argument remove deletes the entry only if the stored value equals the given object;
    	// returns false for null or when no such entry exists.
    	boolean result = false;
    	if (info != null) {
    		// 受信者のハンドラを削除します。
        	result = mReceiveInfos.remove(info, info);
    	}
    	return result;
    }

	/**
	 * Socket接続を行います。
	 * @param socketHandler Socket受信メッセージ処理についてのhandler
	 * @return 接続に成功した場合<c>true</c>、失敗した場合<c>false</c>。
	 */
	public final boolean connectSocket(SocketChannelHandler socketHandler) {
		// Delegates without the Wi-Fi check, so it also inherits the three attempts and 2500
		// millisecond timeout of the two-argument overload.
		boolean result = this.connectSocket(socketHandler, false);
		return result;
	}

	/**
	 * Socket接続を行います。
	 * 必要に応じてネットワーク接続状態の確認を行います。
	 * @param handler Socketの受信メッセージ処理についてのhandler。
	 * @param isCheckWifiConnection Wifi接続状態を確認する場合は<c>true</c>、
	 * 確認しない場合は<c>false</c>。
	 * @return 接続に成功した場合<c>true</c>、失敗した場合<c>false</c>。
	 */
	public final boolean connectSocket(SocketChannelHandler handler, boolean isCheckWifiConnection) {
		// Defaults passed on to SocketHelper: three connection attempts and a 2500 millisecond
		// timeout.
		boolean result = this.connectSocket(
			handler, isCheckWifiConnection,
			3,
			2500
		);

		return result;
	}

	/**
	 * Socket接続を行います。
	 * 必要に応じてネットワーク接続状態の確認を行います。
	 * @param handler Socketの受信メッセージ処理についてのhandler。
	 * @param isCheckWifiConnection Wifi接続状態を確認する場合は<c>true</c>、
	 * 確認しない場合は<c>false</c>。
	 * @param tryCount 接続試行回数（1以上の値）。
	 * @param timeout タイムアウト指定値（ミリ秒単位）。
	 * @return 接続に成功した場合<c>true</c>、失敗した場合<c>false</c>。
	 */
	public final boolean connectSocket(
		SocketChannelHandler handler, boolean isCheckWifiConnection, int tryCount, int timeout
	) {
        //-----------------------------------------------------------------------------
        // 引数を検証します。
        //-----------------------------------------------------------------------------
		if (handler == null) {
			// A null handler fails before any state changes, so the existing connection is left as
			// it is.
			return false;
		}

        //-----------------------------------------------------------------------------
        // 必要に応じてネットワーク接続状態のチェックを行います。
        //-----------------------------------------------------------------------------
		// コンテキストを取得します。
		Context context = handler.getContext();

		// The Wi-Fi check uses the handler's context for both the connectivity test and the toast.
		// On failure it returns before the current socket is cancelled.
		if (isCheckWifiConnection) {
			// Wifi接続状態を確認し、未接続の場合はメッセージを表示します。
			if (!NetworkUtility.isWifiConnected(context)) {
				// 接続失敗のメッセージ表示を行います。
				AndroidUtility.showToastLong(context, R.string.ui_toast_msg_wifi_invalid);

				// 失敗終了します。
				return false;
			}
		}

        //-----------------------------------------------------------------------------
        // Socketを接続します。
        //-----------------------------------------------------------------------------
		// 既存のSocketを待ち受け状態から切断します。
        this.cancelSocket();

        // 受信時のnotifyを行うリスナを設定します。
        handler.addReceiveHandler(mMainReceiveHandler);

        // 接続先の情報を取得します。
        String serverName = this.getIpAddress();
        // The target comes from setIpAddress and setPort, so those must be called first. Without
        // them the address is null and the port 0.
        int serverPort = this.getPort();

		// Socketを接続します。
        int priority = 1;
		// Runs after the previous channel is cancelled and mMainReceiveHandler is attached.
		// Replies that arrive right after the connect therefore reach the registered receivers.
		// The priority is fixed at 1.
		SocketHelper.ConnectionInfo sInfo = SocketHelper.connectSocket(
            serverName, serverPort, priority, tryCount, timeout, handler
		);
		// The channel key is stored even when the connection failed; later writeSocket and
		// cancelSocket calls use whatever key is returned here.
		mChannelKey = sInfo.getChannelKey();
		boolean result = sInfo.isSuccess();

		// ログを出力します。
    	Logger.i(mClassName, "connect socket result = " + result);

		// Java仮想マシンの処理スレッドを移譲します。
    	Thread.yield();

		return result;
	}

	/**
	 * Socketの通信を切断します。
	 */
	public final void cancelSocket() {
		// Cancels the channel recorded by the last connectSocket; before any connect the key is
		// null and is passed to SocketHelper as is.
		SocketHelper.cancelSocket(mChannelKey);
	}

	/**
	 * Socketに送信を行います。
	 * Wifi接続状態をチェックしません。
	 * <pre>
	 * 接続モードの場合はSocketに対して書き込みを行い、
	 * デモモードの場合はログ出力とレスポンス受信を行います。
	 * </pre>
	 * @param buffer ISCPパケット。
	 */
	public final void writeSocket(ByteBuffer buffer) {
		// Delegates with the Wi-Fi check turned off.
		this.writeSocket(buffer, false);
	}

	/**
	 * Socketに送信を行います。
	 * 必要に応じてWifi接続状態をチェックします。
	 * <pre>
	 * 接続モードの場合はSocketに対して書き込みを行い、
	 * デモモードの場合はログ出力とレスポンス受信を行います。
	 * </pre>
	 * @param buffer ISCPパケット。
	 * @param isCheckWifiConnection Wifi接続状態を確認する場合は<c>true</c>、
	 * 確認しない場合は<c>false</c>。
	 */
	public final void writeSocket(ByteBuffer buffer, boolean isCheckWifiConnection) {
		//接続がデモモードの場合は、ダミーパケットを吐き出す
        if (this.isDemoMode()) {
            // In demo mode nothing reaches the network. The outgoing packet is parsed,
            // PacketContext supplies the matching reply packets, and each reply is thrown back
            // through DummyPacketHelper. A null reply array sends nothing, and the Wi-Fi check is
            // skipped in this branch.
            ISCPPacketInfo receiveInfo = ISCPFactory.parseISCPMsg(buffer);
            ISCPPacketInfo[] responceInfos = PacketContext.getReadPackets(receiveInfo);
            if (responceInfos != null) {
                for (int i = 0; i < responceInfos.length; i++) {
                    ISCPPacketInfo packetInfo = responceInfos[i];
                    DummyPacketHelper.throwPacket(packetInfo);
                }
            }

			return;
		}

		// Outside demo mode, a failed Wi-Fi check shows a toast and drops the packet without
		// writing it.
		if (isCheckWifiConnection) {
			// Wifi接続状態を確認し、未接続の場合はメッセージを表示します。
			if (!NetworkUtility.isWifiConnected(this)) {
				// 接続失敗のメッセージ表示を行います。
				AndroidUtility.showToastLong(this, R.string.ui_toast_msg_wifi_invalid);

				// 失敗終了します。
				return;
			}
		}

		// ソケットのIO情報をログに出力します。
		if (ioLog) {
			// The buffer is marked before reading and restored with reset after logging, so the
			// write below still sends the packet from its original position.
			try {
				// ヘッダの挿入位置を移動します。
				buffer.mark();
				// Copies everything from offset 16 up to the limit. Example: with a limit of 30,
				// bytes 16 to 29 (14 bytes) are decoded as UTF-8 and logged.
				buffer.position(16);

				// ISCPメッセージを抽出します。
				byte[] array = new byte[buffer.limit() - 16];
				buffer.get(array, 0, array.length);

				// デコードします。
				String iscp = new String(array, "UTF-8");

				// ログ出力します。
				Log.v("ISCP", "Send " + iscp);

				// ヘッダの挿入位置をもとに戻します。
				buffer.reset();
			} catch (Exception ex) {
				// A logging failure is printed and ignored, and the packet is still written below.
				ex.printStackTrace();
			}
		}

		// ソケットに対して書き込みを行います。
		SocketHelper.writeSocket(mChannelKey, buffer);
	}

	/**
	 * 接続情報が存在するかどうかを取得します。
	 * @return 有りの場合は<c>TRUE</c>を、無いの場合は<c>FALSE</c>を返します。
	 */
	public final boolean isExistsConnectionInfo() {
		// Becomes true only after saveConnecionInfo finishes, including a successful MAC save;
		// nothing in this class sets it back to false.
		return mIsExistsConnectionInfo;
	}

	/**
	 * データベース設定を取得します。
	 * @return 設定値を返します。
	 */
	public final DataAccessSetting getDbSetting() {
		return mDbSetting;
	}

	/**
	 * RIの有効/無効を取得します。
	 * @return 有効の場合は<c>TRUE</c>を、無効の場合は<c>FALSE</c>を返します。
	 */
	public final boolean isEconSupported() {
		// False until saveConnecionInfo has stored a machine.
		return (mMachineEntity != null) ? mMachineEntity.isEconSupported() : false;
	}

	/**
	 * Controlに対するコントロール対象のZoneを取得・設定するファンクションです。
	 */
	public final int getControlZone() {
		return mCtrlZone;
	}

	/**
	 * Controlに対するコントロール対象のZoneを取得・設定するファンクションです。
	 */
	public final void setControlZone(int value) {
		// Stored as given with no range check; initApp resets it to 1.
		this.mCtrlZone = value;
	}

	/**
	 * ゾーン毎のセレクターポジションを取得します。
	 * セレクターのポジションが変更された場合は、<see cref="SELECTOR_WAS_CHANGED"/>が返される場合があります。
	 * @param zoneParam コントロール対象のゾーン。
	 */
	public final int getSelectorInZone(int zoneParam) {
		// Per-zone selectors are read only when isEconSupported or demo mode is true; otherwise
		// the fixed value 43 is returned for every zone. Zones outside 1 to 4 give
		// SELECTOR_WAS_CHANGED. Example: not in demo mode, with econ support and zone 2, the
		// result is mZone2Selector.
		int result = 0;
		if(this.isEconSupported() || this.isDemoMode()) {
			switch(zoneParam) {
				case 1 : result = this.getZone1Selector(); break;
				case 2 : result = this.getZone2Selector(); break;
				case 3 : result = this.getZone3Selector(); break;
				case 4 : result = this.getZone4Selector(); break;
				default : result = App.SELECTOR_WAS_CHANGED; break;
			}
		} else {
			result = 43;
		}

		return result;
	}

	/**
	 * ゾーン1のセレクターのポジションを格納します。
	 */
	public final int getZone1Selector() {
		return mZone1Selector;
	}

	/**
	 * ゾーン1のセレクターのポジションを格納します。
	 */
	public final void setZone1Selector(int value) {
		mZone1Selector = value;
	}
	/**
	 * ゾーン2のセレクターのポジションを格納します。
	 */
	public final int getZone2Selector() {
		return mZone2Selector;
	}
	/**
	 * ゾーン2のセレクターのポジションを格納します。
	 */
	public final void setZone2Selector(int value) {
		mZone2Selector = value;
	}
	/**
	 * ゾーン3のセレクターのポジションを格納します。
	 */
	public final int getZone3Selector() {
		return mZone3Selector;
	}
	/**
	 * ゾーン3のセレクターのポジションを格納します。
	 */
	public final void setZone3Selector(int value) {
		mZone3Selector = value;
	}

	/**
	 * ゾーン4のセレクターのポジションを格納します。
	 */
	public final int getZone4Selector() {
		return mZone4Selector;
	}
	/**
	 * ゾーン4のセレクターのポジションを格納します。
	 */
	public final void setZone4Selector(int value) {
		mZone4Selector = value;
	}

	/**
	 * 指定されたゾーンのパワーサプライの供給状態を返します。
	 */
	public final boolean isPowerSupplyInZone(int zoneParam) {
		// A zone other than 1 to 4 matches no case and reports false.
		boolean result = false;
		switch(zoneParam) {
			case 1 : result = mIsZone1PowerON; break;
			case 2 : result = mIsZone2PowerON; break;
			case 3 : result = mIsZone3PowerON; break;
			case 4 : result = mIsZone4PowerON; break;
		}
		return result;
	}

	/**
	 * ゾーン1の電源情報を格納します。
	 */
	public final void setZone1PowerStat(int value) {
		// Only the value 1 means on; 0, 2 or any other value turns the flag off. The other three
		// zone setters follow the same rule.
		if(value == 1) { mIsZone1PowerON = true; } else { mIsZone1PowerON = false; }
	}
	/**
	 * ゾーン2の電源情報を格納します。
	 */
	public final void setZone2PowerStat(int value) {
		if(value == 1) { mIsZone2PowerON = true; } else { mIsZone2PowerON = false; }
	}
	/**
	 * ゾーン3の電源情報を格納します。
	 */
	public final void setZone3PowerStat(int value) {
		if(value == 1) { mIsZone3PowerON = true; } else { mIsZone3PowerON = false; }
	}
	/**
	 * ゾーン4の電源情報を格納します。
	 */
	public final void setZone4PowerStat(int value) {
		if(value == 1) { mIsZone4PowerON = true; } else { mIsZone4PowerON = false; }
	}

	/**
	 * CECモードの状態を取得します。
	 */
	public final boolean getCECModeStat() {
		return mIsCECModeON;
	}
	/**
	 * CECモードの状態をセットします。
	 */
	public final void setCECModeStat(int value) {
		// As with the zone power setters, only 1 turns CEC mode on.
		if(value == 1) { mIsCECModeON = true; } else { mIsCECModeON = false; }
	}

	/**
	 * ControlInfo情報を返します。
	 */
	public final ControlInfo getControlInfo() {
		return this.mControlInfo;
	}

	/**
	 * Returns the stored list itself, so callers' changes alter the zone infos held here.
	 */
	public final ArrayList<ZoneInfo> getZoneInfoList() {
		return this.mZoneInfolist;
	}

	/**
	 * ボリュームの有効/無効を取得します。
	 * @param zoneParam ゾーン。
	 * @return 有効の場合は<c>TRUE</c>を、無効の場合は<c>FALSE</c>を返します。
	 */
	public final boolean isVolumeEnabled(int zoneParam) {
		// The zone number is autoboxed to Integer and matches the keys put by resetZoneEntities
		// from getIdAsInt; an unknown zone gives false.
		ZoneEntity zoneEntity = mZoneEntityMap.get(zoneParam);
		return (zoneEntity != null) ? zoneEntity.isVolumeEnabled() : false;
	}

	/**
	 * ボリュームの最大値を取得します。
	 * @param zoneParam ゾーン。
	 * @return ボリュームの最大値を返します。
	 */
	public final int getVolumeMax(int zoneParam) {
		ZoneEntity zoneEntity = mZoneEntityMap.get(zoneParam);
		// Volume maximum and step are stored as strings in the zone info and parsed here. An
		// unknown zone gives 0 for the maximum and 1 for the step, and a non-numeric string throws
		// NumberFormatException.
		return (zoneEntity != null) ? Integer.parseInt(zoneEntity.getZoneInfo().getmVolMax()) : 0;
	}

	/**
	 * ボリュームのステップ値を取得します。
	 * @param zoneParam ゾーン。
	 * @return ボリュームのステップ値を返します。
	 */
	public final int getVolumeStep(int zoneParam) {
		ZoneEntity zoneEntity = mZoneEntityMap.get(zoneParam);
		return (zoneEntity != null) ? Integer.parseInt(zoneEntity.getZoneInfo().getmVolStep()) : 1;
	}

	/**
	 * トーンの有効/無効を取得します。
	 * @param zoneParam ゾーン。
	 * @return 有効の場合は<c>TRUE</c>を、無効の場合は<c>FALSE</c>を返します。
	 */
	public final boolean isToneEnabled(int zoneParam) {
		ZoneEntity zoneEntity = mZoneEntityMap.get(zoneParam);
		return (zoneEntity != null) ? zoneEntity.isToneEnabled() : false;
	}

	/**
	 * バランスの有効/無効を取得します。
	 * @param zoneParam ゾーン。
	 * @return 有効の場合は<c>TRUE</c>を、無効の場合は<c>FALSE</c>を返します。
	 */
	public final boolean isBalanceEnabled(int zoneParam) {
		ZoneEntity zoneEntity = mZoneEntityMap.get(zoneParam);
		return (zoneEntity != null) ? zoneEntity.isBalanceEnabled() : false;
	}

	/**
	 * 機種のエンティティを取得します。
	 * @return 設定されているエンティティを返します。
	 */
	public final MachineEntity getMachine() {
		return mMachineEntity;
	}

	/**
	 * ファンクションのエンティティを取得します。
	 * @return 設定されているエンティティを返します。
	 */
	public final FunctionEntity[] getFunctions() {
		// Null until a machine is saved; isNetTuneMahine iterates over this array.
		return mFunctionEntity;
	}

	/**
	 * 現在表示されているContolのページ番号を取得します。
	 */
	public final int getCtrlScrPage() {
		return mControlPage;
	}

	/**
	 * 現在表示されているContolのページ番号をセットします。
	 */
	public final void setCtrlScrPage(int value) {
		mControlPage = value;
	}

	public final int getCtrlScrMainPage() {
		return mControlMainPage;
	}

	/**
	 * 現在表示されているContolのページ番号をセットします。
	 */
	public final void setCtrlScrMainPage(int value) {
		mControlMainPage = value;
	}

	/**
	 * Read by connectSocket as the connection target; stays null until set.
	 */
	public final String getIpAddress() {
		return mIpAddress;
	}

	public final void setIpAddress(String value) {
		mIpAddress = value;
	}

	public final int getPort() {
		return mPort;
	}

	public final void setPort(int value) {
		mPort = value;
	}

	/**
	 * デモモードであるかどうかを取得します。
	 */
	public final boolean isDemoMode() {
		return mIsDemoMode;
	}

	/**
	 * デモモードであるかどうかを設定します。
	 */
	public final void setIsDemoMode(boolean value) {
		this.mIsDemoMode = value;
	}

	public final int getNextChangeSelector() {
		return sNextChangeSelector;
	}

	public final void setNextChangeSelector(int selectorID) {
		this.sNextChangeSelector = selectorID;
	}

	public String getmNetServiceLastCursor()
	{
		return mNetServiceLastCursor;
	}
	public String getmNetServiceCursor() {
		return mNetServiceCursor;
	}

	public void setmNetServiceCursor(String mNetServiceCursor) {
		// Shifts the current cursor into the last-cursor slot before replacing it. Example:
		// setting "a" and then "b" leaves last = "a" and current = "b".
		this.mNetServiceLastCursor = this.mNetServiceCursor;
		this.mNetServiceCursor = mNetServiceCursor;
	}
	public NetServiceEntity[] getmNetServie()
	{
		return mNetServie;
	}

	// デバイス登録時に設定値を保存します。
	public final void saveConnecionInfo(MachineListItem machineItem, UPnPRenderer renderer) {
		// 受信パラメータのnullチェックを行います。
		if (machineItem == null) {
			// Both arguments are required; a null throws IllegalArgumentException before any field
			// is changed.
			throw new IllegalArgumentException("MachineListItem Object is null.");
		}
		if (renderer == null) {
			throw new IllegalArgumentException("UPnPRenderer Object is null.");
		}

		// デモモードであるかどうかを設定します。
		boolean isDemoMode = machineItem.isDemo();
		// Demo mode is set first, so it stays changed even if the save later throws.
		this.setIsDemoMode(isDemoMode);

		// 機器情報を取得します。
		MachineChainEntity machineInfo = machineItem.getMachineInfo();
		// Network services, functions, machine and control info are replaced from the chain before
		// the MAC is saved. If the save then fails they remain replaced, while
		// mIsExistsConnectionInfo is not set.
		MachineEntity machine = machineInfo.getMachine();
		mNetServie=machineInfo.getNetServices();
		mFunctionEntity=machineInfo.getmFunctions();
		mMachineEntity = machine;

		mControlInfo = machineInfo.getControlInfo();

		// Without a zone array the previous zone info list is kept, but resetZoneEntities below
		// still clears the entity map.
		if(machineInfo.getZones() != null) {
			ZoneEntity[] zoneEntity = machineInfo.getZones();
			mZoneInfolist.clear();
			for(int i = 0; i < zoneEntity.length; i++) {
				mZoneInfolist.add(zoneEntity[i].getZoneInfo());
			}
		}

		booMachineType = false;
		String model = this.mControlInfo.getModelType();
		// The model type must be non-null here. Values of four or more characters are parsed and
		// must be numeric, or NumberFormatException is thrown. Example: "2013" gives true, "2012"
		// gives false, and "12" stays false without parsing.
		if (model.length() > 3) {
			int years = Integer.valueOf(model);
			if ((years) > 2012) {
				booMachineType = true;
			}
		}

		// ゾーン情報を保持します。
		this.resetZoneEntities(machineInfo.getZones());

		// 機器の設定情報を保存します。
		DeviceProxy proxy = machineItem.getDeviceProxy();
		// The renderer is pointed at the selected device's proxy before the MAC address is stored.
		renderer.setTargetProxy(proxy);

		String macAddr;
		boolean result;
		try {
			macAddr = machine.getMacAddr();

			// A false return from setMacAddr is reported below, with the device details, as a
			// runtime exception.
			result = AppSetting.setMacAddr(macAddr, isDemoMode);
		} catch (MacAddressInvalidException ex) {
			// The checked exception is wrapped, so callers only see ObmelioRemoteRuntimeException.
			throw new ObmelioRemoteRuntimeException(ex);
		}

		// 保存の実行結果を確認します。
		if (!result) {
			// 保存失敗の場合、原因をシステムログから特定します。
			String systemLog = AppUtility.getSystemLog();

			// 機種名から情報を取得します。
			String mn = null, modelNm = null, dest = null, ipAddr = null;
			int port = 0;
			boolean isEconSupported = false;
			if (machine != null) {
				mn = machine.getMachineName();
				modelNm = machine.getModelNm();
				dest = machine.getDestination();
				ipAddr = machine.getIpAddr();
				port = machine.getPort();
				isEconSupported = machine.isEconSupported();
			}

			// The message joins the system log with the device's name, model, destination, MAC,
			// IP, port, econ flag and demo flag. Because it is thrown, connection info is not
			// marked as existing.
			String message = String.format(
				"Failed to register the MAC Address. ("
					+ "%1$s, "
					+ "FriendlyName = [%2$s], "
					+ "Model = [%3$s], "
					+ "Destination = [%4$s], "
					+ "Machine MAC = [%5$s], "
					+ "IP = [%6$s], "
					+ "PORT = [%7$d], "
					+ "EconSupported = [%8$b], "
					+ "Demo Mode = [%9$b]"
				+ ")",
				systemLog, mn, modelNm, dest, macAddr, ipAddr, port, isEconSupported, isDemoMode
			);
			throw new ObmelioRemoteRuntimeException(message);
		}

		// 接続情報が存在フラグをONにします。
		mIsExistsConnectionInfo = true;
	}

	// 接続が成功した時の処理です。
	public final void connectionSucceeded() {

		// The category string chooses the packet category: "TUNER" gives 6, "Net CD Player" gives
		// 4, and anything else, including null, gives 1. It requires mControlInfo from an earlier
		// saveConnecionInfo.
		if("TUNER".equals(this.mControlInfo.getCategory())) {
			ISCPFactory.setISCPPacketCategory(6);
		} else if("Net CD Player".equals(this.mControlInfo.getCategory())) {
			ISCPFactory.setISCPPacketCategory(4);
		} else  {
			ISCPFactory.setISCPPacketCategory(1);
		}

		// For machines flagged by saveConnecionInfo, three queries are sent in the order NJA, NJA
		// link, NLT. They go through writeSocket, so in demo mode they receive dummy replies
		// instead.
		if(App.isBooMachineType()) {
			this.sendNJACommand();
			this.sendNJAURLCommand();
			this.sendNLTCommand();
		}
	}

	// NJAコマンドを送信します。
	private void sendNJACommand() {
		// A null packet from the factory is skipped rather than written; the two other senders do
		// the same.
		ByteBuffer buffer = ISCPFactory.makePacketNJA();
		if(buffer != null) {
			this.writeSocket(buffer);
		}
	}

	// NJAURLコマンドを送信します。
	private void sendNJAURLCommand() {
		ByteBuffer buffer = ISCPFactory.makePacketNJALINK();
		if(buffer != null) {
			this.writeSocket(buffer);
		}
	}

	// NLTコマンドを送信します。
	private void sendNLTCommand() {
		ByteBuffer buffer = ISCPFactory.makePacketNLTQSTN();
		if(buffer != null) {
			this.writeSocket(buffer);
		}
	}

	// Net Tune機器かどうかを返します。
	public final boolean isNetTuneMahine(String version) {
		// True if any function entity has one of the listed ids with the name "1". Once set, the
		// flag is never cleared by later entries, so the order of the entries does not matter.
		// Requires a saved function array.
		boolean booNetTune = false;
		FunctionEntity[] functions = this.getFunctions();
		for(int i = 0; i < functions.length; i++) {
			if(functions[i].getId().equals("UsbUpdate") && functions[i].getName().equals("1")) {
				booNetTune = true;
			} else if(functions[i].getId().equals("NetUpdate") && functions[i].getName().equals("1")) {
				booNetTune = true;
			} else if(functions[i].getId().equals("WebSetup") && functions[i].getName().equals("1")) {
				booNetTune = true;
			} else if(functions[i].getId().equals("WifiSetup") && functions[i].getName().equals("1")) {
				booNetTune = true;
			} else if(functions[i].getId().equals("Nettune") && functions[i].getName().equals("1")) {
				booNetTune = true;
			} else if(functions[i].getId().equals("Initialize") && functions[i].getName().equals("1")) {
				booNetTune = true;
			}
		}

		return booNetTune;
	}

	private final void resetZoneEntities(ZoneEntity... entities) {
		// Clears the map first, so a null array leaves no zones. Null entries are skipped, and two
		// entities with the same id leave only the later one.
		mZoneEntityMap.clear();

		// 引数の条件を確認します。
		if (entities != null) {
			// 条件に該当するIDのゾーンを取得します。
			for (int i = 0; i < entities.length; i++) {
				// 取得元の情報を取得します。
				ZoneEntity source = entities[i];

				if (source != null) {
					// エンティティのIDを取得します。
					int id = source.getIdAsInt();

					// 出力対象のコレクションに格納します。
					mZoneEntityMap.put(id, source);
				}
			}
		}
	}

	/**
	 * 未捕捉例外のハンドラ設定を行います。
	 * 
	 */
	private final void setUncaughtExceptionHandler() {
		// 現在のハンドラを退避します。
		final Thread.UncaughtExceptionHandler defaultHandler =
			Thread.getDefaultUncaughtExceptionHandler();

		// 未捕捉例外が発生した場合のハンドラを宣言します。
		Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
			// 未捕捉例外が発生した場合の処理です。
			@Override
			public final void uncaughtException(Thread thread, Throwable ex) {
				// Logs the throwable, then passes it to the handler that was installed before. If
				// there was none, the exception ends here after logging.
				Logger.e(App.this.mClassName, ex);

				if (defaultHandler != null) {
					defaultHandler.uncaughtException(thread, ex);
				}
			}
		};

		// ランタイムに対して、ハンドラを設定します。
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * 端末起動時の初期化処理を行います。
	 * 
	 */
	private final void initApp() {
		// 全てのゾーンのセレクター情報を初期化します。
		this.mCtrlZone = 1;
		// Called at the end of onCreate; with the control zone reset to 1, every selector returns
		// to SELECTOR_WAS_CHANGED.
		this.mZone4Selector = App.SELECTOR_WAS_CHANGED;
		this.mZone3Selector = App.SELECTOR_WAS_CHANGED;
		this.mZone2Selector = App.SELECTOR_WAS_CHANGED;
		this.mZone1Selector = App.SELECTOR_WAS_CHANGED;

		// パワーサプライ情報を初期化します。
		// CECMODEを考慮してZONE1以外がONになっている可能性もあります。
		this.mIsZone4PowerON = false;
		this.mIsZone3PowerON = false;
		this.mIsZone2PowerON = false;
		this.mIsZone1PowerON = false;
	}

	public static boolean isBooMachineType() {
		return booMachineType;
	}

	/**
	 * アプリケーション画面の横幅・縦幅をセットします。
	 */
	public final void setAppSize(int width, int height) {
		// Only stores the values; both sizes stay 0 until this is called.
		this.mAppWidth = width;
		this.mAppHeight = height;
	}

	/**
	 * アプリケーション画面の横幅を返します。
	 */
	public final int getAppWidth() {
		return this.mAppWidth;
	}

	/**
	 * アプリケーション画面の縦幅を返します。
	 */
	public final int getAppHeight() {
		return this.mAppHeight;
	}

	public boolean canQueryNlt() {
		// Any exception, such as missing control info or a non-numeric model, yields false.
		// Example: "2014" gives true and "2013" gives false.
		boolean result = false;
		try {
			String model = this.mControlInfo.getModelType();
			if ((model != null) && (Integer.parseInt(model) >= 2014)) {
					result = true;
			}
		} catch (Exception ex) {
			// エラーの場合は新機種ではないとみなす
		}
		return result;
	}

	public boolean IsNewModel(String version) {
		boolean ret = false;
		// Strings of three or fewer characters give false without parsing; longer ones must be
		// numeric. Example: "2013" gives true and "2012" gives false. The threshold here differs
		// from canQueryNlt (2014 or above) and from the check in saveConnecionInfo (above 2012).
		if (version.length() > 3) {
			int ver = Integer.valueOf(version);
			if (ver >= 2013)
				ret = true;
		}
		return ret;
	}

	/**
	 * Starts as "local" and is stored and returned unchanged.
	 */
	public String getmXmlSource() {
		return mXmlSource;
	}

	public void setmXmlSource(String mXmlSource) {
		this.mXmlSource = mXmlSource;
	}
}
