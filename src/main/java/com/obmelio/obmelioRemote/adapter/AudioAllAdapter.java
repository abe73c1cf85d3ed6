/*
 * Shows one song per cursor row; the art is looked up by the song's ALBUM_ID in a separate album
 * cursor, and the row whose _ID equals mMediaId gets the playing mark.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.obmelioRemote.R;

/**
 * 曲のリスト（アルバムアート、曲名、アーティスト、アルバム、再生中の印）
 */
public class AudioAllAdapter extends AudioAdapterBase {
	/** アルバムの一覧（アルバムアートを引きます） */
	private final Cursor mAlbums;

	public AudioAllAdapter(Context context, Cursor cursor, Cursor albums, String mediaId) {
		super(context, cursor);
		mAlbums = albums;
		mMediaId = mediaId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mCursor.moveToPosition(position);
		String id = text(MediaStore.Audio.Media._ID);
		View view = rowView(convertView, parent, R.layout.list_item_all, id);
		// findArt moves the album cursor, not the song cursor, so the song row stays positioned
		// for the reads below.
		showArt((ImageView) view.findViewById(R.id.ItemAllImageView01), findArt(text(MediaStore.Audio.Media.ALBUM_ID)));
		((TextView) view.findViewById(R.id.ItemAllTextView01)).setText(text(MediaStore.Audio.Media.TITLE));
		((TextView) view.findViewById(R.id.ItemAllTextView02)).setText(text(MediaStore.Audio.Media.ARTIST));
		((TextView) view.findViewById(R.id.ItemAllTextView03)).setText(text(MediaStore.Audio.Media.ALBUM));
		view.findViewById(R.id.ItemAllImageView04).setVisibility(id.equals(mMediaId) ? View.VISIBLE : View.INVISIBLE);
		return view;
	}

	private String findArt(String albumId) {
		// Scans the album cursor from its first row on each call; a null or empty cursor, or no
		// matching _ID, gives null, which shows the default image.
		if (mAlbums != null && mAlbums.moveToFirst()) {
			do {
				if (mAlbums.getString(mAlbums.getColumnIndex(MediaStore.Audio.Albums._ID)).equals(albumId)) {
					return mAlbums.getString(mAlbums.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART));
				}
			} while (mAlbums.moveToNext());
		}
		return null;
	}
}
