/*
 * Mutable holder for a group's title, align, total and uri strings, two flags and a list of
 * ListBoxXmlInfo items. The no-argument constructor sets the strings to "" but leaves the list
 * null and both flags false.
 */
package com.obmelio.obmelioRemote.model;

import java.util.List;

public class ListBoxGroupXmlInfo {
	
	private String mTitle ;
	private String mAlign ;
	private String mTotal ;
	private String mUri ;
	private boolean mIsHasAttribute ;
	private boolean mIsHasListBox;
	private List<ListBoxXmlInfo> mListBoxXmlList = null;
	
	
	ListBoxGroupXmlInfo(){
		mTitle = "";
		mAlign = "";
		mTotal = "";
		mUri = "";
	}
	
	/**
	 * Keeps the given list reference, so later changes to that list show through
	 * getmListBoxXmlList; mIsHasListBox is not set here and stays false until setmIsHasListBox is
	 * called.
	 */
	ListBoxGroupXmlInfo(String title, String align, String total, String uri, boolean isHasAttr, List<ListBoxXmlInfo> list) {
		mTitle = title;
		mAlign = align;
		mIsHasAttribute = isHasAttr;
		mListBoxXmlList = list;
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

	public boolean ismIsHasAttribute() {
		return mIsHasAttribute;
	}
	
	public void setmIsHasAttribute(boolean mIsHasAttr) {
		this.mIsHasAttribute = mIsHasAttr;
	}
	
	public boolean ismIsHasListBox() {
		return mIsHasListBox;
	}
	
	public void setmIsHasListBox(boolean mIsHasListbox) {
		this.mIsHasListBox = mIsHasListbox;
	}
	
	public List<ListBoxXmlInfo> getmListBoxXmlList() {
		return mListBoxXmlList;
	}

	public void setmListBoxXmlList(List<ListBoxXmlInfo> mListBoxXmlList) {
		this.mListBoxXmlList = mListBoxXmlList;
	}

}
