/*
 * Lists the songs of one artist from the device media store, lets the user filter them by album
 * text, and starts playback through the player screen of the enclosing group activity. onCreate
 * queries the song and album cursors, and onServiceConnectedProc builds the list adapter once the
 * play service is bound. A tap goes to audioPlayIntent, which either reopens the player, starts it
 * at once through sendPlayerIntent, or first sends ISCP packets to switch the receiver's selector.
 * In that last case the isPlay flag makes the next selector callback start the player. Play-state
 * callbacks from the service are posted to mHandler, which refreshes the Now Playing button and
 * the highlighted song.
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
import com.obmelio.obmelioRemote.adapter.AudioAllAdapter;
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

public class AudioArtistSongListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

	/**
	 * Dialog id shared by showDialog in onEconPOPChanged, onCreateDialog and dismissDialog.
	 */
	private static final int DIALOG_DISCLAIMTER = 6;

	// Columns to query
	static final String[] audioInfo = new String[] { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.ALBUM,
			MediaStore.Audio.Media.ALBUM_ID, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.MIME_TYPE, };

	// Audio file search
	private Cursor mMCursor = null;
	/**
	 * Album cursor, either every album or the albums matching the current search; it is always
	 * handed to the adapter together with mMCursor.
	 */
	private Cursor mACursor = null;
	/**
	 * Set once in onCreate from the first unfiltered query; sendPlayerIntent uses it as the upper
	 * bound for mPosition.
	 */
	private int mItemCount = 0;
	private String mArtistName = null;
	/**
	 * Animation played by onResume: forward on the first resume, then the back animation after
	 * onPause has swapped it.
	 */
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	// User control
	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;
	/**
	 * Set by audioPlayIntent after it asks the receiver to change selector; selectorChanged reads
	 * it and clears it, so the player starts at most once per request.
	 */
	private boolean isPlay = false;

	// Song player data
	private int mPosition = 0;
	/**
	 * Row last tapped; sendPlayerIntent reads it later, possibly only after the selector callback
	 * arrives.
	 */
	private ListView mListView = null;
	private AudioAllAdapter mAudioAllAdapter = null;

	// Selector status check
	private ControlInfo mControlInfo = null;

	// Searchbox data
	private SearchBarWidget mSearchBarWidget = null;
	private TextView mResultText = null;

	/**
	 * Runs search updates on the thread that created the activity.
	 */
	private Handler mHandler2 = new Handler();

	/**
	 * OnTouch action
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// レイアウトに触った時も隠せるようにする
			switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE:

				// Acts only while the search bar reports the keyboard open; setting the text
				// status flag lets both checks in hideSoftKeyBoard pass.
				if (SearchBarWidget.booOpenOrCloseSoft) {
					// ソフトキーボード画面を操作時の次元変更
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
				break;

			default:
				break;
			}

			// Returning false leaves the touch unconsumed, so the list still scrolls.
			return false;
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public final void onClick(final View view) {
			if (view == mBtnBack) {
				hideSoftKeyBoard();
				if (mAudioAllAdapter != null) {
					mAudioAllAdapter.setMediaCount();
				}
				MydroidGroupActivity.group.back();
			} else if (view == mBtnMusicTop) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.moveToTop();
			} else if (view == mBtnNowPlay) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.startActivity(new Intent(AudioArtistSongListActivity.this, AudioPlayActivity.class));
			}
		}
	};

	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Activityから操作時の次元変更
			hideSoftKeyBoard();

			// A tap is ignored unless UPnP reports a target renderer device.
			UPnPManager.initialize();
			UPnPRenderer upnpRender = UPnPManager.getRenderer();

			DeviceProxy renderer = upnpRender.getTargetProxy();

			if (renderer != null) {
				audioPlayIntent(position);
			}

		}
	};

	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (isFinishing()) {
				return;
			}

			switch (msg.what) {

			case MediaPlayService.STOPPED:
				mBtnNowPlay.setVisibility(View.INVISIBLE);
				// arg2 carries the called value from the service; 4 is the value this screen puts
				// in its Called extra, so only playback started from here refreshes the highlight.
				if (msg.arg2 == 4) {
					updateMediaId();
				}
				break;

			case MediaPlayService.PAUSED:
			case MediaPlayService.CHANGED:
				if (msg.arg2 == 4) {
					updateMediaId();
				}
				break;

			case MediaPlayService.PLAYING:
				mBtnNowPlay.setVisibility(View.VISIBLE);
				if (msg.arg2 == 4) {
					updateMediaId();
				}
				break;

			default:
				// Any other message falls back to default Handler handling.
				super.handleMessage(msg);
				return;
			}
		}
	};

	/**
	 * Song id highlighted when an adapter is built; it stays "-1" unless onServiceConnectedProc
	 * finds a song from this screen playing.
	 */
	String mediaID = "-1";

	private ICallbackListener listener = new ICallbackListener.Stub() {

		// The service may call this off the main thread, so the values go through sendIntMsg and
		// mHandler before any view is touched.
		public void onPlayTimeNotify(final int type, final int time, final int called) throws RemoteException {
			// Get play time
			sendIntMsg(type, time, called);
		}
	};

	private boolean mIsDialog = false;
	private TextView mDisclaimterText = null;
	private Dialog mDDisclaimterDialog = null;

	public final void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);

		// Requires an Intent extra named ArtistName; every query filters on it.
		mArtistName = getIntent().getExtras().getString("ArtistName");
		setContentView(R.layout.audio_list);
		loadFromSDCard();
		App app = (App) getApplication();
		mControlInfo = app.getControlInfo();
		mItemCount = mMCursor.getCount();

		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// Select button
		mBtnBack = (CustomImageButton) this.findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) this.findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton) this.findViewById(R.id.AudioListImageButtonNowPlay);
		mListView = (ListView) findViewById(R.id.AudioListView01);
		mListView.setOnTouchListener(mOnTouchListener);
		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

		// set OnclickListener
		final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnBack, mBtnMusicTop, mBtnNowPlay });
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		// Search box initialize
		searchBoxInit();
	}

	private void searchBoxInit() {
		mSearchBarWidget = (SearchBarWidget) this.findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(AudioArtistSongListActivity.this);
		// The search bar starts hidden.
		mSearchBarWidget.setVisibility(View.GONE);
	}

	public void onSearchChange(final String searchQuery) {
		final Runnable update = getSearchListPost(searchQuery);
		mHandler2.post(update);
	}

	/**
	 * サーチリストを呼び出す
	 */
	private final Runnable getSearchListPost(final String searchQuery) {
		final Runnable update = new Runnable() {
			private final AudioArtistSongListActivity mRoot = AudioArtistSongListActivity.this;

			public final void run() {

				SearchBarWidget.booSearchTextStatus = true;
				// An empty query reloads the full artist list. Otherwise it filters: a query of "
				// Blue " becomes the pattern "%blue%", and a query of only spaces becomes "%%",
				// which matches every album.
				if (!searchQuery.equals("")) {

					mRoot.loadFromSDCard(searchQuery);

					// Search audio list item,result is zero
					if (mACursor.getCount() == 0 || mMCursor.getCount() == 0) {
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);

					} else {
						mListView.setVisibility(View.VISIBLE);
						mResultText.setVisibility(View.GONE);
						// Connect ListView by search data
						mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID);
						mListView.setAdapter(mAudioAllAdapter);
					}

				} else {

					mRoot.loadFromSDCard();
					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID);
					mListView.setAdapter(mAudioAllAdapter);
				}
			}
		};

		return update;
	}

	/**
	 * Hides the soft keyboard if the search box has opened it
	 */
	private void hideSoftKeyBoard() {
		// Hides only when the search text is active and the keyboard is open.
		if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft) {
			// ソフトキーボードを閉じる
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// Cleared so later calls do nothing until the keyboard opens again.
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}

	@Override
	protected final void onDestroy() {
		// The activity owns both cursors, so it closes them here.
		closeCursor(mMCursor);
		closeCursor(mACursor);
		super.onDestroy();
	}

	@Override
	protected final void onPause() {
		super.onPause();

		// From now on, each resume plays the back animation.
		mAAnim = mAAnimBack;
	}

	/**
	 * Set UI screen
	 */
	@Override
	protected final void onResume() {

		super.onResume();

		mListView.startAnimation(mAAnim);

		// The adapter is null until the play service connects.
		if (mAudioAllAdapter != null) {

			// Update the list when the activity resumes
			mAudioAllAdapter.notifyDataSetChanged();

		}

		// Is service play status ?
		if (sIsMydroidNowPlay)
			mBtnNowPlay.setVisibility(View.VISIBLE);
		else {

			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}

		try {

			// Show the Now Playing button while the service is playing
			if ((mIsPlayService != null) && (mIsPlayService.isPlaying())) {

				mBtnNowPlay.setVisibility(View.VISIBLE);

			}

		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back key returns to the previous screen of the group
		switch (keyCode) {
		// Back is consumed and handled by the group activity, not by finishing this activity.
		case KeyEvent.KEYCODE_BACK: {
			MydroidGroupActivity.group.back();
			return true;
		}

		}

		return super.onKeyDown(keyCode, event);
	}

	// Super class override
	@Override
	protected final String[] getPermissionIscpCommands() {

		// Appends SLI, SLZ, SL3 and SL4 to the commands the base class supplies and returns them
		// as an array.
		final List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()),
				new ArrayList<String>());
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");

		final String[] array = Utility.toArray(String.class, list);

		return array;
	}

	/**
	 * All four zone callbacks go through selectorChanged, so a change reported for any zone can
	 * complete a pending play request.
	 */
	@Override
	protected void onEconSelectorChanged(int selector) {

		// Selector test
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
		// Starts the player only for selector 43 or 39 while a switch is pending. These are the
		// same two values audioPlayIntent checks before it decides to switch.
		if (((selector == 43) || (selector == 39))
				&& (isPlay == true)) {

			sendPlayerIntent();

		}

		// Cleared on every selector change, so a later unrelated change never starts playback.
		isPlay = false;
	}

	private void updateMediaId() {
		// Local value: the mediaID field used to build new adapters is left unchanged. It stays
		// "-1" when the service is missing, idle, or throws.
		String mediaID = "-1";
		try {

			if ((mIsPlayService != null) && (mIsPlayService.isPlaying())) {
				mediaID = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		if (mAudioAllAdapter != null) {
			mAudioAllAdapter.setMediaId(mMCursor, mediaID);
			// Redraws only while focused; onResume calls notifyDataSetChanged when the screen
			// returns.
			if (hasWindowFocus()) {
				mAudioAllAdapter.notifyDataSetChanged();
			}
		}
	}

	private void sendPlayerIntent() {

		// Ignores out-of-range rows. For example, with mItemCount 10 only positions 0 to 9 pass.
		if (mPosition < 0 || mItemCount <= mPosition || mMCursor == null || mControlInfo == null)
			return;

		App app = (App) getApplication();
		// Only for supported, non-demo connections whose model type is not "xx8"; it blocks the
		// calling thread for 500 ms and then sends a network-service packet.
		if (app.isEconSupported() && (!app.isDemoMode()) && !"xx8".equals(mControlInfo.getModelType())) {

			// Switch the receiver's network service when E-control is supported
			Utility.sleep(500);

			ByteBuffer bytebuffer = ISCPFactory.makePacketNWService("000");
			writeSocket(bytebuffer);
		}

		// Reads the artist and _ID of the chosen row from the song cursor.
		mMCursor.moveToPosition(mPosition);
		String artist = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
		String data = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));

		/* Hide the soft keyboard */
		hideSoftKeyBoard();

		// 再生する
		Intent intent;
		intent = new Intent(AudioArtistSongListActivity.this, AudioPlayActivity.class);

		intent.putExtra("ArtistName", artist);
		intent.putExtra("MediaID", data);
		// Set Called value to Activity
		intent.putExtra("Called", 4);

		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing player activity instead of stacking a new
		// one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		MydroidGroupActivity.group.startActivity(intent);
		MydroidGroupActivity.group.setPlay();

	}

	/**
	 * Audio file searched from Audio list
	 */
	private void loadFromSDCard() {

		// Each old cursor is closed before it is replaced. Songs sort with titles below 'A' last
		// and then case-insensitively: "abc", "Zed" and "9 Lives" sort as abc, Zed, 9 Lives,
		// because (title<'A') is 1 only for the digit.
		closeCursor(mMCursor);
		// Close cursor, no need if screen is changed.

		mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioInfo,
				MediaStore.Audio.Media.ARTIST + "=?", new String[] { this.mArtistName },
				"(title<'A'),lower(title)");

		// The album cursor is unfiltered here: it holds every album on external storage.
		closeCursor(mACursor);
		// Close mACursor, no need if screen is changed

		mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);

	}

	/**
	 * Audio file searched from Audio list
	 * 
	 * @param searchQuery
	 */
	public void loadFromSDCard(final String searchQuery) {

		// The same selection and arguments are applied to both the song and the album URI. Because
		// SQLite LIKE ignores ASCII case, the lowercasing does not narrow matches.
		final String queryPatemer = MediaStore.Audio.Media.ALBUM + " LIKE ?  AND  "
				+ MediaStore.Audio.Media.ARTIST + "=?";
		final String[] queryArgs = new String[] { "%" + searchQuery.toLowerCase().trim() + "%", mArtistName };

		closeCursor(mMCursor);
		// Close cursor, no need if its changed screen

		mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audioInfo, queryPatemer,
				queryArgs, null);

		closeCursor(mACursor);
		// Close cursor, no need if screen is changed.

		mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, queryPatemer,
				queryArgs, null);

	}

	/**
	 * Chooses how to play the tapped row: reopen the player, start it now, or switch the
	 * receiver's selector first and let selectorChanged start it.
	 */
	public void audioPlayIntent(int position) {

		// Get data by position from list
		mPosition = position;
		mMCursor.moveToPosition(mPosition);

		String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String mediaIDNowPlay = "";
		// Highlights the tapped row immediately; invalidateViews redraws the visible rows.
		mAudioAllAdapter.setForcusId(mediaID);
		mListView.invalidateViews();

		try {

			if (mIsPlayService != null) {
				mediaIDNowPlay = mIsPlayService.getPlayID();
			}
		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}

		try {

			App app = (App) getApplication();
			// For a supported, non-demo connection: if the tapped song is the one the service
			// holds and was started from this screen, the player screen is shown while it is
			// playing, and sendPlayerIntent starts it again when it is not.
			if (app.isEconSupported() && (!app.isDemoMode())) {
				// Now Playing Identical data and music_player screen display
				// and Identical category
				if ((mediaID.equals(mediaIDNowPlay)) && (mIsPlayService != null)
						&& (mIsPlayService.getCalled() == 4)) {
					// Is playing ?
					if (mIsPlayService.isPlaying()) {
						MydroidGroupActivity.group.startActivity(new Intent(AudioArtistSongListActivity.this, AudioPlayActivity.class));
					} else {
						sendPlayerIntent();
					}

				} else {

					ByteBuffer bytebuffer;

					// Stops playback in the current control zone before switching songs.
					bytebuffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_STOP, getControlZone());
					writeSocket(bytebuffer);

					// AudioPlayer selector check
					if (!(((43 == getSelectorInZone(getControlZone())) || (39 == getSelectorInZone(getControlZone()))))
							|| (ApplicationActivity.sIsTabControl)) {
						// This branch runs when the zone selector is neither 43 nor 39, or when
						// the tab control flag is set. The selector is switched (DLNA for "xx8",
						// NET otherwise), and isPlay defers the player start to the selector
						// callback.
						if (mControlInfo != null) {
							if ("xx8".equals(mControlInfo.getModelType())) {
								bytebuffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_DLNA, getControlZone());
							} else {
								bytebuffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_NET, getControlZone());
							}

							writeSocket(bytebuffer);

							// Clearing the tab flag lets the next tap go straight to
							// sendPlayerIntent if the selector is already 43 or 39.
							ApplicationActivity.sIsTabControl = false;
							isPlay = true;
						} else {
							Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
						}

					} else {

						sendPlayerIntent();
					}
				}

			} else {
				sendPlayerIntent();
			}

		} catch (final RemoteException e) {
			// A RemoteException while querying the service abandons this tap.
			e.printStackTrace();
		}

	}

	@Override
	protected void onServiceConnectedProc() {
		Logger.v(mClassName, "onServiceConnectedProc()");

		try {
			if (mIsPlayService != null) {
				// Registers for play-time callbacks; onServiceDisconnectedProc removes the
				// registration.
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}

		// Now Playing flag check
		try {

			// Playing and called = 4
			if ((mIsPlayService != null) && (mIsPlayService.isPlaying())
					&& (mIsPlayService.getCalled() == 4)) {

				// The highlight is taken from the service only when a song started from this
				// screen is playing.
				mediaID = mIsPlayService.getPlayID();

			}
		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}

		// Connect with List View.
		mAudioAllAdapter = new AudioAllAdapter(AudioArtistSongListActivity.this, mMCursor, mACursor, mediaID);

		// The adapter and the click listener are set only after binding, so taps before the
		// service connects do nothing.
		mListView.setAdapter(mAudioAllAdapter);

		// Set Item click listener
		mListView.setOnItemClickListener(audioItemClickListener);

		// UI screen update
		mListView.startAnimation(mAAnimForward);
	}

	@Override
	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName, "onServiceDisconnectedProc()");

		try {
			if (mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (final RemoteException e) {
			Logger.w(mClassName, e);
		}

	}

	protected void sendIntMsg(final int what, final int time, final int called) {
		// arg1 carries the time and arg2 the called value; handleMessage reads only what and arg2.
		mHandler.sendMessage(mHandler.obtainMessage(what, time, called));
	}

	/**
	 * Cursor close
	 * 
	 * @param targetCursor
	 */
	private final void closeCursor(final Cursor targetCursor) {
		// Skips null or already closed cursors, so it can run before the first query or more than
		// once.
		if ((targetCursor != null) && (!targetCursor.isClosed())) {
			targetCursor.close();
		}
	}

	@Override
	protected void onEconPOPChanged(String sPOPUPUI) {

		super.onEconPOPChanged(sPOPUPUI);

		// PopupUI displayed screen
		String popuStr = "";
		// Only the first character matters, and an empty string is guarded; a leading "X" shows
		// the disclaimer.
		if (!sPOPUPUI.equals("")) {
			popuStr = sPOPUPUI.substring(0, 1);
		}

		if (popuStr.equals("X"))
		{

			// Show dialog
			showDialog(DIALOG_DISCLAIMTER);

		}

	}

	@Override
	protected Dialog onCreateDialog(int id) {
		final LayoutInflater factory = this.getLayoutInflater();
		final View view;

		CustomDialog discla_dialog = null;

		switch (id) {
		// Agree only closes the dialog, Not agree sets mIsDialog, and the back key goes through
		// dismissDialog.
		case DIALOG_DISCLAIMTER:

			// Text
			view = factory.inflate(R.layout.dialog_info_disclaimer, null);

			// Create dialog

			discla_dialog = new CustomDialog.Builder(getParent()).setView(view).setTitle(R.string.ui_dia_title_disclaimer)
					.setPositiveButton(this.getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					}).setNegativeButton(this.getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

							mIsDialog = true;
						}
					}).setOnKeyListener(new DialogInterface.OnKeyListener() {
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean ret = false;
							switch (keyCode) {
							case KeyEvent.KEYCODE_BACK: {
								// Disclaimer
								dismissDialog();
								ret = true;
								break;
							}
							default:
								break;
							}
							return ret;
						}
					}).create();

			// Kept so that dismissDialog acts only once the dialog has been created.
			mDDisclaimterDialog = discla_dialog;
			break;

		default:
			break;
		}

		return discla_dialog;
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {

		// Makes this activity the dialog's owner before it is shown.
		dialog.setOwnerActivity(this);
		switch (id) {
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	/**
	 * Dialog dismiss
	 */
	private void dismissDialog() {

		// Dismissing is skipped until onCreateDialog has built the disclaimer.
		if (mDDisclaimterDialog != null) {
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}

}
