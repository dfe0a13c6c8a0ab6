/*
 * Singleton that turns bytes into text by XOR-ing each one with a fixed key repeated over the
 * input, then decoding with the platform default charset; null input gives null.
 */
package com.lorderen.calendar.utils;

public class StringSecurity {

	private static StringSecurity instance;

	public static StringSecurity getInstance() {
		if (instance == null)
			instance = new StringSecurity();
		return instance;
	}

	private StringSecurity() {
		// placeholder key
		byte[] data =
				{0x11, 0x22, 0x33, 0x44};
		this.key = data;
	}

	/**
	 * Field initializers run before the constructor body wherever they appear, so this null is
	 * overwritten by the constructor.
	 */
	private byte[] key = null;

	public String decrypt(byte[] src) {
		byte[] dec = xor(src);
		if (dec == null) {
			return null;
		}
		String ret = new String(dec);
		return ret;
	}

	private byte[] xor(byte[] data) {
		if (data == null) {
			return null;
		}
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; ++i) {
			result[i] = (byte) (data[i] ^ this.key[i % this.key.length]);
		}
		return result;
	}
}
