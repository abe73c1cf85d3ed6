/*
 * Holds two shared scheduled pools, created when the class loads: kind 0 has four core threads and
 * kind 1 has two. Their threads are daemons, so they do not keep the process alive.
 */
package com.obmelio.obmelioRemote.common;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * アプリ共通のスレッドプール<br>
 * 0 ... 汎用 (検索・接続・画面の定期処理、待機するタスクがあるので複数スレッド)<br>
 * 1 ... 画像取得
 */
public final class ThreadPoolManager {

	/** プール (種類ごと) */
	private static final ScheduledThreadPoolExecutor[] sPools = {
		new ScheduledThreadPoolExecutor(4, new DaemonFactory()),
		new ScheduledThreadPoolExecutor(2, new DaemonFactory()),
	};

	/**
	 * Hide constructor.
	 */
	private ThreadPoolManager() {
	}

	/**
	 * スレッドプールを取得
	 *
	 * @param kind 種類 (0, 1)
	 * @return スレッドプール
	 */
	@SuppressWarnings("unchecked")
	public static final <T extends ScheduledExecutorService> T getThreadPool(int kind) {
		// The cast is unchecked: a T that ScheduledThreadPoolExecutor does not fit fails at the
		// caller with ClassCastException, and a kind outside 0..1 throws
		// ArrayIndexOutOfBoundsException.
		return (T) sPools[kind];
	}

	/**
	 * デーモンスレッドを作る
	 */
	private static final class DaemonFactory implements ThreadFactory {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "ThreadPoolManager");
			thread.setDaemon(true);
			return thread;
		}
	}
}
