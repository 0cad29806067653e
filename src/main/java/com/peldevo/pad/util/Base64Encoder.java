package com.peldevo.pad.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 encoding.<br>
 * 
 * Util for encoding input data with base64 code.
 */
public class Base64Encoder {

	/**
	 * US-ASCII is always supported, so this catch cannot run.
	 */
	public static String encodeToString(byte[] data) {
		try {
			return new String(encode(data), "US-ASCII");
		} catch (UnsupportedEncodingException asciiCantHappen) {
			throw new AssertionError(asciiCantHappen);
		}
	}

	/**
	 * Encodes <code>data.length</code> bytes from the specified byte array using
	 * the Base64 encoding scheme, producing as output an equivalent
	 * byte array of ASCII characters.
	 * 
	 * @param data source byte array
	 * @return the encoded Base64, as a byte array.
	 */
	public static byte[] encode(byte[] data) {
		// android.util.Base64's DEFAULT flags: padding, a line break after every 76 characters.
		return Base64.encode(data, Base64.DEFAULT);
	}

	private Base64Encoder() {
	}

}
