package com.gartetor.document;

/**
 * One picture of the beautiful-library event: an uploaded entry or a best library. The image and
 * cover addresses hold "{type}", which the screens replace by the size they show (small, mid,
 * big).
 */
public class BestLibsInfo {
	private String id;
	private String name;
	private String description;
	private String imageUrl;
	private String coverUrl;
	private int goodCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getCoverUrl() {
		return coverUrl;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public int getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(int goodCount) {
		this.goodCount = goodCount;
	}
}
