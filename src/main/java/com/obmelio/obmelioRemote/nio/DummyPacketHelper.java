/*
 * Sends each demo-mode response packet to every registered Handler as a message with what 0. The
 * handlers live in a static copy-on-write set, so they can be added or removed while a broadcast
 * is iterating.
 */
package com.obmelio.obmelioRemote.nio;

import android.os.Handler;

import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * デモモードの応答パケットを、登録されたHandlerに配るヘルパーです。
 * コマンドで絞り込まず、全てのHandlerにMessage.objとして渡します。
 */
public final class DummyPacketHelper {

	/** 配布先のHandlerです。同じHandlerは一度だけ登録されます。 */
	private static final CopyOnWriteArraySet<Handler> sHandlers = new CopyOnWriteArraySet<Handler>();

	private DummyPacketHelper() {
	}

	public static void addHandler(Handler handler) {
		sHandlers.add(handler);
	}

	public static void removeHandler(Handler handler) {
		sHandlers.remove(handler);
	}

	/**
	 * パケットを全てのHandlerに送ります。
	 * @param packetInfo 応答パケットです。
	 */
	public static void throwPacket(ISCPPacketInfo packetInfo) {
		for (Handler handler : sHandlers) {
			// Every handler receives the same packet object, delivered on its own Looper thread.
			handler.sendMessage(handler.obtainMessage(0, packetInfo));
		}
	}
}
