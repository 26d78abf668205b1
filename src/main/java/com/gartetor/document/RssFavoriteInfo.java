package com.gartetor.document;

/**
 * A page that the user keeps among the favourites from a web application: its id, title and
 * address, and the kind of resource it is.
 */
public class RssFavoriteInfo {
	private String newsId;
	private String title;
	private String detailUrl;
	private int resourceType;

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}
}
