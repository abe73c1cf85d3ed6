package com.obmelio.obmelioRemote.model;

/**
 * 入力ソースアイコン: セレクタIDとその画像リソースID (SelectorIcon の各値)。
 */
public final class IconContext {

	/** セレクタID (SelectorEntity のアイコンID として保存する値) */
	private final int mSelectorId;

	/** 画像リソースID */
	private final int mIconId;

	public IconContext(int selectorId, int iconId) {
		mSelectorId = selectorId;
		mIconId = iconId;
	}

	public final int getSelectorId() {
		return mSelectorId;
	}

	public final int getIconId() {
		return mIconId;
	}
}
