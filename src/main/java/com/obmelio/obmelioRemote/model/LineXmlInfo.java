/*
 * Mutable holder for the text, align and uri strings of one entry. The fields are public, so they
 * can be read or set directly as well as through the getters and setters; the no-argument
 * constructor starts them at "".
 */
package com.obmelio.obmelioRemote.model;

public class LineXmlInfo {
	
	
	public String mText ;
	public String mAlign ;
	public String mUri ;
	
	
	LineXmlInfo(){
		mText = "";
		mAlign = "";
		mUri = "";
	}
	
	LineXmlInfo(String text, String align, String uri) {
		mAlign = align;
		mText = text;
		mUri = uri;
    }
	
	// Getter Setter =======================================================================
	public String getmText() {
		return mText;
	}

	public void setmText(String mText) {
		this.mText = mText;
	}

	public String getmAlign() {
		return mAlign;
	}

	public void setmAlign(String mAlign) {
		this.mAlign = mAlign;
	}

	public String getmUri() {
		return mUri;
	}

	public void setmUri(String mUri) {
		this.mUri = mUri;
	}


}
