/*
 * Adds a background highlight for one chosen row to the icon-and-text list.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelio.obmelioRemote.R;
import com.obmelio.obmelioRemote.model.MusicListItemsTop;

import java.util.List;

/**
 * トップの一覧 (サービス、USB、端末の曲)。選んだ行の背景を変える。
 */
public final class MusicListAdapterTop extends MusicListAdapter2012 {

	/** 選んだ行 (-1 はなし) */
	private int mForcusPos = -1;

	public MusicListAdapterTop(Context context, int layoutId, List<MusicListItemsTop> items) {
		super(context, layoutId, items);
	}

	public final void setForcusPos(int position) {
		// Only stores the row; the highlight appears when rows are next drawn.
		mForcusPos = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if (position == mForcusPos) {
			view.setBackgroundResource(R.color.top_music_select_style);
		} else {
			// Resource 0 clears the highlight that a recycled view may still carry.
			view.setBackgroundResource(0);
		}
		return view;
	}
}
