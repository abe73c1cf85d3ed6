/*
 * Playback screen that works through the MediaPlayService binding held in mIsPlayService by
 * ActivityBase. On connection it registers a callback listener, starts the song from the extras
 * once, and shows the song details. Service callbacks arrive on a binder thread and are forwarded
 * as Messages to mHandler, so all view updates run on the UI thread. The seek bar holds position
 * in seconds; while the user drags, service time updates do not move it, and releasing it seeks
 * the service. Song details come from MediaStore by play id, read from the playlist members table
 * when the called value is 3.
 */
package com.obmelio.obmelioRemote.view.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.reflect.MethodInvoker;
import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.service.ICallbackListener;
import com.obmelio.obmelioRemote.service.MediaPlayService;
import com.obmelio.obmelioRemote.view.MarqueeView;
import com.obmelio.obmelioRemote.view.activity.base.ActivityBase;
import com.obmelio.obmelioRemote.view.widget.CustomImageButton;

import java.io.File;

/**
 * 端末の曲の再生画面（対象機器で再生）。
 * Extra "MediaID" があればその曲を再生し（"Called", "AlbumName", "ArtistName", "Playlist" は再生元のリスト）、
 * 無ければ再生中の曲を表示します。
 */
public class AudioPlayActivity extends ActivityBase {
	/**
	 * Cleared after play is requested, so a later reconnect only shows the song instead of
	 * restarting it.
	 */
	private String mMediaId = null;
	private int mCalled = 0;
	private String mAlbumName = null;
	private String mArtistName = null;
	private int mPlaylistId = 0;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch.
	 */
	private boolean mIsSeekBarTouch = false;

	private CustomImageButton mBtnBack = null;
	private CustomImageButton mBtnTop = null;
	private CustomImageButton mBtnPrev = null;
	private CustomImageButton mBtnPlay = null;
	private CustomImageButton mBtnPause = null;
	private CustomImageButton mBtnNext = null;
	private ImageView mAlbumArt = null;
	private MarqueeView mMvTitle = null;
	private TextView mArtistText = null;
	private TextView mAlbumText = null;
	private TextView mPlayTimeText = null;
	private TextView mTotalTimeText = null;
	private SeekBar mSeekBar = null;

	/** サービスの通知を UI スレッドで処理します。 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MediaPlayService.TIME:
				// arg1 uses the same unit as the seek bar progress, which showSong sets in
				// seconds.
				mPlayTimeText.setText(toTime(msg.arg1));
				if (!mIsSeekBarTouch) {
					mSeekBar.setProgress(msg.arg1);
				}
				break;
			case MediaPlayService.CHANGED:
				showSong();
				break;
			case MediaPlayService.PLAYING:
			case MediaPlayService.PAUSED:
				// PAUSED shows the Play button and PLAYING shows the Pause button.
				showPlayButton(msg.what == MediaPlayService.PAUSED);
				break;
			case MediaPlayService.STOPPED:
				showPlayButton(true);
				// Stopping resets both the label and the bar to 0:00.
				mPlayTimeText.setText(toTime(0));
				mSeekBar.setProgress(0);
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	private final ICallbackListener mListener = new ICallbackListener.Stub() {
		public void onPlayTimeNotify(int what, int time, int called) throws RemoteException {
			// what, time and called become what, arg1 and arg2; the handler does not read arg2.
			mHandler.sendMessage(mHandler.obtainMessage(what, time, called));
		}
	};

	private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				if (v == mBtnBack) {
					MydroidGroupActivity.group.back();
				} else if (v == mBtnTop) {
					MydroidGroupActivity.group.moveToTop();
				} else if (mIsPlayService == null) {
					return;
				} else if (v == mBtnPlay) {
					mIsPlayService.resume();
				} else if (v == mBtnPause) {
					mIsPlayService.pause();
				} else if (v == mBtnPrev) {
					mIsPlayService.prev();
				} else if (v == mBtnNext) {
					mIsPlayService.next();
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		}
	};

	private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser) {
				// Only user drags update the label here; service updates set the text in the
				// handler before moving the bar.
				mPlayTimeText.setText(toTime(progress));
			}
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
			mIsSeekBarTouch = true;
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
			mIsSeekBarTouch = false;
			try {
				if (mIsPlayService != null) {
					// The seek is sent only on release, so a whole drag produces one seek call.
					mIsPlayService.seek(seekBar.getProgress());
				}
			} catch (RemoteException e) {
				Logger.w(mClassName, e);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, true);
		setContentView(R.layout.audio_play_activity);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Missing int extras read as 0.
			mMediaId = extras.getString("MediaID");
			mCalled = extras.getInt("Called");
			mAlbumName = extras.getString("AlbumName");
			mArtistName = extras.getString("ArtistName");
			mPlaylistId = extras.getInt("Playlist");
		}

		mBtnBack = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonBack);
		mBtnTop = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonTop);
		mBtnPrev = (CustomImageButton) findViewById(R.id.AudioPlayImageButton02);
		mBtnPlay = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonPlay);
		mBtnPause = (CustomImageButton) findViewById(R.id.AudioPlayImageButtonPause);
		mBtnNext = (CustomImageButton) findViewById(R.id.AudioPlayImageButton04);
		mAlbumArt = (ImageView) findViewById(R.id.AudioPlayImageViewAlbumArtFront);
		mMvTitle = (MarqueeView) findViewById(R.id.AudioPlayMarqueeViewTitle);
		mArtistText = (TextView) findViewById(R.id.AudioPlayTextView01);
		mAlbumText = (TextView) findViewById(R.id.AudioPlayTextView03);
		mPlayTimeText = (TextView) findViewById(R.id.AudioPlayTextView04);
		mTotalTimeText = (TextView) findViewById(R.id.AudioPlayTextView05);
		mSeekBar = (SeekBar) findViewById(R.id.AudioPlaySeekBar01);
		mSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		mPlayTimeText.setText(toTime(0));

		// Calls setOnClickListener by reflection on all six buttons with the one shared listener,
		// which tells them apart by view identity.
		MethodInvoker<View> invoker = new MethodInvoker<View>("setOnClickListener", View.OnClickListener.class);
		invoker.addTargets(new View[] { mBtnBack, mBtnTop, mBtnPrev, mBtnPlay, mBtnPause, mBtnNext });
		invoker.addParams(mOnClickListener);
		invoker.invoke();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// NowPlay で戻った時は、その間に変わった曲を表示します。
		if (mIsPlayService != null) {
			showSong();
		}
	}

	@Override
	protected void onDestroy() {
		// unbind では onServiceDisconnected が呼ばれないため、ここで登録を外します。
		onServiceDisconnectedProc();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is routed to the hosting group's history instead of finishing this activity.
			MydroidGroupActivity.group.back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onServiceConnectedProc() {
		try {
			// The listener is registered before play is requested, so notifications from the new
			// playback reach this screen.
			mIsPlayService.addPlayTimeListener(mListener);
			if (mMediaId != null) {
				mIsPlayService.play(mMediaId, mCalled, mAlbumName, mArtistName, mPlaylistId);
				mMediaId = null;
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
		showSong();
	}

	@Override
	protected void onServiceDisconnectedProc() {
		try {
			if (mIsPlayService != null) {
				mIsPlayService.removePlayTimeListener(mListener);
			}
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	/** サービスの曲（曲名、アーティスト、アルバム、時間、アルバムアート）を表示します。 */
	private void showSong() {
		try {
			// Requires mIsPlayService to be non-null; every caller either checks it or runs after
			// connection.
			int called = mIsPlayService.getCalled();
			// When called is 3, the query uses the playlist members table for the service's
			// playlist id; otherwise it uses all external audio.
			Uri uri = called == 3 ? MediaStore.Audio.Playlists.Members.getContentUri("external", mIsPlayService.getPlaylistID())
					: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
			Cursor c = getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
					MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.ALBUM_ID }, "_id=?",
					new String[] { mIsPlayService.getPlayID() }, null);
			if (c != null && c.moveToFirst()) {
				mMvTitle.clearMarquee();
				mMvTitle.setText(c.getString(0));
				mMvTitle.setView(mMvTitle);
				mMvTitle.startMarquee();
				mArtistText.setText(c.getString(1));
				mAlbumText.setText(c.getString(2));
				// DURATION is in milliseconds; for example 245000 becomes 245, shown as 4:05 and
				// used as the seek bar maximum.
				int duration = c.getInt(3) / 1000;
				mTotalTimeText.setText(toTime(duration));
				mSeekBar.setMax(duration);
				showAlbumArt(c.getString(4));
			}
			// The cursor is closed whether or not a row matched; with no row, the previous song
			// details stay on screen.
			if (c != null) {
				c.close();
			}
			// When the service is not playing, the Play button is shown.
			showPlayButton(!mIsPlayService.isPlaying());
		} catch (RemoteException e) {
			Logger.w(mClassName, e);
		}
	}

	private void showAlbumArt(String albumId) {
		// Stays null when the album row or its art path is missing, which selects the default
		// drawable below.
		String art = null;
		Cursor c = getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Audio.Albums.ALBUM_ART }, "_id=?", new String[] { albumId }, null);
		if (c != null) {
			if (c.moveToFirst()) {
				art = c.getString(0);
			}
			c.close();
		}
		if (art != null) {
			mAlbumArt.setImageURI(Uri.fromFile(new File(art)));
		} else {
			mAlbumArt.setImageResource(R.drawable.jct_album_art);
		}
	}

	/** 再生ボタンか一時停止ボタンのどちらかを表示します。 */
	private void showPlayButton(boolean isPlay) {
		mBtnPlay.setVisibility(isPlay ? View.VISIBLE : View.GONE);
		mBtnPause.setVisibility(isPlay ? View.GONE : View.VISIBLE);
	}

	private static String toTime(int sec) {
		// For example 125 gives 2:05; minutes do not roll into hours, so 3700 gives 61:40.
		return String.format("%d:%02d", sec / 60, sec % 60);
	}
}
