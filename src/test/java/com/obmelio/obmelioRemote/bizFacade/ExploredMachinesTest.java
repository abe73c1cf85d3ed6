/*
 * Tests receiver discovery against the python receiver script. Each test starts the script, reads
 * ObmelioRemoteFacade.getExploredMachines, and checks the single machine it finds, once as an ISCP
 * receiver and once as a renderer only. Before each test, system properties aim discovery and SSDP
 * at 127.0.0.1. After each test, UPnPManager is released and the process is stopped.
 */
package com.obmelio.obmelioRemote.bizFacade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obmelio.obmelioRemote.model.MachineListItem;
import com.obmelio.obmelioRemote.model.entity.MachineEntity;
import com.obmelio.obmelioRemote.upnp.UPnPManager;

import java.io.IOException;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Receiver discovery (jniupnp stand-in, SSDP, UPnP descriptions) against the stand-in receiver
 * (stubs/receiver.py) on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploredMachinesTest {
	private static final String HOST = "127.0.0.1";

	private Process mReceiver;

	@Before
	public void setUp() {
		System.setProperty("obmelio.discovery.host", HOST);
		System.setProperty("obmelio.ssdp.host", HOST);
	}

	@After
	public void tearDown() throws InterruptedException {
		// UPnPManager is released before the process is stopped; stopReceiver does nothing if the
		// test already stopped it.
		UPnPManager.release();
		stopReceiver();
	}

	@Test
	public void listsTheReceiverUntilItStops() throws Exception {
		startReceiver(false);
		MachineListItem[] items = ObmelioRemoteFacade.getExploredMachines();

		assertEquals(1, items.length);
		MachineEntity machine = items[0].getMachineInfo().getMachine();
		assertEquals(HOST, machine.getIpAddr());
		assertEquals(60128, machine.getPort());
		assertEquals("R-1000", machine.getModelNm());
		assertEquals("0009B0ABCDEF", machine.getMacAddr());
		assertTrue(machine.isEconSupported());
		assertEquals("http://" + HOST + ":8888/icon/120.png", machine.getIconUrl());

		// Once the process has exited, a fresh discovery finds no machine.
		stopReceiver();
		assertEquals(0, ObmelioRemoteFacade.getExploredMachines().length);
	}

	@Test
	public void listsAPlainRendererWithoutIscp() throws Exception {
		startReceiver(true);
		MachineListItem[] items = ObmelioRemoteFacade.getExploredMachines();

		assertEquals(1, items.length);
		MachineEntity machine = items[0].getMachineInfo().getMachine();
		assertEquals(HOST, machine.getIpAddr());
		assertEquals("DUMMY-DMR", machine.getModelNm());
		assertFalse(machine.isEconSupported());
	}

	/**
	 * Returns as soon as port 8888 accepts a connection, trying 100 times with 100 ms sleeps. If
	 * it never does, it returns without an error, and the test's asserts fail instead.
	 */
	private void startReceiver(boolean rendererOnly) throws IOException, InterruptedException {
		ProcessBuilder pb = rendererOnly
				? new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST, "--renderer-only")
				: new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST);
		// Error output is merged into standard output and both are discarded.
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

	/**
	 * The null check and reset make a second call, from tearDown after an in-test stop, do
	 * nothing.
	 */
	private void stopReceiver() throws InterruptedException {
		if (mReceiver != null) {
			mReceiver.destroy();
			mReceiver.waitFor();
			mReceiver = null;
		}
	}
}
