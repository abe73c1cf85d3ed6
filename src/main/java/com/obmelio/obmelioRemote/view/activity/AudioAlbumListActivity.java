/*
 * Shows the albums of the device's external audio library, either all of them or only those of one
 * artist passed in the "Artist" extra. It has a search bar that filters album names, shown only
 * for some model types. Each query replaces mAlbumCursor, closes the old cursor and gets a fresh
 * adapter. Clicks move through MydroidGroupActivity.group to song lists, the top screen or the
 * player. The play service reports through a binder listener; the listener posts to mHandler,
 * which shows or hides the now-playing button. A response starting with "X" opens a disclaimer
 * dialog.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioAlbumsAdapter;
import com.obmelio.obmelioRemote.adapter.AudioAllMusicAdapter;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

public class AudioAlbumListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

	/**
	 * Column projection shared by both load methods; the album adapter and the click listeners
	 * read rows of this shape.
	 */
	static final String[] albumInfo = {
		MediaStore.Audio.Albums._ID, 
		MediaStore.Audio.Albums.ARTIST, 
		MediaStore.Audio.Albums.ALBUM, 
		MediaStore.Audio.Albums.ALBUM_ART, 
		MediaStore.Audio.Albums.NUMBER_OF_SONGS, 
		MediaStore.Audio.Albums.ARTIST 
		};	
	/**
	 * Id of the disclaimer dialog, used by showDialog, onCreateDialog and dismissDialog.
	 */
	private static final int DIALOG_DISCLAIMTER		= 6;	
	
	/**
	 * Current album rows. Each load method closes the previous cursor before replacing it, and
	 * onDestroy closes the last one.
	 */
	private Cursor mAlbumCursor = null;
	/**
	 * Null means all albums are listed. Otherwise it filters every query, hides the search bar and
	 * shows the extra artist list in onResume.
	 */
	private String Artist = null;
	/**
	 * Starts as the forward animation; onPause switches it to the back animation, so a later
	 * onResume plays that one.
	 */
	private Animation aAnim = null;
	private Animation aAnimForward = null;
	private Animation aAnimBack = null;
	private CustomImageButton btnAudioListDownload;
	private CustomImageButton btnMusicTop;
	private CustomImageButton btnNowPlay;
	private AudioAlbumsAdapter audioalbumsadapter = null;
	private AudioAllMusicAdapter audiomusicalladapter = null;
    private ListView audioalbumlist = null;
    private ListView AudioAlllist = null;
    private LinearLayout ll1 = null;
    private LinearLayout ll2 = null;
    private SearchBarWidget search_bar;
    private TextView isResultText;	
	private ControlInfo mControlInfo = null;
	private Handler mHandler2 = new Handler();
	private View.OnTouchListener mOnTouchListener =  new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				break;
			}
			case MotionEvent.ACTION_UP: {
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// Dragging the album list closes an open soft keyboard. The status flag is set
				// first because hideSoftKeyBoard acts only when both flags are true.
				if (SearchBarWidget.booOpenOrCloseSoft) {
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
			    break;
			}
			default: {
				break;
			}
			}

			// Returning false leaves the event to the list, so scrolling still works.
			return false;
		}
	};	
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {

        public final void onClick(View _view) {
        	
        	if (_view == btnAudioListDownload) {
            	hideSoftKeyBoard();
                MydroidGroupActivity.group.back();
            } else if (_view == btnMusicTop) {
            	hideSoftKeyBoard();
                MydroidGroupActivity.group.moveToTop();
            } else if (_view == btnNowPlay) {
            	hideSoftKeyBoard();
                Intent intent = new Intent(AudioAlbumListActivity.this, AudioPlayActivity.class);
                MydroidGroupActivity.group.startActivity(intent);
            }
        }
    };
    private AdapterView.OnItemClickListener artistAllItemClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		mAlbumCursor.moveToPosition(position);
    		// Marks the all-music row as focused and clears the album focus with "-1" before
    		// opening the song list for the whole artist.
    		audiomusicalladapter.setForcusId("0");
    		AudioAlllist.invalidateViews();
    		
    		audioalbumsadapter.setForcusId("-1");
    		audioalbumlist.invalidateViews();
    		
    		// Set so that hideSoftKeyBoard actually closes the keyboard.
    		SearchBarWidget.booSearchTextStatus = true;
    		hideSoftKeyBoard();
    		
            Intent intent = new Intent(AudioAlbumListActivity.this, AudioArtistSongListActivity.class);
            intent.putExtra("ArtistName", Artist);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            MydroidGroupActivity.group.startActivity(intent);
    	}
    };
    private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
    	
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		
    		// The adapter is built on mAlbumCursor, so the clicked position is also the cursor row
    		// whose id and album name are read here.
    		mAlbumCursor.moveToPosition(position);
    		audioalbumsadapter.setForcusId(mAlbumCursor.getString(mAlbumCursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
    		audioalbumlist.invalidateViews();
    		
    		if (AudioAlllist != null && audiomusicalladapter != null) {
    			audiomusicalladapter.setForcusId("-1");
    			AudioAlllist.invalidateViews();
    		}
    		// The status flag is not set here, so the keyboard closes only if the search status is
    		// already true.
    		hideSoftKeyBoard();
    		
    		String albumName = mAlbumCursor.getString(mAlbumCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM));
    		Intent intent = new Intent(AudioAlbumListActivity.this, AudioSongListActivity.class);
    		intent.putExtra("AlbumName", albumName);
    		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    		MydroidGroupActivity.group.startActivity(intent);
    	}
    };
    // Shows or hides the now-playing button according to the play service messages
    final Handler mHandler = new Handler(){
    	
        public void handleMessage(Message msg){
        	
        	// Skips updates while the activity is finishing, so its views are not touched.
        	if(isFinishing()){
                return;
        	}
        	
            switch(msg.what){
            case MediaPlayService.STOPPED:
            	btnNowPlay.setVisibility(View.INVISIBLE);
                break;
            case MediaPlayService.PLAYING:      
                btnNowPlay.setVisibility(View.VISIBLE);
                break;        
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };
	private ICallbackListener listener = new ICallbackListener.Stub() {
		
		@Override
		public void onPlayTimeNotify(final int type, final int time, final int called) throws RemoteException {
			// The service calls in on a binder thread, so the values are posted to mHandler
			// instead of touching views here.
			sendIntMsg(type, time, called);
		}
	};	
	private Dialog mDDisclaimterDialog = null;
	private boolean mIsDialog = false;
	private TextView mDisclaimterText = null;;
		
	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, true);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Artist = bundle.getString("Artist");
        }
        // The album cursor must be loaded before the adapter is built at the album list setup
        // below, because the adapter takes the cursor.
        setContentView(R.layout.audio_list);
        //SDCardからアルバム情報の検索
    	loadFromSDCard();
    	App app = (App) getApplication();
    	// Must be set before searchBoxInit, which reads the model type from it.
    	mControlInfo = app.getControlInfo();
        aAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
        aAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
        aAnim = aAnimForward;
        btnAudioListDownload = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
        btnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);
        btnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);
        audioalbumlist = (ListView) findViewById(R.id.AudioListView01);
        audioalbumsadapter = new AudioAlbumsAdapter(this, mAlbumCursor);
        audioalbumlist.setAdapter(audioalbumsadapter);
        audioalbumlist.setOnItemClickListener(audioItemClickListener);
        ll1 = (LinearLayout) findViewById(R.id.AudioListLinearLayout01);
        AudioAlllist = (ListView) findViewById(R.id.AudioListView00);
        audiomusicalladapter = new AudioAllMusicAdapter(this);
        AudioAlllist.setAdapter(audiomusicalladapter);
        AudioAlllist.setOnItemClickListener(artistAllItemClickListener);
        ll2 = (LinearLayout) findViewById(R.id.AudioListLinearLayout02);
        audioalbumlist.setOnTouchListener(mOnTouchListener);	
        isResultText = (TextView) findViewById(R.id.AudioisResultTextView);
        // Calls setOnClickListener(mOnClickListener) on each of the three buttons through one
        // invoker.
        MethodInvoker<View> invoker = new MethodInvoker<>("setOnClickListener", View.OnClickListener.class);
        invoker.addTargets(new View[] {
        	    btnAudioListDownload, btnMusicTop, btnNowPlay
        	});
        invoker.addParams(mOnClickListener);
        invoker.invoke();
        searchBoxInit();    	
    }
	
	private void searchBoxInit() {
		search_bar = (SearchBarWidget)findViewById(R.id.search_bar);
		search_bar.setOnSearchListener(AudioAlbumListActivity.this);
		
		//Search Boxの制御(モデルによる)
		if( "xx8".equals( mControlInfo.getModelType() ) ||		//"xx8"モデル 除外
			"xx9".equals( mControlInfo.getModelType() ) ) {		//"xx9"モデル 除外
			search_bar.setVisibility(View.GONE);//Searc Box Invisible
		} else if ( !CharTool.isNumeric( mControlInfo.getModelType() )
				|| Integer.parseInt(mControlInfo.getModelType()) <= 2012 ) {	//2012年以前の機種を除外
				search_bar.setVisibility(View.GONE);//Searc Box Invisible
		} else if ( CharTool.isNumeric( mControlInfo.getModelType() ) && Integer.parseInt( mControlInfo.getModelType() ) >= 2013 ) { 
			//Albumの場合Searc Box Visible
			 if (Artist == null) {
	                //Searc Box Visible
	                search_bar.setVisibility(View.VISIBLE);
	            } else {
					search_bar.setVisibility(View.GONE);//Searc Box Invisible
	            }
		} else {
				search_bar.setVisibility(View.GONE);//Searc Box Invisible
		}					
	}

	//画面からSearch文字Get
	public void onSearchChange(String query) {
		 final Runnable r = getSearchListPost(query);
		 // The reload is posted to mHandler2, so it runs after the search widget callback returns.
		 mHandler2.post(r);
	}
	
	//Search文字による画面更新
	private final Runnable getSearchListPost(final String query) {
		Runnable rtn = new Runnable() {
			final AudioAlbumListActivity mRoot = AudioAlbumListActivity.this;
			public final void run() {
				SearchBarWidget.booSearchTextStatus = true; //サーチ実行
				 // A non-empty query runs a LIKE search, and an empty one reloads the full list.
				 // In every branch the artist-wide list is hidden. A new adapter is created
				 // because the old cursor has just been closed.
				 if(!query.equals("")) {//文字有り
					 //Albumテーブルによる検索
						loadFromSDCard(query);
						// With no match, the result text replaces both lists.
						if (mAlbumCursor.getCount() == 0) { //データない場合
							isResultText.setVisibility(View.VISIBLE); //searchなし 
							audioalbumlist.setVisibility(View.GONE);
							AudioAlllist.setVisibility(View.GONE);
						} else { //データある場合
							isResultText.setVisibility(View.GONE); //searchなし 
							audioalbumlist.setVisibility(View.VISIBLE);
							AudioAlllist.setVisibility(View.GONE);
						    audioalbumsadapter = new AudioAlbumsAdapter(mRoot, mAlbumCursor);
						    audioalbumlist.setAdapter(audioalbumsadapter);		
						}
				} else { //文字なし
					//Album処理	
					//SDCardからアルバム情報の検索
					loadFromSDCard();
					isResultText.setVisibility(View.GONE); //searchなし 
					audioalbumlist.setVisibility(View.VISIBLE);
					AudioAlllist.setVisibility(View.GONE);
				    audioalbumsadapter = new AudioAlbumsAdapter(mRoot, mAlbumCursor);
				    audioalbumlist.setAdapter(audioalbumsadapter);					
				}
			}
		};
		return rtn;
	}
	
    @Override
    protected final void onPause() {
        super.onPause();

        // The next onResume will play the back animation.
        aAnim = aAnimBack;
        
        if (SearchBarWidget.booOpenOrCloseSoft) {
			hideSoftKeyBoard();
        }
    }
    
    @Override
    protected final void onResume() {
        super.onResume();
        
        // Resets the search bar state only while the bar is in use.
        if (search_bar != null && search_bar.getVisibility() == SearchBarWidget.VISIBLE) {
	        search_bar.setStatusByOnStop(); //ステータス初期化
        }

        ll1.startAnimation(aAnim);

        // The all-songs row for the artist is only offered when an artist filter is set.
        if (Artist != null) {
        	ll2.setVisibility(android.view.View.VISIBLE);
        	AudioAlllist.setVisibility(android.view.View.VISIBLE);
        }
        
        // The flag is kept by the base class; mHandler updates the button afterwards as play state
        // messages arrive.
        if (sIsMydroidNowPlay) {
            btnNowPlay.setVisibility(View.VISIBLE);
        } else {
            btnNowPlay.setVisibility(View.INVISIBLE);
        }
    }
	@Override
	protected final void onDestroy() {
		audioalbumsadapter.setMediaCount();
		audioalbumlist.invalidateViews();
		audioalbumsadapter = null;
		audioalbumlist = null;

		if (audiomusicalladapter != null) {
			audiomusicalladapter.setMediaCount();
			AudioAlllist.invalidateViews();
			audiomusicalladapter = null;
			AudioAlllist = null;
		}
		// The cursor is closed after both adapters are released, so no list keeps reading it.
		closeCursor(mAlbumCursor);
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// The back key goes to the group's own history and is consumed by returning true.
			MydroidGroupActivity.group.back();
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void hideSoftKeyBoard() {
		// Acts only when a search is active and the keyboard is marked open, and then clears the
		// open flag.
		if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft) {
			App.imm.hideSoftInputFromWindow(search_bar
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}
	
    private void loadFromSDCard(String queryStrings) {
        //          selection, selectionArgs, sortorder
        String query_patemer = MediaStore.Audio.Media.ALBUM + " like ?";
        String query_patemer2 = MediaStore.Audio.Media.ALBUM + " like ?" + "  AND " + MediaStore.Audio.Media.ARTIST + "=?";
        // For example "  Rock " becomes "%rock%". SQLite LIKE ignores ASCII case, so this matches
        // "ROCK Hits". Both values are passed as bound arguments, not joined into the SQL.
        String likeArg = "%" + queryStrings.toLowerCase().trim() + "%";
        closeCursor(mAlbumCursor);
        if (Artist == null) {
        	mAlbumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo,
                    query_patemer,
                    new String[] {likeArg},
                    null);
        } else {
        	mAlbumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo,
                    query_patemer2,
                    new String[] {likeArg, Artist},
                    null);        	
        }
    }	

    private void loadFromSDCard() {
        //          selection, selectionArgs, sortorder
        closeCursor(mAlbumCursor);
        if (Artist == null) {
        	mAlbumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo,
                    null,
                    null,
                    "(album<'A'),lower(album)");
        } else {
        	mAlbumCursor = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                    albumInfo,
                    android.provider.MediaStore.Audio.Media.ARTIST + "=?",
                    new String[] {Artist},
                    "(album<'A'),lower(album)");
        }
    }
	
	@Override
	protected void onServiceConnectedProc() {
		
		Logger.v(mClassName, "onServiceConnectedProc()");
		
		try {
			if (mIsPlayService != null) {
				// Registers the listener so play state callbacks reach mHandler; a RemoteException
				// is only logged.
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}
	
	@Override
	protected void onServiceDisconnectedProc() {
		
		Logger.v(mClassName, "onServiceDisconnectedProc()");
		
		try {
			if (mIsPlayService != null) {
				// Unregisters the same listener object that was added on connect.
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}	
	
    protected void sendIntMsg(final int what, final int arg1, final int arg2) {
        // The callback's type becomes msg.what, which mHandler compares with the service states;
        // time and called ride in arg1 and arg2.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2));
    }
	
	private final void closeCursor(Cursor cursor) {
		// Skips null or already closed cursors, so it can be called before the first load or
		// twice.
		if (cursor != null) {
			if (!cursor.isClosed()) {
				cursor.close();
			}
		}
	}

	@Override
	protected void onEconPOPChanged(String response) {
		super.onEconPOPChanged(response);
		String flag = "";
		
		// An empty response leaves the flag empty, so no dialog opens; only a leading "X" shows
		// the disclaimer.
		if(!response.equals("")){
			//responseの先頭1文字をflagとする
			flag = response.substring(0, 1);
		}
		if(flag.equals("X")) {
			showDialog(DIALOG_DISCLAIMTER);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		Dialog dialog = null;
		LayoutInflater factory = getLayoutInflater();

		switch (id) {
		case DIALOG_DISCLAIMTER: {
			final View dialogView = factory.inflate(R.layout.dialog_info_disclaimer, null);

			// Built on getParent(), the group activity this screen runs inside, not on this
			// activity.
			dialog = new CustomDialog.Builder(getParent())
					.setView(dialogView)
					.setTitle(R.string.ui_dia_title_disclaimer)
					.setPositiveButton(getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int whichButton) {
									}
							})
					.setNegativeButton(getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// Declining only records the choice in mIsDialog.
											mIsDialog = true;
										}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {

									@Override
									public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
										if (keyCode == KeyEvent.KEYCODE_BACK) {
											dismissDialog();
											return true;													
										}
										return false;
									}
							})
					.create();
			// Kept so dismissDialog() knows the dialog exists.
			mDDisclaimterDialog = dialog;
			}
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		
		// Makes this activity the owner of the dialog before every showing.
		dialog.setOwnerActivity(this);
		
		switch(id) {
		default: {
			super.onPrepareDialog(id, dialog);
			break;
		}
		}
	}

	private void dismissDialog(){
		// Activity.dismissDialog(int) throws IllegalArgumentException for a dialog never shown, so
		// it is called only once the dialog has been created.
		if(mDDisclaimterDialog != null){
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}	

}
