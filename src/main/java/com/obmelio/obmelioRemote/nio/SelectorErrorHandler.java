/*
 * Logs an error reported for a SocketHelper channel as two warnings: the package name with the
 * channel key, then the exception. Nothing is rethrown or closed here.
 */
package com.obmelio.obmelioRemote.nio;

import android.content.Context;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.commonLib.nio.SocketHelper;

/**
 * SocketHelperのセレクタースレッドで起きたエラーをログに出力します。
 */
public final class SelectorErrorHandler implements SocketHelper.IErrorHandler {

	/** ログ出力に使用するクラス名です。 */
	private final String mClassName = this.getClass().getSimpleName();

	/** アプリケーションのコンテキストです。 */
	private final Context mContext;

	/**
	 * @param context アプリケーションのコンテキストです。
	 */
	public SelectorErrorHandler(Context context) {
		mContext = context;
	}

	@Override
	public void onError(String channelKey, Exception ex) {
		// The context is used only for its package name.
		Logger.w(mClassName, mContext.getPackageName() + " socket error : " + channelKey);
		Logger.w(mClassName, ex);
	}
}
