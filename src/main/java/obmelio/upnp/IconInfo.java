package obmelio.upnp;

/**
 * One icon of a device description's iconList.
 */
public class IconInfo {
	private final int mWidth;
	private final String mUrl;

	IconInfo(int width, String url) {
		mWidth = width;
		mUrl = url;
	}

	public int getWidth() {
		return mWidth;
	}

	/**
	 * Absolute URL of the icon.
	 */
	public String getUrl() {
		return mUrl;
	}
}
