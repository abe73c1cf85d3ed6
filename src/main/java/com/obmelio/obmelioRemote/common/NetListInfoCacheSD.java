/*
 * File cache of NLA pages, one file per key under an "nla" folder in the app's external cache
 * directory, or in the internal cache when there is none. setItemSD writes the XML part of a
 * response as UTF-8. getItemSD reads it back and rebuilds the page with PageMaker.parse. Read and
 * write IOExceptions are logged and swallowed, and a miss or a failed read yields null. One shared
 * instance, sCacheSD, is used.
 */
package com.obmelio.obmelioRemote.common;

import android.content.Context;
import android.os.Environment;

import com.obmelio.commonLib.android.log.Logger;
import com.obmelio.obmelioRemote.model.NetListInfo;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 受信した NLA ページの外部ストレージキャッシュ<br>
 * 1ページ1ファイル (名前はキー)、中身は応答の先頭9文字を除いた XML。
 */
public final class NetListInfoCacheSD {

	public static final NetListInfoCacheSD sCacheSD = new NetListInfoCacheSD();

	/** キャッシュのフォルダ名 */
	private static final String DIR_NAME = "nla";

	private NetListInfoCacheSD() {
	}

	/**
	 * 外部ストレージが使えるか
	 */
	public final boolean isExternalStorageAble() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * ページを保存
	 *
	 * @param key キー
	 * @param xml 応答の先頭9文字を除いた XML
	 * @param context コンテキスト
	 */
	public final void setItemSD(String key, String xml, Context context) {
		try {
			File dir = getDir(context);
			// The mkdirs result is ignored; a folder that could not be made shows up as an
			// IOException from the write, which is logged.
			dir.mkdirs();
			Files.write(new File(dir, key).toPath(), xml.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.w("NetListInfoCacheSD", e);
		}
	}

	/**
	 * ページを読む
	 *
	 * @return ページ、なければ null
	 */
	public final NetListInfo getItemSD(String key, Context context) {
		File file = new File(getDir(context), key);
		// A missing file is a plain miss, not an error.
		if (!file.isFile()) {
			return null;
		}
		try {
			// Also null when the file holds XML that PageMaker cannot read.
			return PageMaker.parse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			Logger.w("NetListInfoCacheSD", e);
			return null;
		}
	}

	/**
	 * 保存したページを全て消す
	 */
	public final void Clear(Context context) {
		File[] files = getDir(context).listFiles();
		if (files != null) {
			// Deletes only entries directly in the folder; the result of each delete is not
			// checked.
			for (File file : files) {
				file.delete();
			}
		}
	}

	/**
	 * キャッシュのフォルダを消す
	 */
	public final void deleteDir(Context context) throws IOException {
		Clear(context);
		File dir = getDir(context);
		// A folder that does not exist counts as already deleted.
		if (dir.exists() && !dir.delete()) {
			throw new IOException("cannot delete " + dir);
		}
	}

	private File getDir(Context context) {
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache is used instead.
		File base = context.getExternalCacheDir();
		return new File(base != null ? base : context.getCacheDir(), DIR_NAME);
	}
}
