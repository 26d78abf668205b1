/*
 * Serializable pair of addresses, so it can go into an Intent or Bundle as one object; both
 * strings are stored as given.
 */
package com.gartetor.document;

import java.io.Serializable;

/**
 * Where a catalogue book's details and its file are.
 */
public class BookDetailUrlInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private String detailUrl;
	private String bookUrl;

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getBookUrl() {
		return bookUrl;
	}

	public void setBookUrl(String bookUrl) {
		this.bookUrl = bookUrl;
	}
}
