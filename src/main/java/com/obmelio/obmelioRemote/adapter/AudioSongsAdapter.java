/*
 * Shows an album's songs from the cursor with title, duration as minutes and seconds, and a
 * playing mark on the row whose _ID equals mMediaId.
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
 * アルバムの曲のリスト（曲名、時間、再生中の印）
 */
public class AudioSongsAdapter extends AudioAdapterBase {

	public AudioSongsAdapter(Context context, Cursor cursor, String mediaId) {
		super(context, cursor);
		mMediaId = mediaId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCursor.moveToPosition(position);
		String id = text(MediaStore.Audio.Media._ID);
		View view = rowView(convertView, parent, R.layout.list_item_song, id);
		// DURATION is read in milliseconds and cut to whole seconds; 245678 becomes 245, shown as
		// "4:05" by the format below.
		int sec = mCursor.getInt(mCursor.getColumnIndex(MediaStore.Audio.Media.DURATION)) / 1000;
		((TextView) view.findViewById(R.id.ItemSongTextView01)).setText(text(MediaStore.Audio.Media.TITLE));
		((TextView) view.findViewById(R.id.ItemSongTextView02)).setText(String.format("%d:%02d", sec / 60, sec % 60));
		view.findViewById(R.id.ItemSongImageView01).setVisibility(id.equals(mMediaId) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}
}
