package com.peldevo.pad.util;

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
		int len = data.length;
		Base64Coder encoder = new Base64Coder();
        // 4 characters per full 3-byte group. A partial group adds 4 characters with padding, or 2
        // or 3 without. For example, 5 bytes give 8 or 7.
        int output_len = len / 3 * 4;
		if (encoder.doPadding) {
			switch (len % 3) {
			case 1:
				output_len += 4;
				break;
			case 2:
				output_len += 4;
				break;
			}
		}
		else {
			switch (len % 3) {
			case 1:
				output_len += 2;
				break;
			case 2:
				output_len += 3;
				break;
			}
		}
		// One line terminator per 57 input bytes (76 characters), two bytes long when CR is used.
		if (encoder.doNewline && len > 0) {
			output_len += (((len - 1) / 57) + 1) * (encoder.doCr ? 2 : 1);
		}
		encoder.output = new byte[output_len];
		encoder.process(data, len);
		// Checked only when assertions are enabled.
		assert (encoder.op == output_len);
		return encoder.output;
	}

	private Base64Encoder() {
	}

}
