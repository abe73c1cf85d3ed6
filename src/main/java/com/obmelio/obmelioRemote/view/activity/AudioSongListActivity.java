/*
 * Lists the songs of one album from the device media store and starts playback of the song the
 * user taps, switching a networked receiver's input first when control is supported. onCreate
 * queries the album's tracks into mMCursor, but the adapter is only built once the play service
 * connects, in onServiceConnectedProc, which also registers a listener. That listener forwards
 * each play state notification through mHandler to refresh the highlighted row and the now-playing
 * button. A tap runs audioPlayIntent: it either opens the player at once or sends stop and input
 * selector commands and sets isPlay, so the later selector-change callback calls sendPlayerIntent
 * for the saved mPosition. Typing in the search bar re-queries the cursor filtered by title and
 * rebuilds the adapter.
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
import com.obmelio.obmelioRemote.adapter.AudioSongsAdapter;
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

public class AudioSongListActivity extends ActivityBase implements SearchBarWidget.onSearchListener{
	/**
	 * Dialog id shown when POP list info starts with "X"; onCreateDialog builds the disclaimer
	 * dialog for it.
	 */
	private static final int DIALOG_DISCLAIMTER = 6;
	/**
	 * Columns read for each track; sendPlayerIntent and audioPlayIntent look up ALBUM and _ID by
	 * name, so both must stay in this projection.
	 */
	static final String[] audioInfo = new String[] {
			MediaStore.Audio.Media._ID,
			MediaStore.Audio.AlbumColumns.ALBUM,
			MediaStore.Audio.AlbumColumns.ALBUM_ID,
			MediaStore.Audio.Media.ARTIST,
			MediaStore.Audio.Media.TITLE,
			MediaStore.Audio.Media.DURATION,
			MediaStore.Audio.Media.MIME_TYPE,
		};

		static final String[] albumInfo = new String[] {
			MediaStore.Audio.Albums._ID,
			MediaStore.Audio.AlbumColumns.ALBUM_ART
		};

		/**
		 * Cursor over the album's tracks. Each loadFromSDCard call closes the previous cursor
		 * before replacing it, and sets it to null if the query throws.
		 */
		private Cursor			mMCursor = null;
		/**
		 * Row count of mMCursor; sendPlayerIntent uses it to bound mPosition, and the search path
		 * shows the no-result text when it is zero.
		 */
		private int				mItemCount = 0;
		private String			mAlbumName = null;

		/**
		 * Animation started on the list when the adapter is attached and in onResume: forward on
		 * first show, then the back animation after any pause.
		 */
		private Animation		mAAnim = null;
		private Animation		mAAnimForward = null;
		private Animation		mAAnimBack = null;

		private CustomImageButton	mBtnBack = null;
		private CustomImageButton	mBtnMusicTop = null;
		private CustomImageButton	mBtnNowPlay = null;

		/**
		 * Set by audioPlayIntent after it asks the receiver to change input; selectorChanged reads
		 * it once and always clears it, so the player opens at most once per tap.
		 */
		private boolean			isPlay = false;
		/**
		 * Cursor row last tapped, read later by sendPlayerIntent when the selector callback
		 * arrives.
		 */
		private int				mPosition = 0;
		private ListView		mListView = null;

		private AudioSongsAdapter	mAudioSongsAdapter = null;

		private ControlInfo		mControlInfo = null;
		private SearchBarWidget mSearchBarWidget = null;
		private TextView mResultText = null;

		/**
		 * Search updates are posted here so they run after the search callback returns.
		 */
		private Handler	mHandler2 = new Handler();

		/**
		 * Hides the keyboard while the list is dragged; returning false lets the list still handle
		 * the touch and scroll.
		 */
		private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()) {
				case MotionEvent.ACTION_MOVE:
					hideSoftKeyBoard();
					break;
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_UP:
				default:
					break;
				}
				return false;
			}
		};
		/**
		 * Attached to the three buttons in onCreate; the button is picked by identity comparison.
		 */
		private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				if (v == mBtnBack) {
					MydroidGroupActivity.group.back();
				}
				else if (v == mBtnMusicTop) {
					MydroidGroupActivity.group.moveToTop();
				}
				else if (v == mBtnNowPlay) {
					MydroidGroupActivity.group.startActivity(new Intent(AudioSongListActivity.this, AudioPlayActivity.class));
				}
			}
		};

		/**
		 * A tap does nothing unless UPnP has a target renderer.
		 */
		private AdapterView.OnItemClickListener audioItemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {

				UPnPManager.initialize();
				UPnPRenderer upnpRender = UPnPManager.getRenderer();
				DeviceProxy renderer = upnpRender.getTargetProxy();
				if (null != renderer) {
					audioPlayIntent(position);
				}
			}
		};

		/**
		 * Receives play state codes from sendIntMsg as what, with arg2 == 1 asking for the
		 * highlighted media id to be refreshed. Messages are dropped once the activity is
		 * finishing, so views are not touched during teardown.
		 */
		final Handler mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if(isFinishing()){
					return;
				}else {
				switch (msg.what) {
					// STOPPED hides the button and then shares the refresh step with PAUSED and
					// CHANGED.
					case MediaPlayService.STOPPED:
						mBtnNowPlay.setVisibility(View.INVISIBLE);
						// fall through to refresh the playing media id

					case MediaPlayService.PAUSED:
					case MediaPlayService.CHANGED:
						if (msg.arg2 == 1) {
							updateMediaId();
						}
						break;
					case MediaPlayService.PLAYING:
						mBtnNowPlay.setVisibility(View.VISIBLE);

						if (msg.arg2 == 1) {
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
		 * Media id the adapter highlights when it is built; stays "-1" unless the service was
		 * playing with getCalled() == 1 when it connected.
		 */
		private String mediaID2 = "-1";

		/**
		 * Registered on service connect and removed on disconnect; every notification goes through
		 * sendIntMsg so UI changes run on mHandler's thread.
		 */
		private ICallbackListener listener = new ICallbackListener.Stub() {
			@Override
			public void onPlayTimeNotify(int message, int parm1, int parm2)
					throws RemoteException {
				sendIntMsg(message, parm1, parm2);
			}
		};

	        @Override
	        public final void onCreate(final Bundle savedInstanceState) {
	                super.onCreate(savedInstanceState, true);

	                // The launching intent must carry an "AlbumName" extra; every query filters on
	                // it.
	                this.mAlbumName = this.getIntent().getExtras().getString("AlbumName");

	                this.setContentView(R.layout.audio_list);

	                this.loadFromSDCard();

	                mControlInfo = ((App)getApplication()).getControlInfo();

	                mAAnimForward = AnimationUtils.loadAnimation(this, R.anim.music_play_forward);
	                mAAnimBack = AnimationUtils.loadAnimation(this, R.anim.music_play_back);
	                mAAnim = mAAnimForward;

	                this.mBtnBack     = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonBack);
	                this.mBtnMusicTop = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonTop);
	                this.mBtnNowPlay  = (CustomImageButton)this.findViewById(R.id.AudioListImageButtonNowPlay);

			mListView = (ListView)AudioSongListActivity.this.findViewById(R.id.AudioListView01);
			mListView.setOnTouchListener(mOnTouchListener);

	                // Calls setOnClickListener(mOnClickListener) on each of the three buttons
	                // through MethodInvoker.
	                final MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
	                invoker.addTargets(new View[] { this.mBtnBack, this.mBtnMusicTop, this.mBtnNowPlay });
	                invoker.addParams(this.mOnClickListener);
	                invoker.invoke();
			mResultText = (TextView)this.findViewById(R.id.AudioisResultTextView);
			/************************************************************************ Search mode */
			searchBoxInit();
	        }

		private void searchBoxInit(){
			mSearchBarWidget = (SearchBarWidget) this.findViewById(R.id.search_bar);
			mSearchBarWidget.setOnSearchListener(this);
			// The search bar starts hidden.
			mSearchBarWidget.setVisibility(View.GONE);
		}

		@Override
		public void onSearchChange(String searchQuery) {
			Runnable update = getSearchListPost(searchQuery);
			mHandler2.post(update);
		}

		private final Runnable getSearchListPost(final String searchQuery) {
			Runnable result = new Runnable() {
				private final AudioSongListActivity mRoot = AudioSongListActivity.this;
				@Override
				public final void run() {
					// Marks search text as active, which hideSoftKeyBoard requires before it hides
					// anything.
					SearchBarWidget.booSearchTextStatus = true;
					// An empty query restores the full album list; any other text filters it by
					// title.
					if (!searchQuery.equals("")) {
						loadFromSDCard(searchQuery);
						if (mItemCount == 0) {
							mResultText.setVisibility(View.VISIBLE);
							mListView.setVisibility(View.GONE);
						}else {
							mListView.setVisibility(View.VISIBLE);
							mResultText.setVisibility(View.GONE);
							// A fresh adapter is needed because loadFromSDCard has closed and
							// replaced the cursor the old adapter held.
							mAudioSongsAdapter = new AudioSongsAdapter(this.mRoot, mMCursor, mediaID2);
							mListView.setAdapter(mAudioSongsAdapter);
						}
					}else {
						loadFromSDCard();
						mResultText.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						mAudioSongsAdapter = new AudioSongsAdapter(this.mRoot, mMCursor, mediaID2);
						mListView.setAdapter(mAudioSongsAdapter);
					}
				}
			};

			return result;
		}

		private void hideSoftKeyBoard() {
			// Hides only while search text is active and the keyboard is flagged open; clearing
			// the flag stops repeated move events from calling hide again.
			if (SearchBarWidget.booSearchTextStatus && SearchBarWidget.booOpenOrCloseSoft == true) {
				App.imm.hideSoftInputFromWindow(mSearchBarWidget.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				SearchBarWidget.booOpenOrCloseSoft = false;
			}
		}

		
		@Override
		protected final void onPause() {
			super.onPause();
			// The next onResume plays the back animation instead of the forward one.
			mAAnim = mAAnimBack;
		}

	        @Override
	        protected final void onResume() {
	                super.onResume();

	                this.mListView.startAnimation(mAAnim);

	                if (this.mAudioSongsAdapter != null) {
	                        this.mAudioSongsAdapter.notifyDataSetChanged();
	                }

	                // The static flag sets the button first; the service can still turn it
	                // visible, and a RemoteException keeps the flag's choice.
	                if (sIsMydroidNowPlay) this.mBtnNowPlay.setVisibility(View.VISIBLE);
	                else                   this.mBtnNowPlay.setVisibility(View.INVISIBLE);

	                try {
	                        if (this.mIsPlayService != null && this.mIsPlayService.isPlaying()) {
	                        	this.mBtnNowPlay.setVisibility(View.VISIBLE);
	                        }
	                }
	                catch (final RemoteException e) {
	                        Logger.w(mClassName, e);
	                }
	        }

	        @Override
	        protected final void onDestroy() {
				if (mAudioSongsAdapter != null) {
					mAudioSongsAdapter.setMediaCount();
				}
				mListView.invalidateViews();
				mAudioSongsAdapter = null;
				mListView = null;
	            // The cursor is closed only after the adapter and list references are dropped.
	            this.closeCursor(this.mMCursor);
				
	            super.onDestroy();
	        }
	        
			@Override
			public boolean onKeyDown(final int keyCode, final KeyEvent event) {
				// Back navigates inside the group rather than finishing this activity.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					MydroidGroupActivity.group.back();
					return true;
				}
				else {
					return super.onKeyDown(keyCode, event);
				}
			}

			@Override
			protected final String[] getPermissionIscpCommands() {
				// The four input selector commands are appended to the base class's list; a null
				// base list is replaced by an empty one before adding.
				final List<String> list = Utility.nvl(Utility.asList(super.getPermissionIscpCommands()), new ArrayList<String>());

				list.add("SLI"); list.add("SLZ"); list.add("SL3"); list.add("SL4");

				return Utility.toArray(String.class, list);
			}

			@Override
			protected void onEconSelectorChanged(final int selector) {
				// All four zones route to the same selectorChanged handler.
				this.selectorChanged(selector);
			}
			@Override
			protected void onEconSelectorChanged_Zone2(final int selector) {
				this.selectorChanged(selector);
			}
			@Override
			protected void onEconSelectorChanged_Zone3(final int selector) {
				this.selectorChanged(selector);
			}
			@Override
			protected void onEconSelectorChanged_Zone4(final int selector) {
				this.selectorChanged(selector);
			}

			private void selectorChanged(final int selector) {
					// Opens the player only if a tap set isPlay and the new selector is one of the
					// two values audioPlayIntent waits for. For example, tap, then the selector is
					// sent and isPlay is true; a callback of 0x2B opens the player, while any
					// other value just clears isPlay.
					if ((selector == 0x2B || selector == 0x27) && isPlay == true)
					{
						this.sendPlayerIntent();
					}

					isPlay = false;
			}

			private void updateMediaId() {
				if (this.mMCursor != null) {
					// Defaults to "-1" so that when nothing is playing, the highlight is cleared.
					String mediaID = "-1";
					try {
						if (this.mIsPlayService != null && this.mIsPlayService.isPlaying()) {
							mediaID = this.mIsPlayService.getPlayID();
						}
					}
					catch (RemoteException e) {
						Logger.w(mClassName, e);
					}
					if (this.mAudioSongsAdapter != null) {
						this.mAudioSongsAdapter.setMediaId(this.mMCursor, mediaID);
						// The redraw is skipped without window focus; onResume calls
						// notifyDataSetChanged later.
						if (this.hasWindowFocus()) {
							this.mAudioSongsAdapter.notifyDataSetChanged();
						}
					}
				}
			}

			private void sendPlayerIntent() {
				// Requires 0 <= mPosition < mItemCount, a cursor and control info; otherwise
				// nothing happens.
				if (this.mPosition >= 0 && this.mItemCount > this.mPosition && this.mMCursor != null && this.mControlInfo != null) {
					final App app = (App)this.getApplication();
					// For controllable models other than "xx8" outside demo mode, it waits 500 ms
					// on the calling thread and sends a network service packet before opening the
					// player.
					if (app.isEconSupported() && !app.isDemoMode() && !"xx8".equals(this.mControlInfo.getModelType())) {
						Utility.sleep(500);
						final ByteBuffer buffer = ISCPFactory.makePacketNWService("000");
						this.writeSocket(buffer);
					}

					// Album and id come from the tapped row and are passed to the player with
					// Called set to 1.
					this.mMCursor.moveToPosition(this.mPosition);
					String albumName = this.mMCursor.getString(this.mMCursor.getColumnIndex(MediaStore.Audio.AlbumColumns.ALBUM));
					String mediaID = this.mMCursor.getString(this.mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));

					Intent intent = new Intent(this, AudioPlayActivity.class);
					intent.putExtra("AlbumName", albumName);
					intent.putExtra("MediaID", mediaID);
					intent.putExtra("Called", 1);
					// CLEAR_TOP reuses an existing player activity in the group instead of
					// stacking another.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					MydroidGroupActivity.group.startActivity(intent);
					MydroidGroupActivity.group.setPlay();
				}
			}

	        private void loadFromSDCard() {
	        	Logger.v(mClassName, "is called, " + this.mAlbumName);
	        	
	        	try {
	        		this.closeCursor(this.mMCursor);

	                this.mMCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	                                                                audioInfo,
	                                                                "album=?",           // selection
	                                                                new String[] { this.mAlbumName },   // selection args
	                                                                null);

	                // An empty result leaves the cursor before the first row, and mItemCount
	                // becomes 0.
	                this.mMCursor.moveToFirst();
	                this.mItemCount = this.mMCursor.getCount();

	                Logger.v(mClassName, "mItemCount: " + this.mItemCount);
	        	}
	        	catch (final Exception e) {
	        		this.mMCursor = null;
	        	}
	        }
			private void loadFromSDCard(String queryString){
	        	Logger.v(mClassName, "is called, " + this.mAlbumName);
	        	
				// Matches titles containing the text within the current album; for example, " Love
				// " becomes the argument "%love%".
				String queryPatemer = MediaStore.Audio.Media.TITLE + " LIKE ? AND album=?";
	        	try {
	        		this.closeCursor(this.mMCursor);

	                this.mMCursor = this.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
	            										audioInfo,
	                                                	queryPatemer,  // selection
	                                                    new String[] { "%" + queryString.toLowerCase().trim() + "%", this.mAlbumName },   // selection args
	                                                    null);

	                this.mMCursor.moveToFirst();

	                this.mItemCount = this.mMCursor.getCount();

	                Logger.v(mClassName, "mItemCount: " + this.mItemCount);
	        	}
	        	catch (final Exception e) {
	        		this.mMCursor = null;
	        	}
			}
		/**
		 * Highlights the tapped row, then either shows the player or issues receiver commands,
		 * depending on control support and what is already playing.
		 */
		public void audioPlayIntent(int position) {
			if (this.mMCursor != null) {
				
				this.mPosition = position;
				
				this.mMCursor.moveToPosition(this.mPosition);
				
				String mediaID = this.mMCursor.getString(this.mMCursor.getColumnIndex(MediaStore.Audio.Media._ID));

				String	mediaIDNowPlay = "";
				
				// The tapped row is highlighted at once, before any playback starts.
				mAudioSongsAdapter.setForcusId(mediaID);
				mListView.invalidateViews();
				try {
					if (this.mIsPlayService != null) {
						mediaIDNowPlay = this.mIsPlayService.getPlayID();
					}
				}
				catch (RemoteException e) {
					Logger.w(mClassName, e);
				}
				
				try {
					final App app = (App)this.getApplication();
					// Without receiver control, or in demo mode, the player opens straight away.
					if (!app.isEconSupported() || app.isDemoMode()) {
						this.sendPlayerIntent();
					}
					else {
						// The same song, already started from this list (getCalled() == 1): if it
						// is playing, only the player screen is shown; if it is paused, it is
						// reopened through sendPlayerIntent, and no receiver commands are sent.
						if (mediaID.equals(mediaIDNowPlay) && this.mIsPlayService != null && this.mIsPlayService.getCalled() == 1) {
							if (this.mIsPlayService.isPlaying()) {
								MydroidGroupActivity.group.startActivity(new Intent(this, AudioPlayActivity.class));
							}
							else {
								this.sendPlayerIntent();
							}
							return;
						}
						
						// Otherwise, network playback in the controlled zone is stopped first.
						ByteBuffer buffer = ISCPFactory.makePacketNTC_2Zone(ISCPFactory.ECON_MSG_NTC_STOP, getControlZone());
						writeSocket(buffer);

						// If the zone's selector is not one of the two values, or a tab switch set
						// sIsTabControl, the input selector is sent (DLNA for "xx8", NET
						// otherwise) and the player waits for onEconSelectorChanged; otherwise it
						// opens now.
						if ((getSelectorInZone(getControlZone()) != 0x2B &&  getSelectorInZone(getControlZone())  != 0x27)|| ApplicationActivity.sIsTabControl == true) {
							if (mControlInfo != null) {
								if ("xx8".equals(mControlInfo.getModelType()))
									buffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_DLNA, getControlZone());
								else
									buffer = ISCPFactory.makePacketSelector2Zone(ISCPFactory.ECON_MSG_SLI_NET, getControlZone());
								writeSocket(buffer);

								ApplicationActivity.sIsTabControl = false;
								isPlay = true;
							} else {
								Logger.e(mClassName, "audioPlayIntent() mControlInfo is null");
							}
						}
						else {
							sendPlayerIntent();
						}
					}
				} catch (RemoteException e1) {
					e1.printStackTrace();
				}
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

			// The adapter is only created here, so the list stays empty until the service connects
			// and a cursor exists.
			if (this.mMCursor != null) {
				try {
					if (mIsPlayService != null && mIsPlayService.isPlaying() && mIsPlayService.getCalled() == 1) {
						mediaID2 = mIsPlayService.getPlayID();
					}
				} catch (RemoteException e) {
					Logger.w(mClassName, e);
				}
				mAudioSongsAdapter = new AudioSongsAdapter(this, mMCursor, mediaID2);
				mListView.setAdapter(mAudioSongsAdapter);
				mListView.setOnItemClickListener(audioItemClickListener);
				mListView.startAnimation(mAAnim);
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

		protected void sendIntMsg(int message, int parm1, int parm2) {
			// The play state code becomes what, and the two parameters become arg1 and arg2.
			this.mHandler.sendMessage(mHandler.obtainMessage(message, parm1, parm2));
		}

		private final void closeCursor(final Cursor cursor) {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
		}

			private boolean mIsDialog = false;
			private TextView mDisclaimterText = null;

			private Dialog	mDDisclaimterDialog = null;

			@Override
			protected void onEconPOPChanged(String list_info) {
				super.onEconPOPChanged(list_info);
				String temp = "";
				// Guards substring on empty info; only a leading "X" shows the disclaimer.
				if (!list_info.equals("")) {
					temp = list_info.substring(0, 1);
				}
				if (temp.equals("X")) {
					showDialog(DIALOG_DISCLAIMTER);
				}
			}

			@Override
			protected Dialog onCreateDialog(int id) {
				Dialog disclaDialog = null;
				LayoutInflater factory = getLayoutInflater();
				switch (id) {
				case DIALOG_DISCLAIMTER:{
					final View disclaimerView = factory.inflate(R.layout.dialog_info_disclaimer, null);
					// Built on the parent activity's context because this activity runs inside a
					// group.
					final CustomDialog discla_dialog 
					= new CustomDialog.Builder(this.getParent())
					.setView(disclaimerView)
					.setTitle(R.string.ui_dia_title_disclaimer)
					.setPositiveButton(getString(R.string.ui_butt_text_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					})
					.setNegativeButton(getString(R.string.ui_butt_text_not_agree), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
						// Not agreeing only sets mIsDialog; agreeing just closes the dialog.
						mIsDialog = true;
						}
					})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
							boolean ret = false;
							if (keyCode == KeyEvent.KEYCODE_BACK) {
								// Back closes the dialog and consumes the key.
								dismissDialog();
								ret = true;
							}
							return ret;
						}
					}).create();
					mDDisclaimterDialog = discla_dialog;
					disclaDialog = discla_dialog;
					break;
				}
				}
				return disclaDialog;
			}

			@Override
			protected void onPrepareDialog(int id, Dialog dialog) {
				// Makes this activity the owner each time the dialog is shown.
				dialog.setOwnerActivity(this);
				switch (id) {
				default:
					super.onPrepareDialog(id, dialog);
					break;
				}
			}

			private void dismissDialog() {
				// dismissDialog(id) throws for an id that was never created, so it is only called
				// once the dialog exists.
				if (mDDisclaimterDialog != null) {
					dismissDialog(DIALOG_DISCLAIMTER);
				}
			}
}
