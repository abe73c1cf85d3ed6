/*
 * Fetches a UPnP device description over HTTP with 3-second connect and read timeouts and reads it
 * in one pull-parser pass into a DeviceProxy. The connection is closed in finally, even on
 * failure. The parser remembers the latest width, url, serviceType and controlURL texts and
 * commits them when an icon or service element closes. Relative URLs are resolved against URLBase
 * if it appeared earlier, and otherwise against the location. Properties keep their first value in
 * the document.
 */
package obmelio.upnp;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a UPnP device description over HTTP and reads it into a DeviceProxy.
 */
final class DescriptionReader {
	private static final int TIMEOUT_MILLIS = 3000;

	private DescriptionReader() {
	}

	/**
	 * Reads the root device's friendly name, manufacturer, model description and UDN, the icons
	 * and the services' control URLs; the IP address is the location's host.
	 */
	static DeviceProxy read(String location) throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(location).openConnection();
		conn.setConnectTimeout(TIMEOUT_MILLIS);
		conn.setReadTimeout(TIMEOUT_MILLIS);
		try {
			InputStream in = conn.getInputStream();
			XmlPullParser parser = Xml.newPullParser();
			// A null encoding lets the parser take the encoding from the document itself.
			parser.setInput(in, null);
			return parse(parser, location);
		}
		finally {
			conn.disconnect();
		}
	}

	private static DeviceProxy parse(XmlPullParser parser, String location) throws IOException, XmlPullParserException {
		DeviceProxy dev = new DeviceProxy();
		String base = location;
		ArrayList<IconInfo> icons = new ArrayList<IconInfo>();
		// An icon closed before any width element is recorded with width 0.
		String width = "0";
		String url = null;
		String serviceType = null;
		String controlUrl = null;

		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				String name = parser.getName();

				if (name.equals("URLBase")) {
					// Affects only URLs resolved after this point in the document.
					base = parser.nextText().trim();
				}
				else if (name.equals("friendlyName")) {
					setFirst(dev, DeviceProxy.FRIENDLY_NAME, parser.nextText());
				}
				else if (name.equals("UDN")) {
					setFirst(dev, DeviceProxy.UDN, parser.nextText());
				}
				else if (name.equals("manufacturer")) {
					setFirst(dev, DeviceProxy.MANUFACTURER, parser.nextText());
				}
				else if (name.equals("modelDescription")) {
					setFirst(dev, DeviceProxy.MODEL_DESCRIPTION, parser.nextText());
				}
				else if (name.equals("width")) {
					width = parser.nextText().trim();
				}
				else if (name.equals("url")) {
					url = parser.nextText().trim();
				}
				else if (name.equals("serviceType")) {
					serviceType = parser.nextText().trim();
				}
				else if (name.equals("controlURL")) {
					controlUrl = parser.nextText().trim();
				}
			}
			else if (event == XmlPullParser.END_TAG) {
				if (parser.getName().equals("icon")) {
					icons.add(new IconInfo(Integer.parseInt(width), resolve(base, url)));
				}
				else if (parser.getName().equals("service")) {
					// Keyed by service type, so a repeated type replaces the earlier URL.
					dev.addControlUrl(serviceType, resolve(base, controlUrl));
				}
			}
		}

		dev.setIcons(icons.toArray(new IconInfo[icons.size()]));
		// Taken from the location's host, not from URLBase.
		dev.setProperty(DeviceProxy.IP_ADDRESS, new URL(location).getHost());
		return dev;
	}

	private static void setFirst(DeviceProxy dev, int index, String value) {
		// A later element with the same name, such as one from a nested device, does not overwrite
		// the first value.
		if (dev.getProperty(index) == null) {
			dev.setProperty(index, value.trim());
		}
	}

	private static String resolve(String base, String url) throws IOException {
		// An invalid base throws MalformedURLException, which is an IOException, and it passes out
		// of read.
		return new URL(new URL(base), url).toString();
	}
}
