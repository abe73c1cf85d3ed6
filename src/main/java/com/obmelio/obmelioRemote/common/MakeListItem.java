package com.obmelio.obmelioRemote.common;

/**
 * NLS の1行 (アイコンコードより後の文字) から表示項目を作る
 */
public final class MakeListItem {

	private String mTitle = "";

	/**
	 * 行の文字を取り込む (1行が表示名)
	 *
	 * @param data 行の文字
	 */
	public final void extractListData(String data) {
		mTitle = data;
	}

	/**
	 * アイコンコードからアイコンを取得
	 *
	 * @param icon アイコンコード (IConst.sIconListIDString の値)
	 * @return drawable のリソースID、知らないコードは -1
	 */
	public final int getIconId(String icon) {
		for (int i = 0; i < IConst.sIconListIDString.length; i++) {
			if (IConst.sIconListIDString[i].equals(icon)) {
				return IConst.sIconListIDInt[i];
			}
		}
		return -1;
	}

	public final String getListTitle() {
		return mTitle;
	}

	public final String getListArtist() {
		return "";
	}

	public final String getListAlbum() {
		return "";
	}
}
