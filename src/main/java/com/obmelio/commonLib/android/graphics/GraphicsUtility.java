package com.obmelio.commonLib.android.graphics;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * グラフィックユーティリティ (Drawable のソフト参照キャッシュ)
 */
public final class GraphicsUtility {

	/** キャッシュ */
	private static final Map<String, SoftReference<Drawable>> sSoftDrawables = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * Hide constructor.
	 */
	private GraphicsUtility() {
	}

	/**
	 * Drawable をソフト参照でキャッシュする
	 * @param key キー
	 * @param drawable Drawable
	 */
	public static final void setSoftDrawable(String key, Drawable drawable) {
		synchronized (sSoftDrawables) {
			sSoftDrawables.put(key, new SoftReference<Drawable>(drawable));
		}
	}
}
