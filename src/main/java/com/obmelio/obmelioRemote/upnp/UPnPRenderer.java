/*
 * Wraps the control point for device search and holds the device chosen for playback. The target
 * field is volatile, so a device set from one thread is visible to readers on another.
 */
package com.obmelio.obmelioRemote.upnp;

import java.util.ArrayList;

import obmelio.upnp.CtrlPointEx;
import obmelio.upnp.DeviceProxy;

/**
 * 機器の検索と、音楽を再生する対象機器の保持
 */
public final class UPnPRenderer {

	private final CtrlPointEx mCtrlPoint;

	/** 再生の対象機器 */
	private volatile DeviceProxy mTargetProxy;

	UPnPRenderer(CtrlPointEx cp) {
		mCtrlPoint = cp;
	}

	/**
	 * Package-private so UPnPManager can push the manufacturer setting to the live control point.
	 */
	CtrlPointEx getCtrlPoint() {
		return mCtrlPoint;
	}

	/**
	 * 機器を検索します（デモではデモ機器のみ）。
	 *
	 * @param demo true ... demo
	 * @return 見つかった機器
	 */
	public DeviceProxy[] getDevices(boolean demo) {
		if (demo) {
			return mCtrlPoint.getDemoDevices();
		}
		// Runs a search first, then copies every device known to the control point into an array
		// sized to the list; an empty result gives an empty array.
		mCtrlPoint.searchDevices(true);
		ArrayList<DeviceProxy> devices = mCtrlPoint.getAllDevices();
		return devices.toArray(new DeviceProxy[devices.size()]);
	}

	public DeviceProxy getTargetProxy() {
		return mTargetProxy;
	}

	public void setTargetProxy(DeviceProxy proxy) {
		mTargetProxy = proxy;
	}
}
