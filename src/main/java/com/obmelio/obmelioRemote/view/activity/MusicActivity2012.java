/*
 * Shows the receiver's network music screen: the service top list, paged browse lists, popups,
 * keyboard prompts and a now-playing panel, all driven by ISCP messages. The base activity
 * delivers incoming ISCP events to the onEcon* callbacks, and user actions are turned into ISCP
 * packets and sent with writeSocket. An NLT message resets mNLTItemInfo and mNetListOffset, and
 * onEconNLA and onReceiveRequest then read both to page list data in through requestNLA tasks on
 * the layer and page pools, keeping each page in NetListQueue or the SD cache. Which panel is
 * visible is chosen by setView and recorded in mLayer, which most other handlers read back.
 * mNLTItemInfo is dereferenced without a null check in several handlers, so an NLT must arrive
 * before list, title or NMS messages are handled.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.graphics.GraphicsUtility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapter2012;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.adapter.MusicListNLAAdapter;
import com.obmelio.obmelioRemote.adapter.MusicListNLAAdapter2012;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.common.IConst;
import com.obmelio.obmelioRemote.common.MakeListItem;
import com.obmelio.obmelioRemote.common.NetListHandler;
import com.obmelio.obmelioRemote.common.NetListInfoCacheSD;
import com.obmelio.obmelioRemote.common.NetListQueue;
import com.obmelio.obmelioRemote.common.PageMaker;
import com.obmelio.obmelioRemote.common.ThreadPoolManager;
import com.obmelio.obmelioRemote.econtrol.ISCPCmdSelector;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromPOP;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.model.NLTItemInfo;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;
import com.obmelio.obmelioRemote.model.NetListOffset;
import com.obmelio.obmelioRemote.model.entity.NetServiceEntity;
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;
import com.obmelio.obmelioRemote.web.HttpDrawableRequestCgiHead;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * クラス
 * 
 * MUSICを表すクラスです。
 * ・MUSICの表示を行う。
 */
public final class MusicActivity2012 extends ActivityBase implements DialogInterface.OnDismissListener, NetListHandler, SearchBarWidget.onSearchListener {
	/////////
	// 定数 //
	/////////
	private static final int DIALOG_PROCESSING = 0;
	/**
	 * Dialog IDs passed to showDialog, onCreateDialog and onPrepareDialog. AUTH_USER, AUTH_PASS
	 * and SEARCH_WORD share one text-entry layout and differ only in their title and in which
	 * field keeps the dialog instance.
	 */
	private static final int DIALOG_AUTH_USER = 1;
	private static final int DIALOG_AUTH_PASS = 2;
	private static final int DIALOG_SEARCH_WORD = 3;
	private static final int DIALOG_INFO = 4;
	/**
	 * Shown by dispDialogPost when the transparent processing dialog is still up five seconds
	 * after onPrepareDialog scheduled the switch.
	 */
	private static final int DIALOG_PROCESSING_SHOW = 5;
	private static final int DIALOG_DISCLAIMTER = 6;
	private static final int DIALOG_CUSTOM_POPUP = 7;
	/**
	 * Upper limit on the number of separator-split segments dispPopupMessage keeps; any text after
	 * the fifteenth segment is dropped.
	 */
	private static final int POPUP_MAX_MESSAGE_CNT = 15;
	/**
	 * Length of mTvPopupList, which initView fills with exactly 13 popup list rows;
	 * dispPopupMessage never writes past this many rows.
	 */
	private static final int POPUP_MAX_LIST_CNT = 13;
	/**
	 * checkInputString rejects input whose length is 128 or more, so the longest text that is sent
	 * is 127 characters.
	 */
	private final static int MAX_ACCOUNT_LENGTH = 128;

	private SearchBarWidget mSearchBarWidget = null;

	/**
	 * NCP layer name taken from the last NLT; it is passed to DeviceDescriptionFromPOP together
	 * with uiType when POP or NCP layouts are built.
	 */
	private String listItem = "00";
	private String uiType = "0";

	/**
	 * Last service icon code taken from an NMS message; when it is "12", a tap on an overlay NCP
	 * popup closes that popup.
	 */
	private String icon_Str = "00";
	/**
	 * Lock for mTasks, which holds at most one running album-art download per URL so a repeated
	 * URL is not fetched twice.
	 */
	private final Object mSyncRoot = new Object();
	private final HashMap<String, Future<?>> mTasks = new HashMap<String, Future<?>>();
	private Drawable mDefaultIcon;         //デフォルト画像

	 //// View定義 ////
	private ListView mLvListView = null;
 	private MarqueeView mMvTitle = null;
	private TextView mTvArtist = null;
	private TextView mTvAlbum = null;
	private TextView mTvLapTime = null;
	private TextView mTvLapLine = null;
	private TextView mTvTotalTime = null;
	private TextView mTvPopupTop = null;
	private TextView mTvPopupTitle = null;
	private TextView mTvPopupMessage = null;
	private TextView[] mTvPopupList = null;
	private TextView mTvDirectoryText = null;
	private EditText mEtEditAuth = null;
	private ImageView mImArtDataFront = null;
	private ImageView mImArtDataBack = null;
	private ImageView mImDirIconLeft = null;
	private ImageView mImDirIconRight = null;
	private ImageView mImPlayerIcon = null;

	 //// リスト ////
	private ListAdapter mLaAdapter = null;
	/**
	 * Paged list adapter for NLA browsing; updateList refreshes it when a page arrives, and
	 * onEconNLT, onEconNLUChanged and changeList replace it.
	 */
	private MusicListNLAAdapter mLaNLAAdapter = null;

	/**
	 * Rows for UI type 1 lists, built one item at a time by onEconListInfoChanged; a message
	 * starting with "C" replaces it with an empty list.
	 */
	private List<MusicListItemsTop> mLItems = null;
	/**
	 * Rows of the service top list built by dispTop; a list position maps to a service ID through
	 * getServiceID.
	 */
	private List<MusicListItemsTop> mLItemsTop = null;

	 //// 固有の変数定義 ////
	private App mApp = null;
	private ControlInfo mControlInfo = null;
	private NLTItemInfo mNLTItemInfo = null;
	/**
	 * Paging state of the current browse list; onEconNLT recreates it whenever the layer,
	 * directory status, service or item count changes.
	 */
	private NetListOffset mNetListOffset = null;

	/**
	 * Current panel: 0 top list, 1 popup, 2 browse list, 3 playback, and 99 after initNLT.
	 * onEconNCPChanged ignores NCP while it is 99 or 4.
	 */
	private int mLayer = 99;

	private NetServiceEntity[] mNetServieEnts = null;

	private Handler mHandler = new Handler();
	/**
	 * Pending five-second switch from the processing dialog to the connecting dialog; it is
	 * cancelled when the dialog is dismissed or shown again.
	 */
	private ScheduledFuture<?> mDialogFuture = null;
	/**
	 * Deferred layer request scheduled by onReceiveRequest; onEconNLA only chains the next page
	 * request once this is null or done.
	 */
	private ScheduledFuture<?> mIntervalFuture = null;

	/**
	 * Three separate pools: UI timers, layer requests (req 0) and page requests (any other req),
	 * so page fetches never queue behind layer fetches.
	 */
	private ScheduledThreadPoolExecutor mUIThreadPool = ThreadPoolManager.<ScheduledThreadPoolExecutor>getThreadPool(0);
	private ScheduledThreadPoolExecutor mLayerThread = ThreadPoolManager.<ScheduledThreadPoolExecutor>getThreadPool(0);
	private ScheduledThreadPoolExecutor mPageThread = ThreadPoolManager.<ScheduledThreadPoolExecutor>getThreadPool(0);
	/**
	 * Running NLA request futures keyed by request key. Both maps are guarded by mISCPSyncRoot,
	 * and each task removes its own entry in its finally block.
	 */
	private final HashMap<String, Future<?>> mLayerTasks = new HashMap<String, Future<?>>();
	private final HashMap<String, Future<?>> mPageTasks = new HashMap<String, Future<?>>();
	/**
	 * Request key mapped to the send time as hex System.nanoTime, written by requestNLA and
	 * consumed by onEconNLA to measure the round trip.
	 */
	private final HashMap<String, String> mResponse = new HashMap<String, String>();
	private final Object mISCPSyncRoot = new Object();

	//// ダイアログ定義 ////
	private Dialog mDProcessDialog = null;
	private Dialog mDAccountDialog = null;
	private Dialog mDPasswordDialog = null;
	private Dialog mDSerchDialog = null;
	private Dialog mDInfoDialog = null;
	private Dialog mDProcessShowDialog = null;
	private Dialog mDDisclaimerDialog = null;
	/**
	 * Current POP or NCP popup. New NLT or selector events dismiss it unless ncpPopType is
	 * "overlay", and MyTask replaces it.
	 */
	public Dialog mDialogCustomPopup = null;

	//// アニメーション定義 ////
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	//// LayoutView定義 ////
	private LinearLayout mLMusicPlay = null;
	private LinearLayout mLMusicPopup = null;
	private LinearLayout mLMusicPopupData = null;
	private LinearLayout mLInfoLayout = null;
	private LinearLayout mLDirLayout = null;
	private LinearLayout mLPlayTime = null;
	private BitmapMakerRotation mBitmapMakerRotation = null;

	/**
	 * Default album-art bitmap made in initView; used as the fallback when decoding or downloading
	 * fails and when the playback panel is reset.
	 */
	private Bitmap mBBmpBase = null;
	private Bitmap mBBmp = null;

	//// プレーヤーコントロール状態保持エリア ////
	private String mArtist = null;
	private String mAlbum = null;
	private String mTitle = "";
	/**
	 * Album-art payload gathered over several messages: a first fragment clears it and the last
	 * fragment triggers decoding.
	 */
	private String mSArtData = "";

	/**
	 * Last measured request-to-response time in ms. requestNLA sleeps this long after each send,
	 * and a deferred layer request waits this long; NLT initialisation resets it to 0.
	 */
	private int mReqInterval = 0;

	//// プレーヤーコントロール ////
	private CustomImageButton mBtnInfo = null;
	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;
	private CustomImageButton mBtnPrev = null;
	private CustomImageButton mBtnPlay = null;
	private CustomImageButton mBtnPause = null;
	private CustomImageButton mBtnNext = null;
	private CustomImageButton mBtnMenu = null;
	private Button mBtnPopup1 = null;
	private Button mBtnPopup2 = null;

	/**
	 * Which popup button the device reports as selected (0, 1 or 2), taken from the flag character
	 * of a popup message segment.
	 */
	private int mSelectButton = 0;

	/**
	 * When true, onDismiss sends a RETURN command. It is set by Cancel and by rejected keyboard
	 * input, and cleared once input is sent.
	 */
	private boolean mIsDialog = false;
	private boolean mIsNowPlaying = false;
	/**
	 * Rotation direction for the album-art flip: 2 after Previous, 1 after Next, at a new track
	 * and when the elapsed time shows "00:01".
	 */
	private int mRotate = 1;
	/**
	 * True while the front album image is the visible face; createAlbumRotater loads the new
	 * bitmap into the hidden face and then flips this flag.
	 */
	private boolean mIsFront = true;

	/**
	 * Total item count of the current list from mNetListOffset; updateList reveals the search bar
	 * once allNetItemList reaches this size.
	 */
	private int totalIdx = 0;

	//// プレーヤーUSB ////
	private CustomImageButton mF1Btn = null;
	private CustomImageButton mF2Btn = null;
	private CustomImageButton mModeBtn = null;
	private CustomImageButton mShuffBtn = null;
	private SeekBar mSeekBar = null;
	private TextView mPlayTimeTV = null;
	private TextView mTotalTimeTV = null;
	public TextView mResultText = null;
	private TextView mDisclaimterText = null;

	/**
	 * Track length in seconds from the last time message; both seek-bar percent mappings divide by
	 * it, so 0 disables seeking.
	 */
	private int mDuration = 0;

	/**
	 * True while the user drags the seek bar, so that incoming time messages do not move the thumb
	 * under the finger.
	 */
	private boolean IsSeekBarTouch = false;
	private boolean booSearchBar = false;	//部分検索機能
	private boolean booDispTop = false;	//トップページか否か
	private boolean booClickTrackMenu = false;
	/**
	 * Set when a filtered result list is shown, so the next tap in changeList is mapped back to
	 * the position in the full list.
	 */
	private boolean booSearch = false;
	/**
	 * Service ID and two-digit hex layer of the browse list on screen; they are passed to every
	 * MusicListNLAAdapter, and a layer2 of "00" makes NLU messages ignored.
	 */
	private String serviceID2 = "";
	private String layer2 = "";

	/**
	 * Absolute list position (as a string) mapped to item title, used by changeList to turn a
	 * search hit back into a device position. When titles repeat, the first match found in the
	 * map's iteration order is used.
	 */
	private HashMap<String, String> hashMap = new HashMap<String, String>();

	/**
	 * Items matching the current search query; allNetItemList holds all items paged in so far and
	 * is the list that gets filtered.
	 */
	private List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();
	private List<NetItemInfo> allNetItemList = new ArrayList<NetItemInfo>();
	private List<MusicListItemsTop> musicItems = null;

	//// プレーヤーコントロール ////
	private LinearLayout mLShufflePlayTime = null;
	private LinearLayout mLLikePlayTime = null;
 	private LinearLayout mLSeekBarLayout = null;

	/**
	 * Set by the music-top button; the next setView(2) for services 00 or 11 shows the search bar
	 * once and then clears it.
	 */
	private boolean booNetTopReturn = false;
	private boolean booOnPauseStatus = false;

	/**
	 * First six characters of each NLA payload already merged into netList; a repeated prefix
	 * makes getNetItemListByPos skip that page.
	 */
	private List<String> offsetList2 = new ArrayList<String>(); //偏移を記録
	private String dataCopy = "";
	private String titleKey = "";
	/**
	 * Elapsed-time text at the moment a seek drag started; isShortInterval compares the next time
	 * report with it.
	 */
	private String startTime = "";
	/**
	 * One-shot flag set when a seek starts, so only the first time message after the seek goes
	 * through the isShortInterval check.
	 */
	private boolean booSeekBar = false;
	private int mOffset = 0;
	private List<NetItemInfo> netList = new ArrayList<NetItemInfo>();
	private List<Integer> offsetList = new ArrayList<Integer>();
	private int indexPlay = -1; //実行した曲のindexを取得

	private boolean booTime_hhmmss = false;
	/**
	 * Timer for the auto-close of NCP popups; autoClose cancels it and creates a new one, because
	 * a cancelled Timer cannot schedule again.
	 */
	private Timer timer = new Timer(); //カスタムポップアップダイアログ用タイマ
	/**
	 * Screen size read in initView and passed to DeviceDescriptionFromPOP so popup layouts fit the
	 * display.
	 */
	private int width = 0;
	private int height = 0;

	/**
	 * Set by onEconNDSChanged so the replayed NLT treats the list as changed and rebuilds the
	 * paging state and caches.
	 */
	private boolean usbDeviceChanged = false;
	/**
	 * Payload of the last NLT that ran to the end of onEconNLT; onEconNDSChanged replays it after
	 * a device change.
	 */
	private String lastNltData = null;
	private Timer nltWaitTimer = null;

	/**
	 * Pool used for album-art downloads started by onEconAlbumArtChanged.
	 */
	private final ScheduledExecutorService mExecutor = ThreadPoolManager.<ScheduledThreadPoolExecutor>getThreadPool(1);
	private final Runnable mNotifyTask = new Runnable(){
		private final MusicActivity2012 mRoot = MusicActivity2012.this;
		@Override
		public final void run(){
		}
	};

	/**
	 * Service ID (the decimal value of the hex service ID) mapped to the package that
	 * onServiceIconClicked launches; only ID 10 (0x0A) has an entry.
	 */
	private final Map<Integer, String> netServiceAppIds = new HashMap<Integer, String>(){
		{
			put(10, "com.spotify.music"); //Spotify
		}
	};

	//イベント → イベントハンドラの定義
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

		private final MusicActivity2012 mRoot = MusicActivity2012.this;

		@Override
		public final void onClick(View v) {

			// Packet chosen by the branch below; it is sent once after the try block, so an
			// exception while building it sends nothing.
			ByteBuffer Buffer = null;

			try {
				// Back: hides the search bar on the top view, sends the back command, closes the
				// keyboard and drops the items paged in so far.
				if (v == mBtnBack) {
					if (booDispTop) {

						mSearchBarWidget.setVisibility(View.GONE);
					}

					pressedBack();
					MusicActivity2012.this.closeSoftBoard();
					clearAllTo();
				} else if (v == mBtnMusicTop) {
					// Music top: with control info present, the service top list is rebuilt
					// locally with no command sent, and booNetTopReturn is set for the next list
					// view.
					if (mControlInfo != null) {
						mLMusicPopup.setVisibility(View.GONE);
						mLMusicPlay.setVisibility(View.GONE);
						dispTop();
						mLvListView.startAnimation(mAAnimBack);
						MusicActivity2012.this.closeSoftBoard();
						clearAllTo();

						booNetTopReturn = true;

						return;

					} else {

						Logger.e(mRoot.mClassName, "OnClickListener() mControlInfo is null");
						mAAnim = mAAnimBack;
						showDialog(DIALOG_PROCESSING);
					}
				} else if (v == mBtnNowPlay) {
					// The command depends on the current UI type. When the device is already in UI
					// type 2 (playback), the local playback panel is shown again and no command is
					// sent.
					int command = ISCPCmdSelector.getCmdNTCUi(mNLTItemInfo.getUiType());
					if (command != ISCPCmdSelector.NO_CMD) {
						if (mNLTItemInfo.getUiType().equals("2")) {
							dispPlayback();
						} else {
							Buffer = ISCPFactory.makePacketNTC_2Zone(command, getControlZone(false));

							showDialog(DIALOG_PROCESSING);
						}
					}
				} else if (v == mBtnInfo) {
					showDialog(DIALOG_INFO);
				} else if (v == mModeBtn) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_REPEAT, getControlZone(false));
				} else if (v == mShuffBtn) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RANDOM, getControlZone(false));
				} else if (v == mF1Btn) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_F1, getControlZone(false));
				} else if (v == mF2Btn) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_F2, getControlZone(false));
				} else if (v == mBtnPrev) {
					// Previous and Next set the flip direction of the album art before the
					// track-change command is sent.
					mRotate = 2;
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_TRDN, getControlZone(false));
				} else if (v == mBtnPlay) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_PLAY, getControlZone(false));
				} else if (v == mBtnPause) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_PAUSE, getControlZone(false));
				} else if (v == mBtnNext) {
					mRotate = 1;
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_TRUP, getControlZone(false));
				} else if (v == mBtnPopup1) {
					// Popup button 1 while button 2 is selected: UP is sent first to move the
					// selection, then SELECT after the processing dialog is shown.
					if (mSelectButton == 2) {
						Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_UP, getControlZone(false));

						writeSocket(Buffer);
					}
					showDialog(DIALOG_PROCESSING);

					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_SELECT, getControlZone(false));
				} else if (v == mBtnPopup2) {
					// Popup button 2 while button 1 is selected: DOWN is sent first, then SELECT,
					// mirroring the button 1 branch.
					if (mSelectButton == 1) {
						Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_DOWN, getControlZone(false));

						writeSocket(Buffer);
					}
					showDialog(DIALOG_PROCESSING);
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_SELECT, getControlZone(false));
				} else if (v == mBtnMenu) {
					showDialog(DIALOG_PROCESSING);
					Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_MENU, getControlZone(false));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (Buffer != null) {
				writeSocket(Buffer);
			}
		}
	};

	//タッチリスナー
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// A scroll of the list while the soft keyboard is open (outside the top view) locks
			// the search text and hides the keyboard; returning false keeps normal list scrolling.
			switch (event.getAction()) {

			case MotionEvent.ACTION_MOVE:
				if (SearchBarWidget.booOpenOrCloseSoft) {
					if (!booDispTop) {
						//ロック
						SearchBarWidget.booSearchTextStatus = true;
						MusicActivity2012.this.hideSoftKeyBoard();
					}
				}

				break;

			default:
				break;
			}
			return false;
		}
	};

	private String name = "";

	//リストクリック
	private AdapterView.OnItemClickListener mOnClickListenerlistItem = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id){

			// changeList runs first and may switch panels; the service name is recorded only if
			// the layer is still 0 afterwards, and onEconNLT reads it when deciding to redraw the
			// top list.
			changeList(position);
			if (mNetServieEnts != null && getLayer() == 0) {
				name = mLItemsTop.get(position).getText();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			// Turns the thumb percent into seconds for the label. Example: mDuration 3725,
			// progress 100 gives 3725 s, shown as "1:02:05" with booTime_hhmmss or "62:05"
			// without; 300 s at 50 gives "2:30".
			int playTime = mDuration * mSeekBar.getProgress() / 100;

			int hour = playTime / (60 * 60);
			String minStr = String.valueOf(playTime / 60);
			String secStr = String.format("%1$02d", playTime % 60);
			String playTimeStr;
			if (0 < hour) {
				if (booTime_hhmmss) {
					minStr = String.format("%1$02d", (playTime / 60) % 60);
					playTimeStr = hour + ":" + minStr + ":" + secStr;
				} else {
					playTimeStr = minStr + ":" + secStr;
				}

			} else {
				playTimeStr = minStr + ":" + secStr;
			}
			mPlayTimeTV.setText(playTimeStr);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

			AppUtility.executeVibration();
			IsSeekBarTouch = true;
			booSeekBar = true;
			// Keeps the label text at drag start so the next time report can be checked against
			// it.
			startTime = mPlayTimeTV.getText().toString();
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

			// Sends a seek only when the track length is known; otherwise the thumb snaps back to
			// 0.
			if (0 < mDuration) {
				int dur = (mDuration * mSeekBar.getProgress()) / 100;
				// Seeks to positions of 99 hours or more are dropped with no command sent.
				if (99 > dur / (60 * 60)) {
					String time;

					// Builds hh:mm:ss from a mm:ss string. Example: 3725 s gives "62:05", 62
					// minutes split into hour "01" and minute 2, giving "01:02:05"; 125 s gives
					// "02:05" and becomes "00:02:05".
					if (booTime_hhmmss) {
						time = String.format("%1$02d:%2$02d", dur / 60, dur % 60);

						String[] str = new String[2];

						if (time.contains(":")) {
							str = time.split(":");
						}

						String minTime = str[0];

						if (Integer.parseInt(minTime) > 59) {
							String mHour;

							if (Integer.parseInt(minTime) / 60 > 9) {
								mHour = ("" + Integer.parseInt(minTime) / 60).trim();
							} else {
								mHour = "0" + Integer.parseInt(minTime) / 60;
							}

							int mMinute = Integer.parseInt(minTime) % 60;
							if (mMinute < 10) {
								time = mHour + ":0" + mMinute + ":" + str[1];
							} else {
								time = mHour + ":" + mMinute + ":" + str[1];
							}
						} else {
							time = "00:" + time;
						}
					} else {
						time = String.format("%1$02d:%2$02d", dur / 60, dur % 60);
					}

					ByteBuffer buf;
					// Model "2013", or numeric models above 2013 outside demo mode, seek with NTS;
					// every other model uses NTM.
					if ("2013".equals(mControlInfo.getModelType()) || (CharTool.isNumeric(mControlInfo.getModelType())
							&& Integer.parseInt(mControlInfo.getModelType()) > 2013 && !mApp.isDemoMode())) {
						buf = ISCPFactory.makeISCPPacket("NTS", time);
					} else {
						buf = ISCPFactory.makeISCPPacket("NTM", time);
					}
					mApp.writeSocket(buf);
					Logger.v(null, "SeekTime = " + time);
				}
			} else {
				mSeekBar.setProgress(0);
			}

			// The drag flag is cleared after the seek is sent, so the time report that answers it
			// can move the thumb again.
			IsSeekBarTouch = false;

		}
	};

	@Override
	protected final void onCreate(Bundle savedInstanceState) {

		// initView must finish here, before any ISCP callback touches the views it looks up.
		super.onCreate(savedInstanceState, true);
		initView();
	}

	@Override
	protected final void onResume() {
		super.onResume();

		// If the local-player flag is set and its service is bound, playback there is stopped and
		// the music list is requested again; otherwise a resume at layer 0 rebuilds the top list.
		if (sIsMydroidNowPlay) {
			try {
				if (mIsPlayService != null) {
					mIsPlayService.stop();
					mIsNowPlaying = false;
					MusicActivity2012.this.getListInfo("music");
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		} else {

			if (getLayer() == 0) {
				dispTop();
			}
		}
		mAAnim = mAAnimForward;

		// Refreshes the info dialog text if that dialog has already been created.
		setInfoData();

		// A visible search bar is reset to its stopped state when the screen returns.
		if (mSearchBarWidget != null) {
			if (mSearchBarWidget.getVisibility() == View.VISIBLE) {
				mSearchBarWidget.setStatusByOnStop();
			}
		}
	}

	@Override
 	protected final void onRestart() {
		super.onRestart();
	}

 	@Override
	protected final void onPause() {

		super.onPause();
		// Forward animation is restored so the next list change slides forward, and an open soft
		// keyboard is hidden before leaving.
		booOnPauseStatus = false;

		mAAnim = mAAnimForward;

		if (SearchBarWidget.booOpenOrCloseSoft) {
			hideSoftKeyBoard();
		}

	}

	@Override
	protected final void onDestroy() {

		// Dialog references are dropped, the SD list cache directory is deleted, and both timers
		// are cancelled so no task fires after destruction.
		mDProcessDialog = null;
		mDAccountDialog = null;
		mDPasswordDialog = null;
		mDSerchDialog = null;
		try {
			NetListInfoCacheSD.sCacheSD.deleteDir(getApplicationContext());
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (timer != null) {
			timer.cancel();
		}
		if (nltWaitTimer != null) {
			nltWaitTimer.cancel();
			nltWaitTimer = null;
		}

		super.onDestroy();
 	}

	@Override
	protected void onServiceConnectedProc() {
		try {
			if (mIsPlayService != null) {
				mIsPlayService.stop();
				mIsNowPlaying = false;
				getListInfo("music");
			}
		} catch (RemoteException e) {

			Logger.w(mClassName, e);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result;
		// Back is routed to pressedBack so the device navigates first; the key is always consumed.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			pressedBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		final LayoutInflater factory = this.getLayoutInflater();
		View dView;

		switch (id) {


		case DIALOG_PROCESSING:
			// Processing dialog: a transparent dialog with no content, owned by the parent
			// activity; its dismissal goes to onDismiss.
			dialog = new Dialog(getParent(), R.style.TransparentDialog);
			dialog.setOnDismissListener(this);
			mDProcessDialog = dialog;
			break;


		case DIALOG_AUTH_USER: //ユーザ名
		case DIALOG_AUTH_PASS: //パスワード
		case DIALOG_SEARCH_WORD: //検索
			// Shared text-entry layout for user name, password and search; OK goes to
			// checkInputString and Cancel sets mIsDialog so that onDismiss sends RETURN.
			dView = factory.inflate(R.layout.dialog_account, null);

			final CustomDialog cDialog = new CustomDialog.Builder(getParent())
											.setView(dView)
											.setPositiveButton(getString(R.string.ui_button_ok),
																new DialogInterface.OnClickListener() {
																@Override
																public void onClick(final DialogInterface dialog, final int whichButton) {
																	checkInputString();
																}
															}
												).setNegativeButton(getString(R.string.ui_button_cancel),
																new DialogInterface.OnClickListener() {
																@Override
																public void onClick(final DialogInterface dialog, final int whichButton) {
																	mIsDialog = true;
																}
															}).setOnKeyListener(new DialogInterface.OnKeyListener() {
												                @Override
												                public boolean onKey(
												                                DialogInterface dialog,
												                                int keyCode, KeyEvent event) {
												                        boolean result = false;
												                        // Back inside the entry dialog closes every dialog
												                        // and runs pressedBack, and the key is consumed.
												                        if (keyCode == KeyEvent.KEYCODE_BACK) {
												                                dismissDialog();
												                                MusicActivity2012.this.pressedBack();
												                                result = true;
												                        }
												                        return result;
												                }
																}
											).create();
			cDialog.setOnDismissListener(this);
			if (id == DIALOG_AUTH_USER) {
				cDialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_name));
				mDAccountDialog = cDialog;
			} else if (id == DIALOG_AUTH_PASS) {
				cDialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_password));
				mDPasswordDialog = cDialog;
			} else if (id == DIALOG_SEARCH_WORD) {
				mDSerchDialog = cDialog;
			}
			dialog = cDialog;
			break;
		case DIALOG_INFO:

			dView = this.getLayoutInflater().inflate(R.layout.dialog_info_music, null);

			final CustomDialog dInfo = new CustomDialog.Builder(getParent()).setView(dView).setTitle(R.string.ui_dlg_title_info).create(R.style.ThemeInfoDialog);
			// A tap anywhere in the info layout closes the info dialog.
			LinearLayout linearLayout = (LinearLayout)dInfo.findViewById(R.id.LinearLayoutInfo);
			linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					dInfo.dismiss();
				}
			});
			mDInfoDialog = dInfo;
			dialog = dInfo;
			break;

		case DIALOG_PROCESSING_SHOW:
			dView = factory.inflate(R.layout.dialog_processing, null);

			final CustomDialog cdProcess = new CustomDialog.Builder(getParent())
												.setView(dView)
												.setTitle(getString(R.string.ui_music_msg_connecting))
												.create();
			mDProcessShowDialog = cdProcess;
			dialog = cdProcess;
			break;

		default:
			break;


		}

		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		dialog.setOwnerActivity(this);
		switch (id) {
		case DIALOG_PROCESSING:
			//5秒後に接続中ダイアログへ切り替える
			if (mDialogFuture != null) {
				mDialogFuture.cancel(false);
			}
			mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000, TimeUnit.MILLISECONDS);
			break;
		case DIALOG_AUTH_USER: //ユーザ名
		case DIALOG_AUTH_PASS: //パスワード
		case DIALOG_SEARCH_WORD: //検索

			// Outside demo mode, numeric models 2013 and later use the title chosen from the NKY
			// code; older models use a fixed title for each dialog ID.
			if (!mApp.isDemoMode()) {

				if (CharTool.isNumeric(mControlInfo.getModelType()) && (Integer.parseInt(mControlInfo.getModelType()) >= 2013)) {
					dialog.setTitle(titleKey);
				} else {
					if (id == DIALOG_AUTH_USER) {
						dialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_name));
					} else if (id == DIALOG_AUTH_PASS) {
						dialog.setTitle(getString(R.string.ui_music_msg_enter_your_user_password));
					} else if (id == DIALOG_SEARCH_WORD) {
						dialog.setTitle(getString(R.string.ui_music_search_word));
					}

				}
			}

			// The edit field is looked up on every show, because checkInputString reads
			// mEtEditAuth when OK is pressed.
			mEtEditAuth = (EditText) dialog.findViewById(R.id.MusicPlayEditTextAuth);

			setPopupMessage();
			break;
		case DIALOG_INFO:
			setInfoData();
			break;

		default:
			break;

		}
		super.onPrepareDialog(id, dialog);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (mIsDialog) {
			mIsDialog = false;

			showDialog(DIALOG_PROCESSING);
			ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
			this.writeSocket(Buffer);
		} else if (mDialogFuture != null) {
			mDialogFuture.cancel(false);
		}

	}

	/**********************
	 * コマンド/イベント *
	 **********************/
	//NLT
	@Override
	protected final void onEconNLT(String tData) {
		// A real NLT cancels any pending NDS replay, because this one supersedes it.
		if (nltWaitTimer != null) {
			nltWaitTimer.cancel();
			nltWaitTimer = null;
		}
		// Ignored unless one of the network selectors is active and the local player is not in
		// use.
		if (!checkCurrentSelector() || sIsMydroidNowPlay) {
			return;
		}

		if (!booOnPauseStatus) {
			clearAllTo();  //全ての状態を消去
		}

		if (mDialogCustomPopup != null) {
			if (!ncpPopType.equals("overlay")) {
				mDialogCustomPopup.dismiss(); //前のポップアップを消す
			}
		}

		try {

			// Defaults for the first NLT ("FF" service, layer -1, dir status "-1"), so the first
			// message always counts as a list change.
			String preServiceID = String.format("%02X", 0xff);
			String preDirStatus = "-1";
			String preUIType = "0";
			int preLayer = -1;
			int preCursorPos = 0;
			int preListItem = 0;

			if (mNLTItemInfo != null) {
				preServiceID = mNLTItemInfo.getServiceID();
				preDirStatus = mNLTItemInfo.getDirStatus();

				preCursorPos = mNLTItemInfo.getCursorPos();
				preLayer = mNLTItemInfo.getLayerNum();

				preListItem = mNLTItemInfo.getListItem();
				preUIType = mNLTItemInfo.getUiType();
			}
			mNLTItemInfo = new NLTItemInfo(tData);

			//NCPレイヤ名を取得
			listItem = mNLTItemInfo.getmListLayer();

			// Net
			uiType = mNLTItemInfo.getUiType();

	        // Numeric models 2013 and later keep their controls while playing (initNLT2013). Older
	        // or non-numeric models, and "xx8"/"xx9", reset the controls and set layer 99 unless
	        // in demo mode.
	        if(!"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())){
				if( CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013 ){
					initNLT2013();
				} else if (!mApp.isDemoMode()) {
					initNLT();
				}
			}
			else {
				if (!mApp.isDemoMode()) {
					initNLT();
				}
			}

			if (CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) < 2013) {
				if (!mApp.isDemoMode()) {
					if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
						setServiceIcon("0a");
					}
				}
			}

			// Media
			if ((preLayer != mNLTItemInfo.getLayerNum()) || (!preDirStatus.equals(mNLTItemInfo.getDirStatus()))
							|| (!preServiceID.equals(mNLTItemInfo.getServiceID())) || (preListItem != mNLTItemInfo.getListItem()) || (tData.contains("Menu")
							|| tData.contains("Users")
							|| usbDeviceChanged)) {

				usbDeviceChanged = false;
				mNetListOffset = new NetListOffset(mNLTItemInfo.getListItem());

				//総offset数の取得
				totalIdx = mNetListOffset.getTotalOffset();

				// The cursor position is copied from the new NLT so the cursor-only path below is
				// not taken for a new list.
				preCursorPos = mNLTItemInfo.getCursorPos();
				NetListQueue.sQueueInfo.clear();
				NetListInfoCacheSD.sCacheSD.Clear(getApplicationContext());
			}

			//NLT パケット
			if (!mNLTItemInfo.getDirStatus().equals("0") && (mNLTItemInfo.getUiType().equals("0") || mNLTItemInfo.getUiType().equals("5"))) {

				serviceID2 = mNLTItemInfo.getServiceID();
				layer2 = String.format("%02X", mNLTItemInfo.getLayerNum());

				// Only the cursor moved (and the previous UI type was not 3): the adapter is
				// refreshed and nothing is rebuilt.
				if (preCursorPos != mNLTItemInfo.getCursorPos() && !preUIType.equalsIgnoreCase("3")) {
					mLaNLAAdapter.notifyDataSetChanged();
				} else {
					mLvListView.setVisibility(View.VISIBLE);
					mResultText.setVisibility(View.GONE);

					indexPlay = -1;

					// A new adapter on the new paging state; the slide animation runs unless one
					// is still playing, or the view stays in directory status 1 on service 0A.
					mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view,
										mNetListOffset,
										serviceID2,               //ServiceID
										layer2,                //, 現在のレイヤ
										indexPlay, false);        //cup index
					mLvListView.setAdapter(mLaNLAAdapter);
					setView(2);
					Animation anim = mLvListView.getAnimation();
					if (anim == null || anim.hasEnded()) {
						if (!(preDirStatus.equals(mNLTItemInfo.getDirStatus()) && preDirStatus.equals("1") && mNLTItemInfo.getServiceID().equals(String.format("%02X", 10)))) {
							mLvListView.startAnimation(mAAnim);
						}
					}

					// Requests still queued for the previous list are cancelled so their pages
					// cannot reach the new one.
					initTask(mLayerTasks);
					initTask(mPageTasks);

				}

			}

			// A cursor-only change at directory status "0" on service F3 returns to the top list;
			// a full change picks the panel from the UI type.
			if (preCursorPos != mNLTItemInfo.getCursorPos() && !preUIType.equalsIgnoreCase("3")) {
				if (mNLTItemInfo.getDirStatus().equals("0")
						&& mNLTItemInfo.getServiceID().equals(String.format("%02X", 0xf3))) {
					dispTop();
				}
			} else {
				if (mNLTItemInfo.getUiType().equals("2")) {
					initPlayback();
					if (!sIsMydroidNowPlay) {
						setView(3);
					}

				} else if (!mNLTItemInfo.getUiType().equals("3") && !mNLTItemInfo.getUiType().equals("1") && !mNLTItemInfo.getUiType().equals("6")) {
					if (mNLTItemInfo.getUiType().equals("4")) {
						mLMusicPlay.setVisibility(View.GONE);
						mLMusicPopup.setVisibility(View.VISIBLE);
					} else {
						mLMusicPlay.setVisibility(View.GONE);
						mLMusicPopup.setVisibility(View.GONE);
					}
				}


				// Directory status "0" on service F3 means the root. At layer 0 the top list is
				// redrawn only when name equals the literal checked here; otherwise the method
				// returns early, so lastNltData and the super call are skipped.
				if (mNLTItemInfo.getDirStatus().equals("0")) {
					if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0xf3))) {
						if (getLayer() == 0) {
							if (!name.equals("Spotify")) {
								return;
							}
							dispTop();
							mLvListView.startAnimation(mAAnim);
						} else {
							dispTop();
							mLvListView.startAnimation(mAAnim);
						}

					}
				}

				dispListDirectry();
			}

		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(mClassName, "onEconNLT()");
		}
		// Stored only when the method runs to the end, so an NDS replay reuses the last NLT that
		// was fully handled.
		lastNltData = tData;
		super.onEconNLT(tData);
	}

	// NLA
	@Override
	protected final void onEconNLA(String tData) {
		//// 設定保存情報取得 ////
		if (!checkCurrentSelector() || sIsMydroidNowPlay) {
			return;
		}
		// Payloads reporting failure code -10005 are dropped with no state change.
		if (tData.contains("fail") && tData.contains("[-10005]") && tData.contains("error")) {
			return; //NET接続エラー
		}

		//データをコピーする。
		dataCopy = tData;

		try {

			booClickTrackMenu = false;
			final PageMaker pageMaker = new PageMaker(tData, getApplicationContext());

			final String serviceID = mNLTItemInfo.getServiceID();
			final String layer = String.format("%02X", mNLTItemInfo.getLayerNum());

			// Cache key: two-character service ID, two-digit hex layer, then the page sequence
			// number; requestNLA reads characters 4 to 8 of the same key as the list index.
			final String key = serviceID + layer + pageMaker.getSeqNo();

			// Round trip in ms from the hex nanoTime recorded at send. Example: 250,000,000 ns
			// elapsed gives mReqInterval 250, and later requests wait that long.
			synchronized (mResponse) {
				String sentTime = mResponse.remove(key);
				if (sentTime != null) {
					//要求から応答までの時間(ms)
					mReqInterval = (int) ((System.nanoTime() - Long.parseLong(sentTime, 16)) / 1000000);
				}
			}
			// Chains the request for the next page while no deferred layer request is pending, so
			// pages keep arriving without user action.
			if (((mIntervalFuture == null) || mIntervalFuture.isDone()) && mNetListOffset.RequestNextList()) {
				//次のコマンド
				onReceiveRequest(serviceID + layer + String.format("%04X", mNetListOffset.getReqList()), 0);
			}

			// Lists of more than 150 items are stored on the SD cache (the payload without its
			// first nine characters); smaller ones are kept in the memory queue.
			if (NetListInfoCacheSD.sCacheSD.isExternalStorageAble() && mNLTItemInfo.getListItem() > 150) {
				NetListInfoCacheSD.sCacheSD.setItemSD(key, tData.substring(9, tData.length()), getApplicationContext());
			} else if (pageMaker.getPage() != null) {

				NetListQueue.sQueueInfo.put(key, pageMaker.getPage());
			}

			if (pageMaker.getPage() != null) {

				// Merges the received page into the list used for search filtering.
				allNetItemList = getNetItemListByPos(pageMaker);

			}

			// The adapter refresh is posted because this callback may run off the UI thread.
			final Runnable update = updateList();
			mHandler.post(update);
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(mClassName, "onEconNLA()");
		}
	}

	@Override
	protected final void onEconListInfoChanged(String tData) {
		super.onEconListInfoChanged(tData);

		try {
			// Only used for UI type 1 lists outside the top view. A payload starting with "C"
			// starts a new list; every other payload appends one row.
			if (mNLTItemInfo != null && getLayer() != 0) {
				if (mNLTItemInfo.getUiType().equals("1")) {
					mLMusicPopup.setVisibility(View.GONE);
					if (tData.substring(0, 1).equals("C")) {
						mLItems = new ArrayList<MusicListItemsTop>();
						dismissDialog();
					} else {

						// For an item payload, character 1 is a hex item count, character 2 the
						// icon code and the text from index 3 the row data. mLItems must already
						// exist from an earlier "C" message.
						final String List1 = tData.substring(3, tData.length());
						mLMusicPlay.setVisibility(View.GONE);
						setView(2);
						MakeListItem listitem = new MakeListItem();
						listitem.extractListData(List1);
						mLItems.add(new MusicListItemsTop(
												listitem.getIconId(tData.substring(2, 3)),	//icon;
												listitem.getListTitle(),						//text;
												listitem.getListArtist(),
												listitem.getListAlbum(),
												mNLTItemInfo.getServiceID()));

						// The adapter is rebuilt for every appended row, with its count taken from
						// the hex digit.
						mLaAdapter = new MusicListAdapter2012(this, R.layout.music_list_view, mLItems);
						((MusicListAdapter2012) mLaAdapter).setCount(Integer.parseInt(tData.substring(1, 2), 16));
						mLvListView.setAdapter(mLaAdapter);

						Animation anim = mLvListView.getAnimation();
						if (anim == null || anim.hasEnded()) {
							mLvListView.startAnimation(mAAnim);
						}

					}

				}

			}
		} catch (Exception e) {

			e.printStackTrace();
			Logger.e(mClassName, "onEconListInfoChanged()");
		}

	}

	@Override
	protected final void onEconArtistChanged(String tData) {
		super.onEconArtistChanged(tData);
		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			mArtist = tData;
			mTvArtist.setText(tData);
		}
	}

	@Override
	protected final void onEconTitleChanged(String tData) {
		super.onEconTitleChanged(tData);

		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			// On a title change the album art flips back to the default, except for the first
			// title and for service 04; the marquee then restarts with the new text.
			if (!mTitle.equals(tData)) {
				if (!mTitle.equals("")) {
					if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 4))) {
						setAlbumRotate(mBBmpBase);
					}
				}
				mTitle = tData;
				mMvTitle.clearMarquee();
				mMvTitle.setText(tData);
				mMvTitle.setView(mMvTitle);
				mMvTitle.startMarquee();
			}
			setInfoData();
		}
	}

	@Override
	protected final void onEconAlbumChanged(String tData) {
		super.onEconAlbumChanged(tData);

		if (checkCurrentSelector() && !sIsMydroidNowPlay) {
			mAlbum = tData;
			mTvAlbum.setText(tData);
		}
	}

	@Override
	protected final String[] getPermissionIscpCommands() {

		// ISCP command names this screen asks to receive, added to those of the base class; a null
		// base list becomes an empty list first.
		String[] base = super.getPermissionIscpCommands();
		List<String> list = Utility.nvl(Utility.asList(base), new ArrayList<String>());
		list.add("NMS");
		list.add("NTC");
		list.add("NCP");
		list.add("POP");
		list.add("NLU");
		list.add("NJA");
		list.add("NAL");
		list.add("NAT");
		list.add("NKY");
		list.add("NLS");
		list.add("NLT");
		list.add("NLA");

		list.add("NST");
		list.add("NPU");
		list.add("NDS");
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		list.add("NTM");

		list.add("NTI");

		list.add("PWR");
		list.add("ZPW"); //Zone2PowerStatus
		list.add("PW3"); //Zone3PowerStatus
		list.add("PW4"); //Zone4PowerStatus

		String[] targets = Utility.toArray(String.class, list);
		return targets;
	}

	@Override
	protected final void onEconPlayStatusChanged(String tData) {
		super.onEconPlayStatusChanged(tData);
		char mChar = tData.charAt(0);

		//パーミッションチェック
		if (!checkCurrentSelector() || sIsMydroidNowPlay) {
			return;
		}

		// Payloads must be exactly three characters: play state, repeat mode, shuffle mode.
		if (tData.length() != 3) {
			return;
		}

		//Playステータス
		if (mChar == 'P') {
			mIsNowPlaying = true;
			if (3 != getLayer()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
			mBtnPlay.setVisibility(View.GONE);
			mBtnPause.setVisibility(View.VISIBLE);
		} else if (mChar == 'p') {
			mBtnPlay.setVisibility(View.VISIBLE);
			mBtnPause.setVisibility(View.GONE);
		} else if (mChar == 'S' || mChar == 'E') {
			mBtnPlay.setVisibility(View.VISIBLE);
			mBtnPause.setVisibility(View.GONE);
			mIsNowPlaying = false;
			if (3 != getLayer()) {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}
		}

		// If the model type is equal to xx8 or xx9, the repeat and shuffle icons are not updated.
		if(!"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())){

			mChar = tData.charAt(1); //repeat
			if (mChar == '-') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mModeBtn.setVisibility(View.VISIBLE);
				mModeBtn.setBackgroundResource(R.drawable.btn_repeat_off);
			} else if (mChar == 'R') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mModeBtn.setVisibility(View.VISIBLE);
				mModeBtn.setBackgroundResource(R.drawable.btn_repeat_all);
			} else if (mChar == '1') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mModeBtn.setVisibility(View.VISIBLE);
				mModeBtn.setBackgroundResource(R.drawable.btn_repeat_once);
			} else if (mChar == 'F') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mModeBtn.setVisibility(View.VISIBLE);
				mModeBtn.setBackgroundResource(R.drawable.btn_repeat_folder);
			} else if (mChar == 'x') {
				mModeBtn.setVisibility(View.GONE);
			}

			mChar = tData.charAt(2); //Shuffle
			if (mChar == '-') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mShuffBtn.setVisibility(View.VISIBLE);
				mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_off);
			} else if (mChar == 'S') {
				mLShufflePlayTime.setVisibility(View.VISIBLE);
				mShuffBtn.setVisibility(View.VISIBLE);
				mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_on);
			} else if (mChar == 'x') {
				mShuffBtn.setVisibility(View.GONE);
			}
		}
	}

	/*******************
	 * AlbumArt
	 *******************/

	@Override
	protected final void onEconAlbumArtChanged(String tData) {
		super.onEconAlbumArtChanged(tData);

		if (checkCurrentSelector() && !sIsMydroidNowPlay) {

			// Album art is handled only when the current zone's selector is 43, 40 or 39.
			if (43 == getSelectorInZone(getControlZone(true)) || 40 == getSelectorInZone(getControlZone(true)) || 39 == getSelectorInZone(getControlZone(true))) {

				try {
					// 1つ目のフラグメント
					if (tData.substring(1, 2).equals("0")) {
						mSArtData = "";
					}

					mSArtData = mSArtData + tData.substring(2, tData.length());
					// 最終フラグメントの場合
					if ((tData.substring(1, 2).equals("2"))
									&& (tData.substring(0, 1).equals("0") || tData.substring(0, 1).equals("1"))) {
						mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

						if (!mSArtData.substring(0, 1).equals("n")) {
							byte[] bytes = mBitmapMakerRotation.stringToByte(mSArtData);
							mBBmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

							if (mBBmp != null) {
								mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
							} else {
								mBBmp = mBBmpBase;
							}
						}
						setAlbumRotate(mBBmp);

					}

					// Type 2 carries a URL; the download runs on mExecutor and is started only if
					// the same URL is not already downloading.
					if (tData.substring(0, 1).equals("2")) {
						final String url = tData.substring(2);

						if (!StringUtility.isNullOrWhiteSpace(url)) {
							final Runnable task = createIconTask(url);
							synchronized (mSyncRoot) {
								if (!mTasks.containsKey(url)) {
									final Future<?> future = mExecutor.submit(task);
									if (future != null) {
										mTasks.put(url, future);
									}
								}
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconAlbumArtChanged()");
				}
			}
		}
	}

	private final Runnable createIconTask(final String url) {
		// Runs on a pool thread; setAlbumRotate posts the flip to the UI thread. The finally block
		// always frees the URL entry so the same URL can be fetched again later.
		final Runnable result = new Runnable(){
			private final MusicActivity2012 mRoot = MusicActivity2012.this;
			@Override
			public final void run(){
				try {
					final HttpDrawableRequestCgiHead request = new HttpDrawableRequestCgiHead(url, "GET");
					request.execute();
					mBBmp = request.getBitmap();
					if (mBBmp != null) {
						mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
						setAlbumRotate(mBBmp);
						mRoot.mHandler.removeCallbacks(mRoot.mNotifyTask);
						mRoot.mHandler.postDelayed(mRoot.mNotifyTask, 1000); // 1s
					} else {
						mBBmp = mBBmpBase;
						setAlbumRotate(mBBmp);
					}
				}catch(final Exception e){
					GraphicsUtility.setSoftDrawable(url, mRoot.mDefaultIcon);
					Logger.e(mRoot.mClassName, e);
				} finally {
					synchronized (mRoot.mSyncRoot) {
						mRoot.mTasks.remove(url);
					}
				}
			}
		};
		return result;
	}

	@Override
	protected final void onEconPopupMessage(String tData) {

		// Popup messages switch to the popup panel (layer 1) and clear old popup fields before the
		// new text is laid out.
		setLayer(1);
		setView(1);
		dispPopupMessage(tData);

		mLMusicPlay.setVisibility(View.GONE);
		mLMusicPopup.setVisibility(View.VISIBLE);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		dismissDialog();
	}

	@Override
	protected final void onEconKeyboardInput(String tData) {
		// The title is chosen before any dialog is shown, because onPrepareDialog reads titleKey.
		titleKey = getEconKeyboardInputTitle(tData);

		// "00" opens no dialog; "01" and "0B" ask for a user name, "02" and "0C" for a password,
		// and any other code opens the search entry.
		if (!tData.equals("00")) {
			if (tData.equals("01") || tData.equals("0B")) {
				showDialog(DIALOG_AUTH_USER);
			} else if (tData.equals("02") || tData.equals("0C")) {
				showDialog(DIALOG_AUTH_PASS);
			} else {
				showDialog(DIALOG_SEARCH_WORD);
			}
		}

		mLMusicPopup.setVisibility(View.VISIBLE);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		mAAnim = mAAnimForward;
	}

	private String getEconKeyboardInputTitle(String tData) {
		// Codes "01" to "0D" choose a string resource; any other code leaves titleKey at its
		// previous value.
		if (tData.equals("01")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY01);
		} else if (tData.equals("02")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY02);
		} else if (tData.equals("03")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY03);
		} else if (tData.equals("04")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY04);
		} else if (tData.equals("05")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY05);
		} else if (tData.equals("06")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY06);
		} else if (tData.equals("07")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY07);
		} else if (tData.equals("08")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY08);
		} else if (tData.equals("09")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY09);
		} else if (tData.equals("0A")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY0A);
		} else if (tData.equals("0B")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY0B);
		} else if (tData.equals("0C")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY0C);
		} else if (tData.equals("0D")) {
			titleKey = this.getString(R.string.ui_music_msg_NKY0D);
		}

		return titleKey;
	}

	// 受信時間が再生時間+4秒未満ならtrue
	private boolean isShortInterval(String receiveTime, String playTime) {
		boolean result = true;

		String[] rtArray = receiveTime.split("/");
		rtArray = rtArray[0].split(":");
		String[] ptArray = playTime.split(":");

		int rMinuteTime = 0;
		int rSecendTime = 0;

		int pMinuteTime = 0;
		int pSecendTime = 0;

		// A one-character minute field in the time report is counted as 0 minutes.
		if (rtArray[0].length() != 1) {
			if (rtArray[0].substring(0, 1).equals("0")) {
				if (!rtArray[0].substring(1, 2).equals("0")) {
					rMinuteTime = (Integer.parseInt(rtArray[0].substring(1, 2))) * 60;
				}
			} else {
				rMinuteTime = (Integer.parseInt(rtArray[0].substring(0, 2))) * 60;
			}
		}

		if (rtArray[1].substring(0, 1).equals("0")) {
			if (!rtArray[1].substring(1, 2).equals("0")) {
				rSecendTime = Integer.parseInt(rtArray[1].substring(1, 2));
			}
		} else {
			rSecendTime = Integer.parseInt(rtArray[1].substring(0, 2));
		}

		int rTimeTotal = rMinuteTime + rSecendTime;

		//for play time.
		if (ptArray[0].length() == 1) {
			if (!ptArray[0].substring(0, 1).equals("0")) {
				pMinuteTime = Integer.parseInt(ptArray[0]) * 60;
			}
		} else {
			if (ptArray[0].substring(0, 1).equals("0")) {
				if (!ptArray[0].substring(1, 2).equals("0")) {
					pMinuteTime = (Integer.parseInt(ptArray[0].substring(1, 2))) * 60;
				}
			} else {
				pMinuteTime = (Integer.parseInt(ptArray[0].substring(0, 2))) * 60;
			}
		}

		if (ptArray[1].substring(0, 1).equals("0")) {
			if (!ptArray[1].substring(1, 2).equals("0")) {
				pSecendTime = Integer.parseInt(ptArray[1].substring(1, 2));
			}
		} else {
			pSecendTime = Integer.parseInt(ptArray[1].substring(0, 2));
		}

		int pTimeTotal = pMinuteTime + pSecendTime;

		int diff = rTimeTotal - (pTimeTotal + 4);

		if (diff < 0) {
			result = true;
		} else {
			result = false;
		}

		return result;
	}

	@Override
	protected void onEconTimeInfoChanged(String tData) {

		// Reports must contain "/" separating elapsed and total time, and an NLT must have arrived
		// first.
		if (!tData.contains("/")) {
			return;
		} else if (mNLTItemInfo == null) {
			return;
		}

		// The first report after a seek is ignored when it is less than 4 s past the drag-start
		// time, so a report sent before the seek took effect does not move the thumb back.
		if (booSeekBar) {
			booSeekBar = false;
			if (isShortInterval(tData, startTime)) {
				return;
			}
		}

		booTime_hhmmss = mControlInfo.ismHasTime_hhmmss();

		String hhmmss = "";

		// hh:mm:ss devices have the report converted first; both tData and hhmmss then hold the
		// converted text.
		if (booTime_hhmmss) {
			hhmmss = AppUtility.getHHMMSSTime(tData);
			tData = hhmmss;
		}

		// Non-"xx8"/"xx9" models that are non-numeric, 2013 or later, or in demo mode drive the
		// seek bar when it is visible, and the plain time labels otherwise.
		if (!"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())
				&& (!CharTool.isNumeric(mControlInfo.getModelType())
						|| Integer.parseInt(mControlInfo.getModelType()) >= 2013 || mApp.isDemoMode())) {
			if (mSeekBar != null && mSeekBar.getVisibility() == View.VISIBLE) {
				if (!tData.contains("--")) {
					// Elapsed and total are split at "/" and turned into seconds; the thumb moves
					// only when not being dragged, while both labels always update.
					int gapPos = tData.indexOf('/');
					String current = tData.substring(0, gapPos);
					String total = tData.substring(gapPos + 1);
					int playtime = CalcDuration(current);
					mDuration = CalcDuration(total);
					if (!IsSeekBarTouch) {
						updatePlayTime(playtime);
					}
					mPlayTimeTV.setText(current);
					mTotalTimeTV.setText(total);
				}
			} else {
				try {
					// Labels are set at the "/" position; a report starting "00:01" marks a new
					// track, so the next flip rotates forwards.
					for (int i = 0; i < tData.length(); i++) {
						if (tData.substring(i, i + 1).equals("/")) {
							if (booTime_hhmmss) {
								mTvLapTime.setText(hhmmss.substring(0, i));
								mTvTotalTime.setText(hhmmss.substring(i + 1, hhmmss.length()));
							} else {
								mTvLapTime.setText(tData.substring(0, i));
								mTvTotalTime.setText(tData.substring(i + 1, tData.length()));
							}
						}
					}
					if (tData.substring(0, 5).equals("00:01")) {
						mRotate = 1;
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.e(mClassName, "onEconTimeInfoChanged()");
				}
			}
		} else if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
			try {
				for (int i = 0; i < tData.length(); i++) {
					if (tData.substring(i, i + 1).equals("/")) {
						if (booTime_hhmmss) {
							mTvLapTime.setText(hhmmss.substring(0, i));
							mTvTotalTime.setText(hhmmss.substring(i + 1, hhmmss.length()));
						} else {
							mTvLapTime.setText(tData.substring(0, i));
							mTvTotalTime.setText(tData.substring(i + 1, tData.length()));
						}
					}

				}
				if (tData.substring(0, 5).equals("00:01")) {
					mRotate = 1;
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger.e(mClassName, "onEconTimeInfoChanged()");
			}
		} else {
			int idx = tData.indexOf('/') + 1;
			if (idx != -1 && !tData.substring(idx, idx + 2).contains("--")) {
				mDuration = parseTime(tData.substring(idx));
				if (!IsSeekBarTouch) {
					updatePlayTime(parseTime(tData.substring(0, idx - 1)));

					if (booTime_hhmmss) {
						mPlayTimeTV.setText(tData.substring(0, hhmmss.indexOf('/')));
					} else {
						mPlayTimeTV.setText(tData.substring(0, tData.indexOf('/')));
					}

				}

				if (booTime_hhmmss) {
					mTotalTimeTV.setText(hhmmss.substring(tData.indexOf('/') + 1));
				} else {
					mTotalTimeTV.setText(tData.substring(tData.indexOf('/') + 1));
				}
			}
		}
	}

	/**
	 * Turns "h:mm:ss" or "mm:ss" into seconds. Example: "1:02:05" gives 3725 and "3:45" gives 225;
	 * any "--" part, a non-number or no colon gives 0.
	 */
	private int parseTime(final String data) {
		int i = 0;

		int s1 = data.indexOf(':');
		if (s1 != -1) {
			int s2 = data.indexOf(':', s1 + 1);
			String hour, min, sec;
			if (s2 == -1) {
				hour = "0";
				min = data.substring(0, s1);
				sec = data.substring(s1 + 1);
			} else {
				hour = data.substring(0, s1);
				min = data.substring(s1 + 1, s2);
				sec = data.substring(s2 + 1);
			}

			try {
				if (!hour.equalsIgnoreCase("--") && !min.equalsIgnoreCase("--") && !sec.equalsIgnoreCase("--")) {
					i = Integer.parseInt(hour) * 3600 + Integer.parseInt(min) * 60;
					i += Integer.parseInt(sec);
				}

			} catch (NumberFormatException e) {
				// 数値でない場合は0秒とする
			}
		}

		return i;

	}

	// ":"区切りの時間を秒に変換
	private int CalcDuration(String time) {
		int i = 0;
		int j = 0;
		int x = time.length();
		int ti;

		for (int k = time.length() - 1; k >= 0; k--) {
			if (time.charAt(k) == ':' || k == 0) {
				ti = Integer.valueOf(time.substring(k > 0 ? k + 1 : k, x));
				i += (int) ((j > 0) ? Math.pow(60, j) * ti : ti);
				j++;
				x = k;
			}
		}
		return i;
	}

	@Override
	protected void onEconSelectorChanged(final int sel) {
		changeSelector(1, sel);
		if (mDialogCustomPopup != null) {
			if (!ncpPopType.equals("overlay")) {
				mDialogCustomPopup.dismiss(); //前のポップアップを消す
			}
		}
	}

	@Override
	protected void onEconSelectorChanged_Zone2(final int sel) {
		changeSelector(2, sel);
	}

	@Override
	protected void onEconSelectorChanged_Zone3(final int sel) {
		changeSelector(3, sel);
	}

	@Override
	protected void onEconSelectorChanged_Zone4(final int sel) {
		changeSelector(4, sel);
	}

	@Override
	protected void onEconPowerChanged(final int data) {
		changePower(1);
	}

	@Override
	protected void onEconPowerChanged_Zone2(final int data) {
		changePower(2);
	}

	@Override
	protected void onEconPowerChanged_Zone3(final int data) {
		changePower(3);
	}

	@Override
	protected void onEconPowerChanged_Zone4(final int data) {
		changePower(4);
	}

	@Override
	protected void onEconNTSChanged(String tData) {
		super.onEconNTSChanged(tData);

	}

	private String getDispPlayTime(final int time) {
		int hour = time / (60 * 60);
		String minStr = String.valueOf(time / 60);
		String secStr = String.format("%1$02d", time % 60);
		String playTimeStr;

		if (0 < hour) {
			minStr = String.format("%1$02d", (time / 60) % 60);
			minStr = (60 * hour) + minStr;
			playTimeStr = minStr + ":" + secStr;
		} else {
			playTimeStr = minStr + ":" + secStr;
		}

		return playTimeStr;
	}

	//NMS
	@Override
	protected void onEconNMSChanged(String tData) {
		super.onEconNMSChanged(tData);

		String menu_Str;
		String time_Str;
		String icon_Str;
		String seekBar_Str;
		String f1_Str;
		String f2_Str;

		//選択不良のパターン削除
		if (!checkCurrentSelector() || sIsMydroidNowPlay) {
			return;
		}

		// Numeric models from 2013 on, and non-numeric models other than "xx8"/"xx9", outside demo
		// mode.
		if (!"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())
				&& (!CharTool.isNumeric(mControlInfo.getModelType()) || Integer.parseInt(mControlInfo.getModelType()) > 2012)
				&& (!CharTool.isNumeric(mControlInfo.getModelType()) || Integer.parseInt(mControlInfo.getModelType()) >= 2013)
				&& !mApp.isDemoMode()) {

			//NMSデータが無い、または長さが違う場合は処理しない
			if (tData.equals("")) {
				return;
			} else if (tData.length() != 9) {
				return;
			}

			menu_Str = tData.substring(0, 1);

			f1_Str = tData.substring(1, 3);

			f2_Str = tData.substring(3, 5);

			seekBar_Str = tData.substring(5, 6);

			time_Str = tData.substring(6, 7);

			icon_Str = tData.substring(7, 9);
			this.icon_Str = icon_Str;

			setMenuButton(menu_Str);

			displayLikeOrNot(f1_Str, f2_Str);

			setSeekAndTime(seekBar_Str, time_Str);

			setServiceIcon(icon_Str);
		}
	}

	//メニューボタンを表示する
	private void setMenuButton(String tData) {
		boolean booHasMenu = false;

		if (mNLTItemInfo != null) {
			// The menu button is shown for "M", and for service 10 (0x0A) when the NLT reports no
			// app support, whatever the menu character is.
			if (tData.equals("M") || (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10)) && (!mNLTItemInfo.getAppSupport())))
				booHasMenu = true;

			if (booHasMenu) {
				mBtnMenu.setVisibility(View.VISIBLE);
			} else {
				mBtnMenu.setVisibility(View.INVISIBLE);
			}
		}
	}

	//SeekBar/Time
	private void setSeekAndTime(String seekBar_Str, String time_Str) {
		boolean booNlna_Media = false;

		if (mNLTItemInfo != null) {

			// Services 00 and 11 always get the seek-bar layout and use its own labels for the
			// time modes below.
			if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0)) || mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
				//シークバーを表示する
				mLSeekBarLayout.setVisibility(View.VISIBLE);
				mLPlayTime.setVisibility(View.INVISIBLE);
				booNlna_Media = true;
			}
		}

		//SeekBar
		if (seekBar_Str.equals("S")) {
			mSeekBar.setVisibility(View.VISIBLE);
			mSeekBar.setProgress(0);
			//シークバーを表示する
			mLSeekBarLayout.setVisibility(View.VISIBLE);
			mLPlayTime.setVisibility(View.INVISIBLE);
		} else {
			mSeekBar.setVisibility(View.GONE);
			mLSeekBarLayout.setVisibility(View.INVISIBLE);
		}

		//Time bar
		if (time_Str.equals("1")) {
			//時間を設定する。
			if (booNlna_Media) {
				mLSeekBarLayout.setVisibility(View.VISIBLE);
				mSeekBar.setVisibility(View.VISIBLE);
				mPlayTimeTV.setVisibility(View.VISIBLE);
				mTotalTimeTV.setVisibility(View.VISIBLE);
				mPlayTimeTV.setText("0:00");
				mTotalTimeTV.setText("00:00");
			} else {
				if (seekBar_Str.equals("S")) {
					//シークバーを表示する
					mLSeekBarLayout.setVisibility(View.VISIBLE);
					mLPlayTime.setVisibility(View.INVISIBLE);
				} else {
					//シークバーを消去する
					mLSeekBarLayout.setVisibility(View.INVISIBLE);
					mLPlayTime.setVisibility(View.VISIBLE);
					//ラップタイムを表示する
					mTvLapTime.setVisibility(View.VISIBLE);
					//総時間を表示する
					mTvTotalTime.setVisibility(View.VISIBLE);
					//中線を表示
					mTvLapLine.setVisibility(View.VISIBLE);
				}
			}

		} else if (time_Str.equals("2")) {
			if (booNlna_Media) {
				//ラップタイムを表示する
				mPlayTimeTV.setVisibility(View.VISIBLE);
				mPlayTimeTV.setText("0:00");
				mTotalTimeTV.setVisibility(View.GONE);
			} else {
				//ラップタイムを表示する
				if (mSeekBar != null && mSeekBar.getVisibility() != View.VISIBLE) {
					mLPlayTime.setVisibility(View.VISIBLE);
					mTvLapTime.setVisibility(View.VISIBLE);
					//総時間を消す
					mTvTotalTime.setVisibility(View.GONE);
					//中線を消す
					mTvLapLine.setVisibility(View.GONE);
				}
			}
		} else {
			if (booNlna_Media) {
				mPlayTimeTV.setVisibility(View.GONE);
				mTotalTimeTV.setVisibility(View.GONE);
			} else {
				//ラップタイムを消す
				mTvLapTime.setVisibility(View.GONE);
				//総時間を消す
				mTvTotalTime.setVisibility(View.GONE);
				//中線を消す
				mTvLapLine.setVisibility(View.GONE);
			}
		}
	}

	//Service Icon
	private void setServiceIcon(String str_icon) {
		// Known icon codes select a logo, with "14", "15", "F5" and "F6" using the same logo as
		// "F4"; any other code hides the icon.
		Drawable dr = null;
		if (str_icon.equals("00")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x00);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("01")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x01);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("02")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x02);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("03")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x03);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("04")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x04);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("05")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x05);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("06")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x06);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("07")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x07);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("08")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x08);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		}

		else if (str_icon.equals("09")) {

			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x09);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("10")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x10);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("11")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x11);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("12")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x12);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0A")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0a);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0B")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0b);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0C")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0c);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0D")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0d);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0E")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0e);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("0F")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0x0f);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F2")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf2);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F3")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf3);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F4")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf4);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("14")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf4);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("15")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf4);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F5")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf4);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else if (str_icon.equals("F6")) {
			dr = getResources().getDrawable(R.drawable.ic_listlogo_0xf4);
			mImPlayerIcon.setVisibility(View.VISIBLE);
			mImPlayerIcon.setBackgroundDrawable(dr);
		} else {
			mImPlayerIcon.setVisibility(View.GONE);
		}
	}

	//FF Function
	private void displayLikeOrNot(String str_msg, String str_msg_bb) {
		Drawable dr = null;

		//Like Button
		if (str_msg.equals("xx") && str_msg_bb.equals("xx")) {
			mLLikePlayTime.setVisibility(View.INVISIBLE);
		} else {
			mLLikePlayTime.setVisibility(View.VISIBLE);
		}

		//F1 Button
		if (str_msg.equals("xx")) {
			mF1Btn.setVisibility(View.GONE);
			mLLikePlayTime.setVisibility(View.INVISIBLE);
		} else if (str_msg.equals("01")) {
			dr = getResources().getDrawable(R.drawable.btn_like);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("02")) {
			dr = getResources().getDrawable(R.drawable.btn_not_like);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("03")) {
			dr = getResources().getDrawable(R.drawable.btn_love);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("04")) {
			dr = getResources().getDrawable(R.drawable.btn_ban);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("05")
							|| str_msg.equals("06")
		) {
			// 05, 06 は変更しない
		} else if (str_msg.equals("07")) {
			dr = getResources().getDrawable(R.drawable.btn_banb);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("08")) {
			dr = getResources().getDrawable(R.drawable.btn_banw);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("09")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_b);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0A")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_w);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0B")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_y);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0C")) {
			dr = getResources().getDrawable(R.drawable.btn_likec);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0D")) {
			dr = getResources().getDrawable(R.drawable.btn_not_liked);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0E")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x0e);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("0F")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x0f);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("10")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x10);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("11")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x11);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("12")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x12);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		} else if (str_msg.equals("13")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x13);
			mF1Btn.setBackgroundDrawable(dr);
			mF1Btn.setVisibility(View.VISIBLE);
		}

		//F2 Button
		if (str_msg_bb.equals("xx")) {
			mF2Btn.setVisibility(View.GONE);
		} else if (str_msg_bb.equals("01")) {
			dr = getResources().getDrawable(R.drawable.btn_like);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("02")) {
			dr = getResources().getDrawable(R.drawable.btn_not_like);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("03")) {
			dr = getResources().getDrawable(R.drawable.btn_love);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("04")) {
			dr = getResources().getDrawable(R.drawable.btn_ban);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("05")) {
			dr = getResources().getDrawable(R.drawable.btn_episode);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("06")) {
			// 06 は変更しない
		} else if (str_msg_bb.equals("07")) {
			dr = getResources().getDrawable(R.drawable.btn_banb);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("08")) {
			dr = getResources().getDrawable(R.drawable.btn_banw);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("09")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_b);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0A")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_w);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0B")) {
			dr = getResources().getDrawable(R.drawable.btn_favorite_y);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0C")) {
			dr = getResources().getDrawable(R.drawable.btn_likec);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0D")) {
			dr = getResources().getDrawable(R.drawable.btn_not_liked);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0E")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x0e);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("0F")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x0f);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("10")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x10);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("11")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x11);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("12")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x12);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		} else if (str_msg_bb.equals("13")) {
			dr = getResources().getDrawable(R.drawable.ic_item_0x13);
			mF2Btn.setBackgroundDrawable(dr);
			mF2Btn.setVisibility(View.VISIBLE);
		}
	}

	/**********************
	 * メソッド *
	 **********************/
	/** 初期化/終了関連メソッド */
	// 初期化
	private void initView() {
		// Views are looked up before the listeners are attached and before mApp is read; every
		// ISCP handler assumes these fields are set.
		setContentView(R.layout.activity_music);

		//// TopViewのView取得 ////
		mLvListView = (ListView) findViewById(R.id.MusicPlayListView01);

		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		//// LayoutView取得 ////
		mLMusicPlay = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPlayer);
		mLMusicPopup = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup);
		mLMusicPopupData = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPopup2);
		mLInfoLayout = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutInfo);

		//// プレーヤーアルバムアート VIEW ////
		mImArtDataFront = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtFront);
		mImArtDataBack = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtBack);
		mBitmapMakerRotation = new BitmapMakerRotation(this);
		mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
		// The default artwork is scaled once through the rotation helper and kept as the fallback
		// for failed images.
		mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(getResources(), R.drawable.jct_album_art));
		mBBmp = mBBmpBase;
		mImArtDataFront.setImageBitmap(mBBmpBase);

		//// プレーヤーコントロール取得 ////
		//Back
		mBtnBack = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonBack);
		//MusicTop
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMusicTop);
		//Now Playing
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNowPlay);
		//Info
		mBtnInfo = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonInfo);

		//Artist
		mTvArtist = (TextView) findViewById(R.id.MusicPlayTextViewArtist);
		//Title
		mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
		//Album
		mTvAlbum = (TextView) findViewById(R.id.MusicPlayTextViewAlbum);

		//Play Time
		mLPlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutPlayTime);

		mLShufflePlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutShuffle);

		//Like Play Time
		mLLikePlayTime = (LinearLayout) findViewById(R.id.MusicPlayLayoutLike);
		//SeekBar
		mLSeekBarLayout = (LinearLayout) findViewById(R.id.AudioPlayCDLinearLayout03);
		//LapLine
		mTvLapLine = (TextView) findViewById(R.id.MusicPlayTextViewLapLine);
		//LapTime
		mTvLapTime = (TextView) findViewById(R.id.MusicPlayTextViewLapTime);
		//TotalTime
		mTvTotalTime = (TextView) findViewById(R.id.MusicPlayTextViewTotalTime);

		//Popup
		//Top
		mTvPopupTop = (TextView) findViewById(R.id.MusicPlayTextViewPopupTop);
		//Title
		mTvPopupTitle = (TextView) findViewById(R.id.MusicPlayTextViewPopupTitle);
		//Message
		mTvPopupMessage = (TextView) findViewById(R.id.MusicPlayTextViewPopupMessage);
		//List(Max13)
		mTvPopupList = new TextView[POPUP_MAX_LIST_CNT];
		mTvPopupList[0] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList);
		mTvPopupList[1] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList1);
		mTvPopupList[2] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList2);
		mTvPopupList[3] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList3);
		mTvPopupList[4] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList4);
		mTvPopupList[5] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList5);
		mTvPopupList[6] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList6);
		mTvPopupList[7] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList7);
		mTvPopupList[8] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList8);
		mTvPopupList[9] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList9);
		mTvPopupList[10] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList10);
		mTvPopupList[11] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList11);
		mTvPopupList[12] = (TextView) findViewById(R.id.MusicPlayTextViewPopupList12);

		//Prev
		mBtnPrev = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPrevios);
		//Play
		mBtnPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPlay);
		//Pause
		mBtnPause = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPause);
		//Next
		mBtnNext = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNext);
		//Button1
		mBtnPopup1 = (Button) findViewById(R.id.MusicPlayButtonPopup1);
		//Button2
		mBtnPopup2 = (Button) findViewById(R.id.MusicPlayButtonPopup2);

		//// Directory取得 ////
		mLDirLayout = (LinearLayout) findViewById(R.id.MusicPlayDirectoryLayout);	//Directory Area
		mImDirIconLeft = (ImageView) findViewById(R.id.MusicPlayDirectoryIconLeft);	//Left Icon
		mImDirIconRight = (ImageView) findViewById(R.id.MusicPlayDirectoryIconRight);	//Right Icon
		mTvDirectoryText = (TextView) findViewById(R.id.MusicPlayDirectoryText);		//Text(TextVeiw)
		mImPlayerIcon = (ImageView) findViewById(R.id.MusicPlayImageViewIcon);	//Icon(Right)

		mImPlayerIcon.setClickable(true);
		mImPlayerIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onServiceIconClicked();
			}
		});
		//// プレーヤーコントロール取得 ////
		//Menu
		mBtnMenu = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMenu);

		//F1
		mF1Btn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonLike);
		//F2
		mF2Btn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonNotLike);
		//Mode
		mModeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonRepeat);
		//Shuffle
		mShuffBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonShuffle);
		//Seek Bar
		mSeekBar = (SeekBar) findViewById(R.id.DLNAPlayCDSeekBar01);
		mSeekBar.setProgress(0);
		mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

		//Now Play Time / Total Time
		//Now Play Time
		mPlayTimeTV = (TextView) findViewById(R.id.MusicPlayCDTextView);
		//Total Time
		mTotalTimeTV = (TextView) findViewById(R.id.DLNAHomePlayCDTextView05);
		//Search Result
		mResultText = (TextView) findViewById(R.id.DLNADisResultTextView);

		mApp = (App) getApplication();
		mControlInfo = mApp.getControlInfo();

		//リストイベント
		mLvListView.setOnItemClickListener(mOnClickListenerlistItem);

		//タッチイベント
		mLvListView.setOnTouchListener(mOnTouchListener);

		// onClickListener をボタンに登録

		@SuppressWarnings("unchecked")
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[]{mBtnBack,
		                   	mBtnMusicTop,
		                   	mBtnNowPlay,
		                   	mBtnInfo,
		                   	mBtnPrev,
		                   	mBtnPlay,
		                   	mBtnPause,
		                   	mBtnNext,
		                   	mBtnPopup1,
		                   	mBtnPopup2,
		                   	mBtnMenu,
		                   	mModeBtn,
		                   	mShuffBtn,
		                   	mF1Btn,
		                   	mF2Btn}
		                  );
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		setScreenByNexus();

		searchBoxInit();

		// Screen size is read once here and reused for every popup layout.
		final Display display = getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();

	}

	private void onServiceIconClicked(){
		try {
			// Only when the NLT reports app support: the hex service ID is parsed and looked up in
			// netServiceAppIds, the installed app is launched, and otherwise a store view intent
			// for that package is opened. Errors are only logged.
			if(mNLTItemInfo != null && mNLTItemInfo.getAppSupport()){
				final int serviceId = Integer.parseInt(mNLTItemInfo.getServiceID(), 16);
				final String appId = netServiceAppIds.get(serviceId);
				if(appId != null) {
					final PackageManager pm = this.getPackageManager();
					final Intent intent = pm.getLaunchIntentForPackage(appId);
					if(intent != null){
						this.startActivity(intent);
					} else {
						final Uri uri = Uri.parse("market://details?id=" + appId);
						final Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
						this.startActivity(intent2);
					}
				}
			}

		}catch(final Exception ex){
			Logger.e(ex.getMessage());
		}
	}
	
	private void setScreenByNexus() {

		if (!mApp.mType.equals("Nexus S")) {
			if (mApp.mType.startsWith("Nexus")) {

			}
		}
	}

	private void searchBoxInit() {
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this); //検索モードを有効にする
	}

	@Override
	public void onSearchChange(final String searchQuery) {
		final Runnable update = getSearchListPost(searchQuery);
		mHandler.post(update);
	}

	//文字と部分一致する項目
	private List<NetItemInfo> getNetItemListByRearch(final String queryString, final List<NetItemInfo> netItemList) {
		// Case-insensitive substring match on the trimmed query; a blank query returns an empty
		// list. Example: "ab" matches "Cab Ride".
		final List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();
		final int listSize = netItemList.size();

		for (int i = 0; i < listSize; i++) {
			if (!queryString.trim().equals("") && netItemList.get(i).getTitle().toLowerCase().contains(queryString.trim().toLowerCase())) {
				newNetItemList.add(netItemList.get(i));
				continue;
			}
		}
		return newNetItemList;
	}

	private List<MusicListItemsTop> getMusicItemListByRearch(final String queryString, final List<MusicListItemsTop> musicItemList) {
		final List<MusicListItemsTop> newMusicItemList = new ArrayList<MusicListItemsTop>();
		final int listSize = musicItemList.size();
		for (int i = 0; i < listSize; i++) {
			if (!queryString.trim().equals("") && musicItemList.get(i).getText().toLowerCase().contains(queryString.trim().toLowerCase())) {
				newMusicItemList.add(musicItemList.get(i));
				continue;
			}
		}
		return newMusicItemList;
	}

	//受信したページの項目をリストに追加する
	private List<NetItemInfo> getNetItemListByPos(final PageMaker pageMaker) {
		// Pages already merged are skipped, either by a recorded offset or by a repeated
		// six-character payload prefix, and the current netList is returned unchanged.
		final int startIdx = Integer.parseInt(pageMaker.getPage().getXmlOffset());
		final int endIdx = Integer.parseInt(pageMaker.getPage().getXmlTotalItems());

		//取得済みの偏移の場合は追加しない
		if (offsetList.size() > 0) {
			for (int n = 0; n < offsetList.size(); n++) {
				if (offsetList.get(n) == mOffset) {
					return netList;
				}
			}
		}

		if (offsetList2.size() > 0) {
			for (int n = 0; n < offsetList2.size(); n++) {
				if (offsetList2.get(n).equals(dataCopy.substring(0, 6))) {
					return netList;
				}
			}
		}

		int tcount = startIdx;

		// Items are added under absolute keys counted from the page offset. Example: offset 25
		// with three items gives keys "25", "26" and "27" in hashMap.
		for (int i = 0; i < endIdx; i++) { //リスト数
			NetListInfo netListInfo= pageMaker.getPage();
			if (netListInfo != null) {
				NetItemInfo item = netListInfo.getXmlNetList().get(i);
				final String titleName = item.getTitle();

				hashMap.put(String.valueOf(tcount), titleName);
				mOffset++;
				tcount++;
				netList.add(item);
			}
		}

		offsetList2.add(dataCopy.substring(0, 6));
		offsetList.add(mOffset);
		mOffset = mOffset + endIdx;
		return netList;
	}

	//プレイバックを初期化
	private void initPlayback() {
		// The slide animation is skipped when already on the playback panel; the track fields
		// reset to defaults and artist, album, title and play status are queried.
		mLMusicPlay.setVisibility(View.VISIBLE);
		if (3 != getLayer()) {
			mLMusicPlay.startAnimation(mAAnimForward);
		}
		mRotate = 1;

		initPlaybackStatus();
		sendQstn();
	}

	private void initPlaybackStatus() {
		initAlbumArt(3);
		mTvArtist.setText(getString(R.string.ui_music_default_title));
		mTitle = "";
		mMvTitle.clearMarquee();
		mMvTitle.setText(getString(R.string.ui_music_default_title));
		mTvAlbum.setText(getString(R.string.ui_music_default_title));
		setInfoData();
	}

	/**
	 * Unlike initNLT, the playback controls are kept while playing and the layer is not changed.
	 */
	private void initNLT2013() {
		dismissDialog();
		if (!mIsNowPlaying) {
			mImPlayerIcon.setVisibility(View.GONE);
			mLPlayTime.setVisibility(View.INVISIBLE);
			mBtnMenu.setVisibility(View.INVISIBLE); //menu
			mLSeekBarLayout.setVisibility(View.INVISIBLE);
			mLLikePlayTime.setVisibility(View.INVISIBLE);
		}
		mReqInterval = 0;
	}
	private void initNLT() {
		dismissDialog();
		mImPlayerIcon.setVisibility(View.GONE);
		mLPlayTime.setVisibility(View.INVISIBLE);
		mBtnMenu.setVisibility(View.INVISIBLE); //menu
		setLayer(99);  //Layer 99
		mReqInterval = 0;
	}

	/**
	 * If a flip animation is still running on the hidden face, both faces get the default art and
	 * the visible face is swapped; otherwise the current face stays. disp 3 also resets the
	 * visible face to the default art.
	 */
	private void initAlbumArt(final int disp) {

		Animation anim;
		if (mIsFront) {
			anim = mImArtDataBack.getAnimation();
		} else {
			anim = mImArtDataFront.getAnimation();
		}

		if (anim != null && !anim.hasEnded()) {
			if (mIsFront) {
				if (disp == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}
				mImArtDataBack.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			} else {
				if (disp == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setImageBitmap(mBBmpBase);
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			}
		} else {
			if (mIsFront) {
				if (disp == 3) {
					mImArtDataFront.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.VISIBLE);
				mImArtDataBack.setVisibility(View.GONE);
			} else {
				if (disp == 3) {
					mImArtDataBack.setImageBitmap(mBBmpBase);
				}
				mImArtDataFront.setVisibility(View.GONE);
				mImArtDataBack.setVisibility(View.VISIBLE);
			}

		}
	}

	//実行中のThreadの取り消し
	private void initTask(final HashMap<String, Future<?>> tasks) {
		// Cancels and clears under the same lock that requestNLA uses to remove its entry, so a
		// task finishing meanwhile cannot race the clear.
		synchronized (mISCPSyncRoot) {
			for (final Map.Entry<String, Future<?>> entry : tasks.entrySet()){
				final Future<?> future = entry.getValue();
				if(future!=null && !future.isDone()) {
					future.cancel(true);
				}
			}
			tasks.clear();
		}
	}

	private void closeSoftBoard() {
		//ロック
		SearchBarWidget.booSearchTextStatus = true;

		//キーボードを隠す
		hideSoftKeyBoard();

		//検索モードの初期化
		if (mSearchBarWidget != null) {
			if (mSearchBarWidget.getVisibility() == View.VISIBLE) {
				mSearchBarWidget.setStatusByOnStop();
			}
		}
	}

	private void hideSoftKeyBoard() {
		// The keyboard is hidden only when the search text is locked and the keyboard is recorded
		// as open; the open flag is then cleared.
		if (SearchBarWidget.booSearchTextStatus) {
			if (SearchBarWidget.booOpenOrCloseSoft) {
				App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				SearchBarWidget.booOpenOrCloseSoft = false;
			}
		}
	}

	private final Runnable requestNLA(final String key, final NLTItemInfo nltItem, final int req, final int reqInterval){
		final Runnable result = new Runnable(){
			@Override
			public final void run(){
				// The memory queue is tried first, then the SD cache; only on a miss is an NLA
				// sent for the index in key characters 4 to 8, with its send time recorded for
				// onEconNLA.
				try {
					NetListInfo item = NetListQueue.sQueueInfo.get(key);

					if (item == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
						item = NetListInfoCacheSD.sCacheSD.getItemSD(key, getApplicationContext());
					}
					if (item == null) {
						NetListOffset netListOffset = new NetListOffset(nltItem.getListItem());
						netListOffset.requestIndex(key.substring(4, 8));

						synchronized (mResponse) {
							mResponse.put(key, String.format("%X", System.nanoTime()));
						}

						final ByteBuffer buffer = ISCPFactory.makePacketNLA(0, netListOffset.getReqList(), nltItem.getLayerNum(),
										netListOffset.getStartIdx(), netListOffset.getOffset());
						Logger.e("request list :", "" + netListOffset.getReqList());
						if (buffer != null) {
							writeSocket(buffer);
						}
						// The wait after each send spaces out requests by the measured round trip;
						// a failed sleep sets the interrupt flag again so a cancelled task stops.
						if (!Utility.sleep(reqInterval)) {
							Thread.currentThread().interrupt();
						}
					}
				} catch(Exception e) {
					e.printStackTrace();
				} finally {
					// Each task removes its own map entry when it ends, so the same key can be
					// requested again.
					synchronized (mISCPSyncRoot) {
						if (req == 0) {
							mLayerTasks.remove(key);
						} else {
							mPageTasks.remove(key);
						}
					}
				}
			}
		};
		return result;
	}

	@Override
	public void onReceiveRequest(final String key, final int req) {
		// Only UI types 0, 1 and 5 page through NLA; keys already in the task map are not sent
		// twice.
		if (mNLTItemInfo.getUiType().equals("0") || mNLTItemInfo.getUiType().equals("1") || mNLTItemInfo.getUiType().equals("5")) {
			final Runnable request = requestNLA(key, mNLTItemInfo, req, mReqInterval);

			ExecutorService thread = null;
			HashMap<String, Future<?>> tasks = null;

			if(req == 0){
				thread = mLayerThread;
				tasks = mLayerTasks;
			}else{
					thread = mPageThread;
					tasks = mPageTasks;
			}

			synchronized(mISCPSyncRoot){
				if (!tasks.containsKey(key)) {
					// A layer request while page requests are still running is scheduled for
					// mReqInterval ms later through requestInterval, which calls this method
					// again.
					if ((req == 0 && mPageTasks.size() != 0)) //前にリクエストが存在する場合、間隔を空けて投げる
						mIntervalFuture = mUIThreadPool.schedule(requestInterval(key,req), mReqInterval, TimeUnit.MILLISECONDS);
					else{ //存在しない場合投げる
						final Future<?> future = thread.submit(request);
						if(future!=null){
							tasks.put(key, future);
						}
					}
				}
			}
		}
	}

	private final Runnable createAlbumRotater(final Bitmap bmp) {
		final Runnable result = new Runnable() {
			@Override
			public final void run() {
				// Must run on the UI thread: the flip starts from the current face, the new bitmap
				// goes into the face about to be shown, and mIsFront is flipped.
				mBitmapMakerRotation.applyRotation(mIsFront, mRotate);
				if (mIsFront) {
					mImArtDataBack.setImageBitmap(bmp);
					mIsFront = false;
				} else {
					mImArtDataFront.setImageBitmap(bmp);
					mIsFront = true;
				}
			}
		};
		return result;
	}

	private final Runnable updateList() {
		final Runnable result = new Runnable() {
			MusicActivity2012 mRoot = MusicActivity2012.this;
			@Override
			public final void run() {
				if (mLaNLAAdapter != null) {
					mLaNLAAdapter.notifyDataSetChanged();
					// Once every item counted by totalIdx has arrived, the search bar appears on
					// browse lists that allow it.
					if (allNetItemList.size() == totalIdx) {
						if (!mRoot.booDispTop && mRoot.booSearchBar) {
							mSearchBarWidget.setVisibility(View.VISIBLE);
						}
					}
				}

			}
		};
		return result;
	}

	private final Runnable dispDialog() {
		final Runnable result = new Runnable() {
			@Override
			public final void run() {
				// Runs on a pool thread, so the dialog swap is posted to the UI thread.
				mHandler.post(MusicActivity2012.this.dispDialogPost());
			}
		};
		return result;
	}


	//全ての内容を消す。
	private void clearAllTo() {
		// Clears all search and paging bookkeeping so the next list starts at offset 0 with no
		// skipped pages.
		hashMap.clear();
		allNetItemList.clear();
		newNetItemList.clear();
		offsetList.clear();
		netList.clear();
		offsetList2.clear();
		mOffset = 0;
	}

	private final Runnable getSearchListPost(final String searchQuery) {
		final Runnable result = new Runnable() {
			private final MusicActivity2012 mRoot = MusicActivity2012.this;
			@Override
			public final void run() {
				booClickTrackMenu = false;
				if (booClickTrackMenu) {
					if (!searchQuery.equals("")) {
						booSearch = true;
						musicItems = getMusicItemListByRearch(searchQuery, mLItems);

						if (musicItems.size() == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mLvListView.setVisibility(View.GONE);
						} else {
							mLvListView.setVisibility(View.VISIBLE);
							mResultText.setVisibility(View.GONE);

							mLaAdapter = new MusicListAdapter2012(mRoot, R.layout.music_list_view, musicItems);
							mLvListView.setAdapter(mLaAdapter);

						}
					} else {
						mLvListView.setVisibility(View.VISIBLE);
						mResultText.setVisibility(View.GONE);

						mLaAdapter = new MusicListAdapter2012(mRoot, R.layout.music_list_view, mLItems);
						mLvListView.setAdapter(mLaAdapter);

					}
				} else {
					booClickTrackMenu = false;
					// A non-empty query filters allNetItemList; no match shows the "no result"
					// text, otherwise the filtered adapter is shown. An empty query restores the
					// paged adapter.
					if (!searchQuery.equals("")) {
						booSearch = true;
						newNetItemList.clear();
						newNetItemList = getNetItemListByRearch(searchQuery, allNetItemList);

						if (newNetItemList.size() == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mLvListView.setVisibility(View.GONE);
						} else {
							mLvListView.setVisibility(View.VISIBLE);
							mResultText.setVisibility(View.GONE);

							final MusicListNLAAdapter2012 mLaNLAAdapter2012 = new MusicListNLAAdapter2012(mRoot, R.layout.music_list_view, newNetItemList);
							mLvListView.setAdapter(mLaNLAAdapter2012);

						}
					} else {
						mLvListView.setVisibility(View.VISIBLE);
						mResultText.setVisibility(View.GONE);

						indexPlay = -1;

						mLaNLAAdapter = new MusicListNLAAdapter(mRoot,
											R.layout.music_list_view,
											mNetListOffset,
											serviceID2,               //ServiceID
											layer2,                //, 現在のレイヤ
											indexPlay, false);       //cup index
						mLvListView.setAdapter(mLaNLAAdapter);

					}

				}
			}

		};
		return result;
	}

	private final Runnable dispDialogPost() {
		final Runnable result = new Runnable() {
			@Override
			public final void run() {
				// Only acts if the processing dialog was created; all dialogs are closed and the
				// connecting dialog takes its place.
				if (mDProcessDialog != null) {
					dismissDialog();
					showDialog(DIALOG_PROCESSING_SHOW);
				}
			}
		};
		return result;
	}

	private final Runnable requestInterval(final String key, final int req){
		final Runnable result = new Runnable(){
			@Override
			public final void run(){
				onReceiveRequest(key, req);
			}
		};
		return result;
	}

	/** 汎用メソッド */
	// 選択しているセレクタの判定
	private boolean checkCurrentSelector() {
		// True when a pending selector change targets 43, 40 or 39, or when none is pending (-1)
		// and the current zone's selector is one of these values.
		return 43==mApp.getNextChangeSelector() || 40==mApp.getNextChangeSelector() || 39==mApp.getNextChangeSelector()
			|| (43==getSelectorInZone(getControlZone(true)) || 40==getSelectorInZone(getControlZone(true)) || 39==getSelectorInZone(getControlZone(true))) && -1==mApp.getNextChangeSelector();
	}

	private void checkInputString() {
		// Empty input or input of 128 or more characters shows a toast and sets mIsDialog, so the
		// dismiss that follows sends RETURN; valid text is sent as a UTF-8 keyboard packet.
		if (mEtEditAuth.getText().toString().equals("")) {
			Toast.makeText(this,getString(R.string.ui_music_nothing_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else if (mEtEditAuth.getText().toString().length() >= MAX_ACCOUNT_LENGTH) {
			Toast.makeText(this,getString(R.string.ui_music_over_word), Toast.LENGTH_LONG).show();
			mIsDialog = true;
		} else {

			ByteBuffer serviceBuffer;
			serviceBuffer = ISCPFactory.makePacketKeyboard(mEtEditAuth.getText().toString(),
																	"UTF-8");
			writeSocket(serviceBuffer);
			showDialog(DIALOG_PROCESSING);
			mIsDialog = false;
		}
	}

	private void dismissDialog() {
		// Each reference is set only in onCreateDialog, so only dialogs this activity has created
		// through showDialog are dismissed; the five-second switch is also cancelled.
		if (mDProcessDialog != null) {
			dismissDialog(DIALOG_PROCESSING);
			if (mDialogFuture != null) {
				mDialogFuture.cancel(false);
			}
			mDialogFuture = null;
		}
		if (mDAccountDialog != null) {
			dismissDialog(DIALOG_AUTH_USER);
		}
		if (mDPasswordDialog != null) {
			dismissDialog(DIALOG_AUTH_PASS);
		}
		if (mDSerchDialog != null) {
			dismissDialog(DIALOG_SEARCH_WORD);
		}
		if (mDProcessShowDialog != null) {
			dismissDialog(DIALOG_PROCESSING_SHOW);
		}
	}

	//戻る処理
	private void pressedBack() {
		try {
			ByteBuffer Buffer = null;
			mAAnim = mAAnimBack;

			// At layer 0 the activity group goes back; on the playback panel the selector's NTC
			// command is sent; at any other layer RETURN is sent. On an exception the music list
			// is requested again.
			if (getLayer() == 0) {
				MusicGroupActivity.group.back(this);
			} else if (3 == getLayer()) {
				int command = ISCPCmdSelector.getCmdNTC();
				if (command != ISCPCmdSelector.NO_CMD) {
					Buffer = ISCPFactory.makePacketNTC_2Zone(command, getControlZone(false));
				}

				showDialog(DIALOG_PROCESSING);

			} else {
				Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
				showDialog(DIALOG_PROCESSING);
			}

			if (Buffer != null) {
				writeSocket(Buffer);
			}

		} catch (Exception e) {
			getListInfo("music");
			showDialog(DIALOG_PROCESSING);
			e.printStackTrace();
		}
	}

	private void sendQstn() {
		ByteBuffer Buffer;

		Buffer = ISCPFactory.makePacketArtistQSTN();
		writeSocket(Buffer);
		Buffer = ISCPFactory.makePacketAlbumNameQSTN();
		writeSocket(Buffer);
		Buffer = ISCPFactory.makePacketTitleQSTN();
		writeSocket(Buffer);
		Buffer = ISCPFactory.makePacketPlayStatusQSTN();
		writeSocket(Buffer);
	}

	//セレクタの切り替え時
	private void changeSelector(int zoneNum, int sel) {
		//Selectorが変更された

		int zone = getControlZone(true);
		// Only the zone this screen controls counts; leaving for a non-network selector shows a
		// toast only if going back succeeded.
		if (zone == zoneNum) {
			if (43 != sel && 40 != sel && 39 != sel) {
				if (MusicGroupActivity.group.back(this)) {
					Toast.makeText(getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void changePower(int zoneNum) {
		if (getControlZone(true) == zoneNum) {
			MusicGroupActivity.group.back(this);
		}
	}

	private void changeList(int position) {
		mLSeekBarLayout.setVisibility(View.INVISIBLE);

		if (mSearchBarWidget != null) {
			mSearchBarWidget.setStatusByOnStop(); //文字消去 (表示は次のリストの setView が決める)
		}

		//検索結果から選択した場合は元のリストの位置に変換する
		if (booSearch) {
			if (position < newNetItemList.size()) {
				booSearch = false;
				NetItemInfo item = newNetItemList.get(position);
				String str = item.getTitle();

				for (final Map.Entry<String, String> entry : hashMap.entrySet()){
					Object key = entry.getKey();
					Object val = entry.getValue();
					if(val.toString().equals(str)){
						position =Integer.parseInt(key.toString());
						break;
					}
				}
			}
		}

		ByteBuffer Buffer = null;
		mAAnim = mAAnimForward;

		try {
			if (getLayer() == 0) { //Layer 0 in music top
				// At the top list, a tap on a different service sends a service select (ID plus
				// "0") and returns before clearAllTo; a tap on the current service reopens its
				// list or the playback panel locally.
				String service = getServiceID(position);
				if (checkCurrentSelector() && sIsMydroidNowPlay) {

					Buffer = ISCPFactory.makePacketNWService(service + "0");

					if (service.equals(mNLTItemInfo.getServiceID())) {
						getListInfo("music");
						Buffer = null;
					}

					// 現在のサービスを更新
					mNLTItemInfo.setServiceID(service);

					showDialog(DIALOG_PROCESSING);

				} else if (!service.equalsIgnoreCase(mNLTItemInfo.getServiceID())) {
					Buffer = ISCPFactory.makePacketNWService(service + "0");

					if (service.equals(mNLTItemInfo.getServiceID())) {
						getListInfo("music");
						Buffer = null;
					}

					// 現在のサービスを更新
					mNLTItemInfo.setServiceID(service);

					showDialog(DIALOG_PROCESSING);

					if (Buffer != null) {
						writeSocket(Buffer);
					}

					return;
				} else {
					// Directories titled "DLNA" or "Home Media", or any layer name other than
					// "00", reopen the cached list; otherwise the playback panel is shown.
					if (mNLTItemInfo.getDirTitle().equals("DLNA") || mNLTItemInfo.getDirTitle().equals("Home Media")
											|| !mNLTItemInfo.getmListLayer().equals("00")) {

						setView(2);
						displayispListLayout();
						mLaNLAAdapter = new MusicListNLAAdapter(this,
											R.layout.music_list_view,
											mNetListOffset,
											serviceID2,             //, 親階層のServiceID
											layer2,                 //親階層のレイヤ
											indexPlay, false);
						mLvListView.setAdapter(mLaNLAAdapter);
					} else {
						dispPlayback();
						return;
					}



				}
			} else {
				// Deeper layers send a playlist select for UI type 1, or an NLA select by position
				// otherwise, after the processing dialog is shown.
				if (mNLTItemInfo.getUiType().equals("1")) {
					showDialog(DIALOG_PROCESSING);

					mAAnim = mAAnimForward;
					Buffer = ISCPFactory.makePacketPlayListSelect(0, position);
				} else {
					showDialog(DIALOG_PROCESSING);

					mAAnim = mAAnimForward;
					Buffer = ISCPFactory.makePacketNLA(1, 0, 0, position, 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		clearAllTo();

		if (Buffer != null) {
			writeSocket(Buffer);
		}

	}

	//Top(Music Top)を取得
	private void dispTop() {
		int count = 0;
		mLItemsTop = new ArrayList<MusicListItemsTop>();
		// Only visible services are listed and counted. With no service list, one error row with
		// an empty ID is shown, so tapping it yields service "".
		mNetServieEnts = ObmelioRemoteFacade.getNetServices();
		if (mNetServieEnts == null) {
			//サービス一覧が取得できない場合はエラー項目を表示
			mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_obmelio_remote, getString(R.string.ui_music_error_netservice_list), ""));
		} else {
			for (final NetServiceEntity ent : mNetServieEnts) {
				if (ent.isVisible()) {
					mLItemsTop.add(new MusicListItemsTop(ent.getIcoId(),
											ent.getName(),
											ent.getId()));

					count++;
				}
			}
		}
		mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItemsTop);
		((MusicListAdapterTop) mLaAdapter).setCount(count);
		mLvListView.setAdapter(mLaAdapter);

		setView(0);
		mLDirLayout.setVisibility(View.GONE);
	}

	private void dispPlayback() {
		mLMusicPlay.setVisibility(View.VISIBLE);
		mLMusicPlay.startAnimation(mAAnimForward);
		setView(3);
	}

	private void dispPopupMessage(final String tData) {
		char[] chPop = tData.toCharArray();
		int j = 0;
		int strCnt = 0;
		int buttonPos = 0;
		// Payload split on NUL, LF and CR, with repeated separators merged, into at most 15
		// segments; each row buffer is as long as the whole payload.
		char[][] msg = new char[POPUP_MAX_MESSAGE_CNT][tData.length()];
		boolean flg = false;
		int listCnt = 0;
		int i = 0;

		try {
			for (i = 0; i < tData.length(); i++) {
				if (strCnt >= POPUP_MAX_MESSAGE_CNT) {
					break;
				}
				short by = (short) chPop[i];

				//区切り文字の判定
				boolean isNull = (chPop[i] == '\0');
				boolean isTab = (by == 10) || (by == 13);

				if (!isNull && !isTab) {
					if (flg) {
						strCnt++;
						j = 0;
						flg = false;
					}

					msg[strCnt][j] = chPop[i];
					j++;
				} else {
					flg = true;
				}
			}
			// Turns the last filled index into a count of segments.
			strCnt++;
			String[] popupMsg = new String[strCnt];
			for (i = 0; i < strCnt; i++) {
				popupMsg[i] = StringUtility.cutNull(String.valueOf(msg[i]));
				// A segment starting with 0, 1 or 2 marks the first button and the selected
				// button; when several do, the last one wins.
				String fla = popupMsg[i].substring(0, 1);
				if (fla.equals("0")) {
					buttonPos = i;
					mSelectButton = 0;
				} else if (fla.equals("1")) {
					buttonPos = i;
					mSelectButton = 1;
				} else if (fla.equals("2")) {
					buttonPos = i;
					mSelectButton = 2;
				}
			}

			//Top表示
			if (tData.substring(0, 1).equals("T") || tData.substring(0, 1).equals("B")) {
				mTvPopupTop.setText(popupMsg[listCnt].substring(1, popupMsg[listCnt].length()));
				mTvPopupTop.setVisibility(View.VISIBLE);
				listCnt++;
				if (listCnt < strCnt && listCnt < buttonPos) {
					mTvPopupTitle.setText(popupMsg[listCnt]);
					mTvPopupTitle.setVisibility(View.VISIBLE);
					listCnt++;
				}
				if (listCnt < strCnt && listCnt < buttonPos) {
					mTvPopupMessage.setText(popupMsg[listCnt]);
					mTvPopupMessage.setVisibility(View.VISIBLE);
					listCnt++;
				}
			}

			//リストの項目表示
			if (tData.substring(0, 1).equals("L")) {
				mTvPopupList[0].setText(popupMsg[listCnt].substring(1, popupMsg[listCnt].length()));
				mTvPopupList[0].setVisibility(View.VISIBLE);
				listCnt++;
				for (j = 1; j < POPUP_MAX_LIST_CNT; j++) {
					if (listCnt < strCnt && listCnt < buttonPos) {
						mTvPopupList[j].setVisibility(View.VISIBLE);
						mTvPopupList[j].setText(popupMsg[listCnt]);
						listCnt++;
					}
				}
			}

			//ボタン表示
			if (listCnt < strCnt && listCnt == buttonPos) {
				mBtnPopup1.setText(popupMsg[buttonPos].substring(1, popupMsg[buttonPos].length()));
				mBtnPopup1.setVisibility(View.VISIBLE);
				listCnt++;
			}
			if (listCnt < strCnt && listCnt == (buttonPos + 1)) {
				mBtnPopup2.setText(popupMsg[(buttonPos + 1)]);
				mBtnPopup2.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Logger.e(mClassName, "dispPopupMessage()");
		}
	}

	private void dispListDirectry() {
		// The left icon comes from the parallel IConst arrays; a match on the placeholder resource
		// hides it.
		for (int i = 0; i < IConst.sIconLeftIDString.length; i++) {
			if (mNLTItemInfo.getDirIconLeft().equals(IConst.sIconLeftIDString[i])) {
				if (IConst.sIconLeftIDInt[i] == R.drawable.ic_obmelio_remote) {
					mImDirIconLeft.setVisibility(View.GONE);
				} else {
					mImDirIconLeft.setVisibility(View.VISIBLE);
					mImDirIconLeft.setBackgroundResource(IConst.sIconLeftIDInt[i]);
				}
				break;
			}
		}

		// The right icon comes from the hex icon code; -1 hides it, and the service 0x0A icon is
		// replaced by its mark variant.
		int iconRight = NetServiceEntity.getIconResourceId(Integer.parseInt(mNLTItemInfo.getDirIconRight(), 16));
		if (iconRight == -1) {
			mImDirIconRight.setVisibility(View.INVISIBLE);
		} else {
			if (iconRight == R.drawable.ic_service_0x0a) {
				iconRight = R.drawable.ic_spotify_mark;
			}
			mImDirIconRight.setVisibility(View.VISIBLE);
			mImDirIconRight.setBackgroundResource(iconRight);
		}

		//Directoryを表示する
		if (!mNLTItemInfo.getUiType().equals("2") && !mNLTItemInfo.getUiType().equals("4") && !mNLTItemInfo.getUiType().equals("3")) {
			mTvDirectoryText.setText(mNLTItemInfo.getDirTitle());
		}

		displayispListLayout();
	}

	private void displayispListLayout() {
		if (!mApp.isDemoMode()) {
			// Outside demo mode: numeric models from 2013 on show the directory bar except for
			// services 00 and 11 or at layer 0; older, non-numeric and "xx8"/"xx9" models show it
			// only for service 10 (0x0A).
			if(!"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())){
				if (CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
					if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11)) && mLayer != 0) {
						mLDirLayout.setVisibility(View.VISIBLE);
					} else {
						mLDirLayout.setVisibility(View.GONE);
					}
				} else if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
					mLDirLayout.setVisibility(View.VISIBLE);
				} else {
					mLDirLayout.setVisibility(View.GONE);
				}
			} else if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
				mLDirLayout.setVisibility(View.VISIBLE);
			} else {
				mLDirLayout.setVisibility(View.GONE);
			}
		}

	}

	//ViewのPositionを設定
	private void setView(final int disp) {
		// Every case sets the header buttons for its panel and ends by storing the layer, except
		// the popup case, which leaves mLayer to its caller.
		switch (disp) {
		case 0:
			booDispTop = true;
			mSearchBarWidget.setVisibility(View.GONE);
			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.INVISIBLE);

			if (mIsNowPlaying && !sIsMydroidNowPlay) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}

			mLInfoLayout.setVisibility(View.GONE);
			mLDirLayout.setVisibility(View.GONE);

			setLayer(0);
			break;
		case 1:
			// Clears every popup field so that text from an earlier popup cannot remain visible.
			booDispTop = true;
			mTvPopupTop.setText("");
			mTvPopupTop.setVisibility(View.GONE);
			mTvPopupTitle.setText("");
			mTvPopupTitle.setVisibility(View.GONE);
			mTvPopupMessage.setText("");
			mTvPopupMessage.setVisibility(View.GONE);
			for (int i = 0; i < POPUP_MAX_LIST_CNT; i++) {
				mTvPopupList[i].setText("");
				mTvPopupList[i].setVisibility(View.GONE);
			}
			mBtnPopup1.setText("");
			mBtnPopup1.setVisibility(View.GONE);
			mBtnPopup2.setText("");
			mBtnPopup2.setVisibility(View.GONE);

			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);
			mBtnNowPlay.setVisibility(View.INVISIBLE);
			mLInfoLayout.setVisibility(View.GONE);
			break;
		case 2:
			//Layer 2 in music top
			booDispTop = false;
			// booOnPauseStatus is one-shot: a set flag shows the search bar once, otherwise it
			// starts hidden.
			if (booOnPauseStatus) {
				booOnPauseStatus = false;
				mSearchBarWidget.setVisibility(View.VISIBLE);
			} else {
				mSearchBarWidget.setVisibility(View.GONE);
			}

			//xx8/xx9の場合は検索バーを使わない
				   if( !"xx8".equals(mControlInfo.getModelType()) && !"xx9".equals(mControlInfo.getModelType())){
				// Numeric models from 2013 on, outside demo mode, enable search only for services
				// 00 and 11 with a non-empty list.
				if (CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
					if (!mApp.isDemoMode()) {
						if (mNLTItemInfo != null) {
							if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0)) || mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
								booSearchBar = true;

								if (mNetListOffset != null && mNetListOffset.getTotalOffset() == 0) {
									booSearchBar = false;
								}
								if (booNetTopReturn) {
									booNetTopReturn = false;
									mSearchBarWidget.setVisibility(View.VISIBLE);
								}

							} else {
								booSearchBar = false;
							}
						}
					}
				}
			}

			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);

			if (mIsNowPlaying && !sIsMydroidNowPlay) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			} else {
				mBtnNowPlay.setVisibility(View.INVISIBLE);
			}

			mLInfoLayout.setVisibility(View.GONE);

			setLayer(2);
			break;
		case 3:
			//Layer 3 in music top

			booDispTop = true;
			mSearchBarWidget.setVisibility(View.GONE);

			mBtnBack.setVisibility(View.VISIBLE);
			mBtnMusicTop.setVisibility(View.VISIBLE);

			mBtnNowPlay.setVisibility(View.GONE);
			mLInfoLayout.setVisibility(View.VISIBLE);

			setIsDisplay();

			// The playback panel asks 2013 and later numeric models for NMS layout data, and
			// models from 2015 on for NJA data.
			if (CharTool.isNumeric(mControlInfo.getModelType()) && (Integer.parseInt(mControlInfo.getModelType()) >= 2013)) {
				//2013以降はNMSを要求
				sendNMSCommand();

			}

			if (mControlInfo.getModelYear() >= 2015) {
				sendNJAREQCommand();
			}

			setLayer(3);
			break;
		default:
			break;
		}
	}

	private void sendNMSCommand() {
		ByteBuffer Buffer = ISCPFactory.makePacketNMS();
		if (Buffer != null) {
			writeSocket(Buffer);
		}
	}

	private void sendNJAREQCommand() {
		ByteBuffer Buffer = ISCPFactory.makePacketNJAREQ();
		if (Buffer != null) {
			writeSocket(Buffer);
		}
	}

	//真ん中の表示に対して
	private void setIsDisplay() {
		// Outside demo mode, models other than 2012, 2009 and 2008 show the repeat/shuffle row
		// only for services 00, 05 and 11. Older models show plain times and the menu for service
		// 0x0A, and hide the rest.
		if (!mApp.isDemoMode()) {
			if (!mControlInfo.getModelType().equals("2012") && !mControlInfo.getModelType().equals("2009") && !mControlInfo.getModelType().equals("2008")) {
				if (mNLTItemInfo != null && (mNLTItemInfo.getServiceID().equals(String.format("%02X", 0))
						|| mNLTItemInfo.getServiceID().equals(String.format("%02X", 5))
						|| mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11)))) {
					mLShufflePlayTime.setVisibility(View.VISIBLE);
				} else {
					mLShufflePlayTime.setVisibility(View.INVISIBLE);
				}
			} else if (!mNLTItemInfo.getServiceID().equals(String.format("%02X", 0)) && !mNLTItemInfo.getServiceID().equals(String.format("%02X", 0x11))) {
				if (mNLTItemInfo.getServiceID().equals(String.format("%02X", 10))) {
					mLShufflePlayTime.setVisibility(View.INVISIBLE);
					mLLikePlayTime.setVisibility(View.INVISIBLE);
					mLSeekBarLayout.setVisibility(View.INVISIBLE);
					mLPlayTime.setVisibility(View.VISIBLE);

					if (mNLTItemInfo.getAppSupport()) {
						mBtnMenu.setVisibility(View.INVISIBLE);
					} else {
						mBtnMenu.setVisibility(View.VISIBLE);
					}

				} else {

					mLShufflePlayTime.setVisibility(View.INVISIBLE);
					mLLikePlayTime.setVisibility(View.INVISIBLE);
					mLSeekBarLayout.setVisibility(View.INVISIBLE);
					mLPlayTime.setVisibility(View.INVISIBLE);
					mBtnMenu.setVisibility(View.INVISIBLE);
				}
			} else {
				mBtnMenu.setVisibility(View.INVISIBLE); //menu no show
				mLShufflePlayTime.setVisibility(View.INVISIBLE);
				mLLikePlayTime.setVisibility(View.INVISIBLE);
				mLSeekBarLayout.setVisibility(View.INVISIBLE);
				mLPlayTime.setVisibility(View.INVISIBLE);
			}
		}
	}

	//Services Top 内部で利用する。
	private String getServiceID(final int position) {
		// A null list or a position past its end gives an empty service ID.
		String serviceID = "";

		// リストが空じゃない
		if (mLItemsTop != null) {

			// 選択したアイテムがリストのサイズ内のみ
			if (position < mLItemsTop.size()) {
				serviceID = mLItemsTop.get(position).getId();
			}
		}

		return serviceID;
	}

	private void setPopupMessage() {
		// The popup panel is cleared and its top line is left visible but empty while the keyboard
		// prompt is open.
		setView(1);
		mLMusicPopupData.setVisibility(View.VISIBLE);
		mTvPopupTop.setText("");
		mTvPopupTop.setVisibility(View.VISIBLE);
	}

	//Album Art Image Rotate
	private void setAlbumRotate(final Bitmap bmp) {
		final Runnable rotater = createAlbumRotater(bmp);
		// Runs inline on the UI thread and is posted from any other thread, because the flip
		// touches views.
		final boolean isUIThread = AndroidUtility.isUIThread(this);
		if(isUIThread){
			rotater.run();
			Logger.v(mClassName, "setAlbumRotate(): main.");
		}else{
			mHandler.post(rotater);
			Logger.v(mClassName, "setAlbumRotate(): background thread.");
		}
	}

	private void setInfoData() {

		// Does nothing until the info dialog exists. The main-zone row is hidden when the
		// power-status value is "off", and an unknown zone leaves the zone name empty.
		if (mDInfoDialog != null) {

			final TextView tvModel = (TextView) mDInfoDialog.findViewById(R.id.TextViewModelName);
			final TextView tvCurrentZone = (TextView) mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
			final TextView tvArtist = (TextView) mDInfoDialog.findViewById(R.id.TextViewArtist);
			final TextView tvAlbum = (TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum);
			final TextView tvTitle = (TextView) mDInfoDialog.findViewById(R.id.TextViewTitle);
			final LinearLayout tv_main_zone = (LinearLayout) mDInfoDialog.findViewById(R.id.TextViewCurrentZone0);

			if (mControlInfo.getNoPowerStatus().equals("off")) {
				tv_main_zone.setVisibility(View.GONE);
			}

			final int zone = getControlZone(true);
			String zoneName = "";
			// True:表示ゾーンの取得
			final ZoneEntity[] zoneEntity = ObmelioRemoteFacade.getZones(true);
			for (final ZoneEntity ent : zoneEntity) {
				if (ent.getIdAsInt() == zone) {
					zoneName = ent.getName();
					break;
				}
			}

			tvModel.setText(getMachine().getMachineName());
			tvCurrentZone.setText(zoneName);
			tvArtist.setText(mArtist);
			tvAlbum.setText(mAlbum);
			tvTitle.setText(mTitle);
		}
	}

	private int getGravityOrientation(final String align) {
		int layout2 = 0;
		if (align.equals("center")) {
			layout2 = Gravity.CENTER;
		} else if (align.equals("left")) {
			layout2 = Gravity.LEFT;
		} else if (align.equals("right")) {
			layout2 = Gravity.RIGHT;
		}
		return layout2;
	}

	private final void setLayer(final int layer) {
		mLayer = layer;
	}

	private final int getLayer() {
		return mLayer;
	}

	private final int getControlZone(final boolean current) {
		// Commands pass false and always target zone 1; true returns the zone currently being
		// controlled.
		return current ? getControlZone() : 1;
	}

	private void updatePlayTime(final int playTime) {
		// Maps seconds to thumb percent, capped at 100. Example: 150 of 300 gives 50, and 400 of
		// 300 gives 133, shown as 100.
		if (0 < mDuration) {
			int playPos = (playTime * 100) / mDuration;
			if (100 < playPos) {
				playPos = 100;
			}

			if (!IsSeekBarTouch) {
				mSeekBar.setProgress(playPos);
			}
		}
	}

	/** ISCPCommandからイベントが通知されるメソッド */
	//POP
	@Override
	protected void onEconPOPChanged(final String tData) {
		if (isFinishing()) {
			return;
		}
		// A payload starting with "X" replaces the stored XML; otherwise the last stored XML is
		// laid out again.
		if (!tData.equals("") && tData.substring(0, 1).equals("X")) {
			xmlNcp = tData.substring(1); //XMLデータの保存
		}

		DeviceDescriptionFromPOP deviceXmlPopup = new DeviceDescriptionFromPOP(width, height, "POP", uiType, listItem, xmlNcp, this, "NET");
		xmlLayout = deviceXmlPopup.getRoot_LinearLayout();

		xmlLayout.setPadding(0, 20, 0, 20);

		String popTitle = deviceXmlPopup.getPopupTitle();
		deviceXmlPopup.getPopupType();

		//CustomTitle用のView配置してタイトルを設定
		final CustomDialog.Builder customPopBuilder = new CustomDialog.Builder(getParent());
		customPopBuilder.setTitle(popTitle);
		customPopBuilder.setContentView(xmlLayout);

		// An open popup is closed before the new one replaces the shared field.
		if (mDialogCustomPopup != null && mDialogCustomPopup.isShowing()) {
			mDialogCustomPopup.dismiss();
		}

		mDialogCustomPopup = customPopBuilder.create(R.style.ThemeDialog);
		mDialogCustomPopup.show();

	}

	/**
	 * XML shared by POP and NCP, so a POP without "X" data reuses the last NCP layout.
	 */
	private String xmlNcp = "";
	private LinearLayout xmlLayout = null;
	/**
	 * "overlay" keeps the popup open across new NLT and selector events; "custom" lets them
	 * dismiss it.
	 */
	private String ncpPopType = "custom";

	//NCP
	@Override
	protected void onEconNCPChanged(final String tData) {
		if (!checkCurrentSelector() || sIsMydroidNowPlay) {
			return;
		}

		if (mDialogCustomPopup != null) {
			if (mDialogCustomPopup.isShowing()) {
				mDialogCustomPopup.dismiss();
			}
		}
		// NCP is ignored while the list is being reset (layer 99) or at layer 4.
		if (getLayer() == 99 || getLayer() == 4) {
			return;
		}

		if (!tData.equals("") && tData.substring(0, 1).equals("X")) {
			xmlNcp = tData.substring(1); //XMLデータの保存
		}

		DeviceDescriptionFromPOP
										deviceXmlPopup = new DeviceDescriptionFromPOP(width, height, "NCP",
														uiType, listItem,
														xmlNcp, this, "NET");

		xmlLayout = deviceXmlPopup.getRoot_LinearLayout();

		xmlLayout.setPadding(20, 20, 20, 20);

		String popTitle = deviceXmlPopup.getPopupTitle();
		final String popType = deviceXmlPopup.getPopupType();

		String popTime = deviceXmlPopup.getPopupTime();

		//CustomTitle用のView配置してタイトルを設定
		final CustomDialog.Builder customPopBuilder = new CustomDialog.Builder(getParent());
		customPopBuilder.setTitle(popTitle);

		customPopBuilder.setContentView(xmlLayout);

		mDialogCustomPopup = customPopBuilder.create(R.style.ThemeInfoDialog);

		mDialogCustomPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean isWriteSocket = false;
				// Back closes the popup and sends LIST on the playback panel or RETURN elsewhere,
				// then shows the processing dialog and consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					mDialogCustomPopup.dismiss();

					ByteBuffer buffer;
					if (3 == getLayer()) {
						buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_LIST, getControlZone(false));
						mApp.writeSocket(buffer);
					} else {
						buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
						mApp.writeSocket(buffer);
					}

					showDialog(DIALOG_PROCESSING);
					isWriteSocket = true;

				}
				return isWriteSocket;
			}
		});
		mDialogCustomPopup.show();

		// A non-zero time or the "overlay" type marks the popup as an overlay; the time is passed
		// as milliseconds to autoClose.
		if ((!StringUtility.isNullOrEmpty(popTime) && !popTime.equals("0"))
				|| (!StringUtility.isNullOrEmpty(popType) && popType.equals("overlay"))) {

			if (mDialogCustomPopup != null && mDialogCustomPopup.isShowing()) {
				ncpPopType = "overlay";
				if (!StringUtility.isNullOrEmpty(popTime)) {
					autoClose(Integer.parseInt(popTime), mDialogCustomPopup); //指定時間にて自動で閉じる.
				}
			}

			if (xmlLayout != null) {
				xmlLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A tap closes the overlay only when the last NMS icon code was "12", and
						// it also cancels the auto-close timer.
						if (icon_Str.equals("12")) {
							timer.cancel();
							mDialogCustomPopup.dismiss();
							mDialogCustomPopup = null;
						}

					}

				});
			}
		} else {
			ncpPopType = "custom";
		}
	}

	//指定時間後にポップアップを閉じる
	public void autoClose(int time, Dialog mDialogCustomPopup) {
		// Only one auto-close is pending at a time; the old timer is cancelled and a new one
		// created.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		timer = new Timer();
		timer.schedule(new MyTask(mDialogCustomPopup), time);
	}

	/**
	 * The constructor stores the given dialog in the activity field; run() happens on the timer
	 * thread, so dismissal is handed to the main-thread handler.
	 */
	class MyTask extends TimerTask {
		public MyTask(Dialog mDialogCustomPopup) {
			MusicActivity2012.this.mDialogCustomPopup = mDialogCustomPopup;
		}

		@Override
		public void run() {
			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);
		}
	}

	/**
	 * Message 1 dismisses whatever popup the field holds at that moment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mDialogCustomPopup.dismiss();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	//NLU
	@Override
	protected void onEconNLUChanged(String tData) {
		super.onEconNLUChanged(tData);
		// The first four hex characters are the start index. Example: "001E" gives 30; the adapter
		// is rebuilt around it and item 30 is placed 150 px from the top.
		if (!layer2.equals("00") && !tData.equals("")) {
			int startItem = Integer.valueOf(tData.substring(0, 4), 16);
			mLaNLAAdapter = new MusicListNLAAdapter(this,
								R.layout.music_list_view,
								mNetListOffset,
								serviceID2,             //親階層のServiceID,
								layer2,                 //親階層のレイヤ
								startItem, false);
			mLvListView.setAdapter(mLaNLAAdapter);

			mLvListView.setSelectionFromTop(startItem, 150);

		}
	}

	@Override
	protected void onEconNDSChanged(String param) {
		// For models from 2015 on with selector 43, services 240 and 241 have the last NLT
		// replayed on the UI thread after 200 ms, with usbDeviceChanged forcing a full list reset.
		if(mControlInfo.getModelYear() >= 2015 && getSelectorInZone(getControlZone(true)) == 43) {
			int svc = currentNetService();
			if (svc == 240 || svc == 241) {
				// USB機器の抜き差し後、少し待ってから最後のNLTを再処理する
				usbDeviceChanged = true;
				if (nltWaitTimer != null) {
					nltWaitTimer.cancel();
				}
				nltWaitTimer = new Timer();
				nltWaitTimer.schedule(new TimerTask(){
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								onEconNLT(lastNltData);
							}});
					}}, 200);
			}
		}
	}

	private int currentNetService() {
		int svc;
		// The service ID is hex; a missing NLT or a bad value gives 0xff, which matches neither
		// service checked in onEconNDSChanged.
		try {
			svc = Integer.parseInt(mNLTItemInfo.getServiceID(), 16);
		} catch(Exception ex) {
			ex.printStackTrace();
			svc = 0xff;
		}
		return svc;
	}

}
