/*
 * Shows one playlist name per cursor row, reusing the artist row layout.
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
 * プレイリストのリスト
 */
public class AudioPlayListAdapter extends AudioAdapterBase {

	public AudioPlayListAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCursor.moveToPosition(position);
		// The highlight ID is the playlist _ID while the visible text is its NAME column, so
		// setForcusId needs the _ID, not the name.
		View view = rowView(convertView, parent, R.layout.list_item_artist, text(MediaStore.Audio.Playlists._ID));
		((TextView) view.findViewById(R.id.ItemArtistTextView02)).setText(text(MediaStore.Audio.Playlists.NAME));
		return view;
	}
}
