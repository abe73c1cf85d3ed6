/*
 * Splits one fixed-width character string into fields by character position, parsing the numeric
 * ones as hexadecimal, all in the constructor. Afterwards the fields are only read, except where
 * setters overwrite the service id, cursor position, list layer or update title.
 */
package com.obmelio.obmelioRemote.model;

public final class NLTItemInfo{
	
	private String mServiceID;
	public String getmUpdTitle() {
		return mUpdTitle;
	}
	public void setmUpdTitle(String mUpdTitle) {
		this.mUpdTitle = mUpdTitle;
	}

	private String mUiType;
	private String mDirStatus;
	private int mCursorPos;
	private int mListItem;
	private int mLayerNum;
	private int mAppSupport;
	private String mDirIconLeft;
	private String mDirIconRight;
	private String mDirTitle;
	private String mListLayer;
	private String mUpdTitle;
	 
	public NLTItemInfo(String rstb){
		try {
			// Positions are fixed: 0-1 service id, 2 UI type, 3 directory status, 4-7 mCursorPos,
			// 8-11 mListItem, 12-13 mLayerNum, 14 mUpdTitle, 15 mAppSupport, 16-17 and 18-19 the
			// icons, and 22 to the end the title.
			mServiceID = rstb.substring(0, 2);
			mUiType = rstb.substring(2, 3);
			mDirStatus = rstb.substring(3, 4);
			// Four hex digits, so "000A" gives 10 and the range is 0 to 65535.
			mCursorPos = Integer.parseInt( rstb.substring(4, 8), 16);
			mListItem = Integer.parseInt( rstb.substring(8, 12), 16);
			mLayerNum = Integer.parseInt( rstb.substring(12, 14), 16);
			// The same two characters as mLayerNum, kept as text.
			mListLayer = rstb.substring(12, 14);
			mUpdTitle = rstb.substring(14, 15);
			// One hex digit; getAppSupport reports true for any of 1 to F.
			mAppSupport = Integer.parseInt( rstb.substring(15, 16), 16);
			mDirIconLeft = rstb.substring(16, 18);
			mDirIconRight = rstb.substring(18, 20);
			mDirTitle = rstb.substring(22, rstb.length());
			
		} catch (Exception e) {
			// Any exception, such as a string shorter than 22 characters, a non-hex digit or a
			// null string, is printed here; fields set before it keep their values and the rest
			// stay null or 0.
			e.printStackTrace();
		}
	}

	public final String getServiceID(){
		return mServiceID;
	}
	
	public final void setServiceID(String serviceID){
		mServiceID = serviceID;
	}
	
	public final String getUiType(){
		return mUiType;
	}
	
	public final String getDirStatus(){
		return mDirStatus;
	}
	
	public final void setCursorPos(int cursorPos){
		mCursorPos = cursorPos;
	}
	
	public final int getCursorPos(){
		return mCursorPos;
	}
	
	public final int getListItem(){
		return mListItem;
	}
	
	public final int getLayerNum(){
		return mLayerNum;
	}
	
	public final boolean getAppSupport(){
		if(mAppSupport == 0) return false;
		else return true;
	}
	
	public final String getDirIconLeft(){
		return mDirIconLeft;
	}
	
	public final String getDirIconRight(){
		return mDirIconRight;
	}
	
	public final String getDirTitle(){
		return mDirTitle;
	}
	public String getmListLayer() {
		return mListLayer;
	}
	public void setmListLayer(String mListLayer) {
		this.mListLayer = mListLayer;
	}
}
