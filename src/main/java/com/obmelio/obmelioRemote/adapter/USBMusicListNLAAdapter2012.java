/*
 * Adds nothing to MusicListNLAAdapter2012: the constructor hands the context, layout id and items
 * straight to it.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;

import com.obmelio.obmelioRemote.model.NetItemInfo;

import java.util.List;

/**
 * USB の NLA 項目の一覧 (検索結果)
 */
public final class USBMusicListNLAAdapter2012 extends MusicListNLAAdapter2012 {

	public USBMusicListNLAAdapter2012(Context context, int layoutId, List<NetItemInfo> items) {
		super(context, layoutId, items);
	}
}
