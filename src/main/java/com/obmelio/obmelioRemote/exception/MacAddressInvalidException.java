/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package com.obmelio.obmelioRemote.exception;

/**
 * MACアドレスが不正
 */
public class MacAddressInvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Constructor
	 * @param message メッセージ
	 */
	public MacAddressInvalidException(String message) {
		super(message);
	}
}
