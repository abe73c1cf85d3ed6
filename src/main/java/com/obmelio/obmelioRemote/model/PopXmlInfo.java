/*
 * Mutable holder for the title, align, type, time and uri strings of one entry. The fields are
 * public and also have getters and setters; the no-argument constructor sets all five to "", while
 * the other stores its arguments as given, in the order title, align, type, time, uri.
 */
package com.obmelio.obmelioRemote.model;

public class PopXmlInfo {
	
	public String mTitle ;
	public String mAlign ;
	public String mType ;
	public String mTime ;
	public String mUri ;
	
	
	PopXmlInfo(){
		mTitle = "";
		mAlign = "";
		mType = "";
		mTime = "";
		mUri = "";
	}
	
	PopXmlInfo(String title, String align, String type, String time, String uri) {
		mTitle = title;
		mAlign = align;
		mType = type;
		mTime = time;
		mUri = uri;
    }
	
	// Getter Setter =======================================================================
	public String getmTitle() {
		return mTitle;
	}
	
	public String getmAlign() {
		return mAlign;
	}

	public String getmType() {
		return mType;
	}

	public String getmTime() {
		return mTime;
	}

	public String getmUri() {
		return mUri;
	}

	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public void setmAlign(String mAlign) {
		this.mAlign = mAlign;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public void setmUri(String mUri) {
		this.mUri = mUri;
	}
}
