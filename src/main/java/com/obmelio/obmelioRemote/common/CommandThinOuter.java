/*
 * Rate-limits commands sent through App.writeSocket. A command goes out at once if the interval
 * since the last send has passed and nothing is waiting. Otherwise it becomes the single pending
 * command, and any later one overwrites it. One delayed Runnable on the main looper sends whatever
 * is pending when the interval ends. writeSocket and the Runnable lock the same instance while
 * they use mLastSendTime and mPending.
 */
package com.obmelio.obmelioRemote.common;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.obmelio.obmelioRemote.App;

import java.nio.ByteBuffer;

/**
 * コマンドの間引き送信<br>
 * 送信は指定間隔に1回まで。間隔内に来たコマンドは最後の1つだけを間隔の終わりに送ります。
 */
public final class CommandThinOuter {

	/** 送信先 */
	private final App mApp;

	/** 送信間隔 (ms) */
	private final int mInterval;

	/** 間隔の終わりに送る処理を置くハンドラ */
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/** 最後に送信した時刻 (uptime ms) */
	private long mLastSendTime = -1;

	/** 送信待ちのコマンド */
	private ByteBuffer mPending = null;

	/** 送信待ちのコマンドの Wi-Fi 確認 */
	private boolean mPendingCheckWifi = false;

	/**
	 * コンストラクタ
	 *
	 * @param activity 送信元のアクティビティ
	 * @param interval 送信間隔 (ms)
	 */
	public CommandThinOuter(final Activity activity, final int interval) {
		mApp = (App) activity.getApplication();
		mInterval = interval;
	}

	/**
	 * コマンドを送信します。間隔内なら送信を待たせ、待っているコマンドと置き換えます。
	 *
	 * @param buffer コマンド
	 * @param isCheckWifiConnection Wi-Fi 接続を確認するか
	 */
	public synchronized void writeSocket(final ByteBuffer buffer, final boolean isCheckWifiConnection) {
		// With interval 200: last send at 1000 and a call at 1150 gives wait 50, so the command
		// waits; a call at 1250 gives -50 and sends now unless one is pending.
		final long wait = (mLastSendTime < 0) ? 0 : mLastSendTime + mInterval - SystemClock.uptimeMillis();
		if (wait <= 0 && mPending == null) {
			send(buffer, isCheckWifiConnection);
		} else {
			// Only the command that starts the pending state posts the Runnable; later ones just
			// replace the buffer, so there is one post per interval.
			if (mPending == null) {
				mHandler.postDelayed(mSendPending, Math.max(wait, 0));
			}
			mPending = buffer;
			mPendingCheckWifi = isCheckWifiConnection;
		}
	}

	private void send(final ByteBuffer buffer, final boolean isCheckWifiConnection) {
		// Stamped before the write, so the interval counts from the send attempt.
		mLastSendTime = SystemClock.uptimeMillis();
		mApp.writeSocket(buffer, isCheckWifiConnection);
	}

	/** 間隔の終わりに待っているコマンドを送ります。 */
	private final Runnable mSendPending = new Runnable() {
		@Override
		public void run() {
			synchronized (CommandThinOuter.this) {
				final ByteBuffer buffer = mPending;
				mPending = null;
				if (buffer != null) {
					send(buffer, mPendingCheckWifi);
				}
			}
		}
	};
}
