package com.gartetor.util;

import com.elnoren.util.OpdsLink;
import com.gartetor.opds.SiteRequestListener;

/**
 * What a catalogue's requests need: its first feed, its search address, the account it asks for
 * (sent with HTTP basic authentication) and the next page of the feed last read. The request
 * listener hears when the catalogue asks for an account.
 */
public class OpdsSiteConfig {
	private SiteRequestListener requestListener;
	private String indexUrl;
	private String searchUrl;
	private String username;
	private String password;
	private OpdsLink nextpage;

	public SiteRequestListener getRequestListener() {
		return requestListener;
	}

	public void setRequestListener(SiteRequestListener requestListener) {
		this.requestListener = requestListener;
	}

	public String getIndexUrl() {
		return indexUrl;
	}

	public void setIndexUrl(String indexUrl) {
		this.indexUrl = indexUrl;
	}

	public String getSearchUrl() {
		return searchUrl;
	}

	public void setSearchUrl(String searchUrl) {
		this.searchUrl = searchUrl;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public OpdsLink getNextpage() {
		return nextpage;
	}

	public void setNextpage(OpdsLink nextpage) {
		this.nextpage = nextpage;
	}
}
