package obmelio.upnp;

import java.util.LinkedHashMap;

/**
 * A UPnP device found by a control point: the properties read from its description, its icons,
 * its services' control URLs and the caller's private data.
 */
public class DeviceProxy {
	/** Property indexes. */
	static final int FRIENDLY_NAME = 0;
	static final int UDN = 1;
	static final int MANUFACTURER = 20;
	static final int IP_ADDRESS = 22;
	static final int MODEL_DESCRIPTION = 23;

	private final String[] mProperties = new String[32];
	private final LinkedHashMap<String, String> mControlUrls = new LinkedHashMap<String, String>();
	private IconInfo[] mIcons = new IconInfo[0];
	private volatile Object mPrivateData;
	/** The control point's search round that last saw this device. */
	int mSeen;

	public String getProperty(int index) {
		return mProperties[index];
	}

	public void setProperty(int index, String value) {
		mProperties[index] = value;
	}

	public Object getPrivateData() {
		return mPrivateData;
	}

	public void setPrivateData(Object data) {
		mPrivateData = data;
	}

	public IconInfo[] getIcons() {
		return mIcons;
	}

	void setIcons(IconInfo[] icons) {
		mIcons = icons;
	}

	/**
	 * Absolute control URL of the first service whose type contains serviceType (e.g.
	 * "AVTransport", "RenderingControl"), or null.
	 */
	public String getControlUrl(String serviceType) {
		for (String type : mControlUrls.keySet()) {
			if (type.contains(serviceType)) {
				return mControlUrls.get(type);
			}
		}
		return null;
	}

	void addControlUrl(String serviceType, String url) {
		mControlUrls.put(serviceType, url);
	}
}
