package com.elnoren.util;

/**
 * The maker's codes for books. The auth code of a book certificate is made with the maker's key,
 * which this program does not hold: no auth code can be made here, so no certificate verifies.
 */
public class Security {

	/** The auth code of a certificate's fields; null, since the key to make it is not here. */
	public String MakeAuthCodeV2(String fields) {
		return null;
	}

	/**
	 * Decodes a code that the maker's devices print (a borrowing machine's); null, since the key
	 * to decode it is not here.
	 */
	public String Decode(String text, String key, int mode) {
		return null;
	}
}
