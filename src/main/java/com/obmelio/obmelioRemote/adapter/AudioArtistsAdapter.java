/*
 * Shows one artist name per cursor row.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * アーティストのリスト（選択はアーティスト名）
 */
public class AudioArtistsAdapter extends AudioAdapterBase {

	public AudioArtistsAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCursor.moveToPosition(position);
		String artist = text(MediaStore.Audio.Artists.ARTIST);
		// The artist name itself is the row ID, so highlighting needs setForcusId with the name,
		// and artists sharing a name highlight together.
		View view = rowView(convertView, parent, R.layout.list_item_artist, artist);
		((TextView) view.findViewById(R.id.ItemArtistTextView02)).setText(artist);
		return view;
	}
}
