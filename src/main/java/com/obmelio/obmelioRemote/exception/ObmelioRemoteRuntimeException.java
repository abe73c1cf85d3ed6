package com.obmelio.obmelioRemote.exception;

/**
 * アプリの実行時例外
 */
public class ObmelioRemoteRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message メッセージ
	 */
	public ObmelioRemoteRuntimeException(String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param cause 原因
	 */
	public ObmelioRemoteRuntimeException(Throwable cause) {
		super(cause);
	}
}
