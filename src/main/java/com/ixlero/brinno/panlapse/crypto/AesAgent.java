/*
 * Wraps the standard KeyGenerator; every call returns a newly generated key, and nothing is cached
 * between calls.
 */
package com.ixlero.brinno.panlapse.crypto;

import javax.crypto.KeyGenerator;

/**
 * Makes the key that pairs the app with a motion head.
 */
public class AesAgent {

	/**
	 * A fresh random 128-bit AES key, as the bytes written to the head.
	 */
	public static byte[] generateMotorKey() throws Exception {
		KeyGenerator generator = KeyGenerator.getInstance("AES");
		generator.init(128);
		return generator.generateKey().getEncoded();
	}
}
