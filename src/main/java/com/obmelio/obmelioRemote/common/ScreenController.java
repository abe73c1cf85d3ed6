/*
 * Keeps the screen on while the activity shows when the auto-lock preference is off, by setting
 * FLAG_KEEP_SCREEN_ON on its window. The other method clears that flag.
 */
package com.obmelio.obmelioRemote.common;

import android.app.Activity;
import android.view.WindowManager;

import com.obmelio.commonLib.android.PreferenceUtility;
import com.obmelio.obmelioRemote.R;

/**
 * 画面の点灯制御<br>
 * 設定「自動ロック」がオフの間、画面を点けたままにします。
 */
public final class ScreenController {

	private ScreenController() {
	}

	/**
	 * 自動ロックがオフなら、アクティビティの表示中は画面を点けたままにします。
	 *
	 * @param activity アクティビティ
	 */
	public static void applyKeepScreenOnSetting(final Activity activity) {
		final boolean autoLock = PreferenceUtility.getBool(activity,
				activity.getString(R.string.pref_key_is_auto_lock),
				activity.getResources().getBoolean(R.bool.pref_is_auto_lock_default));
		// With auto-lock on nothing is added, so a flag set earlier stays until
		// disposeKeepScreenOnSetting clears it.
		if (!autoLock) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 画面を点けたままにする設定を解除します。
	 *
	 * @param activity アクティビティ
	 */
	public static void disposeKeepScreenOnSetting(final Activity activity) {
		// Cleared whatever the preference says.
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
