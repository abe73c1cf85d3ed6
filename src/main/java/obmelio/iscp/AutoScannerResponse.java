/*
 * Holds what is known about one scanned device. AutoScanner.callback uses the package-private
 * constructor and fills the fields directly. The public constructors take the IP either as a
 * packed int, from which the string form is derived, or as a string only, in which case the int
 * stays 0. mUnitCode defaults to 1 and mIsEconSupported to false.
 */
package obmelio.iscp;

import android.text.format.Formatter;

public final class AutoScannerResponse {
	protected String mModel;
	protected String mDestination;
	protected int mPort;
	protected String mMacAddress;
	protected int mIp;
	protected String mIpStr;
	/**
	 * Stays false for objects made by the public constructors; only AutoScanner.callback sets it
	 * to true.
	 */
	protected boolean mIsEconSupported = false;
	protected int mUnitCode = 1;

	AutoScannerResponse() {}

	public AutoScannerResponse(String model,
			                   String dst,
			                   int port,
			                   String mac,
			                   int ip,
			                   int unitCode) {
		mModel = model;
		mDestination = dst;
		mPort = port;
		mMacAddress = mac;
		mIp = ip;
		mIpStr = Formatter.formatIpAddress(ip);
		mUnitCode = unitCode;
	}

	public AutoScannerResponse(String model,
			                   String dst,
			                   int port,
			                   String mac,
			                   String ipStr,
			                   int unitCode) {
		mModel = model;
		mDestination = dst;
		mPort = port;
		mMacAddress = mac;
		// Only the string form is known here, so getIp returns 0 for these objects.
		mIp = 0;
		mIpStr = ipStr;
		mUnitCode = unitCode;
	}

	public final String getModel() {
		return mModel;
	}

	public final String getDestination() {
		return mDestination;
	}

	public final int getPort() {
		return mPort;
	}

	public final String getMacAddress() {
		return mMacAddress;
	}

	public final int getIp() {
		return mIp;
	}

	public final String getIpAsString() {
		return mIpStr;
	}

	public final boolean isEconSupported() {
		return mIsEconSupported;
	}
	
	public final int getUnitCode() {
		return mUnitCode;
	}
}
