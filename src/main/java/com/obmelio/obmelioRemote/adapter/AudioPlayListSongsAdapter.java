/*
 * Shows playlist members through AudioAllAdapter, so the members cursor must supply the _ID,
 * ALBUM_ID, TITLE, ARTIST and ALBUM columns it reads.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;

/**
 * プレイリストの曲のリスト（行はメンバーの _ID、表示は AudioAllAdapter と同じ）
 */
public class AudioPlayListSongsAdapter extends AudioAllAdapter {

	public AudioPlayListSongsAdapter(Context context, Cursor members, Cursor albums, String mediaId) {
		super(context, members, albums, mediaId);
	}
}
