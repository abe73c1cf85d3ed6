/*
 * An immutable net-service entry from a device description. Only the ID and name can be read back,
 * and only code in this package can construct it.
 */
package com.obmelio.obmelioRemote.model;

/**
 * One net service of a device description.
 */
public final class NetServiceInfo {

	private final String mId;
	private final String mName;
	private final String mAccount;
	private final String mPassword;

	NetServiceInfo(String id, String name, String account, String password) {
		mId = id;
		mName = name;
		mAccount = account;
		mPassword = password;
	}

	public final String getId() {
		return mId;
	}

	public final String getName() {
		return mName;
	}
}
