/*
 * Mutable holder for the title, align, text and uri strings of one item, the element type of
 * ListBoxGroupXmlInfo's list; the no-argument constructor sets all four to "" and the other stores
 * its arguments as given.
 */
package com.obmelio.obmelioRemote.model;

public class ListBoxXmlInfo {
	
	private String mTitle ;
	private String mAlign ;
	private String mText ;
	private String mUri ;
	
	
	ListBoxXmlInfo(){
		mTitle = "";
		mAlign = "";
		mText = "";
		mUri = "";
	}
	
	ListBoxXmlInfo(String title, String align, String text, String uri) {
		mAlign = align;
		mText = text;
		mTitle = title;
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

}
