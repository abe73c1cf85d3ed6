/*
 * Shows MusicListItemsTop items from a list with text and an optional icon, and can show fewer
 * rows than the list holds.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;

import java.util.List;

/**
 * アイコンと文字の一覧 (NLS のリスト)<br>
 * 行は TextViewML01 (文字) と ImageViewML01 (アイコン) を持つ。
 */
public class MusicListAdapter2012 extends ArrayAdapter<MusicListItemsTop> {

	private final int mLayoutId;

	/** 表示する行数 */
	private int mCount;

	public MusicListAdapter2012(Context context, int layoutId, List<MusicListItemsTop> items) {
		super(context, layoutId, items);
		mLayoutId = layoutId;
		// The count starts at the list's size at construction; items added later stay hidden until
		// setCount raises it.
		mCount = items.size();
	}

	/**
	 * 表示する行数を設定 (受け取り済みの項目数まで)
	 */
	public final void setCount(int count) {
		mCount = count;
	}

	@Override
	public int getCount() {
		// The smaller of the set count and the list's size; with 50 items, setCount(30) shows 30
		// and setCount(80) shows 50.
		return Math.min(mCount, super.getCount());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(mLayoutId, parent, false);
		}
		MusicListItemsTop item = getItem(position);
		((TextView) view.findViewById(R.id.TextViewML01)).setText(item.getText());
		ImageView icon = (ImageView) view.findViewById(R.id.ImageViewML01);
		// -1 marks an item with no icon; the image is hidden but keeps its space.
		if (item.getIcon() == -1) {
			icon.setVisibility(View.INVISIBLE);
		} else {
			icon.setImageResource(item.getIcon());
			icon.setVisibility(View.VISIBLE);
		}
		return view;
	}
}
