/*
 * Splits the string on & and each pair on its first =, storing trimmed, lower-cased names in a map
 * so getValue matches any case. A repeated name keeps its last value.
 */
package com.elnoren.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads a parameter string "name=value&name=value"; names are matched in any case.
 */
public class ParamParser {
	private final Map<String, String> values = new LinkedHashMap<String, String>();

	public void parse(String params) {
		for (String pair : params.split("&")) {
			int eq = pair.indexOf('=');
			// Pairs without = or with an empty name (eq is 0) are skipped; "a=1=2" gives a the
			// value "1=2".
			if (eq > 0) {
				values.put(pair.substring(0, eq).trim().toLowerCase(Locale.US), pair.substring(eq + 1).trim());
			}
		}
	}

	public String getValue(String name) {
		return values.get(name.toLowerCase(Locale.US));
	}
}
