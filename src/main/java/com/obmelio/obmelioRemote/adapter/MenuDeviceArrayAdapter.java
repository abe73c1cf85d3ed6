/*
 * Lists string resource IDs, one per row, inflating list_item_menu_dev and showing each ID's text.
 */
package com.obmelio.obmelioRemote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * デバイスメニューの一覧。項目は表示する文字列のリソースIDです。
 */
public final class MenuDeviceArrayAdapter extends BaseAdapter {

	/** 文字列リソースID */
	private final Integer[] mItems;

	/**
	 * @param items 各行の文字列リソースID
	 */
	public MenuDeviceArrayAdapter(Integer[] items) {
		mItems = items;
	}

	@Override
	public int getCount() {
		return mItems.length;
	}

	/**
	 * @return 行の文字列リソースID
	 */
	@Override
	public Integer getItem(int position) {
		// Returns the resource ID itself, so a click handler can tell rows apart by their string.
		return mItems[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_menu_dev, parent, false);
		}
		((TextView) view.findViewById(R.id.TextView_MenuName)).setText(mItems[position]);
		return view;
	}
}
