package com.elnoren.util;

/**
 * Reader of PDG book files. The PDG engine (which needs the publisher's key) is not part of the
 * program, so no PDG file is read: the ssid is never known.
 */
public class PdgParserEx {

	public String readSsid(String path, String key) {
		return null;
	}
}
