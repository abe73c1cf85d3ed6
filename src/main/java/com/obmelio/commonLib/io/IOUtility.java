package com.obmelio.commonLib.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 入出力ユーティリティ
 */
public final class IOUtility {

	/**
	 * Hide constructor.
	 */
	private IOUtility() {
	}

	/**
	 * src の終わりまでを dst へ複写する
	 *
	 * @param src 入力
	 * @param dst 出力
	 * @param bufferSize バッファサイズ
	 * @throws IOException 入出力エラー
	 */
	public static final void copy(InputStream src, OutputStream dst, int bufferSize) throws IOException {
		byte[] buf = new byte[bufferSize];
		int len;
		while ((len = src.read(buf)) != -1) {
			dst.write(buf, 0, len);
		}
	}
}
