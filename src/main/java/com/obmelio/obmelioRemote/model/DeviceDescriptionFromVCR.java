/*
 * Turns an XML device description string into device fields, selector, zone, network service,
 * preset and function lists, and a ControlInfo, all during construction. parseXML walks the
 * parser's start tags. Device-level elements are read as element text, or as the id attribute of
 * the device element. The six list-type elements go through parseDeviceTag to one parser per kind,
 * which reads the current element's attributes and adds an entry only when its required attributes
 * are present. Category, Year, Model and FirmwareVersion are also forwarded into mControlInfo as
 * they are read, and getters return the live lists and ControlInfo.
 */
package com.obmelio.obmelioRemote.model;

import android.util.Xml;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.common.CharTool;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class DeviceDescriptionFromVCR {
	/**
	 * Simple class name, used as the tag when a parse error is logged.
	 */
	private final String mClassName;
	
	/**
	 * Device Data
	 */
	private String mDeviceID;
	/**
	 * Like mDeviceID, these hold the text of the matching element; they start as "" and stay so if
	 * the element is missing or parsing stops before it.
	 */
	private String mBrand;
	private String mCategory;
	private String mYear;
	private String mModel;
	private String mDestination;
	private String mFirmwareVersion;
	
	/**
	 * Filled only by the per-kind parsers during construction; each getter returns the list
	 * itself.
	 */
	private final ArrayList<SelectorInfo> mSelectorList;
	private final ArrayList<ZoneInfo> mZoneList;
	private final ArrayList<NetServiceInfo> mNetServiceList;
	private final ArrayList<PresetInfo> mPresetList;
	private final ArrayList<FunctionInfo> mFunctionList;
	/**
	 * Receives device-level values from parseXML and each accepted Control element from
	 * ControlParser.
	 */
	private final ControlInfo mControlInfo;
	
	public DeviceDescriptionFromVCR(String data) {
		mClassName = getClass().getSimpleName();
		mDeviceID = "";
		mBrand = "";
		mCategory = "";
		mYear = "";
		mModel = "";
		mDestination = "";
		mFirmwareVersion = "";
		
		mSelectorList = new ArrayList<SelectorInfo>();
		mZoneList = new ArrayList<ZoneInfo>();
		mNetServiceList = new ArrayList<NetServiceInfo>();
		mPresetList = new ArrayList<PresetInfo>();
		mFunctionList = new ArrayList<FunctionInfo>();
		
		mControlInfo = new ControlInfo();
		
		initAllList();
		// Parsing runs here, so the object is filled, or partly filled after a parse error, as
		// soon as it is constructed; a null data throws NullPointerException from StringReader,
		// which parseXML does not catch.
		parseXML(data);
	}
	
	private final void initAllList(){
		mSelectorList.clear();
		mZoneList.clear();
		mNetServiceList.clear();
		mPresetList.clear();
		mFunctionList.clear();
	}
	
	// Parse errors are logged; always returns true
	private final boolean parseXML(String data){
		XmlPullParser parser;
		
		parser = Xml.newPullParser();
		try {
			parser.setInput( new StringReader(data) );
			int eventType = parser.getEventType();
			
			// Only START_TAG events are acted on; text, end tags and other events fall through to
			// parser.next().
			while ( eventType != XmlPullParser.END_DOCUMENT ){
				switch (eventType){
				case XmlPullParser.START_TAG:
					String name = parser.getName();
					// Device Data
					if( name.equalsIgnoreCase("device") ){
						// Only the first attribute named id, in any case, is used; a device
						// element without one leaves mDeviceID as "".
						for(int i=0; i< parser.getAttributeCount(); i++){
							if(parser.getAttributeName(i).equalsIgnoreCase("id")){
								mDeviceID = parser.getAttributeValue(i);
								break;
							}
						}
					} else if( name.equalsIgnoreCase("Brand") ){
						// nextText returns the element's text and leaves the parser on its end
						// tag; an element with child elements makes it throw, which ends the whole
						// parse.
						mBrand = parser.nextText();
					} else if( name.equalsIgnoreCase("Category") ){
						mCategory = parser.nextText();
						// Category is also stored in mControlInfo under the key CATEGORY, and Year
						// under MODEL_TYPE.
						mControlInfo.setControl("CATEGORY", mCategory);
					} else if( name.equalsIgnoreCase("Year") ){
						mYear = parser.nextText();
						mControlInfo.setControl("MODEL_TYPE", mYear);
					} else if( name.equalsIgnoreCase("Model") ){
						mModel = parser.nextText();
						mControlInfo.setModel(mModel);
					} else if( name.equalsIgnoreCase("Destination") ){
						mDestination = parser.nextText();
					} else if( name.equalsIgnoreCase("FirmwareVersion") ){
						mFirmwareVersion = parser.nextText();
						mControlInfo.setFirmwareVersion(mFirmwareVersion);
					} else if( name.equalsIgnoreCase("NetService") ||
							name.equalsIgnoreCase("Selector") ||
							name.equalsIgnoreCase("Zone") ||
							name.equalsIgnoreCase("Control") ||
							name.equalsIgnoreCase("preset") ||
							name.equalsIgnoreCase("Function") ) {
						// The parser still sits on this start tag, so the sub-parser reads this
						// element's attributes; sub-parsers do not move the parser, so child
						// elements are still reached by this loop.
						parseDeviceTag(parser);
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// An error stops the loop where it happened; values already read are kept and the rest
			// keep their defaults.
			Logger.v(mClassName, e);
		} catch (IOException e) {
			Logger.v(mClassName, e);
		}
		
		return true;
	}
	
	/**
	 * Attribute names match in any case, and a repeated name keeps its last value; the value must
	 * be exactly "1", so each stored FunctionInfo has value "1".
	 */
	private void FunctionParser(XmlPullParser parser){
		String id = null; 
		String value = null;
		
		for(int i=0; i< parser.getAttributeCount(); i++){
			String attributeName = parser.getAttributeName(i);
			if(attributeName.equalsIgnoreCase("id")){
				id = parser.getAttributeValue(i); 
			} else if(attributeName.equalsIgnoreCase("value")){
				value = parser.getAttributeValue(i);
			}
		}
		
		// Add to List
		if(id != null && "1".equals(value)) {
			mFunctionList.add(new FunctionInfo(id, value));
		}
	}
	
	/**
	 * Adds an entry only with an id, a name and value "1"; account and password may be absent and
	 * are then passed as null.
	 */
	private void NetServiceParser(XmlPullParser parser){
		String id = null;
		String value = null;
		String name = null;
		String account = null;
		String password = null;
		
		// NetService
		for(int i=0; i< parser.getAttributeCount(); i++){
			String attributeName = parser.getAttributeName(i);
			if(attributeName.equalsIgnoreCase("id")){
				id = parser.getAttributeValue(i); 
			} else if(attributeName.equalsIgnoreCase("value")){
				value = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("name")){
				name = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("account")){
				account = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("password")) { 
				password = parser.getAttributeValue(i);
			}
		}
		
		// Add to List
		if(id != null && name != null && "1".equals(value)) {
			mNetServiceList.add(new NetServiceInfo(id, name, account, password));
		}
	}
	
	/**
	 * Needs id, name, a zone attribute and value "1"; iconid is optional. The zone attribute's
	 * text is passed twice, as zone and as zoneID.
	 */
	private void SelectorParser(XmlPullParser parser){
		String id = null;
		String value = null;
		String zone = null;
		String zoneID = null;
		String name = null;
		String iconid = null;
		
		// Selector
		for(int i=0; i< parser.getAttributeCount(); i++){
			String attributeName = parser.getAttributeName(i);
			if(attributeName.equalsIgnoreCase("id")){
				id = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("value")){
				value = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("name")){
				name = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("zone")){
				zone = parser.getAttributeValue(i);
				zoneID = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("iconid")) { 
				iconid = parser.getAttributeValue(i);
			}
		}
		
		// Add to List
		if(id != null && "1".equals(value) && name != null && zoneID != null) {
			mSelectorList.add(new SelectorInfo(id, name, zone, zoneID, iconid));
		}
	}
	
	/**
	 * Needs id, name and value "1"; name_type, volmax and volstep may be null, and the value,
	 * always "1" here, is stored in the ZoneInfo too.
	 */
	private void ZoneParser(XmlPullParser parser){
		String name = null;
		String id = null;
		String value = null;
		String volmax = null;
		String volstep = null;
		String name_type = null;
		
		// Zone
		for(int i=0; i< parser.getAttributeCount(); i++){
			String attributeName = parser.getAttributeName(i);
			if(attributeName.equalsIgnoreCase("id")){
				id = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("value")){
				value = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("name")){
				name = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("volmax")){
				volmax = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("volstep")) { 
				volstep = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("name_type")) { 
				name_type = parser.getAttributeValue(i);
			}
		}
		
		// Add to List
		if(id != null && name != null && "1".equals(value)) {
			mZoneList.add(new ZoneInfo(name_type, id, name, value, volmax, volstep));
		}
	}
	
	/**
	 * Picks the form of a Control element by its attribute count: 2, 4 or 6 attributes each go to
	 * a different setControl overload, and any other count drops the element.
	 */
	private void ControlParser(XmlPullParser parser){
		String id = null;
		String value = null;
		String code = null;
		String position = null;
		String zone = null;
		String min = null;
		String max = null;
		String step = null;
		
		// The attribute count decides the kind of control entry
		switch(parser.getAttributeCount()){
		// Two attributes, e.g. id="X" value="0": the loop stops at value, so id must come first or
		// it stays null and the entry is dropped; value need not be "1".
		case 2:
			for(int i=0; i< parser.getAttributeCount(); i++){
				String attributeName = parser.getAttributeName(i);
				if(attributeName.equalsIgnoreCase("id")){
					id = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("value")){
					value = parser.getAttributeValue(i);
					break;
				}
			}
			
			// Add to List
			if(id != null && value != null) {
				// Without a numeric Year element before it the year is 0, and the entry is treated
				// as one of a model before 2013.
				mControlInfo.setControl(id, value, getYearValue());
				
			}
			break;
		// Four attributes: needs value "1", code and position; the loop stops at position, so
		// attributes listed after it are not read, and the year is passed as in the two-attribute
		// case.
		case 4:
			for(int i=0; i< parser.getAttributeCount(); i++){
				String attributeName = parser.getAttributeName(i);
				if(attributeName.equalsIgnoreCase("id")){
					id = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("value")){
					value = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("code")) {
					code = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("position")){
					position = parser.getAttributeValue(i);
					break;
				}
			}
			
			// Add to List
			if(id != null && value != null && value.equals("1") && code != null && position != null) {
				mControlInfo.setControl(id, value, code, position, getYearValue());
				
			}
			break;
		// Six attributes: id, zone, min, max, step and value "1" must all be present; no year is
		// passed.
		case 6:
			for(int i=0; i< parser.getAttributeCount(); i++){
				String attributeName = parser.getAttributeName(i);
				if(attributeName.equalsIgnoreCase("id")){
					id = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("value")){
					value = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("zone")){
					zone = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("min")){
					min = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("max")) { 
					max = parser.getAttributeValue(i);
				} else if(attributeName.equalsIgnoreCase("step")) { 
					step = parser.getAttributeValue(i);
				}
			}
			
			// Add to List
			if(id != null && value != null && value.equals("1") && zone != null && min != null &&
					max != null && step != null) {
				mControlInfo.setControl(id, value, zone, min, max, step);
			}
			break;
		}
	}
	
	/**
	 * Needs only id and freq; band and name may be null, and there is no value check.
	 */
	private void PresetParser(XmlPullParser parser){
		String id = null; 
		String band = null; 
		String freq = null;
		String name = null;
		
		for(int i=0; i< parser.getAttributeCount(); i++){
			String attributeName = parser.getAttributeName(i);
			if(attributeName.equalsIgnoreCase("id")){
				id = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("band")){
				band = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("freq")){
				freq = parser.getAttributeValue(i);
			} else if(attributeName.equalsIgnoreCase("name")){
				name = parser.getAttributeValue(i);
			}
		}
		
		// Add to List
		if(id != null && freq != null) {
			mPresetList.add(new PresetInfo(id, band, freq, name));
		}
	}
	
	/**
	 * Sends the current element to the parser for its tag name, matched in any case; any other
	 * name does nothing.
	 */
	private void parseDeviceTag(XmlPullParser parser){
		String name = parser.getName();
		// NetService
		if( name.equalsIgnoreCase("NetService") ) {
			NetServiceParser(parser);
			
		} else if( name.equalsIgnoreCase("Selector") ) {
			SelectorParser(parser);
			
		} else if( name.equalsIgnoreCase("Zone") ) {
			ZoneParser(parser);
			
		} else if( name.equalsIgnoreCase("Control") ) {
			ControlParser(parser);
		
		} else if( name.equalsIgnoreCase("preset") ) {
			PresetParser(parser);
			
		} else if( name.equalsIgnoreCase("Function") ) {
			FunctionParser(parser);
			
		}
		
	}
	
	public final String getDeviceID(){
		return mDeviceID;
	}
	
	public final String getBand(){
		// Returns the Brand element's text, or "" if none was read.
		return mBrand;
	}
	
	public final String getCategory(){
		return mCategory;
	}
	
	public final String getYear(){
		return mYear;
	}
	
	/**
	 * Returns 0 when Year was absent ("") or not a number, so callers read 0 as no year.
	 */
	public final int getYearValue(){
		// For example, Year text "2014" gives 2014.
		return CharTool.isNumeric(mYear) ? Integer.parseInt(mYear) : 0;
	}
	
	public final String getModel(){
		return mModel;
	}
	
	public final String getDestination(){
		return mDestination;
	}
	
	public final String getFirmwareVersion(){
		return mFirmwareVersion;
	}
	
	public final ArrayList<SelectorInfo> getSelectorInfo(){
		// The internal list itself is returned, so a caller's changes are seen by every other
		// holder of this object.
		return mSelectorList;
	}
	
	public final ArrayList<ZoneInfo> getZoneInfo(){
		return mZoneList;
	}
	
	public final ArrayList<NetServiceInfo> getNetServiceInfo(){
		return mNetServiceList;
	}
	
	public final ControlInfo getControlInfo(){
		return mControlInfo;
	}
	
	public final ArrayList<FunctionInfo> getFunctionInfo(){
		return mFunctionList;
	}
	
	public final ArrayList<PresetInfo> getPresetInfo() {
		return mPresetList;
	}
}
