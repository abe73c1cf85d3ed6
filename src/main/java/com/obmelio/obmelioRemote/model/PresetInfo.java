package com.obmelio.obmelioRemote.model;

/**
 * One tuner preset of a device description.
 */
public final class PresetInfo {

	private final String mId;
	private final String mBand;
	private final String mFreq;
	private final String mName;

	PresetInfo(String id, String band, String freq, String name) {
		mId = id;
		mBand = band;
		mFreq = freq;
		mName = name;
	}
}
