/*
 * Shows a whole list of net items without paging, using the same row binding as the paged list.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obmelio.obmelioRemote.model.NetItemInfo;

import java.util.List;

/**
 * NLA 項目の一覧 (検索結果)
 */
public class MusicListNLAAdapter2012 extends ArrayAdapter<NetItemInfo> {

	private final int mLayoutId;

	public MusicListNLAAdapter2012(Context context, int layoutId, List<NetItemInfo> items) {
		super(context, layoutId, items);
		mLayoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
		}
		// Passes false so no row here ever gets the selected mark.
		MusicListNLAAdapter.bindItem(view, getItem(position), false);
		return view;
	}
}
