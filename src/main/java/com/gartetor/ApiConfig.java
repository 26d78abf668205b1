package com.gartetor;

/**
 * The addresses of the program's server. BASE comes from the setting "superlib.api" where one is
 * given.
 */
public class ApiConfig {
	public static final String BASE = System.getProperty("superlib.api", "http://m.library.example");
}
