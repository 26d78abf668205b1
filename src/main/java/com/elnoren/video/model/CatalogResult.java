package com.elnoren.video.model;

/**
 * What a list request answered besides its items: the page it is, how many pages and items the
 * whole list has. result is 1 when the server answered with a list.
 */
public class CatalogResult {
	private int result;
	private int page;
	private int pageCount;
	private int totalCount;

	public CatalogResult(int result, int page, int pageCount, int totalCount) {
		this.result = result;
		this.page = page;
		this.pageCount = pageCount;
		this.totalCount = totalCount;
	}

	public int getResult() {
		return result;
	}

	public int getPage() {
		return page;
	}

	public int getPageCount() {
		return pageCount;
	}

	public int getTotalCount() {
		return totalCount;
	}
}
