package com.obmelio.obmelioRemote.model;

import com.obmelio.commonLib.StringUtility;
import com.obmelio.commonLib.mutable.MutableInt;

/**
 * One input selector of a device description. Zone and icon id are hex text.
 */
public final class SelectorInfo {

	private final String mId;
	private final String mName;
	private final String mZone;
	private final String mZoneId;
	private final String mIconId;

	SelectorInfo(String id, String name, String zone, String zoneId, String iconId) {
		mId = id;
		mName = name;
		mZone = zone;
		mZoneId = zoneId;
		mIconId = iconId;
	}

	public final String getId() {
		return mId;
	}

	public final String getName() {
		return mName;
	}

	/**
	 * The zones of the selector as bit-flags (main zone 0x01, zone 2 0x02, zone 3 0x04, zone 4 0x08); 0 when unreadable.
	 */
	public final int getZoneSupport() {
		return parseHex(mZone, 0);
	}

	/**
	 * The icon id (hex text read as a number), or -1.
	 */
	public final int getIconId() {
		return parseHex(mIconId, -1);
	}

	private static int parseHex(String value, int defValue) {
		MutableInt result = new MutableInt();
		if (!StringUtility.tryParseInt(value, 16, result)) {
			return defValue;
		}
		return result.getValue();
	}
}
