/*
 * An immutable row of the top list or NLS list, holding an icon resource ID, display text and a
 * service ID. The two-argument constructor sets the service ID to an empty string.
 */
package com.obmelio.obmelioRemote.model;

/**
 * トップリスト・NLS リストの1行
 */
public final class MusicListItemsTop {

	/** アイコンのリソースID (-1 はなし) */
	private final int mIcon;
	private final String mText;

	/** サービスID */
	private final String mId;

	public MusicListItemsTop(int icon, String text) {
		this(icon, text, "");
	}

	public MusicListItemsTop(int icon, String text, String id) {
		mIcon = icon;
		mText = text;
		mId = id;
	}

	/**
	 * NLS の行 (アーティスト・アルバムは表示しない)
	 */
	public MusicListItemsTop(int icon, String text, String artist, String album, String id) {
		this(icon, text, id);
	}

	public final int getIcon() {
		return mIcon;
	}

	public final String getText() {
		return mText;
	}

	public final String getId() {
		return mId;
	}
}
