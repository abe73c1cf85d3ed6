/*
 * Mutable holder for the text, align, uri, value and type strings of one entry. The no-argument
 * constructor sets all five to "", while the other stores its arguments as given, null included,
 * and setters replace single values.
 */
package com.obmelio.obmelioRemote.model;

public class InputXmlInfo {
	
	private String mAlign ;
	private String mText ;
	private String mUri ;
	private String mValue ;
	private String mType ;
	
	InputXmlInfo(){
		mAlign = "";
		mValue = "";
		mText = "";
		mUri = "";
		mType = "";
	}
	
	/**
	 * Takes text first, then align, uri, value and type, an order unlike the field order.
	 */
	InputXmlInfo(String text, String align, String uri, String value, String type, String order) {
		mAlign = align;
		mValue = value;
		mText = text;
		mUri = uri;
		mType = type;
    }

	public String getmAlign() {
		return mAlign;
	}

	public void setmAlign(String mAlign) {
		this.mAlign = mAlign;
	}

	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public String getmUri() {
		return mUri;
	}

	public void setmUri(String mUri) {
		this.mUri = mUri;
	}

	public String getmValue() {
		return mValue;
	}

	public void setmValue(String mValue) {
		this.mValue = mValue;
	}

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

}
