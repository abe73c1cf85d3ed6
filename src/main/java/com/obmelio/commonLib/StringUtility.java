package com.obmelio.commonLib;

import com.obmelio.commonLib.mutable.MutableInt;

/**
 * 文字列ユーティリティ
 */
public final class StringUtility {

	/**
	 * Hide constructor.
	 */
	private StringUtility() {
	}

	/**
	 * null または空文字か
	 *
	 * @param value 文字列
	 * @return null または空なら true
	 */
	public static final boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}

	/**
	 * null、空文字または空白のみか
	 *
	 * @param value 文字列
	 * @return null、空または空白のみなら true
	 */
	public static final boolean isNullOrWhiteSpace(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 整数に変換する
	 *
	 * @param value 文字列
	 * @param radix 基数
	 * @param result 変換結果 (成功時のみ設定)
	 * @return 変換できれば true
	 */
	public static final boolean tryParseInt(String value, int radix, MutableInt result) {
		try {
			result.setValue(Integer.parseInt(value, radix));
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * 最初の NUL 文字 ('\0') 以降を切り捨てる
	 *
	 * @param value 文字列
	 * @return NUL より前の文字列 (null なら null)
	 */
	public static final String cutNull(String value) {
		if (value == null) {
			return null;
		}
		int pos = value.indexOf('\0');
		return pos < 0 ? value : value.substring(0, pos);
	}
}
