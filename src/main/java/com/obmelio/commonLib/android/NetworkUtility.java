package com.obmelio.commonLib.android;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * ネットワークユーティリティ
 */
public final class NetworkUtility {

	/**
	 * Hide constructor.
	 */
	private NetworkUtility() {
	}

	/**
	 * Wi-Fi に接続中か
	 * @param context Context
	 * @return 接続中なら true
	 */
	@SuppressWarnings("deprecation")
	public static final boolean isWifiConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = (cm == null) ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}

	/**
	 * Wi-Fi の MAC アドレスを取得
	 * @param context Context
	 * @return MAC アドレス (取得できなければ null)
	 */
	@SuppressWarnings("deprecation")
	public static final String getWifiMacAddr(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (wm == null) ? null : wm.getConnectionInfo();
		return (info == null) ? null : info.getMacAddress();
	}
}
