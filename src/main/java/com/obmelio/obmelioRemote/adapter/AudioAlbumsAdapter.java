/*
 * Shows one album per cursor row, highlighting by the album _ID and taking the art path straight
 * from the ALBUM_ART column.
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
 * アルバムのリスト（アルバムアート、アルバム名、アーティスト）
 */
public class AudioAlbumsAdapter extends AudioAdapterBase {

	public AudioAlbumsAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every column read below comes from this row, so the move must come first.
		mCursor.moveToPosition(position);
		View view = rowView(convertView, parent, R.layout.list_item_album, text(MediaStore.Audio.Albums._ID));
		// A null art path shows the default album image.
		showArt((ImageView) view.findViewById(R.id.ItemAlubmImageView01), text(MediaStore.Audio.Albums.ALBUM_ART));
		((TextView) view.findViewById(R.id.ItemAlubmTextView02)).setText(text(MediaStore.Audio.Albums.ALBUM));
		((TextView) view.findViewById(R.id.ItemAlubmTextView03)).setText(text(MediaStore.Audio.Albums.ARTIST));
		return view;
	}
}
