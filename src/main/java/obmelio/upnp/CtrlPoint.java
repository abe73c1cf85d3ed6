package obmelio.upnp;

import com.obmelio.commonLib.android.log.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * UPnP control point: searches devices of one type (SSDP M-SEARCH), reads their descriptions and
 * keeps the devices found.
 * The search goes to system property obmelio.ssdp.host, else environment variable
 * OBMELIO_SSDP_HOST, else 239.255.255.250, port 1900.
 */
public class CtrlPoint {
	private static final String TAG = "CtrlPoint";
	private static final AtomicInteger sLastContext = new AtomicInteger(0);
	private static final int SSDP_PORT = 1900;
	private static final int SEARCH_MILLIS = 1500;

	private final int mNativeContext;
	private final String mDevType;
	private final ArrayList<DeviceProxy> mDevices = new ArrayList<DeviceProxy>();
	/** Reads descriptions one at a time, off the threads that report devices. */
	private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "CtrlPoint");
			t.setDaemon(true);
			return t;
		}
	});
	/** Search round: a reset search drops the devices not reported since the previous one ended. */
	private volatile int mRound;

	protected CtrlPoint(int nativeCtx, String devType) {
		mNativeContext = nativeCtx;
		mDevType = devType;
	}

	/**
	 * Returns the handle of a new control point for devType.
	 */
	public static int CreateCtrlPoint(int coreCtx, String devType) {
		return sLastContext.incrementAndGet();
	}

	public ArrayList<DeviceProxy> getAllDevices() {
		synchronized (mDevices) {
			return new ArrayList<DeviceProxy>(mDevices);
		}
	}

	public DeviceProxy[] getAllDevicesEx() {
		synchronized (mDevices) {
			return mDevices.toArray(new DeviceProxy[mDevices.size()]);
		}
	}

	/**
	 * The list itself, which is also its lock.
	 */
	protected ArrayList<DeviceProxy> getInnerDevicesList() {
		return mDevices;
	}

	/**
	 * Sends an M-SEARCH for the device type, reads the answers for a while and returns once every
	 * device reported so far has been read. With doReset, devices not reported since the previous
	 * search are dropped.
	 */
	public void searchDevices(final boolean doReset) {
		String host = System.getProperty("obmelio.ssdp.host", System.getenv("OBMELIO_SSDP_HOST"));
		if (host == null) {
			host = "239.255.255.250";
		}
		String request = "M-SEARCH * HTTP/1.1\r\n"
				+ "HOST: " + host + ":" + SSDP_PORT + "\r\n"
				+ "MAN: \"ssdp:discover\"\r\n"
				+ "MX: 1\r\n"
				+ "ST: " + mDevType + "\r\n\r\n";
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			byte[] data = request.getBytes(StandardCharsets.US_ASCII);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(host), SSDP_PORT));

			byte[] buf = new byte[2048];
			long end = System.currentTimeMillis() + SEARCH_MILLIS;
			for (long left = SEARCH_MILLIS; left > 0; left = end - System.currentTimeMillis()) {
				DatagramPacket packet = new DatagramPacket(buf, buf.length);
				socket.setSoTimeout((int) left);
				socket.receive(packet);
				readSearchResponse(new String(buf, 0, packet.getLength(), StandardCharsets.UTF_8));
			}
		}
		catch (SocketTimeoutException e) {
			// the search time is over
		}
		catch (IOException e) {
			Logger.w(TAG, e);
		}
		finally {
			if (socket != null) {
				socket.close();
			}
		}

		try {
			mExecutor.submit(new Runnable() {
				@Override
				public void run() {
					endRound(doReset);
				}
			}).get();
		}
		catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e) {
			Logger.w(TAG, e);
		}
	}

	/**
	 * Reads the description at location unless the device udn is known already.
	 */
	public void discoverDevice(final String udn, final String location) {
		final int round = mRound;

		if (!mExecutor.isShutdown()) {
			mExecutor.execute(new Runnable() {
				@Override
				public void run() {
					addDevice(udn, location, round);
				}
			});
		}
	}

	public void dispose() {
		mExecutor.shutdownNow();
		synchronized (mDevices) {
			mDevices.clear();
		}
	}

	/**
	 * Takes LOCATION and the UDN of USN from an M-SEARCH answer.
	 */
	private void readSearchResponse(String response) {
		String location = null;
		String udn = "";

		for (String line : response.split("\r\n")) {
			int colon = line.indexOf(':');
			if (colon > 0) {
				String name = line.substring(0, colon).trim();
				String value = line.substring(colon + 1).trim();

				if (name.equalsIgnoreCase("LOCATION")) {
					location = value;
				}
				else if (name.equalsIgnoreCase("USN")) {
					int end = value.indexOf("::");
					udn = end < 0 ? value : value.substring(0, end);
				}
			}
		}
		if (location != null) {
			discoverDevice(udn, location);
		}
	}

	private void addDevice(String udn, String location, int round) {
		if (markSeen(udn, round)) {
			return;
		}
		try {
			DeviceProxy dev = DescriptionReader.read(location);
			if (!markSeen(dev.getProperty(DeviceProxy.UDN), round)) {
				dev.mSeen = round;
				synchronized (mDevices) {
					mDevices.add(dev);
				}
			}
		}
		catch (Exception e) {
			Logger.w(TAG, "Cannot read " + location + ": " + e);
		}
	}

	/**
	 * Marks the device udn (with or without "uuid:") as seen in round; false when it is unknown.
	 */
	private boolean markSeen(String udn, int round) {
		String id = stripUuid(udn);

		if (id.isEmpty()) {
			return false;
		}
		synchronized (mDevices) {
			for (DeviceProxy dev : mDevices) {
				if (id.equals(stripUuid(dev.getProperty(DeviceProxy.UDN)))) {
					dev.mSeen = round;
					return true;
				}
			}
		}
		return false;
	}

	private void endRound(boolean doReset) {
		if (doReset) {
			synchronized (mDevices) {
				for (Iterator<DeviceProxy> it = mDevices.iterator(); it.hasNext();) {
					if (it.next().mSeen != mRound) {
						it.remove();
					}
				}
			}
		}
		++mRound;
	}

	private static String stripUuid(String udn) {
		if (udn == null) {
			return "";
		}
		return udn.startsWith("uuid:") ? udn.substring(5) : udn;
	}
}
