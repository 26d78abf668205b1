package com.gartetor.util;

/**
 * Values the whole program reads: the product's id on the server and the school in use (0 for
 * none).
 */
public class AppGlobals {
	public static int productId = Version.productCode;
	public static int schoolId;
}
