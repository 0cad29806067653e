package com.peldevo.pad.base;

/**
 * A request failure that carries the server's error code, for example "10001" when the login has
 * expired and the account must sign in again.
 */
public class ApiException extends ApiException2 {
	private static final long serialVersionUID = 1L;

	private final String code;

	public ApiException(String code, String message) {
		super(message);
		this.code = code;
	}

	public String getCode() {
		return code;
	}
}
