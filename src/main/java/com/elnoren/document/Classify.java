package com.elnoren.document;

/**
 * A classification of the shelf (a named group of books).
 */
public class Classify {
	public String uuid;
	public String name;
}
