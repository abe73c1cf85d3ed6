package com.obmelio.obmelioRemote.econtrol;

import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class ISCPFactoryTest {

	@Test
	public void buildsQueryAndParsesReceiverReply() {
		// the NRI query the app sends after connecting (unit code 4 gives the "!4" start mark)
		ByteBuffer sent = ISCPFactory.makeISCPPacket(4, "NRI", "QSTN", "UTF-8");
		byte[] bytes = new byte[sent.remaining()];
		sent.get(bytes);
		assertEquals("ISCP", new String(bytes, 0, 4, StandardCharsets.US_ASCII));
		assertEquals(16, ByteBuffer.wrap(bytes).getInt(4));
		assertEquals(11, ByteBuffer.wrap(bytes).getInt(8));
		assertEquals("!4NRIQSTN\r\n", new String(bytes, 16, bytes.length - 16, StandardCharsets.US_ASCII));

		// a receiver's volume reply: data ends at the EOF byte 0x1A
		byte[] body = "!1MVL2A\u001A\r\n".getBytes(StandardCharsets.US_ASCII);
		ByteBuffer reply = ByteBuffer.allocate(16 + body.length);
		reply.put("ISCP".getBytes(StandardCharsets.US_ASCII)).putInt(16).putInt(body.length)
				.put(new byte[] { 1, 0, 0, 0 }).put(body).flip();
		ISCPPacketInfo info = ISCPFactory.parseISCPMsg(reply);
		assertEquals("MVL", info.getCommand());
		assertEquals("2A", info.getDataString());
	}
}
