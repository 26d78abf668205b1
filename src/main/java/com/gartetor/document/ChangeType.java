package com.gartetor.document;

/**
 * What a change of the school list applies to.
 */
public enum ChangeType {
	Area, Province, School
}
