/*
 * Routes log calls to android.util.Log under one app-wide tag set by setTag, putting each caller's
 * tag in brackets before the message. Every v/d/i/w/e overload goes through print, which drops a
 * message below the minimum level from setLevel. It also drops VERBOSE and DEBUG after
 * setIsDebuggable(false). The three settings are volatile statics shared by all threads, and
 * release puts them back to their defaults.
 */
package com.obmelio.commonLib.android.log;

import android.util.Log;

/**
 * android.util.Log のラッパー
 * タグはアプリ共通 (setTag)、呼び出し元のタグはメッセージの先頭に付ける
 */
public final class Logger {

	/** 既定のタグ */
	private static final String DEFAULT_TAG = "Logger";

	/** ログのタグ */
	private static volatile String sTag = DEFAULT_TAG;

	/** 出力する最低レベル (android.util.Log のレベル) */
	private static volatile int sLevel = Log.VERBOSE;

	/** デバッグ可能か (false なら VERBOSE / DEBUG は出力しない) */
	private static volatile boolean sIsDebuggable = true;

	/**
	 * Hide constructor.
	 */
	private Logger() {
	}

	/**
	 * デバッグ可能かを設定
	 * @param isDebuggable デバッグ可能なら true
	 */
	public static final void setIsDebuggable(boolean isDebuggable) {
		sIsDebuggable = isDebuggable;
	}

	/**
	 * タグを設定
	 * @param tag タグ
	 */
	public static final void setTag(String tag) {
		sTag = tag;
	}

	/**
	 * 出力する最低レベルを設定
	 * @param level android.util.Log のレベル
	 */
	public static final void setLevel(int level) {
		sLevel = level;
	}

	/**
	 * 設定を既定に戻す
	 */
	public static final void release() {
		sTag = DEFAULT_TAG;
		sLevel = Log.VERBOSE;
		sIsDebuggable = true;
	}

	public static final void v(String msg) {
		print(Log.VERBOSE, null, msg, null);
	}

	public static final void v(String tag, String msg) {
		print(Log.VERBOSE, tag, msg, null);
	}

	public static final void v(String tag, Throwable tr) {
		print(Log.VERBOSE, tag, null, tr);
	}

	public static final void d(String tag, String msg) {
		print(Log.DEBUG, tag, msg, null);
	}

	public static final void i(String tag, String msg) {
		print(Log.INFO, tag, msg, null);
	}

	public static final void w(String tag, String msg) {
		print(Log.WARN, tag, msg, null);
	}

	public static final void w(String tag, Throwable tr) {
		print(Log.WARN, tag, null, tr);
	}

	public static final void e(String msg) {
		print(Log.ERROR, null, msg, null);
	}

	public static final void e(String tag, String msg) {
		print(Log.ERROR, tag, msg, null);
	}

	public static final void e(String tag, Throwable tr) {
		print(Log.ERROR, tag, null, tr);
	}

	/**
	 * 出力
	 */
	private static void print(int level, String tag, String msg, Throwable tr) {
		// Example: after setLevel(Log.INFO), d() is dropped by the first test. With the level left
		// at VERBOSE but setIsDebuggable(false), v() and d() are still dropped because both rank
		// below INFO.
		if (level < sLevel || (!sIsDebuggable && level < Log.INFO)) {
			return;
		}
		StringBuilder text = new StringBuilder();
		if (tag != null) {
			// The Log tag passed to println is always sTag, so the caller's tag survives only as a
			// prefix such as "[Net] ". When a Throwable is logged, msg is null and the stack trace
			// follows the prefix directly.
			text.append('[').append(tag).append("] ");
		}
		if (msg != null) {
			text.append(msg);
		}
		if (tr != null) {
			text.append(Log.getStackTraceString(tr));
		}
		Log.println(level, sTag, text.toString());
	}
}
