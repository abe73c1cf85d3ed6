/*
 * Shows the top music menu of four categories inside MydroidGroupActivity, and opens each category
 * screen through the group so that it replaces this one in the group's window. When the playback
 * service connects, it sends the Wi-Fi IP address and the HTTP server port to the service and
 * registers a Binder callback. Callback events are posted to mHandler, which shows or hides the
 * now-playing button on the main thread. The back key is handed to the group's history, and a
 * leading "X" in the list info passed to onEconPOPChanged opens a disclaimer dialog built on the
 * parent activity's context.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.adapter.MusicListAdapterTop;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.service.WifiReceiver;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.dialog.CustomDialog;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.util.ArrayList;
import java.util.List;

/**
 * メイン画面
 *
 */
public class MydroidActivity extends ActivityBase {

	public static InputMethodManager imm = null;
	public ListView  mLvListViewTop        = null;   //リストビュー　TOP
	/**
	 * topDisp fills this list with four rows, and the row index is the position that listChanged
	 * switches on.
	 */
	public List<MusicListItemsTop> mLItemsTop	   = null;
	public ListAdapter mLaAdapterTop       = null;
	
	private SimpleHttpServer mHttpServer                    = SimpleHttpServer.getService();
	/**
	 * The list plays this animation in onResume: the forward one on the first resume after
	 * creation and the back one on every resume after a pause.
	 */
	private Animation mAAnim                       = null;
	private Animation mAAnimForward                = null;
	private Animation mAAnimBack                   = null;
	private CustomImageButton mBtnNowPlay                = null;

	/**
	 * Only mBtnNowPlay is wired to this listener, and it opens the player through the group so the
	 * player is pushed onto the group's history.
	 */
	private final View.OnClickListener mOnClickListener = new View.OnClickListener()
	{
		public final void onClick(View v)
		{
			if (v == mBtnNowPlay) {
				Intent intent = new Intent(MydroidActivity.this,
						AudioPlayActivity.class);
				MydroidGroupActivity.group.startActivity(intent);

			}
		}
	};

	/**
	 * The Handler is created on the main thread, so messages sent from the Binder callback are
	 * handled there. msg.what carries the service state, and arg1/arg2 carry the position and
	 * duration, which are not read here.
	 */
	final Handler mHandler  = new Handler()
	{
		/**
		 * ハンドルメッセージ
		 */
		@Override
		public void handleMessage(Message msg)
		{
			switch ( msg.what )
			{
			case MediaPlayService.STOPPED:
				// 再生ボタン無効
				mBtnNowPlay.setVisibility(View.INVISIBLE);
				sIsMydroidNowPlay = false;
				break;
			case MediaPlayService.PLAYING:
				// 再生ボタン有効
				mBtnNowPlay.setVisibility(View.VISIBLE);
				sIsMydroidNowPlay = true;
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	/**
	 * The listener is registered with the service on connection and removed on disconnection. Each
	 * call gives a state code plus position and duration, and these are forwarded unchanged to
	 * mHandler.
	 */
	private ICallbackListener listener = new ICallbackListener.Stub() 
	{
		@Override
		public void onPlayTimeNotify(int what, int postion, int duration) throws RemoteException 
		{
			sendIntMsg(what, postion, duration);
		}
	};
	private boolean mIsDialog                          = false;
	private TextView mDisclaimterText                  = null;
	/**
	 * This dialog id is shared by showDialog, onCreateDialog and dismissDialog for the disclaimer.
	 */
	private static final int DIALOG_DISCLAIMTER      = 6;
	private Dialog mDDisclaimterDialog                 = null;

	/**
	 * Called when the activity is first created.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		setViewSetting();
	}

	/**
	 * onPause
	 * 
	 */
	@Override
	protected final void onPause() {
		super.onPause();

		// From now on, every resume plays the back animation instead of the forward one set in
		// setViewSetting.
		mAAnim = mAAnimBack;
	}

	/**
	 * onResume
	 * 
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mLvListViewTop.startAnimation(mAAnim);

		// This step can only turn the button on; hiding it is left to the STOPPED message in
		// mHandler.
		try {
			// 再生中の場合、再生ボタンが有効となる
			if (mIsPlayService != null && mIsPlayService.isPlaying()) {
				mBtnNowPlay.setVisibility(View.VISIBLE);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	protected void onDestroy() {
		// Playback is stopped only when the activity is really finishing rather than being
		// recreated, and only while the service is bound.
		if (this.isFinishing() && mIsPlayServiceConnected) {
			try {
				if (mIsPlayService != null && mIsPlayService.isPlaying()) {
					mIsPlayService.stop();
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back navigation goes through the group's history instead of finishing this child
			// activity, and returning true consumes the key.
			MydroidGroupActivity.group.back();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	/**
	 * 
	 */
	private void setViewSetting()
	{
		setContentView(R.layout.activity_mydroid);

		mBtnNowPlay      = (CustomImageButton) findViewById(R.id.MydroidImageButtonNowPlay);
		mLvListViewTop = (ListView) findViewById(R.id.MydroidListView01);

		mAAnimForward     = AnimationUtils.loadAnimation(this,  R.anim.music_play_forward);
		mAAnimBack        = AnimationUtils.loadAnimation(this,  R.anim.music_play_back);
		// The forward animation is used for the first resume; onPause switches to the back one.
		mAAnim = mAAnimForward;

		topDisp();
		
		// The invoker is given the method name setOnClickListener and its parameter type, with
		// mBtnNowPlay as the target and mOnClickListener as the argument, and it is run once here.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[]{mBtnNowPlay});
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	/**
	 * TOP画面
	 */
	private void topDisp() {
		// The order of the rows fixes the positions used by listChanged: 0 album, 1 artist, 2 all,
		// 3 playlist.
		mLItemsTop = new ArrayList<MusicListItemsTop>();

		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_album,
				getString(R.string.ui_mydroid_list_top_album)));
		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_artist,
				getString(R.string.ui_mydroid_list_top_artist)));
		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_all,
				getString(R.string.ui_mydroid_list_top_all)));
		mLItemsTop.add(new MusicListItemsTop(R.drawable.ic_genre_playlist,
				getString(R.string.ui_mydroid_list_top_playlist)));

		// setCount(4) matches the four rows added above.
		mLaAdapterTop = new MusicListAdapterTop(this, R.layout.music_list_view_top,	mLItemsTop);
		((MusicListAdapterTop) mLaAdapterTop).setCount(4);

		mLvListViewTop                   .setAdapter(mLaAdapterTop);
		mLvListViewTop                   .setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						listChanged(position);
					}
				});
	}

	// リストのcase設定
	private void listChanged(int position) {
		Intent intent = null;

		((MusicListAdapterTop) mLaAdapterTop).setForcusPos(position);
		mLvListViewTop.invalidateViews();

		switch (position) {
		case 0:
			// Album
			intent = new Intent(this, AudioAlbumListActivity.class);
			break;
		case 1:
			// Artist
			intent = new Intent(this, AudioArtistListActivity.class);
			break;
		case 2:
			// All
			intent = new Intent(this, AudioAllListActivity.class);
			break;
		case 3:
			// PlayList
			intent = new Intent(this, AudioPlayListActivity.class);
			break;
		default:
			break;
		}
		// CLEAR_TOP is set on the intent, and the group starts the screen, pushes it onto its
		// history and shows its window in place of this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		MydroidGroupActivity.group.startActivity(intent);
	}
	
	
	
	/**
	 * Service接続後の処理
	 */
	@Override
	protected void onServiceConnectedProc() {
		Logger.v(mClassName, "onServiceConnectedProc()");

		try {
			if (mIsPlayService != null) {
				// HTTP サーバ起動に必要な設定を transfer service に通知
				mIsPlayService.setServerInit(getLocalIpAddress(),
						mHttpServer.getPort());
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (Exception e) {
			Logger.w(mClassName, e);
		}
		
		try {
			if (mIsPlayService != null) {
				mIsPlayService.addPlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/**
	 * Service切断後の処理
	 */
	@Override
	protected void onServiceDisconnectedProc() {
		Logger.v(mClassName, "onServiceDisconnectedProc()");

		try {
			if (mIsPlayService != null) {
				// This unregisters the same listener object that was added on connection.
				mIsPlayService.removePlayTimeListener(listener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}

	}

	private String getLocalIpAddress() {
		String lip = "";
		// update runs before the read, so the address is taken after a refresh of the receiver's
		// state.
		WifiReceiver.update(this);
		lip = WifiReceiver.getIpAddress();
		return lip;
	}

	protected void sendIntMsg(int what, int postion, int duration) {
		// The callback values are packed into one Message: what is the state, arg1 the position
		// and arg2 the duration.
		mHandler.sendMessage(mHandler.obtainMessage(what, postion, duration));
	}

	@Override
	protected void onEconPOPChanged(String listInfo) {
		super.onEconPOPChanged(listInfo);
		String str = "";
		// Only the first character is checked, and an empty string leaves str empty so no dialog
		// opens. For example, "Xabc" opens the disclaimer and "Aabc" does not.
		if (!listInfo.equals("")) {
			str = listInfo.substring(0, 1);
		}
		if (str.equals("X")) {
			showDialog(DIALOG_DISCLAIMTER);
		}
	}
	
	/**
	 * function to create the dialogs
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		Dialog dialog = null;
		LayoutInflater factory = null;
		factory = getLayoutInflater();
		switch (id) {

		case DIALOG_DISCLAIMTER:
			View discla_view = factory.inflate(R.layout.dialog_info_disclaimer, null);
			// The dialog is built on the parent activity's context because this activity runs
			// embedded in the group; onPrepareDialog then sets this activity as its owner.
			CustomDialog.Builder discla_builder = new CustomDialog.Builder(MydroidActivity.this.getParent());
			dialog = discla_builder
					.setView(discla_view)
					.setTitle(R.string.ui_dia_title_disclaimer)
					.setPositiveButton(getString(R.string.ui_butt_text_agree),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							})
					.setNegativeButton(
							getString(R.string.ui_butt_text_not_agree),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									mIsDialog = true;
								}
							})
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface arg0, int keycode, KeyEvent arg2) {
							boolean ret = false;
							
							switch (keycode) {
							case KeyEvent.KEYCODE_BACK:
								// Back closes the disclaimer, and the key is consumed.
								dismissDialog();
								ret = true;
								break;
							default:
								break;
							}
							return ret;
						}
					}).create();
			// The instance is kept so that dismissDialog() only acts once the dialog exists;
			// Activity reuses this instance for later showDialog calls with the same id.
			mDDisclaimterDialog = dialog;
			break;
		default:
			break;

		}	
		return dialog;
	}
	
	/**
	 * function for pre processing of the dialogs
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		// Because the dialog was built on the parent's context, the owner is reset to this
		// activity each time it is shown.
		dialog.setOwnerActivity(this);
		switch (id) {
		default: {
			super.onPrepareDialog(id, dialog);
			break;
		}
		}
	}
	
	private void dismissDialog() {
		// Activity.dismissDialog(int) throws for an id that was never shown, so it is called only
		// after the dialog has been created.
		if (mDDisclaimterDialog != null) {
			dismissDialog(DIALOG_DISCLAIMTER);
		}
	}

}
