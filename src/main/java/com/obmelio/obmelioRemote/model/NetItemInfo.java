package com.obmelio.obmelioRemote.model;

/**
 * NLA リストの1項目 (XML の item 要素)
 */
public final class NetItemInfo {

	/** 表示名 */
	private final String mTitle;

	/** アイコンコード (IConst.sNewIconListIDString の値) */
	private final String mIconId;

	public NetItemInfo(String title, String iconId) {
		mTitle = title;
		mIconId = iconId;
	}

	public final String getTitle() {
		return mTitle;
	}

	public final String getIconId() {
		return mIconId;
	}
}
