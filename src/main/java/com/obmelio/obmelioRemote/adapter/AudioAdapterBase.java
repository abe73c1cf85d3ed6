/*
 * Base for the device music lists: subclasses move the cursor to a row, build the view with
 * rowView, and read columns with text. The row count is held apart from the cursor so
 * setMediaCount can empty the list before the cursor is closed.
 */
package com.obmelio.obmelioRemote.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.obmelio.obmelioRemote.R;

import java.io.File;

/**
 * 端末の音楽リストのアダプタの基底（カーソルの行を表示し、選択した行を強調します）。
 */
abstract class AudioAdapterBase extends BaseAdapter {
	protected final Context mContext;
	protected Cursor mCursor;
	private int mCount;
	/**
	 * Compared with the ID each subclass passes to rowView.
	 */
	private String mForcusId = "-1";
	/** 再生中の曲のID（曲のリストで印を付けます） */
	protected String mMediaId;

	AudioAdapterBase(Context context, Cursor cursor, int count) {
		mContext = context;
		mCursor = cursor;
		mCount = count;
	}

	AudioAdapterBase(Context context, Cursor cursor) {
		this(context, cursor, cursor == null ? 0 : cursor.getCount());
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** 選択した行のID（強調表示） */
	public void setForcusId(String id) {
		mForcusId = id;
	}

	/** 再生中の曲を設定します。 */
	public void setMediaId(Cursor cursor, String mediaId) {
		mCursor = cursor;
		// The row count is not changed here.
		mMediaId = mediaId;
	}

	/** 行数を 0 にします（カーソルを閉じる前に呼ばれます）。 */
	public void setMediaCount() {
		mCount = 0;
	}

	/** 行のビューを作り、選択中なら強調します。 */
	protected final View rowView(View convertView, ViewGroup parent, int layout, String id) {
		View view = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(layout, parent, false);
		// Resource 0 clears the highlight, since a recycled view may still carry it.
		view.setBackgroundResource(mForcusId.equals(id) ? R.drawable.bg_list_selected : 0);
		return view;
	}

	protected final String text(String column) {
		// Reads the cursor's current row, so the caller must position it first.
		return mCursor.getString(mCursor.getColumnIndex(column));
	}

	/** アルバムアート（無ければ既定の画像） */
	protected static void showArt(ImageView view, String path) {
		if (path != null) {
			view.setImageURI(Uri.fromFile(new File(path)));
		} else {
			view.setImageResource(R.drawable.ic_album);
		}
	}
}
