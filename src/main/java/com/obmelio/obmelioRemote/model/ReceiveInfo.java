/*
 * Pairs one packet handler with the commands it accepts. The varargs array is stored and returned
 * as the same array object.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.econtrol.IPacketHandler;

/**
 * パケット受信者の情報です。受け取るコマンドとハンドラの組を表します。
 * Appのマップのキーに使うため、同一性で比較します（equalsを上書きしません）。
 */
public final class ReceiveInfo {

	/** パケットを受け取るハンドラです。 */
	private final IPacketHandler mPacketHandler;

	/** 受け取るコマンドです。 */
	private final String[] mCommands;

	/**
	 * @param packetHandler パケットを受け取るハンドラです。
	 * @param commands 受け取るコマンドです。
	 */
	public ReceiveInfo(IPacketHandler packetHandler, String... commands) {
		// When no command arguments are given, mCommands is an empty array, not null.
		mPacketHandler = packetHandler;
		mCommands = commands;
	}

	public IPacketHandler getPacketHandler() {
		return mPacketHandler;
	}

	public String[] getCommands() {
		return mCommands;
	}
}
