/*
 * Plays songs from the phone's MediaStore on the selected UPnP renderer. Each song is registered
 * with SimpleHttpServer, and the renderer receives its URL plus DIDL-Lite metadata through
 * RendererControl. Binder calls update the state fields and pass renderer work to one
 * single-thread scheduled executor, which also runs poll every second. Requests, list loading and
 * polling therefore run in order on that thread, while the volatile fields are also read from
 * binder threads. setServerInit must be called before play, because start builds the song URL from
 * mIp and mPort.
 */
package com.obmelio.obmelioRemote.service;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.provider.MediaStore;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.httpsrv.SimpleHttpServer;
import com.obmelio.obmelioRemote.upnp.UPnPManager;
import com.obmelio.obmelioRemote.upnp.UPnPRenderer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import obmelio.upnp.DeviceProxy;

/**
 * 端末の曲を対象機器（UPnP レンダラー）で再生するサービス。
 * 曲は SimpleHttpServer から渡し、再生時間などを ICallbackListener に通知します
 * （what: 1 停止, 2 再生時間, 3 一時停止, 4 再生, 5 曲の変更）。
 */
public class MediaPlayService extends Service {
	private static final String TAG = "MediaPlayService";
	public static final int STOPPED = 1;
	public static final int TIME = 2;
	public static final int PAUSED = 3;
	public static final int PLAYING = 4;
	public static final int CHANGED = 5;
	/**
	 * In SQLite (title<'A') evaluates to 0 or 1. Titles starting at or above 'A' sort first and
	 * titles starting with digits or symbols below 'A' sort last; each group is then ordered
	 * case-insensitively.
	 */
	private static final String TITLE_ORDER = "(title<'A'),lower(title)";

	/**
	 * beginBroadcast and finishBroadcast in notifyListeners must always be paired.
	 */
	private final RemoteCallbackList<ICallbackListener> mListeners = new RemoteCallbackList<ICallbackListener>();
	/** レンダラーへの要求と再生時間の取得はこのスレッドで順に行います。 */
	private final ScheduledExecutorService mExecutor = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Host and port of the local HTTP server, set by setServerInit and used in start to build the
	 * song URL.
	 */
	private String mIp = null;
	private int mPort = 0;
	/**
	 * The current media ID, or "-1" when no song is set.
	 */
	private volatile String mPlayId = "-1";
	/**
	 * The kind of source list (see queryList). mediaUri uses it to choose the playlist members
	 * URI, and it is sent to every listener.
	 */
	private volatile int mCalled = 0;
	private volatile int mPlaylistId = 0;
	/**
	 * The service's own view of the state, set before the renderer is asked. poll does nothing
	 * unless this is PLAYING.
	 */
	private volatile int mState = STOPPED;
	/** 曲を開始してからレンダラーの PLAYING を見たか（曲の終わりを知るため） */
	private volatile boolean mIsStarted = false;
	/** 再生元リストのメディアID（前後の曲と続けての再生に使います） */
	private ArrayList<String> mIds = new ArrayList<String>();

	private final IMediaPlayServiceInterface.Stub mBinder = new IMediaPlayServiceInterface.Stub() {
		public void setServerInit(String ip, int port) {
			mIp = ip;
			mPort = port;
		}

		public void addPlayTimeListener(ICallbackListener listener) {
			mListeners.register(listener);
		}

		public void removePlayTimeListener(ICallbackListener listener) {
			mListeners.unregister(listener);
		}

		public void play(String mediaId, int called, String albumName, String artistName, int playlistId) {
			MediaPlayService.this.play(mediaId, called, albumName, artistName, playlistId);
		}

		public void resume() {
			control(PLAYING);
		}

		public void pause() {
			control(PAUSED);
		}

		public void stop() {
			control(STOPPED);
		}

		public void next() {
			move(1);
		}

		public void prev() {
			move(-1);
		}

		// Queued behind earlier renderer requests; a failure is only logged.
		public void seek(final int sec) {
			mExecutor.execute(new Runnable() {
				public void run() {
					try {
						renderer().seek(sec);
					} catch (IOException e) {
						Logger.w(TAG, e);
					}
				}
			});
		}

		// Stops only if not already stopped, then clears the song so getPlayID returns "-1". The
		// executor and polling keep running.
		public void destroy() {
			if (mState != STOPPED) {
				control(STOPPED);
			}
			mPlayId = "-1";
			mCalled = 0;
		}

		public boolean isPlaying() {
			return mState == PLAYING;
		}

		public String getPlayID() {
			return mPlayId;
		}

		public int getCalled() {
			return mCalled;
		}

		public int getPlaylistID() {
			return mPlaylistId;
		}

		public int getVolume() {
			// Blocks the binder caller until the executor answers; a failure gives 0.
			Integer volume = ask(new Callable<Integer>() {
				public Integer call() throws IOException {
					return renderer().getVolume();
				}
			});
			return volume == null ? 0 : volume;
		}

		public void setVolume(final int volume) {
			mExecutor.execute(new Runnable() {
				public void run() {
					try {
						renderer().setVolume(volume);
					} catch (IOException e) {
						Logger.w(TAG, e);
					}
				}
			});
		}

		public int getMute() {
			Boolean mute = ask(new Callable<Boolean>() {
				public Boolean call() throws IOException {
					return renderer().getMute();
				}
			});
			// A failed query reads as not muted (0).
			return mute != null && mute ? 1 : 0;
		}

		public int setMute(final boolean mute) {
			Boolean done = ask(new Callable<Boolean>() {
				public Boolean call() throws IOException {
					renderer().setMute(mute);
					return true;
				}
			});
			// Returns 0 on success and -1 when the request failed or was interrupted.
			return done == null ? -1 : 0;
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Polling first runs one second after creation and then one second after each run ends, on
		// the same thread as the renderer requests.
		mExecutor.scheduleWithFixedDelay(new Runnable() {
			public void run() {
				poll();
			}
		}, 1, 1, TimeUnit.SECONDS);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// shutdownNow drops queued tasks and interrupts the running one; kill unregisters all
		// callbacks.
		mExecutor.shutdownNow();
		mListeners.kill();
		super.onDestroy();
	}

	/**
	 * Fields are set at once, so isPlaying and getPlayID answer immediately while the list query
	 * and start run later on the executor. Resetting mIsStarted stops poll from taking the
	 * renderer's previous STOPPED state as the end of this song.
	 */
	private void play(String mediaId, final int called, final String albumName, final String artistName, final int playlistId) {
		mPlayId = mediaId;
		mCalled = called;
		mPlaylistId = playlistId;
		mState = PLAYING;
		mIsStarted = false;
		mExecutor.execute(new Runnable() {
			public void run() {
				// The list is rebuilt on every play, so next and prev follow the list the song was
				// picked from.
				mIds = queryList(called, albumName, artistName, playlistId);
				start();
			}
		});
	}

	/** 再生元リストで前後の曲へ移ります（範囲外は何もしません）。 */
	private void move(final int step) {
		mExecutor.execute(new Runnable() {
			public void run() {
				// indexOf gives -1 when the song is not in the list, so next jumps to index 0 and
				// prev does nothing. With ids [a, b, c] and current b, a step of 1 gives c.
				int index = mIds.indexOf(mPlayId) + step;
				if (0 <= index && index < mIds.size()) {
					mPlayId = mIds.get(index);
					mState = PLAYING;
					start();
				}
			}
		});
	}

	/** mPlayId の曲をサーバに登録し、レンダラーに URL を渡して再生させます。 */
	private void start() {
		try {
			// In playlist mode the query runs on the members URI, matches the member _id and reads
			// AUDIO_ID as the served ID.
			Cursor c = getContentResolver().query(mediaUri(), new String[] { idColumn(), MediaStore.Audio.Media.DATA,
					MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.MIME_TYPE, MediaStore.Audio.Media.DURATION }, "_id=?",
					new String[] { mPlayId }, null);
			String id, url, meta;
			try {
				if (!c.moveToFirst()) {
					throw new IOException("no media " + mPlayId);
				}
				id = c.getString(0);
				// Registers the file path under the ID, which is also the last path segment of the
				// URL.
				SimpleHttpServer.getService().putFile(id, c.getString(1));
				url = "http://" + mIp + ":" + mPort + "/" + id;
				// The title and URL are escaped here, and setUri escapes the whole DIDL-Lite again
				// for the SOAP body. Duration is converted from milliseconds, so 245000 becomes
				// 0:04:05.
				meta = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
						+ " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
						+ "<item id=\"" + id + "\" parentID=\"0\" restricted=\"1\"><dc:title>" + RendererControl.escape(c.getString(2))
						+ "</dc:title><upnp:class>object.item.audioItem.musicTrack</upnp:class><res duration=\""
						+ RendererControl.hms(c.getInt(4) / 1000) + "\" protocolInfo=\"http-get:*:"
						+ c.getString(3) + ":*\">" + RendererControl.escape(url) + "</res></item></DIDL-Lite>";
			} finally {
				c.close();
			}
			RendererControl renderer = renderer();
			renderer.setUri(url, meta);
			renderer.play();
			// Reset again after play so that poll first waits to see PLAYING for this song.
			mIsStarted = false;
			notifyListeners(CHANGED, 0);
			notifyListeners(PLAYING, 0);
		} catch (IOException e) {
			Logger.w(TAG, e);
			// Any IOException, such as no target renderer or an unknown ID, leaves the service
			// stopped and tells the listeners.
			mState = STOPPED;
			notifyListeners(STOPPED, 0);
		}
	}

	/**
	 * 再生 / 一時停止 / 停止をレンダラーに送ります。送り先は呼ばれた時の対象機器です
	 * （終了時は停止のすぐ後に UPnP が解放されます）。
	 */
	private void control(final int state) {
		// The state changes on the caller's thread before the request is queued, so isPlaying
		// reflects it at once.
		mState = state;
		mIsStarted = false;
		RendererControl target = null;
		try {
			target = renderer();
		} catch (IOException e) {
			Logger.w(TAG, e);
		}
		final RendererControl renderer = target;
		mExecutor.execute(new Runnable() {
			public void run() {
				try {
					if (renderer == null) {
						throw new IOException("no target renderer");
					} else if (state == PLAYING) {
						renderer.play();
					} else if (state == PAUSED) {
						renderer.pause();
					} else {
						renderer.stop();
					}
				} catch (IOException e) {
					Logger.w(TAG, e);
				}
				// Listeners get the requested state even when the renderer request failed.
				notifyListeners(state, 0);
			}
		});
	}

	/** 再生中は再生時間を通知し、レンダラーが止まったら曲の終わりとして次の曲へ進みます。 */
	private void poll() {
		if (mState != PLAYING) {
			return;
		}
		try {
			RendererControl renderer = renderer();
			String state = renderer.getTransportState();
			if ("PLAYING".equals(state)) {
				// Only after this has been set does STOPPED or NO_MEDIA_PRESENT count as the end
				// of the song.
				mIsStarted = true;
				notifyListeners(TIME, renderer.getPosition());
			} else if (mIsStarted && ("STOPPED".equals(state) || "NO_MEDIA_PRESENT".equals(state))) {
				int index = mIds.indexOf(mPlayId) + 1;
				// The check 0 < index rules out a current song that is missing from the list
				// (indexOf -1 gives 0), so playback stops instead of jumping to the first song.
				// The last song also stops.
				if (0 < index && index < mIds.size()) {
					mPlayId = mIds.get(index);
					start();
				} else {
					mState = STOPPED;
					notifyListeners(STOPPED, 0);
				}
			}
		} catch (Exception e) {
			// an exception would end the fixed-delay polling for good
			Logger.w(TAG, e);
		}
	}

	/** 再生元リスト（1 アルバム, 2 全曲, 3 プレイリスト, 4 アーティスト）のメディアID */
	private ArrayList<String> queryList(int called, String albumName, String artistName, int playlistId) {
		// called 2, and any value not handled below, selects every song in TITLE_ORDER. Album and
		// playlist use the provider's default order, and artist uses TITLE_ORDER.
		String selection = null;
		String[] args = null;
		String order = TITLE_ORDER;
		if (called == 1) {
			selection = MediaStore.Audio.Media.ALBUM + "=?";
			args = new String[] { albumName };
			order = null;
		} else if (called == 3) {
			order = null;
		} else if (called == 4) {
			selection = MediaStore.Audio.Media.ARTIST + "=?";
			args = new String[] { artistName };
		}
		ArrayList<String> ids = new ArrayList<String>();
		// mediaUri reads mCalled and mPlaylistId, which play sets before this task is queued. A
		// null cursor gives an empty list.
		Cursor c = getContentResolver().query(mediaUri(), new String[] { MediaStore.Audio.Media._ID }, selection, args, order);
		if (c != null) {
			while (c.moveToNext()) {
				ids.add(c.getString(0));
			}
			c.close();
		}
		return ids;
	}

	/** プレイリストの曲はメンバーの _ID で指定されます。 */
	private Uri mediaUri() {
		return mCalled == 3 ? MediaStore.Audio.Playlists.Members.getContentUri("external", mPlaylistId)
				: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	}

	private String idColumn() {
		return mCalled == 3 ? MediaStore.Audio.Playlists.Members.AUDIO_ID : MediaStore.Audio.Media._ID;
	}

	private RendererControl renderer() throws IOException {
		// A new RendererControl is built on every call, so it always uses the current target. When
		// there is no target it throws IOException.
		UPnPRenderer renderer = UPnPManager.getRenderer();
		DeviceProxy device = renderer == null ? null : renderer.getTargetProxy();
		if (device == null) {
			throw new IOException("no target renderer");
		}
		return new RendererControl(device);
	}

	/** 実行スレッドで問い合わせて結果を待ちます（失敗は null）。 */
	private <T> T ask(Callable<T> question) {
		try {
			// Must not be called from the executor thread itself, because get would then wait
			// forever; it also waits for any task already queued, such as a poll.
			return mExecutor.submit(question).get();
		} catch (Exception e) {
			Logger.w(TAG, e);
			return null;
		}
	}

	private void notifyListeners(int what, int time) {
		// A RemoteException from one client is logged, and the rest still get the message.
		int n = mListeners.beginBroadcast();
		for (int i = 0; i < n; i++) {
			try {
				mListeners.getBroadcastItem(i).onPlayTimeNotify(what, time, mCalled);
			} catch (RemoteException e) {
				Logger.w(TAG, e);
			}
		}
		mListeners.finishBroadcast();
	}
}
