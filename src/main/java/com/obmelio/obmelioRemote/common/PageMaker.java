package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.util.Xml;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.NetItemInfo;
import com.obmelio.obmelioRemote.model.NetListInfo;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * NLA 応答の1ページを読む<br>
 * 先頭9文字: 種別(1) シーケンス番号(16進4) 状態(1) UI種別(1) 予約(2)、続いて XML
 * <pre>
 * &lt;list title="..." offset="30" count="30" total="75"&gt;
 * &lt;item index="30" icon="29" title="..."/&gt; ...&lt;/list&gt;
 * </pre>
 * offset はこのページ先頭のリスト内位置、count はこのページの項目数、total はリストの項目数 (どれも10進)。
 * icon は IConst.sNewIconListIDString のコード。
 */
public final class PageMaker {

	/** 先頭 (XML より前) の文字数 */
	private static final int HEAD_LENGTH = 9;

	private final String mSeqNo;
	private final NetListInfo mPage;

	public PageMaker(String data, Context context) {
		mSeqNo = data.substring(1, 5);
		mPage = parse(data.substring(HEAD_LENGTH));
	}

	/**
	 * シーケンス番号 (16進4桁)
	 */
	public final String getSeqNo() {
		return mSeqNo;
	}

	/**
	 * ページ (読めなければ null)
	 */
	public final NetListInfo getPage() {
		return mPage;
	}

	/**
	 * 先頭9文字を除いた XML を読む
	 *
	 * @param xml XML
	 * @return ページ、読めなければ null
	 */
	static final NetListInfo parse(String xml) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(new StringReader(xml));
			String offset = null;
			String totalItems = null;
			List<NetItemInfo> list = new ArrayList<NetItemInfo>();
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type != XmlPullParser.START_TAG) {
					continue;
				}
				if ("list".equals(parser.getName())) {
					offset = parser.getAttributeValue(null, "offset");
					totalItems = parser.getAttributeValue(null, "count");
				} else if ("item".equals(parser.getName())) {
					list.add(new NetItemInfo(parser.getAttributeValue(null, "title"),
							parser.getAttributeValue(null, "icon")));
				}
			}
			if (offset == null || totalItems == null) {
				return null;
			}
			return new NetListInfo(offset, totalItems, list);
		} catch (Exception e) {
			Logger.w("PageMaker", e);
			return null;
		}
	}
}
