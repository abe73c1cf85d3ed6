package com.obmelio.commonLib.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.Toast;

/**
 * Android ユーティリティ
 */
public final class AndroidUtility {

	/**
	 * Hide constructor.
	 */
	private AndroidUtility() {
	}

	/**
	 * デバッグ可能なビルドか
	 * @param context Context
	 * @return android:debuggable なら true
	 */
	public static final boolean isDebuggable(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	/**
	 * 呼び出し元が UI スレッドか
	 * @param context Context
	 * @return UI スレッドなら true
	 */
	public static final boolean isUIThread(Context context) {
		return Looper.myLooper() == context.getMainLooper();
	}

	/**
	 * バージョン名を取得
	 * @param context Context
	 * @return バージョン名 (取得できなければ null)
	 */
	public static final String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * トースト(短)表示
	 * @param context Context
	 * @param resId 文字列リソースID
	 */
	public static final void showToastShort(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * トースト(長)表示
	 * @param context Context
	 * @param resId 文字列リソースID
	 */
	public static final void showToastLong(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
}
