package com.obmelio.obmelioRemote.common;

/**
 * 文字判定ツール
 */
public final class CharTool {

	/**
	 * Hide constructor.
	 */
	private CharTool() {
	}

	/**
	 * 数字 (0-9) のみからなるか
	 *
	 * @param value 文字列
	 * @return 1文字以上の数字のみなら true (null・空は false)
	 */
	public static final boolean isNumeric(String value) {
		if (value == null || value.length() == 0) {
			return false;
		}
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c < '0' || c > '9') {
				return false;
			}
		}
		return true;
	}
}
