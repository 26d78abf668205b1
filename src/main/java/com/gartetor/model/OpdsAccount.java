/*
 * Immutable value: the constructor sets all four fields and only getters follow, so an account is
 * replaced rather than edited.
 */
package com.gartetor.model;

/**
 * The account of a protected catalogue, kept under the catalogue's key.
 */
public class OpdsAccount {
	private final String username;
	private final String password;
	private final String siteUrl;
	private final String key;

	public OpdsAccount(String username, String password, String siteUrl, String key) {
		this.username = username;
		this.password = password;
		this.siteUrl = siteUrl;
		this.key = key;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getSiteUrl() {
		return siteUrl;
	}

	public String getKey() {
		return key;
	}
}
