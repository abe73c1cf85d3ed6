/*
 * Lists the artists in the external MediaStore audio table, lets the user filter them with a
 * search bar, and opens the album list for the tapped artist. One cursor field feeds the list
 * adapter: each reload closes the previous cursor before querying again, and onDestroy closes the
 * last one. Screen changes go through MydroidGroupActivity.group, not this activity's own
 * startActivity. Playback events from the bound play service arrive as binder callbacks and are
 * passed as Messages to a Handler that shows or hides the now-playing button. A disclaimer dialog
 * opens when the EconPOP info string starts with "X".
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
import com.obmelio.obmelioRemote.adapter.AudioArtistsAdapter;
import com.obmelio.obmelioRemote.common.CharTool;
import com.obmelio.obmelioRemote.model.ControlInfo;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;
import com.obmelio.obmelioRemote.view.widget.SearchBarWidget;

public class AudioArtistListActivity extends ActivityBase implements SearchBarWidget.onSearchListener {

	/**
	 * Projection shared by both loadFromSDCard overloads; the item click handler reads the ARTIST
	 * column from the resulting cursor.
	 */
	static final String[] artistInfo = {
		MediaStore.Audio.Artists.ARTIST,
		MediaStore.Audio.Artists.NUMBER_OF_ALBUMS,
		MediaStore.Audio.Artists.NUMBER_OF_TRACKS
	};
	/**
	 * Dialog id shared by showDialog, onCreateDialog and dismissDialog.
	 */
	private static final int DIALOG_DISCLAIMTER = 6;

	/**
	 * Cursor behind the current adapter; replaced on every load, with the old one closed first.
	 */
	private Cursor mACursor = null;
	/**
	 * Animation that onResume plays on the list. It starts as the forward animation and onPause
	 * switches it to the back animation, so only the first resume plays forward.
	 */
	private Animation mAAnim = null;
	private Animation mAAnimForward = null;
	private Animation mAAnimBack = null;
	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnMusicTop = null;
	private CustomImageButton mBtnNowPlay = null;
	private AudioArtistsAdapter mAudioArtistsAdapter = null;
	private ListView mListView = null;
	private SearchBarWidget mSearchBarWidget = null;
	private TextView mResultText = null;
	private ControlInfo mControlInfo = null;
	private Handler mHandler2 = new Handler();

	/**
	 * Sound item click listener.
	 */
	private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// List positions match cursor rows because the adapter is built on this same cursor,
			// so the cursor is moved to the row before the artist is read.
			mACursor.moveToPosition(position);
			String artist = mACursor.getString(mACursor.getColumnIndex(MediaStore.Audio.Artists.ARTIST));
			mAudioArtistsAdapter.setForcusId(artist);
			mListView.invalidateViews();

			// Setting this flag makes the first condition in hideSoftKeyBoard true, so the
			// keyboard is hidden if it is open.
			SearchBarWidget.booSearchTextStatus = true;
			hideSoftKeyBoard();

			Intent intent = new Intent(AudioArtistListActivity.this, AudioAlbumListActivity.class);
			intent.putExtra("Artist", artist);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			MydroidGroupActivity.group.startActivity(intent);

		}
	};

	/**
	 * Created during construction on the main thread, so messages forwarded from binder callbacks
	 * are handled on the UI thread, where views may be changed.
	 */
	final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// Messages can still arrive while the activity is finishing; they are dropped so no
			// view is updated.
			if(isFinishing())
				return;

			switch (msg.what) {

			// Media playback completed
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
	};

	/**
	 * Registered in onServiceConnectedProc and removed in onServiceDisconnectedProc. Each callback
	 * is passed on through sendIntMsg, with type as msg.what.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() {
		@Override public void onPlayTimeNotify(int type, int time, int called) throws RemoteException{
			AudioArtistListActivity.this.sendIntMsg(type, time, called);
		}
	};

	/**
	 * create onClickListener
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(View v) {

			// back button
			if (v == mBtnBack) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.back();
			} else if (v == mBtnMusicTop) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.moveToTop();
			} else if (v == mBtnNowPlay) {
				hideSoftKeyBoard();
				MydroidGroupActivity.group.startActivity(new Intent(AudioArtistListActivity.this, AudioPlayActivity.class));
			}
		}
	};

	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View paramView, MotionEvent ev) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Scrolling hides the keyboard only when it is flagged as open.
				if (SearchBarWidget.booOpenOrCloseSoft) {
					SearchBarWidget.booSearchTextStatus = true;
					hideSoftKeyBoard();
				}
				break;
			}
			// Returns false so the ListView still handles the touch and scrolls.
			return false;
		}
	};

	/**
	 * Hides the keyboard only when both static flags are set, then clears the open flag so later
	 * calls do nothing until the search bar sets it again.
	 */
	private void hideSoftKeyBoard() {
		if(SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft){
			App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			SearchBarWidget.booOpenOrCloseSoft = false;
		}
	}

	/**
	 * Activity Create
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		setContentView(R.layout.audio_list);		
		// The cursor must be loaded before the adapter below is constructed on it.
		loadFromSDCard();
		// Get ControlInfo
		App app = (App)getApplication();
		mControlInfo = app.getControlInfo();

		// get Current image ListView
		mListView = (ListView) findViewById(R.id.AudioListView01);
		mAudioArtistsAdapter = new AudioArtistsAdapter(this, mACursor);
		mListView.setAdapter(mAudioArtistsAdapter);
		mListView.setOnItemClickListener(audioItemClickListener);

		// load play animation
		mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
		mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
		mAAnim = mAAnimForward;

		// back button
		mBtnBack = (CustomImageButton) findViewById(R.id.AudioListImageButtonBack);
		mBtnMusicTop = (CustomImageButton) findViewById(R.id.AudioListImageButtonTop);

		// now playing button
		mBtnNowPlay = (CustomImageButton) findViewById(R.id.AudioListImageButtonNowPlay);

		// add onTouchListener
		mListView.setOnTouchListener(mOnTouchListener);

		// set text
		mResultText = (TextView) findViewById(R.id.AudioisResultTextView);

		// add setOnClickListener
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[]{mBtnBack, mBtnMusicTop, mBtnNowPlay});
		invoker.addParams(mOnClickListener);
		invoker.invoke();

		// Must run after mControlInfo is set, because it reads the model type.
		searchBoxInit();
	}

	private void searchBoxInit() {
		mSearchBarWidget = (SearchBarWidget) findViewById(R.id.search_bar);
		mSearchBarWidget.setOnSearchListener(this);
		// The model type decides search visibility: "xx8" or "xx9" hides the bar, and a numeric
		// value of 2013 or more shows it. For example, "2014" shows the bar, while "2012" or a
		// non-numeric string hides it. Because isNumeric is checked first, parseInt is reached
		// only for numeric strings.
		if("xx8".equals(mControlInfo.getModelType()) || "xx9".equals(mControlInfo.getModelType())) {
			mSearchBarWidget.setVisibility(View.GONE);
		} else if(CharTool.isNumeric(mControlInfo.getModelType()) && Integer.parseInt(mControlInfo.getModelType())>=2013) {
			mSearchBarWidget.setVisibility(View.VISIBLE);
		} else {
			mSearchBarWidget.setVisibility(View.GONE);
		}
	}

	/**
	 * On search.
	 * 
	 * @param searchQuery
	 *            the search query
	 */
	@Override
	public void onSearchChange(String searchQuery) {
		// The update is posted instead of run inline, so it runs after the current search callback
		// returns.
		Runnable updateResultsUi = getSearchListPost(searchQuery);
		mHandler2.post(updateResultsUi);
	}

	private final Runnable getSearchListPost(final String searchQuery) {
		return new Runnable() {
			// Captures the activity for the adapter constructor, since inside the Runnable "this"
			// is the Runnable itself.
			AudioArtistListActivity mRoot = null; 
			{
				mRoot = AudioArtistListActivity.this;
			}			
			@Override
			public final void run() {
				SearchBarWidget.booSearchTextStatus = true;

				// An empty query reloads every artist and always shows the list. A non-empty query
				// with zero matches shows the result text and hides the list, leaving the old
				// adapter in place.
				if (!searchQuery.equals("")) {
					loadFromSDCard(searchQuery);

					if (mACursor.getCount() == 0) {
						mResultText.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					} else {
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAudioArtistsAdapter = new AudioArtistsAdapter(mRoot, mACursor);
						mListView.setAdapter(mAudioArtistsAdapter);
					}
				} else {
					loadFromSDCard();

					mResultText.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAudioArtistsAdapter = new AudioArtistsAdapter(mRoot, mACursor);
					mListView.setAdapter(mAudioArtistsAdapter);
				}
			}
		};
	}

	@Override
	protected final void onPause() {
		super.onPause();
		// Makes the next onResume play the back animation.
		mAAnim = mAAnimBack;

		if (SearchBarWidget.booOpenOrCloseSoft) 
			hideSoftKeyBoard();
		if (mSearchBarWidget != null) mSearchBarWidget.setStatusByOnStop();
		
	}

	@Override
	protected final void onResume() {
		super.onResume();

		mListView.startAnimation(mAAnim);

		// The static now-playing flag sets the starting visibility. The service check below can
		// only make the button visible, never hide it.
		if (sIsMydroidNowPlay) {
			mBtnNowPlay.setVisibility(View.VISIBLE);
		} else {
			mBtnNowPlay.setVisibility(View.INVISIBLE);
		}

		try {
			// The service field is null until binding completes, so before that only the static
			// flag decides.
			if (mIsPlayService != null) {
				if (mIsPlayService.isPlaying()) {
					mBtnNowPlay.setVisibility(View.VISIBLE);
				}
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

		if (mSearchBarWidget != null) mSearchBarWidget.setStatusByOnStop();
	}

	@Override
	protected final void onDestroy() {
	// The adapter is updated and the views redrawn while references still exist; the references
	// are then dropped and the cursor is closed before super.onDestroy.
	mAudioArtistsAdapter.setMediaCount();
	mListView.invalidateViews();
		
		mAudioArtistsAdapter = null;
		mListView = null;
		closeCursor(mACursor);
		
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnFlg = false;

		// Back event
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is passed to the group activity and reported as consumed, so the default finish
			// does not run.
			MydroidGroupActivity.group.back();
			returnFlg = true;
		} else {
			returnFlg = super.onKeyDown(keyCode, event);
		}

		return returnFlg;
	}

	private void loadFromSDCard(String searchQuery) {
		String queryPatemer = MediaStore.Audio.Artists.ARTIST + " like ? ";
		// Builds a substring pattern; for example, " Beat " becomes "%beat%". SQLite LIKE ignores
		// ASCII case, so lowercasing the query does not exclude capitalised names.
		String[] queryArgs = { "%" + searchQuery.toLowerCase().trim() + "%" };
		
		closeCursor(mACursor);
		// The sort puts names whose comparison with 'A' is false first, ordered
		// case-insensitively. Names that compare below 'A' come after them; for example, "abba"
		// sorts before "10cc" because '1' is below 'A'.
		mACursor = getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artistInfo,
				queryPatemer.trim(), queryArgs, "(" + MediaStore.Audio.Artists.ARTIST
						+ "<'A'),lower(" + MediaStore.Audio.Artists.ARTIST + ")");

	}

	private void loadFromSDCard() {
		closeCursor(mACursor);
		mACursor = getContentResolver().query(
				MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, artistInfo,
				null, null, "(" + MediaStore.Audio.Artists.ARTIST + "<'A'),lower("
						+ MediaStore.Audio.Artists.ARTIST + ")");

	}

	/*
	 * Service notice method.
	 */
	@Override
	protected void onServiceConnectedProc() {
		// Subscribes to playback notifications as soon as the service is bound.
		Logger.v(mClassName, "onServiceConnectedProc()");

		try {
			if (mIsPlayService != null) {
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
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	protected void sendIntMsg(int type, int value, int called) {
		// Packs type into what, value into arg1 and called into arg2; mHandler acts only on
		// STOPPED and PLAYING.
		mHandler.sendMessage(mHandler.obtainMessage(type, value, called));
	}
	/**
	 * Accepts null and already-closed cursors, so the first load works while mACursor is still
	 * null.
	 */
	private final void closeCursor(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}
	/***
	 * EconPOPInfo handling
	 */
	@Override
	protected void onEconPOPChanged(String listInfo) {
		super.onEconPOPChanged(listInfo);
		// An empty listInfo leaves dispStr empty, so the dialog is not shown; otherwise only its
		// first character is compared.
		String dispStr = "";
		if (!listInfo.equals("")) {
			dispStr = listInfo.substring(0, 1);
		}
		
		if( dispStr.equals("X")){
			showDialog(DIALOG_DISCLAIMTER);
		}
	}	

	@Override
    protected Dialog onCreateDialog(int id) {
    	// Returns null for any id other than DIALOG_DISCLAIMTER.
    	Dialog discla_dialog = null;
    	LayoutInflater factory = getLayoutInflater();
    	View dialogView;
		CustomDialog discla_alertDialog = null;
		
        switch(id){        
	        case DIALOG_DISCLAIMTER:
	        	dialogView = factory.inflate(R.layout.dialog_info_disclaimer, null);
	        	// Built with getParent(), the activity that hosts this embedded one, as the
	        	// dialog's context.
	        	discla_alertDialog = new CustomDialog.Builder(getParent())
	            .setView(dialogView)
	            .setPositiveButton(getString(R.string.ui_butt_text_agree),new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
	            }
	            )
	            .setNegativeButton(getString(R.string.ui_butt_text_not_agree),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					mIsDialog = true;
	            }
	            }
	            )
	            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, 
                		int keyCode, KeyEvent event) {
                	// Back closes the disclaimer through the guarded dismissDialog() and consumes
                	// the key.
                	if(keyCode == KeyEvent.KEYCODE_BACK) {
                		dismissDialog();
                		return true;
                	}
					return false;
                }
            })
	            .create();
	            // Kept so dismissDialog() can tell that the dialog was created;
	            // Activity.dismissDialog(int) throws IllegalArgumentException for an id that was
	            // never shown.
	            mDDisclaimterDialog = discla_alertDialog;
	        	discla_dialog = discla_alertDialog;
	        	break;
        }
        return discla_dialog;
    }
    
	@Override
	protected void onPrepareDialog(int id, Dialog dialog){
		// Binds the dialog to this activity before the default preparation runs.
		dialog.setOwnerActivity(this);
		switch(id){        
		default:
			super.onPrepareDialog(id, dialog);
			break;
		}
	}

	private TextView mDisclaimterText = null;
	private boolean mIsDialog = false;
	private Dialog mDDisclaimterDialog = null;
	/**
	 * Overload that calls dismissDialog(int) only after the disclaimer dialog has been created.
	 */
	private void dismissDialog(){
		if(mDDisclaimterDialog != null){
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}
}
