/*
 * Static helpers shared across the app, built around a process-wide App reference that setApp must
 * install before getApp, executeVibration or getSystemLog run, because getApp throws while it is
 * unset. The other helpers play a vibration pattern when the user setting allows it, map a
 * configuration change to an action code, build a one-line device summary for logs, and strip
 * leading zeros from the elapsed and total times in an ISCP time string.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Vibrator;

import com.obmelio.commonLib.Utility;
import com.obmelio.commonLib.android.AndroidUtility;
import com.obmelio.commonLib.android.NetworkUtility;
import com.obmelio.obmelioRemote.App;
import com.obmelio.obmelioRemote.exception.ObmelioRemoteRuntimeException;

/**
 * アプリ共通Utilityクラス
 * 
 */
public final class AppUtility {

    /** Class名 */
    private static final String CLS_NAME 
                    = AppUtility.class.getSimpleName();
    
    /** App */
    private static App sApp = null;

    /**
     * App取得
     *
     * @return App
     */
    public static final App getApp() {
        // Throws instead of returning null, so callers never receive an unset App.
        if (sApp == null) {
            throw new ObmelioRemoteRuntimeException("App Object is null.");
        }
        return sApp;
    }

    /**
     * App設定
     *
     * @param value App
     */
    public static final void setApp(App value) {
        // Passing null is accepted and makes later getApp calls throw again.
        sApp = value;
    }
    
    /**
     * バイブレーションを実行
     */
    public static final void executeVibration() {
        // A repeat index of -1 makes the Android Vibrator play the pattern once without repeating.
        AppUtility.executeVibration(IConst.VIBRAT_PATTERN, -1);
    }
    
    /**
     * バイブレーションを実行
     *
     * @param pattern バイブレーションパターン
     * @param repeat 繰り返しindex
     */
    public static final void executeVibration(
            long[] pattern, 
            int    repeat) {
        
        // When the vibrate setting is off, nothing happens and the vibrator service is never
        // fetched.
        boolean isViblate = AppSetting.isVibrate();
        
        if (isViblate) {
            Vibrator vibrator = (Vibrator)getApp().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(pattern, repeat);
        }
    }
    
    /**
     * 構成変更された際の対応動作を取得
     * @param oldConfig 旧構成
     * @param newConfig 新構成
     * @return 対応動作
     * @see android.content.pm.ActivityInfo#CONFIG_LOCALE
     * @see android.content.pm.ActivityInfo#CONFIG_SCREEN_LAYOUT
     */
    public static final int getConfigurationChangedAction(
            Configuration oldConfig,
            Configuration newConfig) {
        
        int result;
        
        // If either configuration is missing, the result is 0, meaning no action.
        if (oldConfig == null || newConfig == null) {
            result = 0;
        } else {
            
            /* 変更点を取得 */
            int diff = newConfig.diff(oldConfig);
            
            /* ロケールまたは画面レイアウトが変更された場合 */
            result = Utility.hasFlag(diff, ActivityInfo.CONFIG_LOCALE)
                    || Utility.hasFlag(diff, ActivityInfo.CONFIG_SCREEN_LAYOUT)
                       ? 1 : 0;
        }
        
        // The result is 1 only when the diff contains the locale or screen-layout flag; for
        // example, a change of font scale alone gives 0.
        return result;
    }

    /**
     * ログに出力するUtilityを取得
     * <dl>
     * <dt>・表示項目：</dt>
     * <dd>　MACアドレス</dd>
     * <dd>　OSバージョン</dd>
     * <dd>　Android端末のモデル</dd>
     * <dd>　Androidアプリのバージョン</dd>
     * <dt>・書式：</dt>
     * <dd>　MAC = [piyo], OS = [piyofuga], Model = [piyopiyo], App Ver = [piyopiyofuga]</dd>
     * </dl>
     * @return ログに出力するUtilityを取得
     */
    public static final String getSystemLog() {
        
        String appVer = null;
        String mac = null;
        
        App app = getApp();
        
        if (app != null) {
            // The MAC address and app version come from the App context, while the OS release and
            // model come from Build.
            mac = NetworkUtility.getWifiMacAddr(app);
            appVer = AndroidUtility.getVersionName(app);
        }
        
        String os = Build.VERSION.RELEASE;
        String model = Build.MODEL;

        // String.format prints any null value as the text "null", for example when the MAC cannot
        // be read.
        String result 
                    = String
                    .format("MAC = [%1$s], OS = [%2$s], Model = [%3$s], App Ver = [%4$s]", 
                            mac, os, model, appVer);
        
        return result;
    }
    //---------------------------------------------------------------------------------------
    // プライベートメソッド
    //---------------------------------------------------------------------------------------
    /**
     * Constructor
     */
    private AppUtility() {
        
        // nop
    }
    
    /**
     * ISCPで受け取った「経過時間/総時間」の各時間から、先頭の不要な 0 を取り除く
     *
     */
	
	public static final String getHHMMSSTime(String time){
		// The input must contain at least one "/", separating the elapsed time from the total
		// time; with no slash, indexing the second part throws.
		String[] timeArr = time.split("/");
		String returnTime0 = timeArr[0];
		String returnTime1 = timeArr[1];
		
		// Traces "00:03:25": the "00:" hours are dropped to give "03:25", then the single leading
		// minute zero is dropped to give "3:25".
		if (returnTime0.length() == 8 && returnTime0.substring(0, 3).equals("00:")) {
			returnTime0 = returnTime0.substring(3);

			if (returnTime0.length() == 5
					&& returnTime0.substring(0, 1).equals("0")) {
				returnTime0 = returnTime0.substring(1);
			}
		}

		// This only applies when hours remain after the first step; for example, "01:02:03"
		// becomes "1:02:03", while "00:…" was already shortened below 8 characters.
		if (returnTime0.length() == 8
				&& returnTime0.substring(0, 1).equals("0")
				&& !returnTime0.substring(1, 2).equals("0")) {
			returnTime0 = returnTime0.substring(1);
		}

		// A total that begins with "--" (unknown length) is returned unchanged; any other total
		// gets the same two trimming steps as the elapsed time, so "00:03:25/00:04:10" returns
		// "3:25/4:10".
		if (!returnTime1.substring(0, 2).equals("--")) {
			if (returnTime1.length() == 8
					&& returnTime1.substring(0, 3).equals("00:")) {
				returnTime1 = returnTime1.substring(3);

				if (returnTime1.length() == 5
						&& returnTime1.substring(0, 1).equals("0")) {
					returnTime1 = returnTime1.substring(1);
				}
			}

			if (returnTime1.length() == 8
					&& returnTime1.substring(0, 1).equals("0")
					&& !returnTime1.substring(1, 2).equals("0")) {
				returnTime1 = returnTime1.substring(1);
			}
		}

		return returnTime0 + "/" + returnTime1;
	}
	
}
