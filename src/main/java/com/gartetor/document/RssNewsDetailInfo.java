package com.gartetor.document;

/**
 * An article with its page (the server's HTML) and whether the user keeps it as a favourite.
 */
public class RssNewsDetailInfo extends RssChannelItemInfo {
	private String content;
	private String cataId;
	private boolean favorite;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCataId(String cataId) {
		this.cataId = cataId;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

	public String getSiteId() {
		return getSiteUuid();
	}
}
