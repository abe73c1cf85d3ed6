/*
 * Tests the app's link to a receiver in two ways: over TCP against the python receiver script, and
 * in demo mode, where written packets are answered through handlers registered with
 * DummyPacketHelper. The script is started once for the class, and the class setup waits until its
 * port accepts connections. The TCP test registers a ReceiveInfo on App that feeds a queue, writes
 * ISCP packets, and pulls the replies out by command. After all tests, SocketHelper is shut down
 * and the process is killed.
 */
package com.obmelio.obmelioRemote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obmelio.commonLib.nio.SocketHelper;
import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;
import com.obmelio.obmelioRemote.model.DeviceDescriptionFromVCR;
import com.obmelio.obmelioRemote.model.ReceiveInfo;
import com.obmelio.obmelioRemote.nio.DummyPacketHelper;
import com.obmelio.obmelioRemote.nio.SocketChannelHandler;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The link to the receiver through App: the stand-in receiver (stubs/receiver.py) over TCP, and demo
 * mode's replies from PacketContext.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiverLinkTest {

	/** The stand-in's address. */
	private static final String HOST = "127.0.0.1";
	/**
	 * The port the script listens on; ExploredMachinesTest expects discovery to report the same
	 * 60128.
	 */
	private static final int PORT = 60128;

	/**
	 * Shared by every test of the class: started in startReceiver and destroyed in stopReceiver.
	 */
	private static Process sReceiver;

	@BeforeClass
	public static void startReceiver() throws Exception {
		// inheritIO lets the script's output show in the test log.
		sReceiver = new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST).inheritIO().start();
		// Each attempt has a 200 ms connect timeout and a 100 ms sleep, so with 100 attempts the
		// wait before giving up is about 30 s at most.
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(HOST, PORT), 200);
				// The probe socket is closed by try-with-resources; a successful connect only
				// shows the port is listening.
				return;
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		// Reached only when none of the 100 attempts connected.
		throw new IllegalStateException("stand-in receiver did not start");
	}

	@AfterClass
	public static void stopReceiver() throws Exception {
		// SocketHelper is started in connectsReadsTheDescriptionAndSetsTheVolume and shut down
		// once here, before the process goes away.
		SocketHelper.shutdown();
		sReceiver.destroy();
		// Blocks until the process has exited, so it does not outlive the test class.
		sReceiver.waitFor();
	}

	/** The next received packet of the command, waiting up to 5 s. */
	private static ISCPPacketInfo next(LinkedBlockingQueue<ISCPPacketInfo> received, String command) throws InterruptedException {
		// The listener gets both NRI and MVL packets, so packets of other commands are skipped.
		// Each poll waits up to 5 s, and a timeout fails with "no " plus the command, for example
		// "no MVL".
		ISCPPacketInfo info;
		do {
			info = received.poll(5, TimeUnit.SECONDS);
			assertNotNull("no " + command, info);
		} while (!command.equals(info.getCommand()));
		return info;
	}

	/** Connects as SelectMachineThread does, reads the description (NRI), sets the volume and queries it. */
	@Test
	public void connectsReadsTheDescriptionAndSetsTheVolume() throws Exception {
		App app = (App) RuntimeEnvironment.getApplication();
		LinkedBlockingQueue<ISCPPacketInfo> received = new LinkedBlockingQueue<ISCPPacketInfo>();
		// received::add is called for each packet whose command is NRI or MVL.
		app.addReceiveInfo(new ReceiveInfo(received::add, "NRI", "MVL"));

		app.setIpAddress(HOST);
		app.setPort(PORT);
		// connectSocket answers true when the connection is made; reportsAFailedConnection checks
		// the false case.
		assertTrue(app.connectSocket(new SocketChannelHandler(app)));
		SocketHelper.start();
		// Unit code 1 gives the start mark "!1"; ISCPFactoryTest shows the same for 4 and "!4".
		app.writeSocket(ISCPFactory.makeISCPPacket(1, "NRI", "QSTN", "UTF-8"));

		// The data string of the NRI reply is the XML device description.
		DeviceDescriptionFromVCR description = new DeviceDescriptionFromVCR(next(received, "NRI").getDataString());
		assertEquals("R-1000", description.getModel());
		assertEquals("80", description.getZoneInfo().get(0).getmVolMax());
		// The zone's maximum volume is read as the string "80", not as a number.
		assertTrue(description.getSelectorInfo().size() > 0);

		// 42 decimal is 0x2A, so the receiver's MVL reply carries "2A"; the 1 selects the zone.
		app.writeSocket(ISCPFactory.makePacketVolSet2Zone(42, 1));
		assertEquals("2A", next(received, "MVL").getDataString());
		// The query answers with the level set just before, so it is "2A" again.
		app.writeSocket(ISCPFactory.makePacketVolQSTN2Zone(1));
		assertEquals("2A", next(received, "MVL").getDataString());
	}

	/** A Control ahead of the Year is read as one of a model without a year, and the rest follows. */
	@Test
	public void readsADescriptionWithAControlBeforeTheYear() {
		// This is parsed directly, without any network.
		DeviceDescriptionFromVCR description = new DeviceDescriptionFromVCR(
				"<device id=\"R\"><Control id=\"Cursor\" value=\"1\"/><Year>2015</Year><Model>R-1000</Model></device>");
		assertEquals("R-1000", description.getModel());
	}

	@Test
	public void reportsAFailedConnection() {
		App app = (App) RuntimeEnvironment.getApplication();
		app.setIpAddress(HOST);
		app.setPort(PORT + 1);
		// No listener is expected on PORT + 1 (60129), so the connect fails and the result is
		// false.
		assertFalse(app.connectSocket(new SocketChannelHandler(app)));
	}

	/** Sends the app's packets in demo mode and returns the replies PacketContext gave. */
	private static List<String> demo(java.nio.ByteBuffer... packets) {
		App app = (App) RuntimeEnvironment.getApplication();
		// With demo mode on, writeSocket's packets are answered through the handlers registered
		// with DummyPacketHelper, not over a socket.
		app.setIsDemoMode(true);
		final List<String> replies = new ArrayList<String>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				ISCPPacketInfo info = (ISCPPacketInfo) msg.obj;
				// Each reply is recorded as the command followed by its data; for example "MVL"
				// and "2A" give "MVL2A".
				replies.add(info.getCommand() + info.getDataString());
			}
		};
		DummyPacketHelper.addHandler(handler);
		for (java.nio.ByteBuffer packet : packets) {
			app.writeSocket(packet);
		}
		// Runs the main looper's queued messages, so handleMessage has run for every reply before
		// the list is returned; without this the list would stay empty.
		shadowOf(Looper.getMainLooper()).idle();
		// The handler is removed so that later tests do not append to this list.
		DummyPacketHelper.removeHandler(handler);
		return replies;
	}

	@Test
	public void demoModeAnswersTheVolume() {
		// Setting 42 (0x2A) and then querying gives two MVL replies, both "2A".
		List<String> replies = demo(ISCPFactory.makePacketVolSet2Zone(42, 1), ISCPFactory.makePacketVolQSTN2Zone(1));
		assertEquals(List.of("MVL2A", "MVL2A"), replies);
	}

	@Test
	public void demoModeChangesOneHalfOfTheTone() {
		List<String> replies = demo(ISCPFactory.makePacketToneBass(4), ISCPFactory.makeISCPPacket("TFR", "TDOWN"));
		// Bass set to +4 leaves treble at 00. TDOWN then lowers only the treble to -1, and the
		// bass stays +4.
		assertEquals(List.of("TFRB+4T00", "TFRB+4T-1"), replies);
	}
}
