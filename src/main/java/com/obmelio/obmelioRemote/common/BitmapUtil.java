package com.obmelio.obmelioRemote.common;

import android.content.Context;

/**
 * ビットマップ・寸法ユーティリティ
 */
public final class BitmapUtil {

	/** 画面密度 */
	private static float sDensity = 1.0f;

	/**
	 * Hide constructor.
	 */
	private BitmapUtil() {
	}

	/**
	 * 初期化 (画面密度を読む)
	 *
	 * @param context Context
	 */
	public static final void initialize(Context context) {
		sDensity = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * dip をピクセルに変換
	 *
	 * @param dip dip 値
	 * @return ピクセル
	 */
	public static final int dip2px(int dip) {
		return (int) (dip * sDensity + 0.5f);
	}
}
