/*
 * An immutable value for one page of an NLA reply. Offset and count stay as the decimal text that
 * was read, so callers parse them. The item list is kept by reference.
 */
package com.obmelio.obmelioRemote.model;

import java.util.List;

/**
 * NLA 応答の1ページ分<br>
 * offset ... 先頭項目のリスト内位置 (10進)、totalItems ... このページの項目数 (XML の count、10進)
 */
public final class NetListInfo {

	private final String mXmlOffset;
	private final String mXmlTotalItems;
	private final List<NetItemInfo> mXmlNetList;

	public NetListInfo(String offset, String totalItems, List<NetItemInfo> netList) {
		mXmlOffset = offset;
		mXmlTotalItems = totalItems;
		mXmlNetList = netList;
	}

	public final String getXmlOffset() {
		return mXmlOffset;
	}

	public final String getXmlTotalItems() {
		return mXmlTotalItems;
	}

	public final List<NetItemInfo> getXmlNetList() {
		return mXmlNetList;
	}
}
