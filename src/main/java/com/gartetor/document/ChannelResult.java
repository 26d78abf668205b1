package com.gartetor.document;

/**
 * The outcome of loading one page of a channel: how many articles came, how many pages the
 * channel has, and the address of the next page ("" on the last one).
 */
public class ChannelResult {
	private int count;
	private int pageCount;
	private String nextPageUrl;

	public ChannelResult(int count, int pageCount, String nextPageUrl) {
		this.count = count;
		this.pageCount = pageCount;
		this.nextPageUrl = nextPageUrl;
	}

	public int getCount() {
		return count;
	}

	public int getPageCount() {
		return pageCount;
	}

	public String getNextPageUrl() {
		return nextPageUrl;
	}
}
