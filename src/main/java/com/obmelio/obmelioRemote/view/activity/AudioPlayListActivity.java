/*
 * Lists the audio playlists on external storage from MediaStore in a ListView, lets the user
 * filter them by name through a search bar, and opens a playlist's song screen when a row is
 * tapped. The cursor field mACursor is owned here: both load methods close the old cursor before
 * querying a new one, and the search runnable builds a new adapter around the fresh cursor.
 * Navigation goes through MydroidGroupActivity.group rather than this activity's own task. A
 * play-service listener is registered when the service connects, and it feeds status codes to
 * mHandler, which shows or hides the now-playing button on the main thread.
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

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.AudioPlayListAdapter;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

/**
 * play list data
 */
public class AudioPlayListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {
	/**
	 * Current playlist query result with the NAME and _ID columns of playlistInfo; it is replaced
	 * on every search and closed in onDestroy.
	 */
	private Cursor	mACursor = null;	// Cursor

	/**
	 * Animation that onResume plays on the list; it starts as the forward animation, and onPause
	 * switches it to the back one, so coming back to this screen plays the back animation.
	 */
	private Animation	mAAnim = null;
	private Animation	mAAnimForward = null;
	private Animation	mAAnimBack = null;

	private CustomImageButton	mBtnBack = null;
	private CustomImageButton	mBtnMusicTop = null;
	private CustomImageButton	mBtnNowPlay = null;

	private AudioPlayListAdapter	mAudioPlayListAdapter	=	null;

	private ListView	mListView = null;

	private SearchBarWidget	mSearchBarWidget = null;
	
	private TextView	mResultText = null;
    private ControlInfo	mControlInfo = null;
    /**
     * Created with the activity on the main thread; search runnables are posted here so the query
     * and the adapter swap run on the UI thread.
     */
    private Handler	mHandler2 = new Handler();
    
	/**
	 * The playlists are loaded before the adapter is built, because the adapter takes mACursor;
	 * mControlInfo must be set before searchBoxInit reads its model type.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);

		setContentView(R.layout.audio_list);

		loadFromSDCard();

		App app = (App) getApplication();
		mControlInfo = app.getControlInfo();

		// ListView
		mListView = (ListView)findViewById(R.id.AudioListView01);
		mAudioPlayListAdapter	=	new AudioPlayListAdapter(this, mACursor); 
		mListView.setAdapter(mAudioPlayListAdapter);
		mListView.setOnItemClickListener(audioItemClickListener);

		// anim
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// view
		mBtnBack = (CustomImageButton)findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton)findViewById(R.id.AudioListImageButtonTop);
		mBtnNowPlay = (CustomImageButton)findViewById(R.id.AudioListImageButtonNowPlay);

		mListView.startAnimation(mAAnimForward);
		mListView.setOnTouchListener(mOnTouchListener);
		mResultText = (TextView)findViewById(R.id.AudioisResultTextView);
		
		// click listeners
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener",
				View.OnClickListener.class);

		// Calls setOnClickListener by reflection on the three buttons with the shared
		// mOnClickListener, which tells them apart by reference.
		invoker.addTargets(mBtnBack, mBtnMusicTop, mBtnNowPlay);
		invoker.addParams(mOnClickListener);
		invoker.invoke();
		
		searchBoxInit();
		
		
	}
	
	   /**
	    * The search bar is shown when CharTool.isNumeric accepts the model type and its value is
	    * at least 2013; "xx8", "xx9" and every other value hide it. For example, "2014" passes
	    * both checks and shows the bar, while "2012" falls to the last branch and hides it.
	    */
	   private void searchBoxInit() {
	    	mSearchBarWidget = (SearchBarWidget)findViewById(R.id.search_bar); 
	    	mSearchBarWidget.setOnSearchListener(this);  
	  
			if("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType())){
				mSearchBarWidget.setVisibility(View.GONE);
			}else if( 	CharTool.isNumeric(mControlInfo.getModelType())
					&& (Integer.parseInt(mControlInfo.getModelType())>= 2013)){
				mSearchBarWidget.setVisibility(View.VISIBLE);
			}else{
				mSearchBarWidget.setVisibility(View.GONE);
			}
	}
	
	/**
	 * Every query change posts a new runnable, so fast typing queues one full requery and adapter
	 * rebuild per change.
	 */
	@Override
	public void onSearchChange(String query) {
		// just before the search start,this method is the preparation for search		
			Runnable preRunnable = getSearchListPost(query);
			mHandler2.post(preRunnable);
	}
	
	/**
	 * A non-empty query filters by name and shows mResultText in place of the list when nothing
	 * matches. An empty query reloads every playlist, hides the result text and shows the list
	 * again.
	 */
	private final Runnable getSearchListPost(final String searchQuery) {
		final Runnable record = new Runnable() {
			private final AudioPlayListActivity mRoot = AudioPlayListActivity.this;
			@Override
			public final void run() {
					if (!searchQuery.equals("")) {
				        loadFromSDCard(searchQuery);
				        
						if (mACursor.getCount() == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						} else {
							mResultText.setVisibility(View.GONE);
							mListView.setVisibility(View.VISIBLE);
							mAudioPlayListAdapter = new AudioPlayListAdapter(mRoot, mACursor);
							mListView.setAdapter(mAudioPlayListAdapter);
							mAudioPlayListAdapter.notifyDataSetChanged();
						}	
					}else{
						loadFromSDCard();
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAudioPlayListAdapter = new AudioPlayListAdapter(mRoot, mACursor);
						mListView.setAdapter(mAudioPlayListAdapter);
						mAudioPlayListAdapter.notifyDataSetChanged();						
					}
			}
		};
		return record;
	}	
	
	/**
	 * Works through static flags shared with SearchBarWidget. The keyboard is hidden when both the
	 * search-text flag and the keyboard-open flag are set. The open flag is cleared whenever the
	 * search-text flag is set, even if the keyboard was not hidden.
	 */
	private void hideSoftKeyBoard() {

		if (true == SearchBarWidget.booSearchTextStatus) {
			if (true == SearchBarWidget.booOpenOrCloseSoft) {
				App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			SearchBarWidget.booOpenOrCloseSoft = false;
		}

	}
	    
	@Override
	protected final void onPause() {
		super.onPause();

		// The next onResume will play the back animation.
		mAAnim = mAAnimBack;
		
	    // hideSoftKeyBoard still does nothing unless booSearchTextStatus is also true.
	    if (true == SearchBarWidget.booOpenOrCloseSoft) {
			hideSoftKeyBoard();
		}
	    
		if(null != mSearchBarWidget ) {
			mSearchBarWidget.setStatusByOnStop();
		}
	}

	@Override
	protected final void onResume() {
		super.onResume();

		// ListView
		mListView.startAnimation(mAAnim);

		//NowPlay
		if(sIsMydroidNowPlay) {
			mBtnNowPlay.setVisibility(View.VISIBLE);
		} else {
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}

		// The service can override the static flag: if the bound play service reports playing, the
		// button is shown even when sIsMydroidNowPlay is false.
		try {
			if((mIsPlayService != null) && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		
		if(null != mSearchBarWidget ) {
			mSearchBarWidget.setStatusByOnStop();
		}

	}

	/**
	 * setMediaCount and invalidateViews run while the adapter and list still exist, before their
	 * references are dropped and the cursor is closed.
	 */
	@Override
	protected final void onDestroy() {
		mAudioPlayListAdapter.setMediaCount();

		mListView.invalidateViews();
		mAudioPlayListAdapter = null;
		mListView = null;
		closeCursor(mACursor);

		super.onDestroy();
	}

	
    /**
     * The back key goes to the group activity's back() and is reported as handled, so the platform
     * does not finish this activity itself.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
		boolean ret = true; 
	    switch(keyCode) { 
	        case KeyEvent.KEYCODE_BACK: 
				MydroidGroupActivity.group.back();
	    		 
	            break; 
	 
	        default: 
	        	ret = super.onKeyDown(keyCode, event);
	            break; 
	    } 
	 
	    return ret; 
	}
	
	/**
	 * Filters by playlist name with a bound LIKE argument: the key is lowercased, trimmed and
	 * wrapped in wildcards, so " Rock " becomes "%rock%".
	 */
	private void loadFromSDCard(String key) {
		String query_patemer = MediaStore.Audio.Playlists.NAME + " like ? ";
		String[] query_args = {"%" + key.toLowerCase().trim() + "%"};
		
		
		// Closing first keeps at most one cursor open; closeCursor skips null, so the first load
		// is harmless.
		closeCursor(mACursor);
		mACursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI,
				playlistInfo, query_patemer, query_args, null);
	}
	

	private  void loadFromSDCard() {
		closeCursor(mACursor);
		mACursor = getContentResolver().query(MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, playlistInfo, null, null, null);
	}

	/**
	 * Service onServiceConnected()
	 */
	@Override
	protected void onServiceConnectedProc() {
		Logger.v(mClassName,"onServiceConnectedProc()");

		// Registering here lets play-status callbacks reach mHandler; onServiceDisconnectedProc
		// removes the same listener.
		try {
			if(mIsPlayService != null) {
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Service onServiceDisconnected()
	 */
	@Override
	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName,"onServiceDisconnectedProc()");

		try {
			if(mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * <pre>
	 * OnTouchListener
	 * </pre>
	 */
	private View.OnTouchListener
	mOnTouchListener	=	new View.OnTouchListener() {
		// Returns false so the list still gets the touch and scrolls. On a move, setting
		// booSearchTextStatus lets hideSoftKeyBoard act.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction())
			{
				case MotionEvent.ACTION_MOVE:
					// hide the soft keyboard while the list is scrolled
					if (SearchBarWidget.booOpenOrCloseSoft) {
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
	 * <pre>
	 * OnClickListener
	 * </pre>
	 */
	private final View.OnClickListener
	mOnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {
			// Each button hides the keyboard before it navigates, so the keyboard does not stay
			// open over the next screen.
			if(v == mBtnBack) {
				hideSoftKeyBoard();
				
				MydroidGroupActivity.group.back();
			} else if(v == mBtnMusicTop) {
				hideSoftKeyBoard();
				
				MydroidGroupActivity.group.moveToTop();
			} else if(v == mBtnNowPlay) {
				hideSoftKeyBoard();
				
				Intent intent = new Intent(AudioPlayListActivity.this, AudioPlayActivity.class);
				MydroidGroupActivity.group.startActivity(intent);
			}
		}
	};

	/**
	 * <pre>
	 * audioItemClickListener
	 * </pre>
	 */
	private AdapterView.OnItemClickListener
	audioItemClickListener = new AdapterView.OnItemClickListener(){
		// Reads the _ID at the tapped row, highlights that row through the adapter, then opens the
		// song list with the id parsed to an int under the "Playlist" extra.
		@Override
		public void onItemClick(AdapterView<?> adpaterView, View view, int position, long id) {
			mACursor.moveToPosition(position);
			String playlistID = mACursor.getString(mACursor.getColumnIndexOrThrow(MediaStore.Audio.Playlists._ID));
			mAudioPlayListAdapter.setForcusId(playlistID);
            mListView.invalidateViews();
            
			
			SearchBarWidget.booSearchTextStatus = true;
			hideSoftKeyBoard();
			
			
			Intent intent = new Intent(AudioPlayListActivity.this, AudioPlayListSongActivity.class);
			intent.putExtra("Playlist", Integer.parseInt(playlistID));
			// FLAG_ACTIVITY_CLEAR_TOP asks that an existing instance of the song activity be
			// reused, with the activities above it cleared.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);
		}
	};

	// Handler
	final Handler	mHandler	=	new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()) {
				switch(msg.what) {
					case MediaPlayService.STOPPED:
						mBtnNowPlay.setVisibility(View.INVISIBLE);
						break;
					case MediaPlayService.PLAYING:
						mBtnNowPlay.setVisibility(View.VISIBLE);
						break;
					default:
						super.handleMessage(msg);
						break;
				}
			}
		}
	};

	/**
	 * ICallbackListener.Stub
	 */
	private ICallbackListener listener = new
			ICallbackListener.Stub() {
		// Binder callbacks may arrive off the main thread, so the status is forwarded to mHandler
		// instead of touching views here.
		@Override
		public void onPlayTimeNotify(int status, int msec, int sec)
				throws RemoteException {
			sendIntMsg(status, msec, sec);
		}
	};

	/**
	 * obtainMessage(what, arg1, arg2) packs the values; for example, status PLAYING with 1500 and
	 * 1 becomes what=PLAYING, arg1=1500, arg2=1.
	 */
	protected void sendIntMsg(int status, int msec, int sec) {
		mHandler.sendMessage(mHandler.obtainMessage(status, msec,sec));
	}

	/**
	 * <pre>
	 * Cursor Close   
	 * </pre>
	 * @param what Cursor to close
	 */
	private final void closeCursor(Cursor what)
	{
		// Null and already-closed cursors are skipped, so this is safe to call more than once on
		// the same cursor.
		if (null != what && !what.isClosed()) {
			what.close();
		}
	}

	/**
	 * Only the first character is checked: an empty string leaves pat empty and skips substring,
	 * and a string that starts with "X" shows the disclaimer dialog.
	 */
	@Override
	protected void onEconPOPChanged(String _popupListStr) {
		super.onEconPOPChanged(_popupListStr);
		String pat = "";
		if(!_popupListStr.equals("")){
			pat = _popupListStr.substring(0, 1);
		}
		if(pat.equals("X")){
			showDialog(DIALOG_DISCLAIMTER);
		}
	}
    /**
     * <pre>
     * Load Dialog
     * </pre>
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        LayoutInflater factory = getLayoutInflater();
        final View textEntryView_disclaimer;
        switch (id) {
        case DIALOG_DISCLAIMTER:
        	textEntryView_disclaimer = factory.inflate(R.layout.dialog_info_disclaimer, null);

        	// getParent() is used as the context because this activity is embedded in a parent.
        	// The back key dismisses the dialog and consumes the event.
        	dialog = new CustomDialog.Builder(getParent())

                    .setView(textEntryView_disclaimer)
                    .setTitle(R.string.ui_dia_title_disclaimer)
                    .setPositiveButton(this.getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton(this.getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        	mIsDialog = true;
                        }
                    })
                    .setOnKeyListener(new DialogInterface.OnKeyListener() {
                        public boolean onKey(DialogInterface dialog, int key, KeyEvent event) {
                            if (key == KeyEvent.KEYCODE_BACK) {                               
                                dismissDialog();
                                return true;
                            }
                            return false;
                        }
                    })
                    .create();
        	// Storing the dialog lets dismissDialog() check whether it was ever created.
        	mDDisclaimterDialog = dialog;
        	break;
        default:
            break;
        }
        return dialog;
    }
   
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
    	// Sets the owner before delegating; every id takes the default branch.
    	dialog.setOwnerActivity(this);
        switch (id) {
        default:
            super.onPrepareDialog(id, dialog);
        }
    }
    
    /**
     * dismissDialog(int) throws for an id that was never shown through showDialog, so it is called
     * only after the dialog exists.
     */
    private void dismissDialog(){

		if (null != mDDisclaimterDialog) {
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}
	private  static final int  DIALOG_DISCLAIMTER      = 6;

    private boolean mIsDialog =false;
	private  TextView	mDisclaimterText			= null;
    private  Dialog mDDisclaimterDialog	= null;
    
	/**
	 * Projection for both playlist queries; the item click reads _ID from it by column name.
	 */
	static final String[] playlistInfo = {MediaStore.Audio.Playlists.NAME,
		MediaStore.Audio.Playlists._ID};

}
