/*
 * Holds one machine-list entry. The demo flag, the UPnP device proxy and the stored machine entity
 * are fixed when the entry is built. The connected flag is the only mutable state: it starts false
 * and changes only through setIsConnected.
 */
package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.model.entity.MachineChainEntity;

import obmelio.upnp.DeviceProxy;

/**
 * A machine of the machine list: its UPnP device, its description and whether it is connected.
 */
public final class MachineListItem {

	private final boolean mIsDemo;
	private final DeviceProxy mDeviceProxy;
	private final MachineChainEntity mMachineInfo;
	private boolean mIsConnected = false;

	/**
	 * The references are stored as given, with no checks.
	 */
	public MachineListItem(boolean isDemo, DeviceProxy deviceProxy, MachineChainEntity machineInfo) {
		mIsDemo = isDemo;
		mDeviceProxy = deviceProxy;
		mMachineInfo = machineInfo;
	}

	public final boolean isDemo() {
		return mIsDemo;
	}

	public final DeviceProxy getDeviceProxy() {
		return mDeviceProxy;
	}

	public final MachineChainEntity getMachineInfo() {
		return mMachineInfo;
	}

	public final boolean isConnected() {
		return mIsConnected;
	}

	public final void setIsConnected(boolean value) {
		mIsConnected = value;
	}
}
