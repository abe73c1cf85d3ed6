package com.obmelio.obmelioRemote.econtrol;

/**
 * 受信したISCPパケットを受け取るハンドラです。
 */
public interface IPacketHandler {
	/**
	 * パケットを受け取ります。ソケットのセレクタースレッドで呼ばれます。
	 * @param packetInfo 受信パケットです。
	 */
	void onReceivePacket(ISCPPacketInfo packetInfo);
}
