package com.obmelio.commonLib.mutable;

/**
 * 変更可能な int (出力引数用)
 */
public final class MutableInt {

	/** 値 */
	private int mValue = 0;

	/**
	 * 値を取得
	 * @return 値
	 */
	public final Integer getValue() {
		return this.mValue;
	}

	/**
	 * 値を設定
	 * @param value 値
	 */
	public final void setValue(int value) {
		this.mValue = value;
	}
}
