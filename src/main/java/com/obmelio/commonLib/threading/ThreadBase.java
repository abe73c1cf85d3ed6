package com.obmelio.commonLib.threading;

import com.obmelio.commonLib.android.log.Logger;

import java.util.concurrent.ExecutorService;

/**
 * ExecutorService 上で runMethod を1回ずつ実行するスレッド基底クラス<br>
 * start で onStart を呼んで runMethod を投入し、stop で終了イベントを立てて onStop を呼ぶ。<br>
 * onStop は runMethod の終了ではなく stop (または次の start) で呼ばれる。<br>
 * 同期イベント・終了イベントは start ごとに新しくなる。
 */
public abstract class ThreadBase {

	/** クラス名 (ログ用) */
	protected final String mClassName = this.getClass().getSimpleName();

	/** 状態のロック */
	private final Object mLock = new Object();

	/** 現在の実行 */
	private Run mRun = null;

	/** runMethod を実行中のスレッドが属する実行 */
	private final ThreadLocal<Run> mOwnRun = new ThreadLocal<Run>();

	/** 再利用する Executor */
	private ExecutorService mExecutor = null;

	/**
	 * 開始
	 * 前回の実行が終わっていなければ (stop もされていなければ) 何もしない
	 *
	 * @return 開始したら true
	 */
	public boolean start() {
		final Run run;
		final Run previous;
		synchronized (this.mLock) {
			previous = this.mRun;
			if (previous != null && !previous.isDone() && !previous.isExit()) {
				return false;
			}
			run = new Run();
			this.mRun = run;
		}
		// 前回の実行が stop されずに終わっていれば、ここで onStop を呼ぶ
		if (previous != null) {
			this.stopRun(previous);
		}
		this.onStart();

		ExecutorService executor;
		synchronized (this.mLock) {
			if (this.mExecutor == null || !this.isRecycleExecutor()) {
				this.mExecutor = this.getExecutorService();
			}
			executor = this.mExecutor;
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				ThreadBase.this.mOwnRun.set(run);
				try {
					ThreadBase.this.runMethod();
				} catch (Exception e) {
					Logger.e(ThreadBase.this.mClassName, e);
				} finally {
					ThreadBase.this.mOwnRun.remove();
					run.setDone();
				}
			}
		});
		return true;
	}

	/**
	 * 停止 (終了イベントを立て、onStop を呼ぶ)。待機はしない。
	 *
	 * @return 停止を受け付けたら true (既に終了・停止済みでも true)
	 */
	public boolean stop() {
		Run run;
		synchronized (this.mLock) {
			run = this.mRun;
		}
		if (run != null) {
			this.stopRun(run);
		}
		return true;
	}

	/**
	 * 同期イベントを立てる (待機前に立てても有効)
	 */
	protected final void setSyncEvent() {
		Run run;
		synchronized (this.mLock) {
			run = this.mRun;
		}
		if (run != null) {
			run.setSync();
		}
	}

	/**
	 * 同期イベントまたは終了イベントを待機する
	 *
	 * @param isReset true なら待機後に同期イベントを戻す
	 * @return 同期イベントで起きたら true
	 */
	protected final boolean awaitSyncEvent(boolean isReset) {
		Run run = this.ownRun();
		return run != null && run.awaitSync(isReset);
	}

	/**
	 * 終了イベントが立っているか (待機しない)
	 *
	 * @return stop 済みなら true
	 */
	protected final boolean awaitExitEvent() {
		Run run = this.ownRun();
		return run == null || run.isExit();
	}

	/**
	 * 実行本体
	 *
	 * @throws Exception 例外はログに出力される
	 */
	protected abstract void runMethod() throws Exception;

	/**
	 * 実行する ExecutorService を取得
	 *
	 * @return ExecutorService
	 */
	protected abstract ExecutorService getExecutorService();

	/**
	 * Executor を再利用するか
	 *
	 * @return 再利用するなら true
	 */
	protected boolean isRecycleExecutor() {
		return false;
	}

	/**
	 * 開始時 (start を呼んだスレッドで、runMethod の前に呼ばれる)
	 */
	protected void onStart() {
	}

	/**
	 * 停止時 (stop を呼んだスレッドで呼ばれる)
	 */
	protected void onStop() {
	}

	/**
	 * 実行を停止し、初回だけ onStop を呼ぶ
	 */
	private void stopRun(Run run) {
		if (run.setExit()) {
			this.onStop();
		}
	}

	/**
	 * 呼び出し元スレッドの実行 (runMethod の外では現在の実行)
	 */
	private Run ownRun() {
		Run run = this.mOwnRun.get();
		if (run == null) {
			synchronized (this.mLock) {
				run = this.mRun;
			}
		}
		return run;
	}

	/**
	 * 1回の実行の状態
	 */
	private static final class Run {

		private boolean mSync = false;
		private boolean mExit = false;
		private boolean mDone = false;

		synchronized void setSync() {
			this.mSync = true;
			this.notifyAll();
		}

		/** @return 初めて終了イベントを立てたら true */
		synchronized boolean setExit() {
			boolean first = !this.mExit;
			this.mExit = true;
			this.notifyAll();
			return first;
		}

		synchronized void setDone() {
			this.mDone = true;
		}

		synchronized boolean isExit() {
			return this.mExit;
		}

		synchronized boolean isDone() {
			return this.mDone;
		}

		synchronized boolean awaitSync(boolean isReset) {
			try {
				while (!this.mSync && !this.mExit) {
					this.wait();
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return false;
			}
			boolean result = this.mSync;
			if (isReset) {
				this.mSync = false;
			}
			return result;
		}
	}
}
