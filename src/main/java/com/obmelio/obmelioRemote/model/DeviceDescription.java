package com.obmelio.obmelioRemote.model;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.obmelio.obmelioRemote.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The local description of a device (res/xml/dev_info.xml), found by model and destination.
 * A device without XML support is described by its own NRI reply instead.
 */
public final class DeviceDescription {

	private final ArrayList<SelectorInfo> mSelectorList = new ArrayList<SelectorInfo>();
	private final ArrayList<ZoneInfo> mZoneList = new ArrayList<ZoneInfo>();
	private final ArrayList<NetServiceInfo> mNetServiceList = new ArrayList<NetServiceInfo>();
	private final ControlInfo mControlInfo = new ControlInfo();
	private boolean mIsXmlSupport = false;

	private DeviceDescription() {
	}

	/**
	 * Reads the description of a device.
	 *
	 * @param context Context
	 * @param model model name
	 * @param destination destination (region)
	 * @return the description
	 * @throws Resources.NotFoundException when dev_info.xml has no such device
	 */
	public static DeviceDescription findDeviceDescription(Context context, String model, String destination) {
		XmlResourceParser parser = context.getResources().getXml(R.xml.dev_info);
		try {
			DeviceDescription result = null;
			int eventType = parser.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					String name = parser.getName();
					if (name.equals("device")) {
						if (result != null) {
							break;
						}
						if (parser.getAttributeValue(null, "model").equals(model)
								&& parser.getAttributeValue(null, "destination").equals(destination)) {
							result = new DeviceDescription();
							result.mIsXmlSupport = parser.getAttributeBooleanValue(null, "xmlsupport", false);
						}
					} else if (result != null) {
						result.parseTag(parser);
					}
				}
				eventType = parser.next();
			}

			if (result == null) {
				throw new Resources.NotFoundException("No device description: " + model + "/" + destination);
			}
			return result;
		} catch (XmlPullParserException ex) {
			throw new Resources.NotFoundException(ex.toString());
		} catch (IOException ex) {
			throw new Resources.NotFoundException(ex.toString());
		} finally {
			parser.close();
		}
	}

	/**
	 * selector (id, name, zone, iconid), zone (id, name, volmax, volstep, tone, balance), netservice (id, name),
	 * control (id, value | id, min, max, step | id, min, step).
	 */
	private void parseTag(XmlResourceParser parser) {
		String name = parser.getName();
		String id = parser.getAttributeValue(null, "id");

		if (name.equals("selector")) {
			String zone = parser.getAttributeValue(null, "zone");
			mSelectorList.add(new SelectorInfo(id, parser.getAttributeValue(null, "name"), zone, zone, parser.getAttributeValue(null, "iconid")));
		} else if (name.equals("zone")) {
			mZoneList.add(new ZoneInfo(id, parser.getAttributeValue(null, "name"), parser.getAttributeValue(null, "volmax"), parser.getAttributeValue(null, "volstep"),
					parser.getAttributeBooleanValue(null, "tone", false), parser.getAttributeBooleanValue(null, "balance", false)));
		} else if (name.equals("netservice")) {
			mNetServiceList.add(new NetServiceInfo(id, parser.getAttributeValue(null, "name"), null, null));
		} else if (name.equals("control")) {
			String min = parser.getAttributeValue(null, "min");
			String max = parser.getAttributeValue(null, "max");
			String step = parser.getAttributeValue(null, "step");
			if (min == null) {
				mControlInfo.setControl(id, parser.getAttributeValue(null, "value"));
			} else if (max == null) {
				mControlInfo.setControl(id, min, step);
			} else {
				mControlInfo.setControl(id, min, max, step);
			}
		}
	}

	public final ArrayList<SelectorInfo> getSelectorInfo() {
		return mSelectorList;
	}

	public final ArrayList<ZoneInfo> getZoneInfo() {
		return mZoneList;
	}

	public final ArrayList<NetServiceInfo> getNetServiceInfo() {
		return mNetServiceList;
	}

	public final ControlInfo getControlInfo() {
		return mControlInfo;
	}

	public final boolean getIsXmlSupport() {
		return mIsXmlSupport;
	}
}
