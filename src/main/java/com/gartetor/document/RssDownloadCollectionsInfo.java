package com.gartetor.document;

/**
 * A collection in the offline download queue, with how many of its articles are stored.
 */
public class RssDownloadCollectionsInfo {
	private final RssCollectionsInfo collection;
	private int downloaded;
	private int total;

	public RssDownloadCollectionsInfo(RssCollectionsInfo collection) {
		this.collection = collection;
	}

	public RssCollectionsInfo getCollection() {
		return collection;
	}

	public String getId() {
		return collection.getId();
	}

	public int getDownloaded() {
		return downloaded;
	}

	public void setDownloaded(int downloaded) {
		this.downloaded = downloaded;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
