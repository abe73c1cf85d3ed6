package com.obmelio.obmelioRemote.service;

/**
 * Wifiの接続状態の変化を受け取ります。
 */
public interface IWifiMessenger {
	/** Wifiに接続しました。 */
	void notifyWifiConnected();

	/** Wifiから切断しました。 */
	void notifyWifiDisconnected();
}
