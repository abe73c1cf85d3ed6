/*
 * Unchecked exception that carries only a message and no cause.
 */
package com.obmelio.commonLib.exception;

/**
 * 共通ライブラリの実行時例外
 */
public class CommonRuntimeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message メッセージ
	 */
	public CommonRuntimeException(String message) {
		super(message);
	}
}
