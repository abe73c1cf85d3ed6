/*
 * Opens an HTTP connection to a fixed URI with a fixed method, passes the response body to the
 * subclass's createResult, and keeps what it returns for getResult.
 */
package com.obmelio.commonLib.web.base;

import com.obmelio.commonLib.android.log.Logger;

import java.net.HttpURLConnection;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.entity.InputStreamEntity;

/**
 * HTTP 要求の基底<br>
 * execute で要求し、応答の本文を createResult で結果に変える。失敗時の結果は null。
 *
 * @param <T> 結果の型
 */
public abstract class HttpWebRequestBase<T> {

	private final URI mUri;
	private final String mMethod;
	private T mResult = null;

	protected HttpWebRequestBase(String uri, String method) {
		// URI.create throws IllegalArgumentException on a malformed string, so a bad address fails
		// at construction, not in execute.
		this(URI.create(uri), method);
	}

	protected HttpWebRequestBase(URI uri, String method) {
		mUri = uri;
		mMethod = method;
	}

	/**
	 * 要求を実行
	 */
	public final void execute() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) mUri.toURL().openConnection();
			connection.setRequestMethod(mMethod);
			// The entity wraps the live stream, so createResult must read it before returning,
			// because the finally block disconnects right after.
			mResult = createResult(new InputStreamEntity(connection.getInputStream(), connection.getContentLengthLong()));
		} catch (Exception e) {
			Logger.w("HttpWebRequestBase", e);
			// Any failure, including one thrown by createResult, leaves the result null.
			mResult = null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	public final T getResult() {
		return mResult;
	}

	/**
	 * 応答の本文から結果を作る
	 *
	 * @param entity 応答の本文
	 * @return 結果
	 */
	protected abstract T createResult(HttpEntity entity) throws Exception;
}
