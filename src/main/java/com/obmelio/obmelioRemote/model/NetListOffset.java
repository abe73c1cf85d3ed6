package com.obmelio.obmelioRemote.model;

import com.obmelio.obmelioRemote.common.IConst;

/**
 * NLA のページ計算<br>
 * ページ番号 (要求番号) n は項目 n * NLA_LIST_REQUEST_ITEM から最大 NLA_LIST_REQUEST_ITEM 件。
 * 要求番号は NLA のシーケンス番号とキーの末尾 (%04X) に使う。
 */
public final class NetListOffset {

	/** リストの項目数 (上限 NLA_LIST_MAX_ITEM) */
	private final int mTotal;

	/** 要求番号 (ページ番号) */
	private int mReqList = 0;

	public NetListOffset(int listItem) {
		mTotal = Math.min(listItem, IConst.NLA_LIST_MAX_ITEM);
	}

	/**
	 * リストの項目数を取得
	 */
	public final int getTotalOffset() {
		return mTotal;
	}

	/**
	 * 次のページへ進める
	 *
	 * @return 次のページがあれば true
	 */
	public final boolean RequestNextList() {
		if ((mReqList + 1) * IConst.NLA_LIST_REQUEST_ITEM >= mTotal) {
			return false;
		}
		mReqList++;
		return true;
	}

	/**
	 * 要求番号を設定
	 *
	 * @param index 要求番号 (16進4桁)
	 */
	public final void requestIndex(String index) {
		mReqList = Integer.parseInt(index, 16);
	}

	public final int getReqList() {
		return mReqList;
	}

	/**
	 * 要求ページの先頭項目の位置
	 */
	public final int getStartIdx() {
		return mReqList * IConst.NLA_LIST_REQUEST_ITEM;
	}

	/**
	 * 要求ページの項目数
	 */
	public final int getOffset() {
		return Math.max(0, Math.min(IConst.NLA_LIST_REQUEST_ITEM, mTotal - getStartIdx()));
	}
}
