package com.obmelio.obmelioRemote.host;

import com.obmelio.obmelioRemote.econtrol.ISCPFactory;
import com.obmelio.obmelioRemote.econtrol.ISCPPacketInfo;

import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.ByteBuffer;

/**
 * The stand-in receiver (stubs/receiver.py) on 127.0.0.1 (or the discovery target that a run sets), started for a test, and asked for its state over a
 * connection of its own.
 */
public final class StandIn implements AutoCloseable {

	/** The stand-in's address: the discovery target (property or environment, as the app reads it), else 127.0.0.1. */
	public static final String HOST = System.getProperty("obmelio.discovery.host",
			System.getenv("OBMELIO_DISCOVERY_HOST") == null ? "127.0.0.1" : System.getenv("OBMELIO_DISCOVERY_HOST"));
	public static final int PORT = 60128;

	private final Process mProcess;

	private StandIn(Process process) {
		mProcess = process;
	}

	/** Starts the stand-in and waits until it takes connections. */
	public static StandIn start() throws Exception {
		Process process = new ProcessBuilder("python3", "stubs/receiver.py", "--host", HOST)
				.redirectErrorStream(true).redirectOutput(new File("target/stand-in.log")).start();
		for (int i = 0; i < 100; i++) {
			try (Socket s = new Socket()) {
				s.connect(new InetSocketAddress(HOST, PORT), 200);
				return new StandIn(process);
			} catch (IOException e) {
				Thread.sleep(100);
			}
		}
		process.destroy();
		throw new IllegalStateException("stand-in receiver did not start");
	}

	/** The stand-in's whole state (GET /state on its HTTP port). */
	public static JSONObject state() throws Exception {
		try (InputStream in = new URL("http://" + HOST + ":8888/state").openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Sends "<cmd>QSTN" and returns the data of the stand-in's answer. */
	public String query(String cmd) throws IOException {
		try (Socket s = new Socket(HOST, PORT)) {
			s.setSoTimeout(3000);
			ByteBuffer q = ISCPFactory.makeISCPPacket(1, cmd, "QSTN", "UTF-8");
			byte[] bytes = new byte[q.remaining()];
			q.get(bytes);
			s.getOutputStream().write(bytes);
			DataInputStream in = new DataInputStream(s.getInputStream());
			while (true) {
				byte[] head = new byte[16];
				in.readFully(head);
				int size = ByteBuffer.wrap(head).getInt(8);
				byte[] frame = new byte[16 + size];
				System.arraycopy(head, 0, frame, 0, 16);
				in.readFully(frame, 16, size);
				ISCPPacketInfo info = ISCPFactory.parseISCPMsg(ByteBuffer.wrap(frame));
				if (info != null && cmd.equalsIgnoreCase(info.getCommand())) {
					return info.getDataString();
				}
			}
		}
	}

	@Override
	public void close() throws InterruptedException {
		mProcess.destroy();
		mProcess.waitFor();
	}
}
