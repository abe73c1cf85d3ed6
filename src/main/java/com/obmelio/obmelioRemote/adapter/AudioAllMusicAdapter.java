/*
 * Shows a single fixed row with no cursor, for opening all of an artist's songs.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * アーティストの全曲を開く 1 行（ID "0"）
 */
public class AudioAllMusicAdapter extends AudioAdapterBase {

	public AudioAllMusicAdapter(Context context) {
		super(context, null, 1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The fixed ID "0" means setForcusId("0") highlights this row; the cursor is never read.
		View view = rowView(convertView, parent, R.layout.list_item_artist, "0");
		((TextView) view.findViewById(R.id.ItemArtistTextView02)).setText(R.string.ui_mydroid_list_all_music);
		return view;
	}
}
