/*
 * Immutable id and value pair for one Function element, built by DeviceDescriptionFromVCR, which
 * only stores entries whose value is "1".
 */
package com.obmelio.obmelioRemote.model;

public class FunctionInfo {

	public final String mId;
	public final String mValue;
	public String getmId() {
		return mId;
	}

	public String getmValue() {
		return mValue;
	}

	FunctionInfo(String id, String value) {
		mId = id;
		mValue = value;
    }
}
