package com.obmelio.obmelioRemote.upnp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.Socket;

import obmelio.iscp.AutoScannerResponse;
import obmelio.upnp.DeviceProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Discovery against the stand-in receiver (stubs/receiver.py) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UPnPRendererTest {
	private static final String HOST = "127.0.0.1";

	private Process mReceiver;

	@Before
	public void setUp() {
		System.setProperty("obmelio.discovery.host", HOST);
		System.setProperty("obmelio.ssdp.host", HOST);
		UPnPManager.initialize();
	}

	@After
	public void tearDown() throws InterruptedException {
		UPnPManager.release();
		stopReceiver();
	}

	@Test
	public void findsTheReceiverAndDropsItOnceStopped() throws Exception {
		startReceiver(false);
		DeviceProxy[] devices = UPnPManager.getRenderer().getDevices(false);

		assertEquals(1, devices.length);
		assertEquals("AV Receiver", devices[0].getProperty(23));
		AutoScannerResponse asr = (AutoScannerResponse) devices[0].getPrivateData();
		assertEquals("R-1000", asr.getModel());
		assertEquals(HOST, asr.getIpAsString());
		assertEquals(60128, asr.getPort());
		assertEquals("0009B0ABCDEF", asr.getMacAddress());
		assertTrue(asr.isEconSupported());
		assertEquals("http://" + HOST + ":8888/AVTransport/control", devices[0].getControlUrl("AVTransport"));

		stopReceiver();
		assertEquals(0, UPnPManager.getRenderer().getDevices(false).length);
	}

	@Test
	public void listsAPlainRendererAsDummy() throws Exception {
		startReceiver(true);
		DeviceProxy[] devices = UPnPManager.getRenderer().getDevices(false);

		assertEquals(1, devices.length);
		AutoScannerResponse asr = (AutoScannerResponse) devices[0].getPrivateData();
		assertEquals("DUMMY-DMR", asr.getModel());
		assertEquals(HOST, asr.getIpAsString());
		assertFalse(asr.isEconSupported());
	}

	private void startReceiver(boolean rendererOnly) throws IOException, InterruptedException {
		ProcessBuilder pb = rendererOnly
				? new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST, "--renderer-only")
				: new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST);
		mReceiver = pb.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket(HOST, 8888)) {
				return;
			}
			catch (IOException e) {
				Thread.sleep(100);
			}
		}
	}

	private void stopReceiver() throws InterruptedException {
		if (mReceiver != null) {
			mReceiver.destroy();
			mReceiver.waitFor();
			mReceiver = null;
		}
	}
}
