package com.gartetor.model;

import java.io.Serializable;

/**
 * An OPDS catalogue: its name, the address of its first feed and, once known, its search address
 * (an OpenSearch template with {searchTerms}, or an address ending in its query parameter).
 */
public class OpdsSite implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String indexUrl;
	private String searchUrl;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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
}
