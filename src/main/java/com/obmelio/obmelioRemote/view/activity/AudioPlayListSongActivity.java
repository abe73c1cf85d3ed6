/*
 * Shows the songs of one device media-store playlist, chosen by the "Playlist" intent extra, in a
 * searchable list and starts playback of a tapped song in AudioPlayActivity. Playlist-member and
 * album cursors are loaded up front and reloaded on each search, but the adapter and row click
 * handling are attached only when the play service connects. A tap either reopens the player for
 * the song already playing, opens it directly, or first sends stop and input-selector packets to
 * the receiver and sets isPlay so that a later selector-change callback calls sendPlayerIntent.
 * Play-service callbacks arrive through listener, are posted to mHandler, and toggle the
 * now-playing button and the highlighted row.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioPlayListSongsAdapter;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import obmelio.upnp.DeviceProxy;

/**
 * This class display list of songs
 */
public class AudioPlayListSongActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

    /**
     * Dialog id shared by showDialog in onEconPOPChanged, onCreateDialog and dismissDialog.
     */
    private static final int DIALOG_DISCLAIMTER = 6;

    /**
     * Projection for the playlist-member query; its _ID column is the media id passed to the
     * player and to the adapter's highlight.
     */
    static final String playlistInfo[] = new String[]{
        MediaStore.Audio.Playlists.Members._ID,
        MediaStore.Audio.Playlists.Members.ALBUM,
        MediaStore.Audio.Playlists.Members.ALBUM_ID,
        MediaStore.Audio.Playlists.Members.ARTIST,
        MediaStore.Audio.Playlists.Members.TITLE,
        MediaStore.Audio.Playlists.Members.DURATION,
        MediaStore.Audio.Playlists.Members.MIME_TYPE,
    };

    static final String albumInfo[] = new String[]{
        MediaStore.Audio.Albums._ID,
        MediaStore.Audio.Albums.ALBUM_ART,
    };

    /**
     * Both cursors are replaced by every loadFromSDCard call, which closes the previous one first;
     * onDestroy closes whichever is current.
     */
    private Cursor mPCursor = null;
    private Cursor mACursor = null;
    /**
     * Row count of mPCursor, or 0 when the query returns null; sendPlayerIntent uses it as the
     * upper bound for mPosition.
     */
    private int mItemCount = 0;
    /**
     * Animation played on the list in onServiceConnectedProc and onResume; forward at creation,
     * switched to the back animation in onPause so a return to this screen plays the back one.
     */
    private Animation mAAnim = null;
    private Animation mAAnimForward = null;
    private Animation mAAnimBack = null;
    private CustomImageButton mBtnBack = null;
    private CustomImageButton mBtnMusicTop = null;
    private CustomImageButton mBtnNowPlay = null;
    /**
     * True only between audioPlayIntent sending a selector-switch packet and the next selector
     * callback, which consumes it.
     */
    private boolean isPlay = false;

    /**
     * Row last tapped; kept in a field because sendPlayerIntent may run later, from a selector
     * callback.
     */
    private int mPosition = 0;
    private ListView mListView = null;
    private AudioPlayListSongsAdapter mAudioPlayListSongsAdapter = null;
    /**
     * Stays 0 when the intent has no extras.
     */
    private int mPlaylistID = 0;
    private ControlInfo mControlInfo = null;

    private SearchBarWidget mSearchBarWidget = null;
    private TextView mResultText = null;
    private Handler mHandler2 = new Handler();
    /**
     * While the list is dragged with the soft keyboard open, the keyboard is hidden; returning
     * false leaves scrolling to the list.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:

                    // hideSoftKeyBoard acts only when booSearchTextStatus is also true, so it is
                    // set here before the call.
                    if (SearchBarWidget.booOpenOrCloseSoft) {
                        SearchBarWidget.booSearchTextStatus = true;
                        hideSoftKeyBoard();
                    }
                    break;
            }

            return false;
        }
    };
    /**
     * One listener serves all three buttons, which are told apart by reference; it is attached
     * reflectively in onCreate.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            if (v == mBtnBack) {
                hideSoftKeyBoard();
                MydroidGroupActivity.group.back();
            } else if (v == mBtnMusicTop) {
                hideSoftKeyBoard();
                MydroidGroupActivity.group.moveToTop();
            } else if (v == mBtnNowPlay) {
                hideSoftKeyBoard();
                MydroidGroupActivity.group.startActivity(new Intent(
                        AudioPlayListSongActivity.this,
                        AudioPlayActivity.class));
            }
        }
    };
    /**
     * A tap does nothing unless the UPnP renderer has a target proxy.
     */
    private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            hideSoftKeyBoard();

            UPnPManager.initialize();
            UPnPRenderer upnpRender = UPnPManager.getRenderer();
            DeviceProxy renderer = upnpRender.getTargetProxy();
            if (renderer != null) {
                audioPlayIntent(position);
            }
        }
    };
    /**
     * msg.what is the play state and msg.arg2 the "called" value; 3 is the value sendPlayerIntent
     * puts in the "Called" extra, so only playback started from a list refreshes the highlight.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages can still arrive while the activity is finishing; they are dropped then.
            if (!isFinishing()) {
                switch (msg.what) {
                    // No break here: STOPPED hides the now-playing button and then runs the same
                    // media-id refresh as PAUSED and CHANGED.
                    case MediaPlayService.STOPPED:
                        mBtnNowPlay.setVisibility(View.INVISIBLE);
                    case MediaPlayService.PAUSED:
                    case MediaPlayService.CHANGED:
                        if (msg.arg2 == 3) {
                            updateMediaId();
                        }
                        break;

                    case MediaPlayService.PLAYING:
                        mBtnNowPlay.setVisibility(View.VISIBLE);
                        if (msg.arg2 == 3) {
                            updateMediaId();
                        }
                        break;

                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        }
    };
    /**
     * Id of the song playing from this playlist when the service connected, or "-1"; every new
     * adapter receives it as the highlighted item.
     */
    private String mediaID2 = "-1";
    /**
     * Binder callback; it only forwards its arguments through sendIntMsg so the view work happens
     * in mHandler.
     */
    private ICallbackListener listener = new ICallbackListener.Stub() {
        public void onPlayTimeNotify(int msgId, int time, int called) throws RemoteException {
            sendIntMsg(msgId, time, called);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);

        // Reference
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mPlaylistID = bundle.getInt("Playlist");
        }

        setContentView(R.layout.audio_list);
        // The cursors are loaded now, but the list gets its adapter only in
        // onServiceConnectedProc, so rows stay empty and unclickable until the service connects.
        loadFromSDCard();
        App app = (App) this.getApplication();
        mControlInfo = app.getControlInfo();

        mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);

        mAAnim = mAAnimForward;

        // Set target
        mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
        mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
        mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);
        mListView = (ListView) findViewById(R.id.AudioListView01);

        mListView.setOnTouchListener(mOnTouchListener);
        mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

        // Set listener
        MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(new View[]{mBtnBack, mBtnMusicTop, mBtnNowPlay});
        invoker.addParams(mOnClickListener);
        invoker.invoke();

        // Must run after mControlInfo is read above, because searchBoxInit reads the model type.
        searchBoxInit();
    }

    private void searchBoxInit() {
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);

        // The search bar is visible only for a numeric model type of at least 2013: "2014" shows
        // it, "2012", "xx8", "xx9" or any non-numeric type hide it.
        if ("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType())) {
            mSearchBarWidget.setVisibility(View.GONE);
        } else if (CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType()) >= 2013) {
            mSearchBarWidget.setVisibility(View.VISIBLE);
        } else {
            mSearchBarWidget.setVisibility(View.GONE);
        }
    }


    /**
     * The filtering is posted to mHandler2 rather than run directly inside the search callback.
     */
    public void onSearchChange(String searchQuery) {
        Runnable update = getSearchListPost(searchQuery);
        mHandler2.post(update);
    }

    private final Runnable getSearchListPost(final String searchQuery) {
        final AudioPlayListSongActivity mRoot = this;
        return new Runnable() {
            public final void run() {
                // An empty query restores the unfiltered list; any other text filters by album or
                // artist.
                if (!searchQuery.equals("")) {

                    loadFromSDCard(searchQuery);

                    // With no matches the list is hidden behind the no-result text and the adapter
                    // is left as it was.
                    if (mPCursor.getCount() == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(ListView.GONE);
                    } else {
                        mResultText.setVisibility(View.GONE);
                        mListView.setVisibility(ListView.VISIBLE);
                        // A new adapter is built because loadFromSDCard has just replaced both
                        // cursors.
                        mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(mRoot, mPCursor, mACursor, mediaID2);
                        mListView.setAdapter(mAudioPlayListSongsAdapter);
                    }
                } else {
                    loadFromSDCard();
                    mResultText.setVisibility(View.GONE);
                    mListView.setVisibility(ListView.VISIBLE);
                    mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(mRoot, mPCursor, mACursor, mediaID2);
                    mListView.setAdapter(mAudioPlayListSongsAdapter);
                }
            }
        };
    }

    /**
     * Acts only when both static flags are true and clears booOpenOrCloseSoft, so repeated calls
     * do nothing until the keyboard is reported open again.
     */
    private void hideSoftKeyBoard() {
        if (SearchBarWidget.booSearchTextStatus == true) {
            if (SearchBarWidget.booOpenOrCloseSoft == true) {
                SearchBarWidget.booOpenOrCloseSoft = false;
                App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }


    @Override
    protected final void onPause() {
        super.onPause();
        mAAnim = mAAnimBack;
        if (SearchBarWidget.booOpenOrCloseSoft) {
            hideSoftKeyBoard();
        }

        if (mSearchBarWidget != null) {
            // Lets the search bar reset its own state when the screen is left.
            mSearchBarWidget.setStatusByOnStop();
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        mListView.startAnimation(mAAnim);
        if (mAudioPlayListSongsAdapter != null) {
            mAudioPlayListSongsAdapter.notifyDataSetChanged();
        }

        // The inherited flag sets the starting visibility; the play service can then force the
        // button visible, and a RemoteException leaves the flag's choice in place.
        if (sIsMydroidNowPlay) {
            mBtnNowPlay.setVisibility(View.VISIBLE);
        } else {
            mBtnNowPlay.setVisibility(View.INVISIBLE);
        }

        try {
            if ((mIsPlayService != null) && (mIsPlayService.isPlaying()))
                mBtnNowPlay.setVisibility(View.VISIBLE);
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
    }

    @Override
    protected final void onDestroy() {
        // The adapter is told before it is dropped; the cursors are closed only after the adapter
        // and list references are cleared.
        if (mAudioPlayListSongsAdapter != null) {
            mAudioPlayListSongsAdapter.setMediaCount();
        }
        mListView.invalidateViews();
        mAudioPlayListSongsAdapter = null;
        mListView = null;
        closeCursor(mPCursor);
        closeCursor(mACursor);
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back goes through the group's own back navigation instead of the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MydroidGroupActivity.group.back();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    protected final String[] getPermissionIscpCommands() {
        // Appends four ISCP commands to whatever the base class returns, starting from an empty
        // list when it returns null.
        List<String> asList = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());
        asList.add("SLI");
        asList.add("SLZ");
        asList.add("SL3");
        asList.add("SL4");
        return Utility.toArray(String.class, asList);
    }

    /**
     * The main zone and zones 2 to 4 all route to selectorChanged, so a selector change in any
     * zone can complete a pending play.
     */
    @Override
    protected void onEconSelectorChanged(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone2(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone3(int selector) {
        selectorChanged(selector);
    }

    @Override
    protected void onEconSelectorChanged_Zone4(int selector) {
        selectorChanged(selector);
    }

    private void selectorChanged(int selector) {
        // Example: a tap sends a selector switch and sets isPlay; if the receiver then reports 43,
        // the player opens; if it reports any other value, nothing opens and the pending play is
        // dropped because isPlay is cleared either way.
        if ((selector == 43 || selector == 39) && isPlay) {
            sendPlayerIntent();
        }
        isPlay = false;
    }

    /**
     * Uses the service's play id when it is playing, else "-1"; the list is redrawn only while
     * this window has focus, and onResume redraws it otherwise.
     */
    private void updateMediaId() {
        String mediaID = "-1";
        try {
            if ((mIsPlayService != null) && (mIsPlayService.isPlaying())) {
                mediaID = mIsPlayService.getPlayID();
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
        if (mAudioPlayListSongsAdapter != null) {
            mAudioPlayListSongsAdapter.setMediaId(mPCursor, mediaID);
            if (hasWindowFocus()) {
                mAudioPlayListSongsAdapter.notifyDataSetChanged();
            }
        }
    }

    private void sendPlayerIntent() {
        // Does nothing unless mPosition is a valid row and both the cursor and mControlInfo exist.
        if (mPosition >= 0 && mItemCount > mPosition && mPCursor != null && mControlInfo != null) {
            // AudioPlayActivity start
            App app = (App) this.getApplication();

            // With econ support, outside demo mode and for any model but "xx8", a network-service
            // packet with "000" is written after Utility.sleep(500L) before the player is opened.
            if (app.isEconSupported() && !((App) this.getApplication()).isDemoMode()) {
                if (!"xx8".equals(mControlInfo.getModelType())) {
                    Utility.sleep(500L);
                    ByteBuffer packetSTM = ISCPFactory.makePacketNWService("000");
                    writeSocket(packetSTM);
                }
            }

            // Moves to the tapped row so its _ID can be read.
            mPCursor.moveToPosition(mPosition);

            String mediaID = mPCursor.getString(mPCursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID));
            hideSoftKeyBoard();
            Intent intent = new Intent(this, AudioPlayActivity.class);
            intent.putExtra("MediaID", mediaID);
            // The value 3 is what mHandler and audioPlayIntent later compare getCalled() and arg2
            // against.
            intent.putExtra("Called", 3); // called by list view
            intent.putExtra("Playlist", mPlaylistID);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Activity trans between parents and children
            MydroidGroupActivity.group.startActivity(intent);
            // Starts the player inside the group, with FLAG_ACTIVITY_CLEAR_TOP, then tells the
            // group that playback started.
            MydroidGroupActivity.group.setPlay();
        }
    }

    /**
     * The pattern is lowercased, trimmed and wrapped in wildcards: "  Blue " becomes "%blue%",
     * matched against album or artist; the album query reuses the same selection and arguments.
     */
    private void loadFromSDCard(String searchQuery) {
        String selections = MediaStore.Audio.Playlists.Members.ALBUM + " like ? "
                + " OR " + MediaStore.Audio.Playlists.Members.ARTIST + " like ? ";
        String pattern = "%" + searchQuery.toLowerCase().trim() + "%";
        String[] selectionArgs = new String[]{pattern, pattern};

        // The old cursor is closed before the new query, so the adapter must be replaced after
        // this call.
        closeCursor(mPCursor);
        mPCursor = getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistID),
                playlistInfo,
                selections,
                selectionArgs,
                null);

        if (mPCursor != null) {
            mItemCount = mPCursor.getCount();
        } else {
            mItemCount = 0;
        }

        closeCursor(mACursor);
        mACursor = getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                null,
                selections,
                selectionArgs,
                null);
    }

    /**
     * Same as the filtered load but with no selection, returning every member of the playlist and
     * every album.
     */
    private void loadFromSDCard() {
        closeCursor(mPCursor);
        mPCursor = getContentResolver().query(
                MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistID),
                playlistInfo,
                null,
                null,
                null);

        if (mPCursor != null) {
            mItemCount = mPCursor.getCount();
        } else {
            mItemCount = 0;
        }

        closeCursor(mACursor);
        mACursor = getContentResolver().query(
                MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                null,
                null,
                null,
                null);
    }

    // AudioPlayActivity start
    public void audioPlayIntent(int position) {
        // Stored so that a deferred sendPlayerIntent, run from selectorChanged, opens the same
        // row.
        mPosition = position;

        mPCursor.moveToPosition(mPosition);
        String mediaID = mPCursor.getString(mPCursor.getColumnIndex(MediaStore.Audio.Playlists.Members._ID));
        String mediaIDNowPlay = "";

        // The tapped row is highlighted at once, before the player or receiver responds.
        mAudioPlayListSongsAdapter.setForcusId(mediaID);
        mListView.invalidateViews();

        // mediaIDNowPlay stays "" when the service is missing or the call fails, so the comparison
        // below fails and the stop-and-select path is taken.
        try {
            if (mIsPlayService != null) {
                mediaIDNowPlay = mIsPlayService.getPlayID();
            }
        } catch (RemoteException e1) {
            Logger.w(mClassName, e1);
        }

        try {
            App app = (App) this.getApplication();
            if (app.isEconSupported() && !((App) this.getApplication()).isDemoMode()) {
                // Same song started from a list: if it is playing from this playlist the player is
                // just shown again; if it is paused or from another playlist, sendPlayerIntent
                // restarts it.
                if (mediaID.equals(mediaIDNowPlay) && (mIsPlayService != null) && (mIsPlayService.getCalled() == 3)) {
                    if (mIsPlayService.isPlaying() && mPlaylistID == mIsPlayService.getPlaylistID()) {
                        hideSoftKeyBoard();
                        Intent intent = new Intent(this, AudioPlayActivity.class);
                        MydroidGroupActivity.group.startActivity(intent);
                    } else {
                        sendPlayerIntent();
                    }
                } else {
                    //ZONE2
                    ByteBuffer packet = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_STOP, getControlZone());
                    writeSocket(packet);

                    if ((43 != getSelectorInZone(getControlZone()) && 39 != getSelectorInZone(getControlZone()))
                            || ApplicationActivity.sIsTabControl) {
                        if (mControlInfo != null) {
                            if ("xx8".equals(mControlInfo.getModelType())) {
                                packet = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_DLNA, getControlZone());
                            } else {
                                packet = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_NET, getControlZone());
                            }
                            writeSocket(packet);
                            ApplicationActivity.sIsTabControl = false;
                            isPlay = true;
                        } else {
                            Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
                        }
                    } else {
                        // The zone is already on 43 or 39, so the player opens without waiting for
                        // a selector callback.
                        sendPlayerIntent();
                    }
                }
            } else {
                // Without econ support, or in demo mode, no packets are sent and the player opens
                // directly.
                sendPlayerIntent();
            }

        } catch (RemoteException e) {
            // A RemoteException from any service call above ends the method here, so no packet or
            // intent after the failing call is sent.
            e.printStackTrace();
        }
    }

    /**
     * @see com.obmelio.obmelioRemote.view.activity.base.ActivityBase#onServiceConnectedProc()
     */
    @Override
    protected void onServiceConnectedProc() {
        // Registers the play-time listener, records the playing song only if it came from a list
        // (called 3) and this playlist, then builds the adapter and enables row clicks.
        Logger.v(mClassName, "onServiceConnectedProc()");

        try {
            if (mIsPlayService != null) {
                mIsPlayService.addPlayTimeListener(listener);
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }

        try {
            if ((mIsPlayService != null) && (mIsPlayService.isPlaying()) && (mIsPlayService.getCalled() == 3) && (mPlaylistID == mIsPlayService.getPlaylistID())) {
                mediaID2 = mIsPlayService.getPlayID();
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
        mAudioPlayListSongsAdapter = new AudioPlayListSongsAdapter(this, mPCursor, mACursor, mediaID2);
        mListView.setAdapter(mAudioPlayListSongsAdapter);
        mListView.setOnItemClickListener(audioItemClickListener);
        mListView.startAnimation(mAAnim);
    }

    /**
     * @see com.obmelio.obmelioRemote.view.activity.base.ActivityBase#onServiceDisconnectedProc()
     */
    @Override
    protected void onServiceDisconnectedProc() {
        Logger.v(mClassName, "onServiceDisconnectedProc()");

        try {
            if (mIsPlayService != null) {
                // Unregisters the same listener instance added in onServiceConnectedProc.
                mIsPlayService.removePlayTimeListener(listener);
            }
        } catch (RemoteException e) {
            Logger.w(mClassName, e);
        }
    }

    protected void sendIntMsg(int msgId, int time, int called) {
        // Maps the callback to a Message with what=msgId, arg1=time and arg2=called, which
        // mHandler reads.
        mHandler.sendMessage(mHandler.obtainMessage(msgId, time, called));
    }

    /**
     * Accepts null and already-closed cursors, so callers can pass the current field without
     * checks.
     */
    private final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    protected void onEconPOPChanged(String popData) {
        super.onEconPOPChanged(popData);
        String headOfList = "";
        // An empty string returns before substring(0, 1), which needs at least one character.
        if (popData.equals("")) {
            return;
        }
        headOfList = popData.substring(0, 1);
        // Only data starting with "X" opens the disclaimer dialog.
        if (headOfList.equals("X")) {
            showDialog(DIALOG_DISCLAIMTER);
        }
        return;
    }

    /**
     * Set when onCreateDialog builds the disclaimer; dismissDialog uses it to tell whether that
     * dialog was ever created.
     */
    private Dialog mDDisclaimterDialog = null;
    private TextView mDisclaimterText = null;
    private boolean mIsDialog = false;

    @Override
    protected Dialog onCreateDialog(int id) {
        CustomDialog discla_dialog = null;
        LayoutInflater factory = getLayoutInflater();
        View disclaimter_dialog_view;

        switch (id) {
            case DIALOG_DISCLAIMTER:
                disclaimter_dialog_view = factory.inflate(R.layout.dialog_info_disclaimer, null);
                // The dialog is built with getParent() as context because this activity is hosted
                // inside a group activity.
                discla_dialog = new CustomDialog.Builder(getParent()).setView(disclaimter_dialog_view)
                        .setTitle(R.string.ui_dia_title_disclaimer)
                        .setPositiveButton(getString(R.string.ui_butt_text_agree), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).setNegativeButton(getString(R.string.ui_butt_text_not_agree), new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        mIsDialog = true;
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // Back dismisses the disclaimer and is consumed; other keys fall through to
                    // the dialog.
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        boolean result = false;
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            dismissDialog();
                            result = true;
                        }
                        return result;
                    }
                }).create();


                mDDisclaimterDialog = discla_dialog;
                break;
            default:
                break;
        }
        return discla_dialog;

    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {

        // Ties the dialog to this child activity, though it was built with the parent's context.
        dialog.setOwnerActivity(this);
        switch (id) {
            default:
                super.onPrepareDialog(id, dialog);
                break;
        }
        return;
    }

    private void dismissDialog() {
        // Activity.dismissDialog(int) throws for an id whose dialog was never created, so the call
        // runs only after onCreateDialog has built it.
        if (mDDisclaimterDialog != null) {
            this.dismissDialog(DIALOG_DISCLAIMTER);
        }
    }
}
