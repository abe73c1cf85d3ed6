/*
 * Lists the audio tracks in external-storage MediaStore, with a search bar that re-queries by
 * artist, title or album, and starts playback of a tapped track when a UPnP renderer target
 * exists. A tap goes to audioPlayIntent. That method either opens AudioPlayActivity through
 * sendPlayerIntent or, on an eCon-capable non-demo setup, first sends ISCP stop and selector
 * packets and sets isPlay. The later selector-change callback then calls sendPlayerIntent.
 * Play-service callbacks reach the ICallbackListener stub and are forwarded to mHandler, which
 * toggles the now-playing button and refreshes the highlighted track. The track cursor and album
 * cursor are shared with the adapter and are closed before each reload replaces them.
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

public class AudioAllListActivity extends ActivityBase implements
		SearchBarWidget.onSearchListener {
	/**
	 * Projection for the track cursor that the adapter receives; the _ID column is later read back
	 * at a tapped row to identify the track.
	 */
	static final String[] audioInfo = new String[] { MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID,
		MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
		MediaStore.Audio.Media.MIME_TYPE };

	static final String[] albumInfo = new String[] {android.provider.BaseColumns._ID, android.provider.MediaStore.Audio.AlbumColumns.ALBUM_ART };
	
	/**
	 * mMCursor holds tracks and mACursor holds albums; each reload closes the old cursor first,
	 * and onDestroy closes both.
	 */
	private Cursor mMCursor = null;
	private Cursor mACursor = null;
	
	/**
	 * Row count of mMCursor, or 0 when the query returned null; sendPlayerIntent uses it to bound
	 * mPosition.
	 */
	private int mItemCount = 0;

	/**
	 * Played on the list in onResume: the forward animation until the first pause, the back
	 * animation after it.
	 */
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;

	/**
	 * Set when audioPlayIntent has asked the receiver to switch selector; selectorChanged consumes
	 * it once and clears it on any selector report.
	 */
	private boolean isPlay = false;
	/**
	 * Row last tapped, read again by sendPlayerIntent after the selector change arrives.
	 */
	private int mPosition = 0;
	
	private ListView mListView = null;
	private AudioAllAdapter mAudioAllAdapter = null;
	private ControlInfo mControlInfo = null;

	
    private SearchBarWidget mSearchBarWidget = null;
    private TextView mResultText = null;
    private Handler mHandler2 = new Handler();
    /**
     * On a drag while the soft keyboard is open, sets the search-text flag so that
     * hideSoftKeyBoard passes its check; returning false lets the list still scroll.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (SearchBarWidget.booOpenOrCloseSoft == true) {
                        SearchBarWidget.booSearchTextStatus = true;
                        hideSoftKeyBoard();
                    }
                    break;
            }
            return false;
        }
    };
    
    /**
     * Hides the keyboard only when both static flags are set, then clears booOpenOrCloseSoft so a
     * repeated call does nothing; callers set booSearchTextStatus first.
     */
    private void hideSoftKeyBoard() {
        if (SearchBarWidget.booSearchTextStatus == true
                && SearchBarWidget.booOpenOrCloseSoft == true) {
            App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
            SearchBarWidget.booOpenOrCloseSoft = false;
        }
    }
    
	/**
	 * Each button hides the keyboard before navigating inside the group activity: back, to the
	 * top, or to AudioPlayActivity.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public final void onClick(View v) {
			if(v == mBtnBack){
			    SearchBarWidget.booSearchTextStatus = true;
	            hideSoftKeyBoard();
			    MydroidGroupActivity.group.back();
			}else if(v == mBtnMusicTop){
			    SearchBarWidget.booSearchTextStatus = true;
	            hideSoftKeyBoard();
			    MydroidGroupActivity.group.moveToTop();
			}else if(v == mBtnNowPlay){
			    SearchBarWidget.booSearchTextStatus = true;
	            hideSoftKeyBoard();
			    MydroidGroupActivity.group.startActivity(new Intent(
						AudioAllListActivity.this, AudioPlayActivity.class));
			}
		}
	};

	/**
	 * Id of the track playing from this list, "-1" until updateMediaId finds one; passed to every
	 * adapter that the search rebuilds.
	 */
	public String mediaID2 = "-1";
	
	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

				// A tap is ignored unless the UPnP renderer has a target proxy.
				UPnPManager.initialize();
				UPnPRenderer upnpRender = UPnPManager.getRenderer();
				DeviceProxy renderer = upnpRender.getTargetProxy();
				if(renderer != null){
					audioPlayIntent(position);
				}
		}
	};
	
	
	/**
	 * Receives messages from sendIntMsg, where arg2 carries maxProgress; arg2 == 2 triggers
	 * updateMediaId. PAUSED with arg2 2 breaks out of the switch and updates at the bottom,
	 * PLAYING updates and returns early, and an unknown what goes to super without any update.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after finish() are dropped, because the views and adapter are
			// being torn down.
			if (isFinishing()) {
				return;
			}

			switch (msg.what) {
				case MediaPlayService.STOPPED:
					mBtnNowPlay.setVisibility(View.INVISIBLE);
					break;
	
				case MediaPlayService.PAUSED:
				case MediaPlayService.CHANGED:
					break;
					
				case MediaPlayService.PLAYING:
					mBtnNowPlay.setVisibility(View.VISIBLE);
					if(msg.arg2 == 2){
						updateMediaId();								
					}
					return;
					
				default:
					super.handleMessage(msg);
					return;
			}

			if (msg.arg2 == 2) {
				updateMediaId();
			}
		}
	};
	
	/**
	 * Registered in onServiceConnectedProc and removed in onServiceDisconnectedProc; it only
	 * forwards to mHandler, so all view changes happen in handleMessage.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() {
		public void onPlayTimeNotify(int what, int progress, int maxProgress)
				throws RemoteException {
			sendIntMsg(what, progress, maxProgress);
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, true);
		setContentView(R.layout.audio_list);
		
		// Cursors are loaded here, but the adapter and item-click listener are attached only in
		// onServiceConnectedProc, so taps do nothing until then.
		loadFromSDCard();

    	App app = (App)getApplication();
    	mControlInfo = app.getControlInfo();
		
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack    = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;
		
		mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);
		
		mListView = (ListView) findViewById(R.id.AudioListView01);

		mListView.setOnTouchListener(mOnTouchListener);
		
		mResultText = (TextView)findViewById(R.id.AudioisResultTextView);
		
		// The invoker is given the method name, the three buttons as targets and mOnClickListener
		// as the parameter.
		MethodInvoker<View> invoker =new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnBack, mBtnMusicTop, mBtnNowPlay });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		
		searchBoxInit();
	}
	
    private void searchBoxInit() {
        mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
        mSearchBarWidget.setOnSearchListener(this);
    }
    
    /**
     * The reload is posted to mHandler2 rather than run inside the search callback.
     */
    public void onSearchChange(final String searchQuery) {
    	Runnable update = getSearchListPost(searchQuery);
        mHandler2.post(update);
    }
    
    private final Runnable getSearchListPost(final String searchQuery) {
        return new Runnable() {
            private final AudioAllListActivity mRoot = AudioAllListActivity.this;

            public final void run() {
                // A non-empty query replaces only the track cursor; mACursor stays from the last
                // full load. The no-result text shows when either cursor has no rows. An empty
                // query reloads both cursors and always shows the list.
                if (!searchQuery.equals("")) {
                    loadFromSDCard(searchQuery);
                    if (mACursor.getCount() == 0 || mMCursor.getCount() == 0) {
                        mResultText.setVisibility(View.VISIBLE);
                        mListView.setVisibility(View.GONE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mResultText.setVisibility(View.GONE);
                        mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor,
                                mediaID2);
                        mListView.setAdapter(mAudioAllAdapter);
                    }
                } else {
                    loadFromSDCard();
                    mResultText.setVisibility(View.GONE);
                    mListView.setVisibility(View.VISIBLE);
                    mAudioAllAdapter = new AudioAllAdapter(mRoot, mMCursor, mACursor, mediaID2);
                    mListView.setAdapter(mAudioAllAdapter);
                }
            }
        };
    }

	@Override
	protected final void onPause() {
		super.onPause();

		// From now on, resume plays the back animation instead of the forward one.
		mAAnim = mAAnimBack;
		
		if(SearchBarWidget.booOpenOrCloseSoft){
		    hideSoftKeyBoard();
		}
        if (mSearchBarWidget != null) {
            mSearchBarWidget.setStatusByOnStop();
        }
	}

	@Override
	protected final void onResume() {
		super.onResume();
		
		mListView.startAnimation(mAAnim);

		if(mAudioAllAdapter!= null)	{
			mAudioAllAdapter.notifyDataSetChanged();
		}

		
		// Starts from the shared now-playing flag, then the service can still force the button
		// visible if it reports playing.
		if(sIsMydroidNowPlay)         //audio or video is playing now
		{
			mBtnNowPlay.setVisibility(View.VISIBLE);
		}else
		{
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}
		
		// INFOMATION:update UI -start
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		// INFOMATION:update UI -end
	}


	@Override
	protected final void onDestroy() {
		// The adapter and list are released before the cursors they read are closed.
		if (mAudioAllAdapter != null) {
			mAudioAllAdapter.setMediaCount();
		}
		mListView.invalidateViews();
		mAudioAllAdapter = null;
		mListView = null;
		closeCursor(mMCursor);
		closeCursor(mACursor);
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isChecked;
		
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			MydroidGroupActivity.group.back();
			isChecked = true;
		} else {
			isChecked = super.onKeyDown(keyCode, event);
		}
		
		return isChecked;
	}
	
	@Override
	final protected String[] getPermissionIscpCommands() {
		// Appends the four selector command names to the parent's list; a new empty list is given
		// to Utility.nvl as the fallback for the parent's list.
		List<String> list = Utility.nvl(
				Utility.asList(super.getPermissionIscpCommands()),
				new ArrayList<String>());
		list.add("SLI");
		list.add("SLZ");
		list.add("SL3");
		list.add("SL4");
		return Utility.toArray(String.class, list);
	}
	
	/**
	 * All four zone callbacks share selectorChanged, so a selector report from any zone can start
	 * a pending play.
	 */
	@Override
	protected void onEconSelectorChanged(int select){
		selectorChanged(select);
	}

	@Override
	protected void onEconSelectorChanged_Zone2(int select){
		selectorChanged(select);
	}

	@Override
	protected void onEconSelectorChanged_Zone3(int select){
		selectorChanged(select);
	}

	@Override
	protected void onEconSelectorChanged_Zone4(int select){
		selectorChanged(select);
	}
	
	private void selectorChanged(int select) {

		// Plays only when a switch is pending and the new selector is 0x2B or 0x27, the two values
		// that audioPlayIntent treats as already selected. For example, a tap sets isPlay and the
		// receiver reports 0x2B, so the player starts; a report of any other value clears isPlay
		// and nothing plays.
		if ((select == 0x2B || select == 0x27)&& isPlay) {
			sendPlayerIntent();
		}
		isPlay = false;
	}
	
	/**
	 * Refreshes mediaID2 only while the service is playing, then re-marks the adapter. It notifies
	 * only with window focus, since onResume notifies anyway.
	 */
	private void updateMediaId() {
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mediaID2 = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

		if (mAudioAllAdapter != null) {
			mAudioAllAdapter.setMediaId(mMCursor, mediaID2);
			if (hasWindowFocus()) {
				mAudioAllAdapter.notifyDataSetChanged();
			}
		}

	}
	private void sendPlayerIntent() {
		// Accepts 0 <= mPosition < mItemCount; mItemCount changes with every search reload.
		if (mPosition < 0 || mItemCount <= mPosition) {
			return;
		}
		if (mMCursor != null && mControlInfo != null) {

			App app = (App)getApplication();

			// On eCon, non-demo, non-"xx8" setups it waits 500 ms and sends the network-service
			// packet before opening the player.
			if (app.isEconSupported() && !app.isDemoMode() && 
				!"xx8".equals(mControlInfo.getModelType())) {
				Utility.sleep(500);
				
				ByteBuffer buffer =  ISCPFactory.makePacketNWService("000");
				writeSocket(buffer);
			}
			mMCursor.moveToPosition(mPosition);
			String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
			hideSoftKeyBoard();
			Intent intent = new Intent(this, AudioPlayActivity.class);
			intent.putExtra("MediaID",mediaID);
			// Called = 2 marks playback started from this list; audioPlayIntent and
			// onServiceConnectedProc compare getCalled() against 2.
			intent.putExtra("Called",2);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);
			MydroidGroupActivity.group.setPlay();
		}
	}


	/**
	 * Lowercases and trims the query and wraps it in % wildcards, for example " Beat " becomes
	 * "%beat%", bound to all three LIKE placeholders.
	 */
	public void loadFromSDCard(final String searchQuery) {
		String pattern = "%" + searchQuery.toLowerCase().trim() + "%";
		String queryPatemer = "artist like ? OR title like ? OR album like ?";
		
		closeCursor(mMCursor);
		mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					audioInfo,
					queryPatemer, new String[] { pattern, pattern, pattern },
					null);
		
		if(mMCursor != null)	{
			mItemCount = mMCursor.getCount();
		}else{
			mItemCount = 0;
		}
	}
	
	private void loadFromSDCard() {
			
		closeCursor(mMCursor);
		// The sort puts titles that compare below 'A' last, then orders case-insensitively; for
		// example "99 Red" (where '9' < 'A' gives 1) sorts after "abc" (which gives 0).
		mMCursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					audioInfo,
					null, null,
					"(title<'A'),lower(title)");
		
		if(mMCursor != null)	{
			mItemCount = mMCursor.getCount();
		}else{
			mItemCount = 0;
		}
		
		closeCursor(mACursor);
		// All albums with all columns; the adapter gets this alongside the track cursor.
		mACursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, null, null, null, null);
	}
	
	/**
	 * Highlights the tapped row, then branches. For the track already started from this list, it
	 * opens the player if playing and calls sendPlayerIntent otherwise. For any other track it
	 * sends stop, then either switches the zone selector and waits for selectorChanged, or calls
	 * sendPlayerIntent directly.
	 */
	public void audioPlayIntent(int position) {
		mPosition = position;
		// The position maps to mMCursor because every search reload also rebuilds the adapter on
		// the new cursor.
		mMCursor.moveToPosition(mPosition);
		String mediaID = mMCursor.getString(mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));
		String mediaIDNowPlay = "";
		mAudioAllAdapter.setForcusId(mediaID);
		mListView.invalidateViews();

		try {
			if (mIsPlayService != null) {
				mediaIDNowPlay = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		try {
			App app = (App)getApplication();
	
			if (app.isEconSupported() && !app.isDemoMode()) {
				if (mediaID.equals(mediaIDNowPlay) && mIsPlayService != null && mIsPlayService.getCalled() == 2) {
					if (mIsPlayService.isPlaying()) {
						MydroidGroupActivity.group.startActivity(new Intent(
								this, AudioPlayActivity.class));
					} else {
						sendPlayerIntent();
					}
				} else {
					 ByteBuffer buffer =ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_STOP, getControlZone());
					 writeSocket(buffer);
					
					// Switch the zone's selector unless it is already 0x2B or 0x27;
					// playback then starts when the selector change is reported
					if ((0x2B != getSelectorInZone(getControlZone()) && 0x27 != getSelectorInZone(getControlZone())) || ApplicationActivity.sIsTabControl) {
						if(mControlInfo != null)	{
													
							if("xx8".equals(mControlInfo.getModelType()))	{
											
									 buffer =ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_DLNA, getControlZone());
									 writeSocket(buffer);
								 
							} else {
								
									 buffer =ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_NET, getControlZone());
									 writeSocket(buffer);
										
							}
							ApplicationActivity.sIsTabControl = false;
							isPlay = true;
							
						}else	{
							// Without control info no selector packet is sent and isPlay stays
							// false, so the tap only stops playback.
							Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
						}
					} else {
						sendPlayerIntent();
					}
				}
			} else {
				sendPlayerIntent();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}
	
	
	@Override
	protected void onServiceConnectedProc() {
		Logger.v(mClassName, "onServiceConnectedProc()");

		try {
			if (mIsPlayService != null) {
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

		String mediaID = "-1";
		try {
			if (mIsPlayService != null && mIsPlayService.isPlaying() && mIsPlayService.getCalled() == 2) {
				mediaID = mIsPlayService.getPlayID();
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		if( ("xx8").equals(mControlInfo.getModelType()) 
				|| ("xx9").equals(mControlInfo.getModelType())){
			mSearchBarWidget.setVisibility(View.GONE);
		}else if(CharTool.isNumeric(mControlInfo.getModelType()) 
				&& (Integer.parseInt(mControlInfo.getModelType()) >= 2013) ){
			mSearchBarWidget.setVisibility(View.VISIBLE);
		}else{
			mSearchBarWidget.setVisibility(View.GONE);
		}
		mResultText.setVisibility(View.GONE);
		
		mAudioAllAdapter = new AudioAllAdapter(this,mMCursor, mACursor, mediaID);
		mListView.setAdapter(mAudioAllAdapter);
		
		mListView.setOnItemClickListener(audioItemClickListener);
		mListView.startAnimation(mAAnimForward);
		
	}
	
	@Override
	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName, "onServiceDisconnectedProc()");

		try {
			if (mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}
	
	protected void sendIntMsg(int what, int progress, int maxProgress) {
		// progress becomes arg1 and maxProgress becomes arg2, which is what mHandler's arg2 == 2
		// checks test.
		mHandler.sendMessage(mHandler.obtainMessage(what, progress, maxProgress));
	}
	
	/**
	 * Accepts null or an already closed cursor, so reloads and onDestroy can call it at any time.
	 */
	private final void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed()) {
			cursor.close();
		}
	}
	
	@Override
	protected void onEconPOPChanged(String str) {
		super.onEconPOPChanged(str);
		String listInfo = "";
		// Only the first character of the POP string is checked, and "X" opens the disclaimer; an
		// empty string leaves listInfo empty and shows nothing.
		if (!str.equals("")) {
			listInfo = str.substring(0, 1);
		}	
		if (listInfo.equals("X")) {
			showDialog(DIALOG_DISCLAIMTER);
		}
	}
	
	private static final int DIALOG_DISCLAIMTER = 6;
	/**
	 * Set only when the user taps the not-agree button.
	 */
	private boolean mIsDialog = false;
	private TextView mDisclaimterText = null;
	private Dialog mDDisclaimterDialog = null;
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		LayoutInflater factory = getLayoutInflater();
		CustomDialog discla_dialog;
		View view;
		switch (id) {
			case DIALOG_DISCLAIMTER: {
				view = factory.inflate(R.layout.dialog_info_disclaimer, null);
				// Built with the parent activity as its context because this activity runs inside
				// the group activity. Agree does nothing, and the back key dismisses the dialog.
				discla_dialog = new CustomDialog.Builder(this.getParent()).setView(view)
					.setTitle(getString(R.string.ui_dia_title_disclaimer))
					.setPositiveButton(getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {

						}
					})
					.setNegativeButton(getString(R.string.ui_butt_text_not_agree),	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							mIsDialog = true;
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener(){
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean isChecked;
							if(keyCode == KeyEvent.KEYCODE_BACK){
								dismissDialog();
								isChecked = true;
							}else{
								isChecked = false;
							}
							return isChecked;
						}
					})						
					.create(); 
			 	mDDisclaimterDialog = discla_dialog;
			 	dialog = discla_dialog;
			break;
		}
		}
		return dialog;
	}
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Ownership is set to this activity before the base class prepares the dialog.
		dialog.setOwnerActivity(this);
		super.onPrepareDialog(id, dialog);
	}
	
	/**
	 * Dismisses by id only after onCreateDialog has built the dialog, since dismissing a managed
	 * dialog that was never shown throws IllegalArgumentException.
	 */
	private void dismissDialog() {
		if (mDDisclaimterDialog != null) {
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}
}
