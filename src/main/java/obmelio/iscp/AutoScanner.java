/*
 * Keeps a table of devices reported through callback, one entry per MAC address, and answers
 * lookups by IP string. Each report also asks the control point to discover the device, using a
 * UDN computed from the MAC and a descriptor URL built from the IP. The native scanner handle is
 * created from the CoreService's native context, re-run by rescan and released by dispose or
 * finalize. mSequenceNumber grows with every new entry, so a reader can tell that the table
 * changed without locking it.
 */
package obmelio.iscp;

import android.annotation.SuppressLint;
import android.text.format.Formatter;

import java.util.ArrayList;

import obmelio.upnp.CoreService;
import obmelio.upnp.CtrlPoint;

public class AutoScanner {
	private final String TAG = "AutoScanner";
	
	/**
	 * Native scanner handle; dispose resets it to 0 so a later dispose or finalize does not pass a
	 * freed handle to NativeFinalize.
	 */
	private int mCtx;
	private CtrlPoint mCtrlPoint;
	/**
	 * Guarded by its own monitor; only callback adds entries and nothing here removes them.
	 */
	private ArrayList<AutoScannerResponse> mDevTable = new ArrayList<AutoScannerResponse>();
	/**
	 * volatile so getSequenceNumber sees the latest count without the lock; it is only incremented
	 * while mDevTable is locked.
	 */
	private volatile int mSequenceNumber = 0;
	static {
		System.loadLibrary("jniupnp");
	}
	
	public AutoScanner(CoreService cs, CtrlPoint cp) {
		mCtx = NativeCreate(cs.getNativeContext());
		mCtrlPoint = cp;
	}
	
	@Override
	protected void finalize() throws Throwable {
		try {
			dispose();
		}
		finally {
			super.finalize();
		}
	} 
	
	public void dispose() {
		if (mCtx != 0) {
			NativeFinalize(mCtx);
			mCtx = 0;
		}
	}

    public AutoScannerResponse findDeviceByIp(int ip) {
        String ipstr = Formatter.formatIpAddress(ip);
    	
        return findDeviceByIp(ipstr);
    }

	/**
	 * Linear scan under the table lock; returns the first entry whose IP string is exactly equal,
	 * or null if there is none.
	 */
	public AutoScannerResponse findDeviceByIp(String ip) {
		AutoScannerResponse asr = null;

		synchronized (mDevTable) {
			for (AutoScannerResponse tmp : mDevTable) {
				if (tmp.mIpStr.equals(ip)) {
					asr = tmp;
					break;
				}
			}
		}
		
		return asr;
	}

	/**
	 * The caller must already hold the mDevTable lock, as callback does.
	 */
	private AutoScannerResponse findDeviceByMacAddressUnlocked(String mac) {
		AutoScannerResponse asr = null;

		for (AutoScannerResponse tmp : mDevTable) {
			if (tmp.mMacAddress.equals(mac)) {
				asr = tmp;
				break;
			}
		}
		
		return asr;
	}
	
	public int getSequenceNumber() {
		return mSequenceNumber;
	}
	
	/**
	 * A MAC already in the table leaves that entry unchanged, with its IP not updated and the
	 * sequence number not bumped, but discoverDevice is still called for every report.
	 */
	public synchronized void callback(String model,
			                          String dstination,
			                          int port,
			                          String mac,
                                      int ip,
                                      int unitCode) {
		synchronized (mDevTable) {
	        String ipStr = Formatter.formatIpAddress(ip);
			AutoScannerResponse old = findDeviceByMacAddressUnlocked(mac);
			
			if (old == null) {
				AutoScannerResponse res = new AutoScannerResponse();
				res.mModel = model;
				res.mDestination = dstination;
				res.mPort = port;
				res.mMacAddress = mac;
				res.mIp = ip;
				res.mIpStr = ipStr;
				res.mIsEconSupported = true;
				res.mUnitCode = unitCode;
				mDevTable.add(res);
				
				++mSequenceNumber;
			}
			
			if (mCtrlPoint != null) {
				String udn = mac2udn(mac);
				String location = getLocation(ipStr);
				mCtrlPoint.discoverDevice(udn, location);
			}
		}
	}
	
	public void rescan() {
		NativeRescan(mCtx);
	}

	@SuppressLint("DefaultLocale")
	private String mac2udn(String macStr) {
		String s = "";
		try {
			byte[] data = macStr.getBytes();
			byte[] mac = new byte[6];
			byte[] sid = new byte[16];
			int i;
			
			for (i = 0; i < 6; i++) {
				mac[i] = (byte) (ascii2hex(data[i * 2]) * 16 + ascii2hex(data[i * 2 + 1]));
			}
	
			sid[4] = (byte) (mac[0] ^ mac[5]);
			sid[13] = (byte) (mac[2] ^ mac[1]);
			sid[1] = (byte) (mac[0] ^ mac[2]);
			sid[10] = (byte) (mac[5] ^ mac[3]);
			sid[2] = (byte) (mac[1] ^ mac[4]);
			sid[14] = (byte) (mac[1] ^ mac[5]);
			sid[11] = (byte) (mac[0] ^ mac[1]);
			sid[3] = (byte) (mac[5] ^ mac[3]);
			sid[15] = (byte) (mac[2] ^ mac[5]);
			sid[8] = (byte) (mac[3] ^ mac[4]);
			sid[7] = (byte) (mac[1] ^ mac[2]);
			sid[12] = (byte) (mac[5] ^ mac[0]);
			sid[0] = (byte) (mac[4] ^ mac[2]);
			sid[6] = (byte) (mac[3] ^ mac[5]);
			sid[9] = (byte) (mac[0] ^ mac[4]);
			sid[5] = (byte) (mac[4] ^ mac[1]);
			
			s = String.format("%02x%02x%02x%02x-%02x%02x-%02x%02x-%02x%02x-%02x%02x%02x%02x%02x%02x",
					sid[0] , sid[1] , sid[2] , sid[3] , sid[4] , sid[5] , sid[6] , sid[7],
					sid[8] , sid[9] , sid[10], sid[11], sid[12], sid[13], sid[14], sid[15]); 
		}
		catch (IndexOutOfBoundsException e) {
			return s;
		}
		
		return s;
	}
	
	private byte ascii2hex(byte d) {
		// Accepts upper- or lower-case hex digits, e.g. 'b' and 'B' both give 11.
		return (byte) (('0' <= d && d <= '9') ? d - '0'
				:   ('A' <= d && d <= 'F') ? d - 'A' + 10
				:   ('a' <= d && d <= 'f') ? d - 'a' + 10 : 0);
	}

	@SuppressLint("DefaultLocale")
	private String getLocation(String IP) {
		return String.format("http://%s:8888/upnp_descriptor_0", IP);
	}
	
	private native int NativeCreate(int context);
	private native void NativeFinalize(int context);
	private native void NativeRescan(int context);
}
