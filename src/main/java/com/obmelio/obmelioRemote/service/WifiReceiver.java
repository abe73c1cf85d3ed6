/*
 * Watches Wi-Fi broadcasts and tells one registered IWifiMessenger only when the connected state
 * flips. All state is static, so every receiver instance and every caller of setMessenger, update
 * and getIpAddress share one messenger, one last-known state and one cached address. onReceive
 * derives a boolean from the broadcast, refreshes the cached address through update, then compares
 * the boolean with the last state. The first qualifying broadcast always notifies, because that
 * state starts as null.
 */
package com.obmelio.obmelioRemote.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

/**
 * Wifiの接続状態の変化を受け取り、設定されたIWifiMessengerに知らせます。
 * 端末のWifiのIPアドレスも保持します。
 */
public final class WifiReceiver extends BroadcastReceiver {

	/** 通知先です。 */
	private static IWifiMessenger sMessenger = null;

	/** 端末のIPアドレスです。 */
	private static String sIpAddress = "";

	/** 最後に知った接続状態です。最初の通知までnullです。 */
	private static Boolean sIsConnected = null;

	/**
	 * 通知先を設定します。
	 * @param messenger 通知先です。nullで解除します。
	 */
	public static void setMessenger(IWifiMessenger messenger) {
		sMessenger = messenger;
	}

	/**
	 * 端末のWifiのIPアドレスを読み直します。
	 * @param context コンテキストです。
	 */
	public static void update(Context context) {
		WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Overwrites the cached address on every call, and getIpAddress only returns this cache,
		// so the value is stale until update runs again.
		sIpAddress = Formatter.formatIpAddress(manager.getConnectionInfo().getIpAddress());
	}

	/**
	 * 最後にupdateで読んだIPアドレスを返します。
	 */
	public static String getIpAddress() {
		return sIpAddress;
	}

	/**
	 * 接続状態が変わった時だけ通知先に知らせます。
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean isConnected;
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			isConnected = (info != null) && info.isConnected();
		} else if (intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1) == WifiManager.WIFI_STATE_DISABLED) {
			isConnected = false;
		} else {
			// Other Wi-Fi states leave the cached address and the last state untouched.
			return;
		}

		// The address is refreshed before notifying, so a messenger reading getIpAddress sees the
		// current value.
		update(context);
		// Short-circuit keeps the unboxing safe; for example null to true notifies connected, true
		// to true does nothing, and true to false notifies disconnected.
		if (sIsConnected == null || sIsConnected != isConnected) {
			sIsConnected = isConnected;
			// Read once into a local so the null check and the call use the same reference; the
			// state is recorded even with no messenger, so a messenger set later hears only the
			// next change.
			IWifiMessenger messenger = sMessenger;
			if (messenger != null) {
				if (isConnected) {
					messenger.notifyWifiConnected();
				} else {
					messenger.notifyWifiDisconnected();
				}
			}
		}
	}
}
