/*
 * Runs the USB music screen of a remote that talks to a receiver through ISCP packets. It shows
 * one of three views: a two-entry top list of USB inputs, a paged browse list, or a player panel
 * with album art, transport buttons and a seek bar. Clicks build NTC, NLA or selector packets and
 * send them with writeSocket. Replies come back through the onEcon callbacks, which check
 * checkCurrentSelector before they touch any view. An NLT reply resets the list state; NLA pages
 * are cached in NetListQueue or on the SD card and chain further page requests through
 * onReceiveRequest and requestNLA on worker pools. mLayer records which view is active (0 top, 2
 * list, 3 player, 99 before any choice), and worker threads hand their UI work back through
 * mHandler.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.obmelio.obmelioRemote.adapter.USBMusicListNLAAdapter2012;
import com.obmelio.obmelioRemote.bizFacade.ObmelioRemoteFacade;
import com.obmelio.obmelioRemote.common.AppUtility;
import com.obmelio.obmelioRemote.common.BitmapMakerRotation;
import com.obmelio.obmelioRemote.common.CharTool;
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
import com.obmelio.obmelioRemote.model.entity.ZoneEntity;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;
import com.obmelio.obmelioRemote.web.HttpDrawableRequestCgiHead;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class UsbActivity2012 extends ActivityBase implements DialogInterface.OnDismissListener, NetListHandler,
        SearchBarWidget.onSearchListener {
    /**
     * Dialog ids passed to showDialog. Each time DIALOG_PROCESSING is shown, onPrepareDialog
     * starts a 5-second timeout. DIALOG_PROCESSING_SHOW is the "connecting" dialog that replaces
     * it when that timeout fires away from the top list.
     */
    private static final int DIALOG_PROCESSING = 0;
    private static final int DIALOG_INFO = 1;
    private static final int DIALOG_PROCESSING_SHOW = 5;
    private static final int DIALOG_CUSTOM_POPUP = 7;

    /**
     * Copied from each parsed NLT header and passed to DeviceDescriptionFromPOP when POP or NCP
     * popups are built.
     */
    private String listItem = "00";
    private String uiType = "0";

    /**
     * Guards mTasks, which maps an album-art URL to its download future so that a URL already
     * being fetched is not submitted again. createIconTask removes the entry in its finally block,
     * so a failed download can be retried later.
     */
    private final Object mSyncRoot = new Object();
    private final HashMap<String, Future<?>> mTasks = new HashMap<String, Future<?>>();
    /**
     * Handed to GraphicsUtility.setSoftDrawable when an album-art download throws.
     */
    private Drawable mDefaultIcon;

    private ListView mLvListView = null;
    private ImageView mImArtDataFront = null;
    private ImageView mImArtDataBack = null;

    private MarqueeView mMvTitle = null;

    private TextView mTvArtist = null;
    private TextView mTvAlbum = null;
    /**
     * mLaAdapter holds the top-list or legacy list adapter. mLaNLAAdapter is the paged adapter
     * that updateList refreshes after each NLA page arrives.
     */
    private ListAdapter mLaAdapter = null;
    private MusicListNLAAdapter mLaNLAAdapter = null;
    private List<MusicListItemsTop> mLItems = null;


    private App mApp = null;

    private ControlInfo mControlInfo = null;
    /**
     * Last parsed NLT header. It supplies the service ID, layer, cursor position, item count and
     * UI type. It stays null until the first NLT arrives, and pressedBack and onReceiveRequest
     * read it without a null check.
     */
    private NLTItemInfo mNLTItemInfo = null;
    /**
     * Rebuilt from the list's item count whenever onEconNLT starts a new list. onEconNLA asks it
     * whether another chunk should be requested and which index to request.
     */
    private NetListOffset mNetListOffset = null;


    /**
     * Current view: 0 top list, 2 browse list, 3 player. The initial 99 makes onEconNCPChanged
     * ignore popups until a view has been chosen.
     */
    private int mLayer = 99;

    /**
     * Created on the UI thread together with the activity. Runnables posted to it from pool
     * threads therefore run on the UI thread.
     */
    private Handler mHandler = new Handler();
    /**
     * mDialogFuture is the 5-second timeout of the processing dialog. mIntervalFuture is a delayed
     * retry of a layer request; while it is pending, onEconNLA does not chain the next page
     * request.
     */
    private ScheduledFuture<?> mDialogFuture = null;
    private ScheduledFuture<?> mIntervalFuture = null;

    /**
     * Three pools: mUIThreadPool runs timers, mLayerThread runs layer requests (req 0), and
     * mPageThread runs page requests (any other req). Each kind therefore queues separately.
     */
    private ScheduledThreadPoolExecutor mUIThreadPool = ThreadPoolManager.getThreadPool(0);
    private ScheduledThreadPoolExecutor mLayerThread = ThreadPoolManager.getThreadPool(0);
    private ScheduledThreadPoolExecutor mPageThread = ThreadPoolManager.getThreadPool(0);

    /**
     * Futures of NLA requests in flight, keyed like the cache keys. They are guarded by
     * mISCPSyncRoot, and requestNLA removes its own entry when it finishes.
     */
    private final HashMap<String, Future<?>> mLayerTasks = new HashMap<String, Future<?>>();
    private final HashMap<String, Future<?>> mPageTasks = new HashMap<String, Future<?>>();
    /**
     * Maps a request key to the hex System.nanoTime taken when the NLA was sent. onEconNLA removes
     * the entry to measure the round trip into mReqInterval.
     */
    private final HashMap<String, String> mResponse = new HashMap<String, String>();
    private final Object mISCPSyncRoot = new Object();

    private Dialog mDProcessDialog = null;
    private Dialog mDInfoDialog = null;
    private Dialog mDProcessShowDialog = null;
    private Dialog mDDisclaimterDialog = null;
    public Dialog mDialogCustomPopup = null;

    private Animation mAAnim = null;
    private Animation mAAnimForward = null;
    private Animation mAAnimBack = null;

    private LinearLayout mLMusicPlay = null;
    private LinearLayout mLInfoLayout = null;

    /**
     * Flips the album art between the front and back views. mBBmpBase is the default art scaled by
     * bitmapMaker and is the fallback whenever decoding or downloading yields nothing; mBBmp is
     * the art most recently applied.
     */
    private BitmapMakerRotation mBitmapMakerRotation = null;
    private Bitmap mBBmpBase = null;
    private Bitmap mBBmp = null;

    private String mArtist = null;
    private String mAlbum = null;
    private String mTitle = "";
    /**
     * Collects hex album-art chunks across NJA messages until the end marker arrives.
     */
    private String mSArtData = "";

    /**
     * Last measured NLA round trip in milliseconds. requestNLA sleeps this long after each send to
     * pace requests, and deferred layer requests wait this long before retrying.
     */
    private int mReqInterval = 0;

    private CustomImageButton mBtnInfo = null;
    private CustomImageButton mBtnBack = null;
    private CustomImageButton mBtnUSBTop = null;
    private CustomImageButton mBtnNowPlay = null;

    private CustomImageButton mBtnPrev = null;
    private CustomImageButton mBtnPlay = null;
    private CustomImageButton mBtnPause = null;
    private CustomImageButton mBtnNext = null;

    private CustomImageButton mLikeBtn = null;
    private CustomImageButton mNotLikeBtn = null;

    private CustomImageButton mModeBtn = null;
    private CustomImageButton mShuffBtn = null;
    private CustomImageButton mBtnMenu = null;

    private SeekBar mSeekBar = null;

    private TextView mPlayTimeTV = null;
    private TextView mTotalTimeTV = null;
    public TextView mResultText = null;

    private TextView mDisclaimterText = null;
    /**
     * Track length in seconds, taken from the last time report. The seek listener converts bar
     * percentages with it, and a value of 0 stops seeking.
     */
    private int mDuration = 0;
    /**
     * True while the user drags the seek bar, so incoming time reports do not move the bar or
     * overwrite the elapsed text.
     */
    private boolean IsSeekBarTouch = false;

    private SearchBarWidget mSearchBarWidget = null;

    private TextView mUSBPlayLapTime = null;
    private TextView mUSBPlayTotalTime = null;
    public TextView mUSBPlayLine = null;
    private ImageView mImPlayerIcon = null;

    /**
     * newNetItemList holds the current search hits. allNetItemList holds every item collected from
     * NLA pages, which is what searches run over.
     */
    private List<NetItemInfo> newNetItemList = new ArrayList<NetItemInfo>();
    private List<NetItemInfo> allNetItemList = new ArrayList<NetItemInfo>();

    /**
     * booSearchBar is set when the NLT data names USB(Rear), USB(Front) or UBT, which keeps the
     * search bar hidden. booSearch is true while filtered results are shown, so changeList maps a
     * tapped row back to its absolute position.
     */
    private boolean booSearchBar = false;
    private boolean booSearch = false;
    private String queryString = "";
    /**
     * Total item count from NetListOffset. updateList shows the search bar only once
     * allNetItemList has reached this size.
     */
    private int totalIdx = 0;

    /**
     * Service ID and two-digit hex layer of the current list, saved so that onEconNLUChanged and
     * an empty search can rebuild the paged adapter.
     */
    private String serviceID2012 = "";
    private String layer2012 = "";

    private LinearLayout mLShufflePlayTime = null;
    private LinearLayout mLLikePlayTime = null;
    private LinearLayout mLSeekBarLayout = null;
    private LinearLayout mLUSBPlayLayout = null;
    private int indexPlay = -1;
    /**
     * Refreshed from ControlInfo on every time report; it chooses hh:mm:ss formatting over
     * min:sec.
     */
    private boolean booTime_hhmmss = false;
    /**
     * Maps an absolute item index (as a string) to that item's title; changeList uses it to turn a
     * search hit back into a list position. netList is the running list that getAllNetItemList
     * returns.
     */
    private HashMap<String, String> hashMap = new HashMap<String, String>();
    private List<NetItemInfo> netList = new ArrayList<NetItemInfo>();

    /**
     * mOffset, offsetList and offsetList2 let getAllNetItemList skip pages it has already
     * collected. offsetList2 holds the first six characters of each processed NLA reply, and
     * dataCopy is the latest reply.
     */
    private int mOffset = 0;

    private List<Integer> offsetList = new ArrayList<Integer>();
    private List<String> offsetList2 = new ArrayList<String>();
    private String dataCopy = "";
    /**
     * Set when a seek drag starts, together with the elapsed text shown at that moment. The next
     * time report is checked against startTime by isShortInterval and dropped if it is too close.
     */
    private boolean booSeekBar = false;
    private String startTime = "";
    /**
     * True on the top list and in the player. The list touch listener hides the keyboard only
     * while this is false.
     */
    private boolean booDispTop = false;
    /**
     * Last USB selector seen by changeSelector. When a report of 41, 42 or 46 differs from it, the
     * player placeholders are reset.
     */
    private int mSelector = 41;

    /**
     * When set, dismissing the processing dialog shows it again and sends NTC RETURN instead of
     * cancelling the timeout.
     */
    private boolean mIsDialog = false;
    /**
     * Set by play status 'P' and cleared by 'S' or 'E'. It decides whether the Now Playing button
     * is shown.
     */
    private boolean mIsNowPlaying = false;
    /**
     * Set when the USB top button is pressed from the player, so Now Playing can reopen the panel
     * locally without asking the receiver.
     */
    private boolean mIsToggle = false;
    /**
     * Flip direction passed to applyRotation: the next-track button sets 1 and the previous-track
     * button sets 2.
     */
    private int mRotate = 1;
    /**
     * Tells which of the two art views is currently visible. createAlbumRotater toggles it after
     * each flip.
     */
    private boolean mIsFront = true;

    /**
     * Runs the MyTask auto-close jobs for NCP popups. It is cancelled in onDestroy and recreated
     * by autoClose if it is null.
     */
    private Timer timer = new Timer();

    /**
     * Display size captured in initView and passed to DeviceDescriptionFromPOP to lay out popups.
     */
    private int width = 0;
    private int height = 0;

    /**
     * Set in onPause. After that, onEconNLT no longer clears the collected search data.
     */
    private boolean booOnPauseStatus = false;

    /**
     * Maps the seek bar's 0–100 progress to seconds of mDuration, shows that value while dragging,
     * and sends a seek command on release.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Example: mDuration 300 at progress 40 gives 120 s, shown as "2:00". For 3725 s in
            // hh:mm:ss mode the text is "1:02:05"; otherwise it is "62:05".
            int playTime = mDuration * (mSeekBar.getProgress()) / 100;
            String playTimeStr = "";
            int hour = playTime / 3600;
            String minStr = String.valueOf(playTime / 60);
            String secStr = String.format("%1$02d", playTime % 60);

            if (hour > 0) {// hh:mm:ss
                if (booTime_hhmmss) { // hh:mm:ss
                    minStr = String.format("%1$02d", (playTime / 60) % 60);
                    playTimeStr = hour + ":" + minStr + ":" + secStr;
                } else { // min:sec
                    playTimeStr = minStr + ":" + secStr;
                }
            } else {// mm:ss
                playTimeStr = minStr + ":" + secStr;
            }

            mPlayTimeTV.setText(playTimeStr);
        }

        // Remembers the elapsed text at drag start so that a stale time report arriving right
        // after the seek can be recognised.
        public void onStartTrackingTouch(SeekBar seekBar) {
            AppUtility.executeVibration();
            IsSeekBarTouch = true;

            booSeekBar = true;
            startTime = mPlayTimeTV.getText().toString();
        }

        // On release, sends the chosen position, provided the track length is known and under 99
        // hours.
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (mDuration > 0) {
                int dur = mDuration * (mSeekBar.getProgress()) / 100;
                if ((dur / (60 * 60)) < 99) {
                    String time;

                    // Formats total minutes and seconds first and then splits off the hours.
                    // Example: dur 3725 gives "62:05"; 62 > 59 gives hour "01" and minute 2, so
                    // the result is "01:02:05". Example: dur 125 gives "00:02:05".
                    if (booTime_hhmmss) { // hh:mm:ss
                        time = String.format("%1$02d:%2$02d", dur / 60, dur % 60);

                        String[] str = new String[2];

                        if (time.contains(":"))
                            str = time.split(":");

                        String minTime = str[0];
                        String mHour;
                        String mMinute;

                        if (Integer.parseInt(minTime) > 59) {

                            if (Integer.parseInt(minTime) / 60 > 9) {
                                mHour = ("" + (Integer.parseInt(minTime) / 60)).trim();
                            } else {
                                mHour = "0" + (Integer.parseInt(minTime) / 60);
                            }
                            if (Integer.parseInt(minTime) % 60 < 10) {
                                mMinute = Integer.parseInt(minTime) % 60 + "";
                                time = mHour + ":0" + mMinute + ":" + str[1];
                            } else {
                                mMinute = Integer.parseInt(minTime) % 60 + "";
                                time = mHour + ":" + mMinute + ":" + str[1];
                            }

                        } else {
                            time = "00:" + time;
                        }
                    } else { // min:sec
                        // In min:sec mode the minutes may exceed 59; for example, 3725 s is sent
                        // as "62:05".
                        time = String.format("%1$02d:%2$02d", dur / 60, dur % 60);
                    }

                    ByteBuffer buf;
                    // The model type "2013", or a numeric model type above 2013 outside demo mode,
                    // gets an NTS packet. Every other model type gets NTM.
                    if ("2013".equals(mControlInfo.getModelType())
                            || (CharTool.isNumeric(mControlInfo.getModelType())
                                    && (Integer.parseInt(mControlInfo.getModelType()) > 2013)
                                    && !mApp.isDemoMode())) {
                        buf = ISCPFactory.makeISCPPacket("NTS", time);
                    } else {
                        buf = ISCPFactory.makeISCPPacket("NTM", time);
                    }
                    mApp.writeSocket(buf);
                    Logger.v(null, "SeekTime = " + time);
                }
            } else {
                // With no known track length the bar snaps back to 0 and nothing is sent.
                mSeekBar.setProgress(0);
            }
            IsSeekBarTouch = false;
        }
    };
    public boolean booNlu = false;

    /**
     * Single pool that downloads album art from URLs. createIconTask reschedules mNotifyTask here
     * one second after each successful download, removing any pending copy first.
     */
    private final ScheduledExecutorService mExecutor = ThreadPoolManager.getThreadPool(1);
    private final Runnable mNotifyTask = new Runnable() {
        private final UsbActivity2012 mRoot = UsbActivity2012.this;
        
        @Override
        public final void run() {
        }
    };
    /**
     * xmlNcp keeps the last popup XML (the payload after a leading "X") and is reused when a
     * message carries none. xmlLayout is the view tree built from it.
     */
    private String xmlNcp = "";
    private LinearLayout xmlLayout = null;
    /**
     * Receives message 1 from MyTask on the UI thread and dismisses the popup there. The timer
     * thread itself does not touch the dialog.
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

    /**
     * Dragging the list hides an open soft keyboard, but only on the browse list. Returning false
     * lets the list scroll as usual.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (SearchBarWidget.booOpenOrCloseSoft && !booDispTop) {
                    SearchBarWidget.booSearchTextStatus = true;
                    hideSoftKeyBoard();
                }
                break;
            default:
                break;
            }
            return false;
        }
    };

    /**
     * Each branch either changes the views locally or builds a single packet, which is sent once
     * at the end. If building throws, the exception is printed and buffer stays null, so nothing
     * is sent.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        private final UsbActivity2012 mRoot = UsbActivity2012.this;
        
        public final void onClick(View v) {
            ByteBuffer buffer = null;
            try {
                // Back button: navigates back, hides the keyboard, resets the search bar, and
                // drops all collected search data.
                if (v == mBtnBack) {
                    SearchBarWidget.booSearchTextStatus = true;
                    pressedBack();
                    hideSoftKeyBoard();
                    if (mSearchBarWidget!=null&& mSearchBarWidget.getVisibility() == View.VISIBLE) {
                        mSearchBarWidget.setStatusByOnStop();
                    }
                    clearAllTo();
                } else if (v == mModeBtn) {
                    // These buttons send the NTC code for their function. getControlZone(false)
                    // returns 1, so they always address zone 1.
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_REPEAT, mRoot.getControlZone(false));
                } else if (v == mShuffBtn) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RANDOM, mRoot.getControlZone(false));
                } else if (v == mBtnMenu) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_MENU, mRoot.getControlZone(false));
                } else if (v == mLikeBtn) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_F1, mRoot.getControlZone(false));
                } else if (v == mNotLikeBtn) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_F2, mRoot.getControlZone(false));
                } else if (v == mBtnUSBTop) {
                    // Returns to the two-entry top list. If this happens from the player,
                    // mIsToggle is set so that Now Playing can come back without a round trip.
                    mIsToggle = false;
                    if (3 == getLayer()) mIsToggle = true;
                    dispTop();
                    mSearchBarWidget.setVisibility(View.GONE);
                    mLMusicPlay.setVisibility(View.GONE);
                    mLvListView.startAnimation(mAAnimBack);
                    setLayer(0);
                    SearchBarWidget.booSearchTextStatus = true;
                    hideSoftKeyBoard();
                    clearAllTo();
                } else if (v == mBtnNowPlay) {
                    // From the top list, a toggled session just shows the player again. Otherwise
                    // the command from getCmdNTC is sent and the processing dialog waits for the
                    // reply. The view is marked as player in every case.
                    if (getLayer() == 0) {
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            // getCmdNTC returns -1 when there is no command to send. The
                            // processing dialog is shown either way.
                            int cmd = ISCPCmdSelector.getCmdNTC();
                            if (cmd != ISCPCmdSelector.NO_CMD) {
                                buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        int cmd = ISCPCmdSelector.getCmdNTC();
                        if (cmd != ISCPCmdSelector.NO_CMD) {
                            buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }
                    setLayer(3);
                } else if (v == mBtnInfo) {
                    showDialog(DIALOG_INFO);
                } else if (v == mBtnPrev) {
                    // The direction is kept for the flip triggered by the next album-art change.
                    mRotate = 2; // turn left
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_TRDN, mRoot.getControlZone(false));
                } else if (v == mBtnPlay) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_PLAY, mRoot.getControlZone(false));
                } else if (v == mBtnPause) {
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_PAUSE, mRoot.getControlZone(false));
                } else if (v == mBtnNext) {
                    mRotate = 1; // turn right
                    buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_TRUP, mRoot.getControlZone(false));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (buffer != null) writeSocket(buffer);
        }
    };

    /**
     * Opening a row clears the search state and hides the search bar. changeList runs first
     * because it reads the search mapping in hashMap before clearAllTo empties it.
     */
    private ListView.OnItemClickListener mOnClickListenerlistItem = new ListView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            changeList(position);
            clearAllTo();
            if (mSearchBarWidget!=null&& mSearchBarWidget.getVisibility() == View.VISIBLE) {
                mSearchBarWidget.setVisibility(View.GONE);
                mSearchBarWidget.setStatusByOnStop();
            }
        }
    };

    /**
     * Builds the views and asks for the USB list; the reply arrives through the list callbacks.
     */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        getListInfo("usb");
        mLvListView.requestFocus();
    }

    /**
     * Back in the player, NMS is requested so the player layout can be rebuilt. Anywhere else the
     * list is fetched again. setInfoData refreshes the info dialog if it exists.
     */
    @Override
    protected final void onResume() {
        super.onResume();
        mLvListView.requestFocus();
        if (3 == getLayer()) {
            sendNMSCommand();
        } else {
            getListInfo("usb");
        }
        mAAnim = mAAnimForward;
        setInfoData();
        if (mSearchBarWidget!=null&& mSearchBarWidget.getVisibility() == View.VISIBLE) {
            mSearchBarWidget.setStatusByOnStop();
        }
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        
    }

    /**
     * Hides the player extras on pause; the NMS reply requested in onResume shows them again.
     */
    @Override
    protected final void onPause() {
        super.onPause();
        booOnPauseStatus = true;
        mAAnim = mAAnimForward;
        hideSoftKeyBoard();
        mBtnMenu.setVisibility(View.GONE);
        if (mLSeekBarLayout != null) mLSeekBarLayout.setVisibility(View.INVISIBLE);
        mLLikePlayTime.setVisibility(View.GONE);
        mImPlayerIcon.setVisibility(View.GONE);
    }
 
    /**
     * Deletes the SD list cache directory and cancels pending popup auto-close tasks before the
     * activity goes away.
     */
    @Override
    protected final void onDestroy() {
        mDProcessDialog = null;
        try {
            NetListInfoCacheSD.sCacheSD.deleteDir(getApplicationContext());
        } catch (IOException e) {
            e.printStackTrace();
        }
        timer.cancel();
        super.onDestroy();
    }

    /**
     * The hardware back key is consumed here: search data is cleared before pressedBack runs.
     * Every other key goes to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SearchBarWidget.booSearchTextStatus = true;
            clearAllTo();
            pressedBack();
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    /**
     * Dialogs are created with getParent() as their context, the activity that hosts this one.
     * Each dialog is also kept in a field so it can be dismissed or updated later.
     */
    protected Dialog onCreateDialog(int id) {
        Dialog result = null;
        LayoutInflater factory = getLayoutInflater();
        switch (id) {
        case DIALOG_PROCESSING:
            result = new Dialog(getParent(), R.style.TransparentDialog);
            result.setOnDismissListener(this);
            mDProcessDialog = result;
            break;

        case DIALOG_INFO:
            final CustomDialog dInfo = new CustomDialog.Builder(getParent())
                                                        .setView(getLayoutInflater().inflate(R.layout.dialog_info_usb,
                                                                                             null))
                                                        .setTitle(R.string.ui_dlg_title_info)
                                                        .create(R.style.ThemeInfoDialog);
            LinearLayout llInfo = (LinearLayout) dInfo.findViewById(R.id.LinearLayoutInfo);
            llInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dInfo.dismiss();
                }
            });
            mDInfoDialog = dInfo;
            result = dInfo;
            break;
        case DIALOG_PROCESSING_SHOW:
            final View dialogView = factory.inflate(R.layout.dialog_processing, null);
            final CustomDialog cdProcess = new CustomDialog.Builder(getParent())
                    .setView(dialogView).setTitle(getString(R.string.ui_music_msg_connecting))
                    .create();
            mDProcessShowDialog = cdProcess;
            result = cdProcess;
            break;
        // Builds a popup from the current xmlLayout and stores it in mDialogCustomPopup.
        case DIALOG_CUSTOM_POPUP:
            CustomDialog.Builder customPopBuilder = new CustomDialog.Builder(getParent());
            customPopBuilder.setTitle(getString(R.string.ui_dlg_title_info));
            customPopBuilder.setContentView(xmlLayout);
            mDialogCustomPopup = customPopBuilder.create(R.style.ThemeInfoDialog);
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Every time the processing dialog is shown, its 5-second timeout is restarted; when the
     * timeout fires, dispDialog runs. The info dialog is refilled with current data before it
     * appears.
     */
    protected void onPrepareDialog(int id, Dialog dialog) {
        dialog.setOwnerActivity(this);
        if (id == DIALOG_PROCESSING) {
            if (mDialogFuture != null) mDialogFuture.cancel(false);
            mDialogFuture = mUIThreadPool.schedule(dispDialog(), 5000, TimeUnit.MILLISECONDS);
        } else if (id == DIALOG_INFO) {
            setInfoData();
        }
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Registered only on the processing dialog. Normally dismissing it cancels the timeout so
     * dispDialog does not fire for a reply that has already arrived.
     */
    public void onDismiss(DialogInterface dialog) {
        if (mIsDialog) {
            mIsDialog = false;
            showDialog(DIALOG_PROCESSING);
            ByteBuffer Buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
            writeSocket(Buffer);
        } else {
            if (mDialogFuture != null) {
                mDialogFuture.cancel(false);
            }
        }

    }

    /**
     * Handles one page of list items. It is ignored unless a view has focus, a USB selector is
     * active and sIsMydroidNowPlay is false.
     */
    protected final void onEconNLA(String data) {
        if (null != getCurrentFocus()) {
            if (checkCurrentSelector()
                    && !sIsMydroidNowPlay) {
                // A reply containing "fail", "[-10005]" and "error" is dropped before any state
                // changes.
                if (data.contains("fail") && data.contains("[-10005]") && data.contains("error")) {
                    return;
                }

                dataCopy = data;

                try {
                    PageMaker pageMaker = new PageMaker(data, getApplicationContext());
                    String serviceID = mNLTItemInfo.getServiceID();
                    String layer = String.format("%02X", mNLTItemInfo.getLayerNum());
                    // The cache key is the service ID, the layer as two hex digits and the page's
                    // sequence number. requestNLA builds its keys the same way, so the matching
                    // send time can be found in mResponse.
                    String key = serviceID + layer + pageMaker.getSeqNo();
                    String sentTime;
                    synchronized (mISCPSyncRoot) {
                        sentTime = mResponse.remove(key);
                    }
                    if (sentTime != null) {
                        // The send time was stored as hex nanoTime. Example: a difference of
                        // 250,000,000 ns gives mReqInterval 250 ms.
                        mReqInterval = (int) ((System.nanoTime() - Long.parseLong(sentTime, 16)) / 1000000);
                    }
                    // Only one request chain runs at a time: the next chunk is requested only
                    // while no deferred layer request is pending.
                    if (mIntervalFuture == null || mIntervalFuture.isDone()) {
                        if (mNetListOffset.RequestNextList()) {
                            onReceiveRequest(serviceID + layer
                                    + String.format("%04X", mNetListOffset.getReqList()), 0);
                        }
                    }
                    // Lists of more than 150 items go to the SD cache when external storage is
                    // available, minus the first nine characters of the reply. Smaller lists go to
                    // the in-memory queue.
                    if (NetListInfoCacheSD.sCacheSD.isExternalStorageAble() && mNLTItemInfo.getListItem() > 150) {
                        NetListInfoCacheSD.sCacheSD.setItemSD(key, data.substring(9, data.length()),
                                getApplicationContext());
                    } else if (pageMaker.getPage() != null) {
                        NetListQueue.sQueueInfo.put(key, pageMaker.getPage());
                    }
                    if (pageMaker.getPage() != null) {
                        allNetItemList = getAllNetItemList(key, pageMaker);
                    }
                    // The adapter refresh is posted to mHandler so it runs on the UI thread.
                    Runnable update = updateList();
                    mHandler.post(update);
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.e(mClassName, "onEconNLA()");
                }
            }
        }
    }

    protected final void onEconArtistChanged(String artist) {
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay) {
            mArtist = artist;
            mTvArtist.setText(artist);
        }
    }
    
    /**
     * Only a 9-character payload is applied: 1 char menu flag, 2 chars each for the two like
     * buttons, 1 char seek flag, 1 char time mode, 2 chars service icon. Example: "M0102S1F0"
     * shows the menu button, icons 01 and 02, the seek bar with both times, and the USB icon.
     */
    protected void onEconNMSChanged(String listInfo){
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay) {
            if (!listInfo.equals("")) {
                if (listInfo.length() == 9) {
                    String menu_Str = listInfo.substring(0, 1);
                    String f1_Str = listInfo.substring(1, 3);
                    String f2_Str = listInfo.substring(3, 5);
                    String seekBar_Str = listInfo.substring(5, 6);
                    String time_Str = listInfo.substring(6, 7);
                    String icon_Str = listInfo.substring(7, 9);
                    setMenuButton(menu_Str);
                    displayLikeOrNot(f1_Str, f2_Str);
                    setSeekAndTime(seekBar_Str, time_Str);
                    setServiceIcon(icon_Str);
                }
            }
        }
    }
    
    private void setMenuButton(String menu_str) {
        if (menu_str.equals("M")) {
            mBtnMenu.setVisibility(View.VISIBLE);
        } else {
            mBtnMenu.setVisibility(View.GONE);
        }
    }
    
    /**
     * F0 and F1 both show the USB icon and F4 shows its own icon. Any other code leaves the
     * current icon as it is.
     */
    private void setServiceIcon(String str_icon){
        Drawable dr = null;
        if (str_icon.equals("F0")) { 
            dr = getResources().getDrawable(R.drawable.ic_selector_usb);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        } else if (str_icon.equals("F1")) { 
            dr = getResources().getDrawable(R.drawable.ic_selector_usb);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        } else if (str_icon.equals("F4")) {
            dr = getResources().getDrawable(R.drawable.ic_service_0xf4);
            mImPlayerIcon.setVisibility(View.VISIBLE);
            mImPlayerIcon.setBackgroundDrawable(dr);
        }
    }
    
    /**
     * "S" shows the seek-bar row; any other value shows the plain time row. Time mode "1" shows
     * elapsed and total, "2" shows elapsed only, and anything else hides both on whichever row is
     * visible.
     */
    private void setSeekAndTime(String seekBar_Str,String time_Str){
        if (seekBar_Str.equals("S")) {
            mLSeekBarLayout.setVisibility(View.VISIBLE);// Layout
            mSeekBar.setVisibility(View.VISIBLE);
            mSeekBar.setProgress(0);
            mLUSBPlayLayout.setVisibility(View.GONE);
        } else {
            mSeekBar.setVisibility(View.GONE);
            mLSeekBarLayout.setVisibility(View.INVISIBLE);
            mLUSBPlayLayout.setVisibility(View.VISIBLE);// UI
        }
        if (mSeekBar!=null&& mSeekBar.getVisibility() == View.VISIBLE) {
            if (time_Str.equals("1")) {
                mPlayTimeTV.setVisibility(View.VISIBLE);
                mTotalTimeTV.setVisibility(View.VISIBLE);
                mPlayTimeTV.setText("0:00");
                mTotalTimeTV.setText("00:00");
            } else if (time_Str.equals("2")) {
                mPlayTimeTV.setVisibility(View.VISIBLE);
                mPlayTimeTV.setText("0:00");
                mTotalTimeTV.setVisibility(View.GONE);
            } else {
                mPlayTimeTV.setVisibility(View.GONE);
                mTotalTimeTV.setVisibility(View.GONE);
            }
        } else {
            if (time_Str.equals("1")) {
                mUSBPlayLapTime.setVisibility(View.VISIBLE);
                mUSBPlayLine.setVisibility(View.VISIBLE);
                mUSBPlayTotalTime.setVisibility(View.VISIBLE);
            } else if (time_Str.equals("2")) {
                mUSBPlayLapTime.setVisibility(View.VISIBLE);
                mUSBPlayLine.setVisibility(View.GONE);
                mUSBPlayTotalTime.setVisibility(View.GONE);
            } else {
                mUSBPlayLapTime.setVisibility(View.GONE);
                mUSBPlayLine.setVisibility(View.GONE);
                mUSBPlayTotalTime.setVisibility(View.GONE);
            }
        }
    }
    
    /**
     * Each two-character code picks a drawable for its button, and "xx" hides the button. "06",
     * and "05" for the second button, as well as unknown codes leave the button unchanged. The row
     * is hidden only when both buttons end up hidden.
     */
    private void displayLikeOrNot(String str_msg, String str_msg_bb) {
        mLLikePlayTime.setVisibility(View.VISIBLE);
        Drawable dr = null;

        if (str_msg.equals("xx")) { 
            mLikeBtn.setVisibility(View.GONE);
        } else if (str_msg.equals("01")) {
            dr = getResources().getDrawable(R.drawable.btn_like);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("02")) {
            dr = getResources().getDrawable(R.drawable.btn_not_like);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("03")) {
            dr = getResources().getDrawable(R.drawable.btn_love);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("04")) {
            dr = getResources().getDrawable(R.drawable.btn_ban);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("05")) {
            dr = getResources().getDrawable(R.drawable.btn_episode);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("06")) {
            // no icon for "06"
        } else if (str_msg.equals("07")) {// ban_b
            dr = getResources().getDrawable(R.drawable.btn_banb);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("08")) {// ban_w
            dr = getResources().getDrawable(R.drawable.btn_banw);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("09")) {// favorite_b
            dr = getResources().getDrawable(R.drawable.btn_favorite_b);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0A")) {// favorite_w
            dr = getResources().getDrawable(R.drawable.btn_favorite_w);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0B")) {// favorite_y
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0E")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("0F")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("10")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("11")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("12")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg.equals("13")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mLikeBtn.setBackgroundDrawable(dr);
            mLikeBtn.setVisibility(View.VISIBLE);
        }

        if (str_msg_bb.equals("xx")) { 
            mNotLikeBtn.setVisibility(View.GONE);
        } else if (str_msg_bb.equals("01")) {
            dr = getResources().getDrawable(R.drawable.btn_like);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("02")) {
            dr = getResources().getDrawable(R.drawable.btn_not_like);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("03")) {
            dr = getResources().getDrawable(R.drawable.btn_love);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("04")) {
            dr = getResources().getDrawable(R.drawable.btn_ban);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("05")) {
            // no icon for "05"
        } else if (str_msg_bb.equals("06")) {
            // no icon for "06"
        } else if (str_msg_bb.equals("07")) {
            dr = getResources().getDrawable(R.drawable.btn_banb);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("08")) {
            dr = getResources().getDrawable(R.drawable.btn_banw);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("09")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_b);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0A")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_w);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0B")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0E")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("0F")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("10")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("11")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("12")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        } else if (str_msg_bb.equals("13")) {
            dr = getResources().getDrawable(R.drawable.btn_favorite_y);
            mNotLikeBtn.setBackgroundDrawable(dr);
            mNotLikeBtn.setVisibility(View.VISIBLE);
        }
        if (mNotLikeBtn.getVisibility() == View.GONE && mLikeBtn.getVisibility() == View.GONE) {
            mLLikePlayTime.setVisibility(View.GONE);
        }
    }

    /**
     * On a new title, the art flips back to the default first, so the previous track's art does
     * not stay under the new title. The marquee is stopped before it is restarted with the new
     * text.
     */
    protected final void onEconTitleChanged(String title) {
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay) {
            if (!mTitle.equals(title)) {
                if (!mTitle.equals("")) setAlbumRotate(mBBmpBase);

                mTitle = title;
                mMvTitle.clearMarquee();
                
                mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
                mMvTitle.setText(title);
                mMvTitle.setView(mMvTitle);
                mMvTitle.startMarquee();
            }
            setInfoData();
        }
    }

    protected final void onEconAlbumChanged(String album) {
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay) {
            mAlbum = album;
            mTvAlbum.setText(album);
        }
    }

    /**
     * Needs a 3-character status: play state, repeat mode, shuffle mode. Example: "PR-" means
     * playing, repeat all, shuffle off. 'S' also sets booNlu, so the next NLU builds the list
     * without a highlighted row.
     */
    protected final void onEconPlayStatusChanged(String data) {
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay) {
            booNlu = false;
            char curStatus = data.charAt(0);
            if (data.length() == 3) {
                if (curStatus == 'P') {
                    mIsNowPlaying = true;
                    if (3 != getLayer()) {
                        mBtnNowPlay.setVisibility(View.VISIBLE);
                    }
                    mBtnPlay.setVisibility(View.GONE);
                    mBtnPause.setVisibility(View.VISIBLE);
                } else if (curStatus == 'p') {
                    mBtnPlay.setVisibility(View.VISIBLE);
                    mBtnPause.setVisibility(View.GONE);
                } else if (curStatus == 'S' || curStatus == 'E') {
                    mBtnPlay.setVisibility(View.VISIBLE);
                    mBtnPause.setVisibility(View.GONE);
                    mIsNowPlaying = false;
                    if (3 != getLayer()) {
                        mBtnNowPlay.setVisibility(View.INVISIBLE);
                    }
                    if (curStatus == 'S') booNlu = true;
                }

                mLShufflePlayTime.setVisibility(View.VISIBLE);
                // Models "xx8" and "xx9" leave the repeat and shuffle buttons as they are; every
                // other model applies the second and third characters.
                if (!"xx8".equals(mControlInfo.getModelType())
                        && !"xx9".equals(mControlInfo.getModelType())) {
                    curStatus = data.charAt(1);
                    mModeBtn.setVisibility(View.VISIBLE);
                    if (curStatus == '-') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_off);
                    } else if (curStatus == 'R') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_all);
                    } else if (curStatus == '1') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_once);
                    } else if (curStatus == 'F') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mModeBtn.setVisibility(View.VISIBLE);
                        mModeBtn.setBackgroundResource(R.drawable.btn_repeat_folder);
                    } else if (curStatus == 'x') {
                        mModeBtn.setVisibility(View.GONE);
                    }

                    curStatus = data.charAt(2);
                    mShuffBtn.setVisibility(View.VISIBLE);
                    if (curStatus == '-') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mShuffBtn.setVisibility(View.VISIBLE);
                        mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_off);
                    } else if (curStatus == 'S') {
                        mLShufflePlayTime.setVisibility(View.VISIBLE);
                        mShuffBtn.setVisibility(View.VISIBLE);
                        mShuffBtn.setBackgroundResource(R.drawable.btn_shuffle_on);
                    } else if (curStatus == 'x') {
                        mShuffBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Adds the commands this screen handles to the base class's list and returns them as an array.
     */
    protected final String[] getPermissionIscpCommands() {
        List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        list.add("NTC");
        list.add("NMS");
        list.add("NCP");
        list.add("POP"); 
        list.add("NLU"); 
        list.add("NJA");
        list.add("NAL");
        list.add("NAT");
        list.add("NLS");
        list.add("NLT");
        list.add("NLA");
        list.add("NST");
        list.add("SLI");
        list.add("SLZ");
        list.add("SL3");
        list.add("SL4");
        list.add("NTM");
        list.add("NTI");
        list.add("PWR");
        list.add("ZPW");
        list.add("PW3");
        list.add("PW4");
        String[] result = Utility.toArray(String.class, list);
        return result;
    }

    /**
     * The first character is the art type, the second a chunk marker: "0" starts a new image, "2"
     * ends it, anything else continues it. Chunks are appended to mSArtData. At the end marker,
     * types "0" and "1" decode the collected hex, and type "2" treats the payload as a URL.
     */
    protected final void onEconAlbumArtChanged(String artData) {
        if (checkCurrentSelector()
                && !sIsMydroidNowPlay)
            try {
                if (artData.substring(1, 2).equals("0")) {
                    mSArtData = "";
                } else if (artData.substring(1, 2).equals("-")) {
                }
                mSArtData += artData.substring(2, artData.length());

                if (artData.substring(1, 2).equals("2")) {
                    if (artData.substring(0, 1).equals("0")) {
                        mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);
                        // A payload starting with "n" skips decoding and flips to the current
                        // mBBmp. If decoding returns null, the default art is used.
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

                    } else if (artData.substring(0, 1).equals("1")) {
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
                }
                // A URL is downloaded on mExecutor unless a download of the same URL is already in
                // mTasks. Blank URLs are ignored.
                if (artData.substring(0, 1).equals("2")) {
                    final String url = artData.substring(2);
                    if (!StringUtility.isNullOrWhiteSpace(url)) {
                        Runnable task = createIconTask(url);
                        synchronized (mSyncRoot) {
                            if (!mTasks.containsKey(url)) {
                                Future<?> future = mExecutor.submit(task);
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

    /**
     * Opens the URL, decodes the response stream into a bitmap, and returns null when the data
     * cannot be decoded. Network errors propagate to the caller.
     */
    public Bitmap getImage(String Url) throws Exception {
        URL url = new URL(Url);
        URLConnection conn = url.openConnection();
        conn.connect();
        InputStream is = conn.getInputStream();
        Bitmap bm = BitmapFactory.decodeStream(is);
        return bm;
    }
    
    /**
     * Builds the download job for one art URL. It runs on mExecutor, applies the bitmap or the
     * default art through setAlbumRotate (which posts to the UI thread), and frees the URL in
     * mTasks whether or not the download worked.
     */
    private final Runnable createIconTask(final String url) {
        Runnable result = new Runnable() {
            private final UsbActivity2012 mRoot = UsbActivity2012.this;
            
            public final void run() {
                try {
                    try {

                        HttpDrawableRequestCgiHead request = new HttpDrawableRequestCgiHead(url, "GET");
                        request.execute();
                        mBBmp = request.getBitmap();
                        if (mBBmp != null) {
                            mBBmp = mBitmapMakerRotation.bitmapMaker(mBBmp);
                            setAlbumRotate(mBBmp);
                            mRoot.mHandler.removeCallbacks(mRoot.mNotifyTask);
                            mRoot.mHandler.postDelayed(mRoot.mNotifyTask, 1000);
                        } else {
                            mBBmp = mBBmpBase;
                            setAlbumRotate(mBBmp);
                        }
                    } catch (Exception e) {
                        // On an exception, the default icon is stored for this URL through
                        // GraphicsUtility and the error is logged; the flip is not attempted.
                        GraphicsUtility.setSoftDrawable(url, mDefaultIcon);
                        Logger.e(mRoot.mClassName, e);
                    }
                } finally {
                    synchronized (mRoot.mSyncRoot) {
                        mTasks.remove(url);
                    }
                }
            }
        };
        return result;
    }
    
    /**
     * 藉由URL取得圖片 
     * @param url 網路資源檔案位置 
     * @return 圖片 
     */  
    public Bitmap getBitMapByURL(String url){  
        // Downloads with decode options that use 2 bytes per pixel (RGB_565) instead of 4, falling
        // back to the default art when decoding fails. IO errors are printed and return the bitmap
        // found so far.
        URL myFileUrl = null;
         Bitmap bitmap = null;
         try{
              myFileUrl = new URL(url);
            } catch (MalformedURLException e){
                  e.printStackTrace();
            }
            try{
                 HttpURLConnection conn = (HttpURLConnection)myFileUrl.openConnection();
                conn.setDoInput(true);
                 conn.connect();
                InputStream is = conn.getInputStream();
 
                BitmapFactory.Options options=new BitmapFactory.Options();  
                //设置图片的颜色质量  
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable=true;
                options.inInputShareable=true;
                //解析完整图片,不只是获取图片的头部信息;
                options.inJustDecodeBounds=false;
                 bitmap = BitmapFactory.decodeStream(is,null,options);
                if(bitmap==null) bitmap=mBBmpBase;
                is.close(); 
            } catch(IOException e){ 
                e.printStackTrace();
            }
        return bitmap;
    }
    
    /**
     * Converts the elapsed part of a time report (before "/") and the elapsed text saved at drag
     * start into seconds. It returns false only when the report is at least 4 s past the saved
     * time; true makes the caller drop the report.
     */
    private boolean isShortInterval(String receiveTime, String playTime) {
        boolean b = true;
        String[] rtArray = null;
        String[] ptArray = null;
        int rMinuteTime = 0;
        int rSecendTime = 0;
        int rTimeTotal = 0;

        int pMinuteTime = 0;
        int pSecendTime = 0;
        int pTimeTotal = 0;

        // Example: report "01:10/03:00" gives 70 s and start "1:05" gives 65 s; 70 >= 69, so the
        // result is false and the report is used. A report of "01:06" would give true and be
        // dropped. A one-digit minute field in the report counts as 0 minutes.
        rtArray = receiveTime.split("/");
        rtArray = rtArray[0].split(":");
        ptArray = playTime.split(":");

        if (rtArray[0].length() == 1) {// length = 1

        } else {
            if (rtArray[0].substring(0, 1).equals("0")) {
                if (!rtArray[0].substring(1, 2).equals("0")) {
                    rMinuteTime = Integer.parseInt(rtArray[0].substring(1, 2)) * 60;
                }
            } else {
                rMinuteTime = Integer.parseInt(rtArray[0].substring(0, 2)) * 60;
            }
        }

        if (rtArray[1].substring(0, 1).equals("0")) {
            if (!rtArray[1].substring(1, 2).equals("0")) {
                rSecendTime = Integer.parseInt(rtArray[1].substring(1, 2));
            }
        } else {
            rSecendTime = Integer.parseInt(rtArray[1].substring(0, 2));
        }

        rTimeTotal = rMinuteTime + rSecendTime;

        if (ptArray[0].length() == 1) {// length = 1
            if (ptArray[0].substring(0, 1).equals("0")) {

            } else {
                pMinuteTime = Integer.parseInt(ptArray[0]) * 60;
            }
        } else {
            if (ptArray[0].substring(0, 1).equals("0")) {
                if (!ptArray[0].substring(1, 2).equals("0")) {
                    pMinuteTime = Integer.parseInt(ptArray[0].substring(1, 2)) * 60;
                }
            } else {
                pMinuteTime = Integer.parseInt(ptArray[0].substring(0, 2)) * 60;
            }
        }

        if (ptArray[1].substring(0, 1).equals("0")) {
            if (!ptArray[1].substring(1, 2).equals("0")) {
                pSecendTime = Integer.parseInt(ptArray[1].substring(1, 2));
            }
        } else {
            pSecendTime = Integer.parseInt(ptArray[1].substring(0, 2));
        }

        pTimeTotal = pMinuteTime + pSecendTime;

        if (rTimeTotal >= pTimeTotal + 4) b = false;

        return b;
    }

    /**
     * Expects elapsed time, "/", then total time. In min:sec mode "02:05/04:30" gives mDuration
     * 270 and elapsed 125 s, so the bar is at 125*100/270 = 46. In hh:mm:ss mode
     * "00:02:05/01:00:00" gives 3600 and 125, so the bar is at 3.
     */
    protected void onEconTimeInfoChanged(String data) {
        if (!data.equals("")) {
            int hourPos = data.indexOf('/') + 1;
            int secPos = hourPos + 3;
            // "--" in the elapsed or total field means the time is unknown, and the whole report
            // is ignored.
            if ((data.substring(hourPos, hourPos + 2).contains("--")) || (data.substring(0, 2).contains("--"))) return;
            // The first report after a seek is dropped when isShortInterval finds it too close to
            // the pre-seek position, so the bar does not jump back before the seek takes effect.
            if (booSeekBar) {
                booSeekBar = false;
                if (isShortInterval(data, startTime)) return;
            }

            booTime_hhmmss = mControlInfo.ismHasTime_hhmmss();

            String hhmmss = "";
            if (booTime_hhmmss) { // hh:mm:ss
                hhmmss = AppUtility.getHHMMSSTime(data);
                mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2)).intValue() * 3600
                        + Integer.valueOf(data.substring(hourPos + 3, hourPos + 5)).intValue() * 60
                        + Integer.valueOf(data.substring(hourPos + 6, hourPos + 8)).intValue();
            } else { // min:sec
                mDuration = Integer.valueOf(data.substring(hourPos, hourPos + 2)).intValue() * 60
                        + Integer.valueOf(data.substring(secPos, secPos + 2)).intValue();
            }

            // While the user drags the bar, the elapsed text and the progress are left alone; only
            // the total time below is updated.
            if (!IsSeekBarTouch) {

                if (booTime_hhmmss) { // hh:mm:ss
                    int playTime = (Integer.valueOf(data.substring(0, 2)).intValue()) * 3600
                            + (Integer.valueOf(data.substring(3, 5)).intValue()) * 60
                            + Integer.valueOf(data.substring(6, 8)).intValue();
                    updatePlayTime(playTime);
                } else { // min:sec
                    int playTime = (Integer.valueOf(data.substring(0, 2)).intValue()) * 60
                            + (Integer.valueOf(data.substring(3, 5)).intValue());
                    updatePlayTime(playTime);
                }
                if (mSeekBar!=null&& mSeekBar.getVisibility() == View.VISIBLE) {
                    if (booTime_hhmmss) {// hh:mm:ss
                        mPlayTimeTV.setText(hhmmss.substring(0, hhmmss.indexOf('/')));
                    } else {
                        mPlayTimeTV.setText(data.substring(0, data.indexOf('/')));
                    }
                } else {
                    if (booTime_hhmmss) {// hh:mm:ss
                        mUSBPlayLapTime.setText(hhmmss.substring(0, hhmmss.indexOf('/')));
                    } else {
                        mUSBPlayLapTime.setText(data.substring(0, data.indexOf('/'))); // mm:ss
                    }
                }
            }
            if (mSeekBar!=null&& mSeekBar.getVisibility() == View.VISIBLE) {
                if (booTime_hhmmss) { // hh:mm:ss
                    mTotalTimeTV.setText(hhmmss.substring((hhmmss.indexOf('/') + 1)));
                } else { // min:sec
                    mTotalTimeTV.setText(data.substring((data.indexOf('/') + 1)));
                }
            } else {
                if (booTime_hhmmss) { // hh:mm:ss
                    mUSBPlayTotalTime.setText(hhmmss.substring((hhmmss.indexOf('/') + 1)));
                } else { // min:sec
                    mUSBPlayTotalTime.setText(data.substring((data.indexOf('/') + 1)));
                }
            }
        }
    }

    /**
     * Converts elapsed seconds to a 0–100 percentage of mDuration with integer division, caps it
     * at 100, and does nothing while mDuration is 0.
     */
    private void updatePlayTime(int playTime) {
        if (mDuration > 0) {
            int playPos = (playTime * 100) / mDuration;
            if (playPos > 100) playPos = 100;
            if (!IsSeekBarTouch) mSeekBar.setProgress(playPos);
        }
    }

    /**
     * Selector changes are handled per zone. Only a zone-1 change also closes an open popup.
     */
    protected void onEconSelectorChanged(int selector) {
        changeSelector(1, selector);
        if (mDialogCustomPopup != null) mDialogCustomPopup.dismiss();
    }

    protected void onEconSelectorChanged_Zone2(int selector) {
        changeSelector(2, selector);
    }

    protected void onEconSelectorChanged_Zone3(int selector) {
        changeSelector(3, selector);
    }

    protected void onEconSelectorChanged_Zone4(int selector) {
        changeSelector(4, selector);
    }

    /**
     * The reported power state is not read: a power change in the controlled zone simply leaves
     * this screen.
     */
    protected void onEconPowerChanged(int powerStatus) {
        changePower(1);
    }

    protected void onEconPowerChanged_Zone2(int powerStatus) {
        changePower(2);
    }

    protected void onEconPowerChanged_Zone3(int powerStatus) {
        changePower(3);
    }

    protected void onEconPowerChanged_Zone4(int powerStatus) {
        changePower(4);
    }

    /**
     * Handles a new list header. It is skipped while ISCPFactory.sendData holds "TRUP" and when
     * the selector check fails.
     */
    protected final void onEconNLT(String data) {
        if ((checkCurrentSelector()
                && !sIsMydroidNowPlay)
                && !ISCPFactory.sendData.equals("TRUP")) {
            if (mDialogCustomPopup != null) mDialogCustomPopup.dismiss();

            // In the player with selector 46, list headers are ignored so the player stays on
            // screen.
            if (3 == getLayer() && 46 == getSelectorInZone(getControlZone(true))) return;
            
            // After onPause, collected search data is kept across list headers.
            if (!booOnPauseStatus) {
                clearAllTo();
            }

            try {
                String preDirStatus = "-1";
                int preLayer = -1;
                int preCursorPos = 0;

                // Closes any processing dialog and resets the measured round trip before the new
                // header is parsed.
                initNLT();
                if (mNLTItemInfo != null) {
                    preDirStatus = mNLTItemInfo.getDirStatus();
                    preCursorPos = mNLTItemInfo.getCursorPos();
                    preLayer = mNLTItemInfo.getLayerNum();

                }
                mNLTItemInfo = new NLTItemInfo(data);
                listItem = mNLTItemInfo.getmListLayer();
                uiType = mNLTItemInfo.getUiType();
                // A changed layer, a changed directory status, directory status "1" or a header
                // arriving on the top list starts a fresh list: new offsets, a new total, and both
                // page caches emptied. Otherwise the cached pages stay valid.
                if (preLayer != mNLTItemInfo.getLayerNum()
                        || !preDirStatus.equals(mNLTItemInfo.getDirStatus())
                        || mNLTItemInfo.getDirStatus().equals("1")
                        || getLayer() == 0) {
                    mNetListOffset = new NetListOffset(mNLTItemInfo.getListItem());
                    totalIdx = mNetListOffset.getTotalOffset();
                    preCursorPos = mNLTItemInfo.getCursorPos();

                    NetListQueue.sQueueInfo.clear();
                    NetListInfoCacheSD.sCacheSD.Clear(getApplicationContext());
                }
                // A paged list is built only when the directory status is not "0" and the UI type
                // is "0", or when the selector is 46.
                if (!mNLTItemInfo.getDirStatus().equals("0")
                        && (mNLTItemInfo.getUiType().equals("0")
                        || 46 == getSelectorInZone(getControlZone(true)))) {
                    String serviceID = mNLTItemInfo.getServiceID();
                    serviceID2012 = serviceID;
                    String layer = String.format("%02X", mNLTItemInfo.getLayerNum());
                    layer2012 = layer;

                    // An unchanged cursor position means a new list: a fresh adapter without a
                    // highlighted row. A moved cursor only refreshes the existing adapter.
                    if (preCursorPos == mNLTItemInfo.getCursorPos()) {
                        indexPlay = -1;
                        mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view, mNetListOffset,
                                serviceID, layer, indexPlay, false);
                        mLvListView.setAdapter(mLaNLAAdapter);
                        // Lists from USB(Rear), USB(Front) or UBT never get the search bar. Any
                        // other list hides the no-result text instead.
                        if (!data.equals("") && data.contains("USB(Rear)") || !data.equals("") && data.contains("USB(Front)")
                                || !data.equals("") && data.contains("UBT")) {
                            mSearchBarWidget.setVisibility(View.GONE);
                            booSearchBar = true;
                        } else {
                            mResultText.setVisibility(View.GONE);
                            booSearchBar = false;
                        }
                        setView(2);
                        mLvListView.startAnimation(mAAnim);

                        // Outstanding layer and page requests for the previous list are cancelled
                        // under the same lock that guards their maps.
                        synchronized (mISCPSyncRoot) {
                            initTask(mLayerTasks);
                            initTask(mPageTasks);
                        }
                    } else {
                        mLaNLAAdapter.notifyDataSetChanged();
                    }
                }
                // UI type "2" switches to the player and queries the track data; any other type
                // hides the player.
                if (preCursorPos == mNLTItemInfo.getCursorPos()) {
                    if (mNLTItemInfo.getUiType().equals("2")) {
                        initPlayback();
                        if (!sIsMydroidNowPlay) setView(3);
                    } else {
                        mLMusicPlay.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onEconNLT(data);
        }
    }

    /**
     * Builds a popup from the POP XML and shows it, replacing any popup already open.
     */
    protected void onEconPOPChanged(String listInfo) {
        //将popup 菜单显示出来
        if (null != getCurrentFocus()) {
            //判断popup内容是否为空
            if (!listInfo.equals("")) {
                // Only a payload starting with "X" replaces the stored XML; otherwise the previous
                // xmlNcp is shown again.
                if (listInfo.substring(0, 1).equals("X")) {
                    xmlNcp = listInfo.substring(1);
                }
            }
            DeviceDescriptionFromPOP deviceXmlPopup;
            deviceXmlPopup = new DeviceDescriptionFromPOP(width, height, "POP", uiType, listItem, xmlNcp, this, "USB");
            xmlLayout = deviceXmlPopup.getRoot_LinearLayout();
            xmlLayout.setPadding(20, 20, 20, 20);
            String popTitle = deviceXmlPopup.getPopupTitle();
            deviceXmlPopup.getPopupType();
            CustomDialog.Builder customPopBuilder = new CustomDialog.Builder(getParent());
            customPopBuilder.setTitle(popTitle);
            customPopBuilder.setContentView(xmlLayout);
            if (mDialogCustomPopup != null) {
                mDialogCustomPopup.dismiss();
                mDialogCustomPopup = null;
            }
            mDialogCustomPopup = customPopBuilder.create(R.style.ThemeDialog);
            mDialogCustomPopup.show();
		}
	}

	protected void onEconNCPChanged(String listInfo) {

		if (null != getCurrentFocus()) {
            // Before a view has been chosen, and on layer 4, NCP popups are not shown and any open
            // one is closed.
            if (getLayer() == 99 || getLayer() == 4) {
                if (mDialogCustomPopup != null && mDialogCustomPopup.isShowing()) mDialogCustomPopup.dismiss();
                return;
            }
			if (mDialogCustomPopup != null) mDialogCustomPopup.dismiss();

			if (!listInfo.equals("")) {
				if (listInfo.substring(0, 1).equals("X")) {
					xmlNcp = listInfo.substring(1);
				}
			}
			DeviceDescriptionFromPOP deviceXmlPopup;
			deviceXmlPopup = new DeviceDescriptionFromPOP(width, height, "NCP",
					uiType, listItem, xmlNcp, this, "USB");
			xmlLayout = deviceXmlPopup.getRoot_LinearLayout();
			xmlLayout.setPadding(20, 20, 20, 20);
			String popTitle = deviceXmlPopup.getPopupTitle();
			String popType = deviceXmlPopup.getPopupType();
			String popTime = deviceXmlPopup.getPopupTime();

			// A popup type other than empty or "overlay" first closes the popup that is showing.
			if (!popType.equals("") && !popType.equals("overlay")) {
				if (mDialogCustomPopup != null
						&& mDialogCustomPopup.isShowing()) mDialogCustomPopup.dismiss();
			}

			CustomDialog.Builder customPopBuilder = new CustomDialog.Builder(
					getParent());
			customPopBuilder.setTitle(popTitle);
			customPopBuilder.setContentView(xmlLayout);
			mDialogCustomPopup = customPopBuilder
					.create(R.style.ThemeInfoDialog);

			// The back key in the popup closes the processing dialogs and navigates back, and the
			// key is consumed.
			mDialogCustomPopup.setOnKeyListener(new DialogInterface.OnKeyListener() {
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {
					boolean b = false;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismissDialog();
						pressedBack();
						b = true;
					}

					return b;
				}
			});

			mDialogCustomPopup.show();
			
            // A non-zero time or the "overlay" type makes the popup close on its own after that
            // many milliseconds, or when its content is tapped.
            if ((!StringUtility.isNullOrEmpty(popTime) && !popTime.equals("0"))
                    || (!StringUtility.isNullOrEmpty(popType) && popType.equals("overlay"))) {

                if (mDialogCustomPopup != null && mDialogCustomPopup.isShowing() && !StringUtility.isNullOrEmpty(popTime)) {
                    // popTime is parsed as milliseconds for Timer.schedule; a non-numeric value
                    // throws out of this handler.
                    autoClose(Integer.parseInt(popTime), mDialogCustomPopup);
                }

                if (xmlLayout != null) {
                    xmlLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDialogCustomPopup.dismiss();
                        }
                    });
                }
            }
        }
	}

    /**
     * Schedules a one-shot close on the shared timer, creating the timer again if it is null.
     */
    public void autoClose(int time, Dialog dialog) {
        if (timer == null) timer = new Timer();
        timer.schedule(new MyTask(dialog), time);
    }

    /**
     * A timer job that closes a popup. The constructor points mDialogCustomPopup at the given
     * dialog; run sends message 1 so the dismissal happens on the UI thread.
     */
    class MyTask extends TimerTask {

        public MyTask(Dialog dialog) {
            mDialogCustomPopup = dialog;
        }

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    }

    /**
     * The first four hex characters give the row to highlight and scroll to, 150 px from the top;
     * for example "000A" is row 10. After a stop (booNlu) no row is highlighted.
     */
    protected void onEconNLUChanged(String listInfo) {
        if (!listInfo.equals("")) {
            int startItem;
            if (!booNlu) {
                startItem = Integer.valueOf(listInfo.substring(0, 4), 16);
            } else {
                startItem = -1;
            }

            mLaNLAAdapter = new MusicListNLAAdapter(this, R.layout.music_list_view, mNetListOffset, serviceID2012,
                    layer2012, startItem, booNlu);
            mLvListView.setAdapter(mLaNLAAdapter);
            mLvListView.setSelectionFromTop(startItem, 150);
        }
    }

    /**
     * Must run before anything else touches the views: it sets the layout, finds every view,
     * prepares the default art and animations, and wires the listeners.
     */
    private void initView() {
        setContentView(R.layout.activity_usb2012);
        mApp = (App) getApplication();
        mControlInfo = mApp.getControlInfo();

        mLvListView = (ListView) findViewById(R.id.MusicPlayListView01);

        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        mAAnim = mAAnimForward;

        mLMusicPlay = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutPlayer);
        mLInfoLayout = (LinearLayout) findViewById(R.id.MusicPlayLinearLayoutInfo);

        mImArtDataFront = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtFront);
        mImArtDataBack = (ImageView) findViewById(R.id.MusicPlayImageViewAlbumArtBack);

        // The rotation helper needs both art views before any flip. The default art is scaled by
        // it once and reused as the fallback everywhere.
        mBitmapMakerRotation = new BitmapMakerRotation(this);
        mBitmapMakerRotation.setBmpImage(mImArtDataFront, mImArtDataBack);

        mBBmpBase = mBitmapMakerRotation.bitmapMaker(BitmapFactory.decodeResource(getResources(),
                R.drawable.jct_album_art));
        mBBmp = mBBmpBase;
        mImArtDataFront.setImageBitmap(mBBmpBase);

        mBtnBack = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonBack);
        mBtnUSBTop = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonMusicTop);
        mBtnNowPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNowPlay);
        mBtnInfo = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonInfo);
        
        mTvArtist = (TextView) findViewById(R.id.MusicPlayTextViewArtist);
        mMvTitle = (MarqueeView) findViewById(R.id.MusicPlayMarqueeViewTitle);
        mTvAlbum = (TextView) findViewById(R.id.MusicPlayTextViewAlbum);

        mBtnPrev = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPrevios);
        mBtnPlay = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPlay);
        mBtnPause = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonPause);
        mBtnNext = (CustomImageButton) findViewById(R.id.MusicPlayImageButtonNext);
        mImPlayerIcon = (ImageView) findViewById(R.id.MusicPlayImageViewIcon);

        mLikeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonLike);
        mNotLikeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonNotLike);

        mModeBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonRepeat);
        mShuffBtn = (CustomImageButton) findViewById(R.id.MusicPlayUSBImageButtonShuffle);

        mBtnMenu = (CustomImageButton) findViewById(R.id.USBMusicPlayImageButtonMenu);
        mSeekBar = (SeekBar) findViewById(R.id.USBPlayCDSeekBar01);

        mSeekBar.setProgress(0);
        mSeekBar.setOnSeekBarChangeListener(seekBarChangeListener);

        mPlayTimeTV = (TextView) findViewById(R.id.USBPlayCDTextView04);
        mTotalTimeTV = (TextView) findViewById(R.id.USBPlayCDTextView05);

        mResultText = (TextView) findViewById(R.id.USBDisResultTextView);
        mUSBPlayLapTime = (TextView) findViewById(R.id.USBPlayTextViewLapTime);
        mUSBPlayLine = (TextView) findViewById(R.id.USBPlayTextViewLapLine);
        mUSBPlayTotalTime = (TextView) findViewById(R.id.USBPlayTextViewTotalTime);

        mLvListView.setOnItemClickListener(mOnClickListenerlistItem);
        mLvListView.setOnTouchListener(mOnTouchListener);

        mLShufflePlayTime = (LinearLayout) findViewById(R.id.UsbPlayLayoutShuffle);
        mLLikePlayTime = (LinearLayout) findViewById(R.id.UsbPlayLayoutLike);
        mLSeekBarLayout = (LinearLayout) findViewById(R.id.UsbPlayCDLinearLayout03);
        mLUSBPlayLayout = (LinearLayout) findViewById(R.id.USBPlayLayoutPlayTime);

        // Sets mOnClickListener on all 13 buttons in one reflective call through MethodInvoker.
        MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(new View[] {mBtnBack, mBtnUSBTop, mBtnNowPlay, mBtnInfo, mBtnPrev, mBtnPlay, mBtnPause,
        		mBtnNext, mModeBtn, mShuffBtn, mBtnMenu, mLikeBtn, mNotLikeBtn});
        invoker.addParams(mOnClickListener);
        invoker.invoke();

        setScreenByNexus();
        searchBoxInit();

        // Screen size is read once here and used for every popup built later.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();
    }

    private void setScreenByNexus() {
        if (!mApp.mType.equals("Nexus S")) {
            if (mApp.mType.startsWith("Nexus")) {
            }
        }
    }

    /**
     * The search bar starts hidden; updateList shows it once the whole list has been loaded.
     */
    private void searchBoxInit() {
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);
        mSearchBarWidget.setVisibility(View.GONE);
    }

    /**
     * Search runs as a posted Runnable, so filtering and adapter changes happen on the UI thread.
     */
    public void onSearchChange(String searchQuery) {
        Runnable update = getSearchListPost(searchQuery);
        mHandler.post(update);
    }

    /**
     * Case-insensitive substring match on item titles against the trimmed query. A blank query
     * matches nothing. Hits are appended to the newNetItemList field, which is also returned, so
     * callers clear it first.
     */
    private List<NetItemInfo> getNetItemListByRearch(String queryString, List<NetItemInfo> netItemList) {
        for (int i = 0; i < netItemList.size(); ++i) {
            if (!queryString.trim().equals("")) {
                if (netItemList.get(i).getTitle().toLowerCase().contains(queryString.trim().toLowerCase())) {
                    newNetItemList.add(netItemList.get(i));
                }
            }
        }
        return newNetItemList;
    }

    /**
     * Adds one NLA page to netList and records each title in hashMap under its absolute index.
     * Example: a page starting at offset 20 with 10 items stores keys "20" to "29".
     */
    private List<NetItemInfo> getAllNetItemList(String key, PageMaker pageMaker) {
        int startIdx = Integer.parseInt(pageMaker.getPage().getXmlOffset());
        int endIdx = Integer.parseInt(pageMaker.getPage().getXmlTotalItems());
        NetListInfo netListInfo;
        // A page whose offset or first six reply characters were already recorded returns netList
        // unchanged, so repeated replies do not duplicate items.
        if (offsetList != null && offsetList.size() > 0) {
            for (int n = 0; n < offsetList.size(); ++n)
                if (offsetList.get(n) == mOffset) {
                    return netList;
                }
        }
        
        if (offsetList2 != null && offsetList2.size() > 0) {
            for (int n = 0; n < offsetList2.size(); ++n)
                if (offsetList2.get(n).equals(dataCopy.substring(0, 6))) {
                    return netList;
                }
        }
        
        // Reads the page from pageMaker and falls back to the SD cache when it is null. The page's
        // XML total is used as the loop count.
        for (int i = 0, tcount = startIdx; i < endIdx; ++i) {
            netListInfo = pageMaker.getPage();

            if (netListInfo == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
                netListInfo = NetListInfoCacheSD.sCacheSD.getItemSD(key, getApplicationContext());
            }
            if (netListInfo != null) {

                NetItemInfo item = netListInfo.getXmlNetList().get(i);
                String titleName = item.getTitle();
                hashMap.put(String.valueOf(tcount), titleName);
                mOffset += 1;
                tcount++;
                netList.add(item);
            }
        }
        // The page is recorded as processed. mOffset advances by one per added item and then by
        // endIdx again.
        offsetList2.add(dataCopy.substring(0, 6));
        offsetList.add(Integer.valueOf(mOffset));
        mOffset += endIdx;
        return netList;
    }

    /**
     * Stores the query and returns a UI-thread job. A non-empty query shows the hits or the
     * no-result text; an empty query restores the paged adapter and refreshes it.
     */
    private Runnable getSearchListPost(String searchQuery) {
        queryString = searchQuery;
        Runnable result = new Runnable() {
            private final UsbActivity2012 mRoot = UsbActivity2012.this;

            public void run() {
                if (!queryString.equals("")) {
                    booSearch = true;
                    newNetItemList.clear();
                    newNetItemList = getNetItemListByRearch(queryString, allNetItemList);
                    if (newNetItemList.size() == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mLvListView.setVisibility(View.GONE);
                    } else {
                    	mLvListView.setVisibility(View.VISIBLE);
                        mResultText.setVisibility(View.GONE);
                        USBMusicListNLAAdapter2012 mLaNLAAdapter2012 = new USBMusicListNLAAdapter2012(
                                mRoot, R.layout.music_list_view, newNetItemList);
                        mLvListView.setAdapter(mLaNLAAdapter2012);
                        mLaNLAAdapter2012.notifyDataSetChanged();
                    }
                } else {
                	// The empty-query branch rebuilds the paged adapter from the saved service ID
                	// and layer, without a highlighted row.
                	mLvListView.setVisibility(View.VISIBLE);
                    mResultText.setVisibility(View.GONE);
                    indexPlay = -1;
                    mLaNLAAdapter = new MusicListNLAAdapter(mRoot, R.layout.music_list_view, mNetListOffset,
                            serviceID2012, layer2012, indexPlay, false);
                    mLvListView.setAdapter(mLaNLAAdapter);
                    Runnable update = updateList();
                    mHandler.post(update);
                }
            }
        };
        return result;
    }

    /**
     * Drops all collected items, search hits and page-tracking state, so the next pages are
     * collected from scratch.
     */
    private void clearAllTo() {
        hashMap.clear();
        allNetItemList.clear();
        newNetItemList.clear();
        offsetList.clear();
        netList.clear();
        offsetList2.clear();
        mOffset = 0;
    }

    /**
     * Hides the keyboard only when SearchBarWidget's two static flags say it is open and may be
     * closed, and then marks it closed.
     */
    private void hideSoftKeyBoard() {
        if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft) {
            App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            SearchBarWidget.booOpenOrCloseSoft = false;
        }
    }

    /**
     * Shows the player, animating it in only when it is not already the active view. It resets the
     * flip direction, fills placeholders and queries the current track.
     */
    private void initPlayback() {
        mLMusicPlay.setVisibility(View.VISIBLE);
        if (3 != getLayer()) mLMusicPlay.startAnimation(mAAnimForward);
        mRotate = 1;
        initPlaybackStatus();
        sendQstn();
    }

    /**
     * Resets the art, the texts and the stored title, so the next title report counts as a change.
     */
    private void initPlaybackStatus() {
        initAlbumArt(3);

        mTvArtist.setText(this.getString(R.string.ui_music_default_title));
        mTitle = "";
        mMvTitle.clearMarquee();
        mMvTitle.setText(this.getString(R.string.ui_music_default_title));
        mTvAlbum.setText(this.getString(R.string.ui_music_default_title));
        setInfoData();
    }

    /**
     * Closes the processing dialogs and resets the round-trip estimate before a new list header is
     * handled.
     */
    private void initNLT() {
        dismissDialog();
        mReqInterval = 0;
    }

    /**
     * When the flip animation on the hidden view is still running, both views jump to the default
     * art and the visibility is swapped to match the state the flip was heading to. disp 3, which
     * initPlaybackStatus passes, also resets the visible view's bitmap.
     */
    private void initAlbumArt(int disp) {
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

    /**
     * Cancels unfinished futures with interruption and empties the map. Callers hold
     * mISCPSyncRoot.
     */
    private void initTask(HashMap<String, Future<?>> tasks) {
        Iterator<Map.Entry<String, Future<?>>> iter = tasks.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, Future<?>> entry = iter.next();
            Future<?> future = entry.getValue();
            if (future != null && !future.isDone()) {
                future.cancel(true);
            }
        }
        tasks.clear();
    }

    /**
     * Pool job for one chunk: if the chunk is in neither cache, it records the send time, sends an
     * NLA for the index in the key, and then sleeps reqInterval to pace the next request. In every
     * case it removes itself from the layer or page task map.
     */
    private final Runnable requestNLA(final String key, final NLTItemInfo nltItem, final int req,
            final int reqInterval) {
        Runnable result = new Runnable() {
            public final void run() {
                try {
                    NetListInfo item = NetListQueue.sQueueInfo.get(key);
                    if (item == null && NetListInfoCacheSD.sCacheSD.isExternalStorageAble()) {
                        item = NetListInfoCacheSD.sCacheSD.getItemSD(key, getApplicationContext());
                    }
                    if (item == null) {
                        NetListOffset netListOffset = new NetListOffset(nltItem.getListItem());
                        // Characters 4 to 8 of the key are the four hex digits of the requested
                        // index, so the key must start with a two-character service ID and a
                        // two-character layer.
                        netListOffset.requestIndex(key.substring(4, 8));

                        synchronized (mISCPSyncRoot) {
                            mResponse.put(key, String.format("%X", System.nanoTime()));
                        }
                        ByteBuffer buffer = ISCPFactory.makePacketNLA(0, netListOffset.getReqList(),
                                nltItem.getLayerNum(), netListOffset.getStartIdx(), netListOffset.getOffset());

                        if (buffer != null) {
                            writeSocket(buffer);
                        }

                        // When Utility.sleep returns false, the thread's interrupt flag is set
                        // again, so the pool can see the cancellation.
                        if (!Utility.sleep(reqInterval)) {
                            Thread.currentThread().interrupt();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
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

    /**
     * Queues the request for key unless one is already pending, and only for UI types "0" and "5".
     * req 0 uses the layer pool, any other value the page pool.
     */
    public void onReceiveRequest(String key, int req) {
        if (mNLTItemInfo.getUiType().equals("0") || mNLTItemInfo.getUiType().equals("5")) {
            Runnable request = requestNLA(key, mNLTItemInfo, req, mReqInterval);

            boolean isSubmit = false;
            ScheduledThreadPoolExecutor thread;
            HashMap<String, Future<?>> tasks;

            if (req == 0) {
                thread = mLayerThread;
                tasks = mLayerTasks;
            } else {
                thread = mPageThread;
                tasks = mPageTasks;
            }

            synchronized (mISCPSyncRoot) {
                if (!tasks.containsKey(key)) {
                    // A layer request waits while page requests are in flight. It is rescheduled
                    // on mUIThreadPool after mReqInterval, and requestInterval calls this method
                    // again.
                    if (req == 0) {
                        if (mPageTasks.size() != 0) {
                            isSubmit = false;
                        } else {
                            isSubmit = true;
                        }
                    } else {
                        isSubmit = true;
                    }
                    if (isSubmit) {
                        Future<?> future = thread.submit(request);
                        if (future != null) {
                            tasks.put(key, future);
                        }
                    } else {
                        mIntervalFuture = mUIThreadPool.schedule(requestInterval(key, req), mReqInterval,
                                TimeUnit.MILLISECONDS);
                    }
                }
            }
        }
    }

    /**
     * Starts the flip animation and loads the bitmap into whichever view is hidden, then toggles
     * mIsFront so the next flip goes the other way.
     */
    private final Runnable createAlbumRotater(final Bitmap bmp) {
        Runnable result = new Runnable() {
            public final void run() {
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

    /**
     * Refreshes the paged list and sets the search bar. Models "xx8", "xx9" and numeric models of
     * 2013 or later outside demo mode show it once every item is loaded and the source is not
     * USB-labelled. Numeric models below 2013, and demo mode, hide it.
     */
    private final Runnable updateList() {
        Runnable result = new Runnable() {

            public final void run() {
                if (mLaNLAAdapter != null) {
                    mLaNLAAdapter.notifyDataSetChanged();
                    if ("xx8".equals(mControlInfo.getModelType())
                            || "xx9".equals(mControlInfo.getModelType())) {
                        if (totalIdx == allNetItemList.size() && !booSearchBar) {
                            mSearchBarWidget.setVisibility(View.VISIBLE);
                        } else {
                            mSearchBarWidget.setVisibility(View.GONE);
                        }
                    } else if (CharTool.isNumeric(mControlInfo.getModelType())
                            && Integer.parseInt(mControlInfo.getModelType()) < 2013 || mApp.isDemoMode()) 
                    {
                        mSearchBarWidget.setVisibility(View.GONE);
                    } else
                    {
                        if (totalIdx == allNetItemList.size() && !booSearchBar) {
                            mSearchBarWidget.setVisibility(View.VISIBLE);
                        } else {
                            mSearchBarWidget.setVisibility(View.GONE);
                        }
                    }
                }
            }
        };
        return result;
    }

    /**
     * Runs on mUIThreadPool when the processing dialog times out and moves the work onto the UI
     * thread.
     */
    private final Runnable dispDialog() {
        Runnable result = new Runnable() {        
            public final void run() {
                mHandler.post(dispDialogPost());
            }
        };
        return result;
    }

    /**
     * If the processing dialog exists, a timeout on the top list fetches the list again; elsewhere
     * the dialog is replaced by the connecting dialog.
     */
    private final Runnable dispDialogPost() {
        Runnable result= new Runnable() {        
            public final void run() {
                if (mDProcessDialog != null) {
                    if (getLayer() == 0) {
                        getListInfo("usb");
                    } else {
                        dismissDialog();
                        showDialog(DIALOG_PROCESSING_SHOW);
                    }
                }
            }
        };
        return result;
    }

    /**
     * Retry job for a deferred layer request; it re-enters onReceiveRequest, which checks again
     * for pending page tasks.
     */
    private final Runnable requestInterval(final String key, final int req) {
        Runnable result= new Runnable() {      
            public final void run() {
                onReceiveRequest(key, req);
            }
        };
        return result;
    }

    private final int getLayer() {
        return mLayer;
    }

    private final void setLayer(int layer) {
        mLayer = layer;
    }

    /**
     * false always yields zone 1; true yields the zone being controlled.
     */
    private final int getControlZone(boolean value) {
        return (value ? getControlZone() : 1);
    }

    /**
     * True when a pending selector change (getNextChangeSelector) is 41, 42, 44 or 46, or when
     * none is pending (-1) and the zone's selector is one of these. setInfoData labels 41 as front
     * USB, 42 as rear USB and 46 as Bluetooth.
     */
    private boolean checkCurrentSelector() {
        return (41 == mApp.getNextChangeSelector()
                || 46 == mApp.getNextChangeSelector()
                || 42 == mApp.getNextChangeSelector()
                || 44 == mApp.getNextChangeSelector())
                || ((41 == getSelectorInZone(getControlZone(true))
                        || 46 == getSelectorInZone(getControlZone(true))
                        || 42 == getSelectorInZone(getControlZone(true)) 
                        || 44 == getSelectorInZone(getControlZone(true)))
                        && -1 == mApp.getNextChangeSelector());
    }

    /**
     * Leaves the screen only when the power report is for the zone being controlled.
     */
    private void changePower(int zoneNum) {
        if (getControlZone(true) == zoneNum) {
            MusicGroupActivity.group.back(this);
        }
    }

    /**
     * Only dialogs that were created before are dismissed, because dismissDialog(int) throws
     * IllegalArgumentException for an id that was never shown. The timeout is cancelled together
     * with the processing dialog.
     */
    private void dismissDialog() {
        if (mDProcessDialog != null) {
            dismissDialog(DIALOG_PROCESSING);
            if (mDialogFuture != null) {
                mDialogFuture.cancel(false);
            }
            mDialogFuture = null;
        }

        if (mDProcessShowDialog != null) {
            dismissDialog(DIALOG_PROCESSING_SHOW);
        }
    }

    /**
     * At the top list, back reloads the list. Directory status "1" leaves the screen. Otherwise
     * NTC 13 is sent, except in the player, where getCmdNTC chooses the command, and selector 46
     * leaves immediately.
     */
    private void pressedBack() {
        // The back animation is chosen first, so the list that arrives next slides in from the
        // other side.
        try {
            ByteBuffer buffer = null;
            mAAnim = mAAnimBack;
            if (getLayer() == 0) {
                getListInfo("usb");
                showDialog(DIALOG_PROCESSING);
            } else {
                if (mNLTItemInfo.getDirStatus().equals("1")) {
                    MusicGroupActivity.group.back(this);
                } else {
                    if (3 == getLayer()) {
                        if (46 == getSelectorInZone(getControlZone(true))) {
                            buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
                            MusicGroupActivity.group.back(this);
                        } else {
                            int cmd = ISCPCmdSelector.getCmdNTC();
                            if (cmd != ISCPCmdSelector.NO_CMD) {
                                buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_RETURN, getControlZone(false));
                        showDialog(DIALOG_PROCESSING);
                    }
                }
            }
            if (buffer != null) {
                writeSocket(buffer);
            }
        } catch (Exception e) {
            // If anything fails, the screen falls back to fetching the USB list and waiting under
            // the processing dialog.
            getListInfo("usb");
            showDialog(DIALOG_PROCESSING);
            e.printStackTrace();
        }
    }

    /**
     * Queries artist, album, title and play status. The replies arrive through the matching onEcon
     * callbacks.
     */
    private void sendQstn() {
        ByteBuffer buffer = ISCPFactory.makePacketArtistQSTN();
        writeSocket(buffer);
        buffer = ISCPFactory.makePacketAlbumNameQSTN();
        writeSocket(buffer);
        buffer = ISCPFactory.makePacketTitleQSTN();
        writeSocket(buffer);

        buffer = ISCPFactory.makePacketPlayStatusQSTN();
        writeSocket(buffer);
    }

    /**
     * A non-USB selector in the controlled zone leaves the screen, with a toast when the back step
     * succeeded. A switch between 41, 42 and 46 resets the player placeholders; 44 leaves them as
     * they are.
     */
    private void changeSelector(int zoneNum, int sel) {
        int zone = getControlZone(true);
        if (zone == zoneNum
                && (42 != sel && 41 != sel
                        && 44 != sel
                        && 46 != sel)) {
            if (MusicGroupActivity.group.back(this)) {
                Toast.makeText(this.getParent(), R.string.ui_toast_msg_selector_changed, Toast.LENGTH_SHORT).show();
            }
        }

        if ((42 == sel || 41 == sel
                || 46 == sel) && mSelector != sel) {
            mSelector = sel;
            initPlaybackStatus();
        }
    }

    private void changeList(int position) {
        String str = null;
        
        // A tapped search hit is mapped to its absolute position by finding its title in hashMap.
        // With duplicate titles, the first match in the map's iteration order wins.
        if (booSearch ) {
            if (position < newNetItemList.size()) {
                booSearch = false;
                NetItemInfo item = newNetItemList.get(position);
                str = item.getTitle();

                // map the filtered position back to the position in the full list
                Iterator<Map.Entry<String, String>> iter = hashMap.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    Object key = entry.getKey();
                    Object val = entry.getValue();
                    if (val.toString().equals(str)) {
                        position = Integer.parseInt(key.toString());
                        break;
                    }
                }
            }

        }
        ByteBuffer buffer = null;
        mAAnim = mAAnimForward;
        try {
            // On the top list, row 0 is front USB (41) and any other row is rear USB (42). An
            // input that is already selected and playing reopens the player or requests it. An
            // input that is already selected but idle has its list fetched again. A different
            // input is selected with a selector packet.
            if (getLayer() == 0) {
                if (position == 0) {
                    if (mIsNowPlaying && (41 == getSelectorInZone(getControlZone(true)))) {
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            int cmd = ISCPCmdSelector.getCmdNTC();
                            if (cmd != ISCPCmdSelector.NO_CMD) {
                                buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        if (41 == getSelectorInZone(getControlZone(true))) {
                            getListInfo("usb");
                        } else {
                            buffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_USB_FRONT, getControlZone(true));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }
                } else {
                    if (mIsNowPlaying && (42 == getSelectorInZone(getControlZone(true)))) {
                        if (mIsToggle) {
                            mLMusicPlay.setVisibility(View.VISIBLE);
                            setView(3);
                            mLMusicPlay.startAnimation(mAAnimForward);
                        } else {
                            int cmd = ISCPCmdSelector.getCmdNTC();
                            if (cmd != ISCPCmdSelector.NO_CMD) {
                                buffer = ISCPFactory.makePacketNTC_2Zone(cmd, getControlZone(false));
                            }
                            showDialog(DIALOG_PROCESSING);
                        }
                    } else {
                        if (42 == getSelectorInZone(getControlZone(true))) {
                            getListInfo("usb");
                        } else {
                            buffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_USB_REAR, getControlZone(true));
                        }
                        showDialog(DIALOG_PROCESSING);
                    }
                }

                // Any choice on the top list moves the screen to the browse view before the reply
                // arrives.
                setLayer(2);

            } else {
                // Deeper in the list, the tapped position is sent in an NLA packet whose first
                // argument is 1, against 0 for the chunk requests in requestNLA. The cursor is
                // reset to 0 beforehand.
                showDialog(DIALOG_PROCESSING);
                mAAnim = mAAnimForward;
                mNLTItemInfo.setCursorPos(0);
                buffer = ISCPFactory.makePacketNLA(1, 0, 0, position, 0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (buffer != null) {
            writeSocket(buffer);
        }
    }

    /**
     * Shows the fixed two entries, front USB and rear USB, and switches the buttons to the
     * top-list layout.
     */
    private void dispTop() {
        mLItems = new ArrayList<MusicListItemsTop>();
        mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, this.getString(R.string.ui_usb_list_top_usb1)));
        mLItems.add(new MusicListItemsTop(R.drawable.ic_selector_usb, this.getString(R.string.ui_usb_list_top_usb2)));
        mLaAdapter = new MusicListAdapterTop(this, R.layout.music_list_view_top, mLItems);
        ((MusicListAdapterTop) mLaAdapter).setCount(2);
        mLvListView.setAdapter(mLaAdapter);
        setView(0);
    }

    /**
     * 0 is the top list, 2 the browse list, 3 the player; only 2 and 3 set mLayer themselves. The
     * USB top button appears only when ControlInfo reports more than one USB.
     */
    private void setView(int disp) {
        switch (disp) {
        case 0:
            booDispTop = true;
            mBtnBack.setVisibility(View.VISIBLE);
            mBtnUSBTop.setVisibility(View.INVISIBLE);
            if (mIsNowPlaying && !sIsMydroidNowPlay) {
                mBtnNowPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnNowPlay.setVisibility(View.INVISIBLE);
            }
            mLInfoLayout.setVisibility(View.GONE);
            break;
        case 2:
            booDispTop = false;
            mBtnBack.setVisibility(View.VISIBLE);

            if (mControlInfo.getUsbCount() > 1) {
                mBtnUSBTop.setVisibility(View.VISIBLE);
            } else {
                mBtnUSBTop.setVisibility(View.INVISIBLE);
            }
            if (mIsNowPlaying && !sIsMydroidNowPlay) {
                mBtnNowPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnNowPlay.setVisibility(View.INVISIBLE);
            }
            mLInfoLayout.setVisibility(View.GONE);
            setLayer(2);
            break;
        case 3:
            booDispTop = true;
            mSearchBarWidget.setVisibility(View.GONE);
            mBtnBack.setVisibility(View.VISIBLE);

            if (mControlInfo.getUsbCount() > 1) {
                mBtnUSBTop.setVisibility(View.VISIBLE);
            } else {
                mBtnUSBTop.setVisibility(View.INVISIBLE);
            }
            mBtnNowPlay.setVisibility(View.GONE);
            mLInfoLayout.setVisibility(View.VISIBLE);
            setLayer(3);

            // Models "xx8" and "xx9", and model "2012" outside CD_RECEIVER, hide the menu,
            // shuffle, like and seek rows. Every model then requests NMS, whose reply can show
            // them again.
            if ("xx8".equals(mControlInfo.getModelType())
                    || ("xx9".equals(mControlInfo.getModelType()))
                    || ("2012".equals(mControlInfo.getModelType()) && !"CD_RECEIVER".equals(mControlInfo.getCategory()))) {
                mBtnMenu.setVisibility(View.GONE);
                mLShufflePlayTime.setVisibility(View.GONE);
                mLLikePlayTime.setVisibility(View.GONE);
                mLSeekBarLayout.setVisibility(View.INVISIBLE);
            }

            sendNMSCommand();
            break;
        }
    }

    private void sendNMSCommand() {
        ByteBuffer buffer = ISCPFactory.makePacketNMS();
        if (buffer != null) {
            writeSocket(buffer);
        }
    }

    /**
     * Flips on the spot when already on the UI thread; otherwise posts the flip to mHandler, as
     * createIconTask does from mExecutor.
     */
    private void setAlbumRotate(Bitmap bmp) {
        Runnable rotater = createAlbumRotater(bmp);

        boolean isUIThread = AndroidUtility.isUIThread(this);
        if (isUIThread) {
            rotater.run();
        } else {
            mHandler.post(rotater);
        }
    }

    /**
     * Fills the info dialog only after it has been created. The model type decides whether the USB
     * row is shown, using the same numeric test as updateList but with the opposite outcome.
     */
    private void setInfoData() {
        if (mDInfoDialog != null) {
            TextView tvModel = (TextView) mDInfoDialog.findViewById(R.id.TextViewModelName);
            TextView tvCurrentZone = (TextView) mDInfoDialog.findViewById(R.id.TextViewCurrentZone);
            TextView tvArtist = (TextView) mDInfoDialog.findViewById(R.id.TextViewArtist);
            LinearLayout llInfo = (LinearLayout) mDInfoDialog.findViewById(R.id.LinearlayoutUsb);
            TextView view = (TextView) mDInfoDialog.findViewById(R.id.TextViewUsb0);
            LinearLayout currentZoneLayout = (LinearLayout) mDInfoDialog.findViewById(R.id.LinearLayoutCurrentZone);

            if ("xx8".equals(mControlInfo.getModelType())
                    || "xx9".equals(mControlInfo.getModelType())) {
                llInfo.setVisibility(View.VISIBLE);
            } else if (CharTool.isNumeric(mControlInfo.getModelType())
                    && Integer.parseInt(mControlInfo.getModelType()) >= 2013 || mApp.isDemoMode()) {
                llInfo.setVisibility(View.GONE);
            } else {
                llInfo.setVisibility(View.VISIBLE);
            }
            TextView tvUsb = (TextView) mDInfoDialog.findViewById(R.id.TextViewUsb);
            TextView tvAlbum = (TextView) mDInfoDialog.findViewById(R.id.TextViewAlbum);
            TextView tvTitle = (TextView) mDInfoDialog.findViewById(R.id.TextViewTitle);

            // The zone name is looked up by id among the facade's zones and stays empty if no zone
            // matches.
            int zone = getControlZone(true);
            String zoneName = "";
            ZoneEntity[] ze = ObmelioRemoteFacade.getZones(true);
            for (ZoneEntity ent : ze) {
                if (ent.getIdAsInt() == zone) {
                    zoneName = ent.getName();
                    break;
                }
            }

            if (41 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(this.getString(R.string.ui_info_usb_front));
            } else if (42 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(this.getString(R.string.ui_info_usb_rear));
            } else if (46 == getSelectorInZone(getControlZone(false))) {
                tvUsb.setText(this.getString(R.string.ui_info_usb_bluetooth));
            }

            // A power status of "off" hides the current-zone row; it is not shown again here.
            if (mControlInfo.getNoPowerStatus().equals("off")) {
                currentZoneLayout.setVisibility(View.GONE);
            }

            tvModel.setText(getMachine().getMachineName());
            tvCurrentZone.setText(zoneName);
            tvArtist.setText(mArtist);
            tvAlbum.setText(mAlbum);
            tvTitle.setText(mTitle);
        }

    }

    /**
     * Builds the legacy list used by UI type "1", one item per message; it is ignored on the top
     * list and for other UI types.
     */
    protected final void onEconListInfoChanged(String listInfo) {
        try {
            if (mNLTItemInfo != null) {
                if ((getLayer() == 0) || !mNLTItemInfo.getUiType().equals("1")) {
                    return;
                }

                // A message starting with "C" starts a new list and closes the processing dialog.
                // Any other message adds one item: character 2 picks the icon, character 1 is the
                // hex item count, and the text from character 3 on is parsed into title, artist
                // and album.
                if (listInfo.substring(0, 1).equals("C")) {
                    mLItems = new ArrayList<MusicListItemsTop>();
                    dismissDialog();
                } else {
                    String list = listInfo.substring(3, listInfo.length());
                    mLMusicPlay.setVisibility(View.GONE);
                    setView(2);

                    MakeListItem listitem = new MakeListItem();
                    listitem.extractListData(list);
                    mLItems.add(new MusicListItemsTop(listitem.getIconId(listInfo.substring(2, 3)), listitem
                            .getListTitle(), listitem.getListArtist(), listitem.getListAlbum(), mNLTItemInfo
                            .getServiceID()));

                    mLaAdapter = new MusicListAdapter2012(this, R.layout.music_list_view, mLItems);
                    ((MusicListAdapter2012) mLaAdapter).setCount(Integer.parseInt(listInfo.substring(1, 2), 16));
                    mLvListView.setAdapter(mLaAdapter);
                    setView(2);

                    // The slide animation starts only when none is running, so a burst of item
                    // messages does not restart it for every row.
                    Animation anim = mLvListView.getAnimation();
                    if (anim == null || anim.hasEnded()) {
                        mLvListView.startAnimation(mAAnim);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
