/*
 * Mutable holder for the title, align, total and uri strings of one entry; the no-argument
 * constructor sets all four to "", the other stores its arguments as given, null included, and
 * each field has a getter and setter.
 */
package com.obmelio.obmelioRemote.model;

public class LabelXmlInfo {
	
	private String mTitle ;
	private String mAlign ;
	private String mTotal ;
	private String mUri ;
	
	LabelXmlInfo(){
		mTitle = "";
		mAlign = "";
		mTotal = "";
		mUri = "";
	}
	
	LabelXmlInfo(String title, String align, String total, String uri) {
		mTitle = title;
		mAlign = align;
		mTotal = total;
		mUri = uri;
    }
	
	// Getter Setter =======================================================================
	public String getmTitle() {
		return mTitle;
	}
	
	public void setmTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	public String getmAlign() {
		return mAlign;
	}

	public void setmAlign(String mAlign) {
		this.mAlign = mAlign;
	}

	public String getmTotal() {
		return mTotal;
	}

	public void setmTotal(String mTotal) {
		this.mTotal = mTotal;
	}

	public String getmUri() {
		return mUri;
	}

	public void setmUri(String mUri) {
		this.mUri = mUri;
	}

}
