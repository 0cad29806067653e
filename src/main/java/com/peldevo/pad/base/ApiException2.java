package com.peldevo.pad.base;

/**
 * Checked exception for a request that failed: no network, a bad response or an error reported by
 * the server. The message is shown to the user as it is.
 */
public class ApiException2 extends Exception {
	private static final long serialVersionUID = 1L;

	public ApiException2(String message) {
		super(message);
	}
}
