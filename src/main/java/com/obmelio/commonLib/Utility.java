package com.obmelio.commonLib;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 汎用ユーティリティ
 */
public final class Utility {

	/**
	 * Hide constructor.
	 */
	private Utility() {
	}

	/**
	 * value が null なら defaultValue を返す
	 *
	 * @param value 値
	 * @param defaultValue null 時の値
	 * @return value or defaultValue
	 */
	public static final <T> T nvl(T value, T defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * 配列を変更可能な List にする
	 *
	 * @param array 配列
	 * @return List (array が null なら null)
	 */
	public static final <T> List<T> asList(T[] array) {
		if (array == null) {
			return null;
		}
		return new ArrayList<T>(Arrays.asList(array));
	}

	/**
	 * List を配列にする
	 *
	 * @param type 要素の型
	 * @param list List
	 * @return 配列
	 */
	@SuppressWarnings("unchecked")
	public static final <T> T[] toArray(Class<T> type, List<T> list) {
		T[] result = (T[]) Array.newInstance(type, list.size());
		return list.toArray(result);
	}

	/**
	 * value に flag が立っているか
	 *
	 * @param value 値
	 * @param flag フラグ
	 * @return 立っていれば true
	 */
	public static final boolean hasFlag(int value, int flag) {
		return (value & flag) == flag;
	}

	/**
	 * 指定時間スリープする
	 *
	 * @param millis ミリ秒
	 * @return 割り込まれたら false
	 */
	public static final boolean sleep(long millis) {
		return sleep(TimeUnit.MILLISECONDS, millis);
	}

	/**
	 * 指定時間スリープする
	 *
	 * @param unit 時間単位
	 * @param time 時間
	 * @return 割り込まれたら false
	 */
	public static final boolean sleep(TimeUnit unit, long time) {
		try {
			unit.sleep(time);
			return true;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return false;
		}
	}
}
