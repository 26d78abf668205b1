/*
 * Parcelable article record: writeToParcel packs the eight strings into one string array and the
 * four ints into one int array. CREATOR builds an empty instance and calls readFromParcel to
 * unpack both by index; the uuid accessors are second names for id.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One article of a channel as the lists show it. The uuid is the article's id; siteUuid is its
 * channel's. loadType 0 means the article is read online and not cached.
 */
public class RssChannelItemInfo implements Parcelable {
	private String id;
	private String title;
	private String link;
	private String pubDate;
	private String imageUrl;
	private String description;
	private String source;
	private String siteUuid;
	private int type;
	private int mode;
	/**
	 * Defaults to 0, which the class comment reads as online and not cached, until setLoadType
	 * runs.
	 */
	private int loadType;
	private int resourceType;

	public RssChannelItemInfo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Same field as getId.
	 */
	public String getUuid() {
		return id;
	}

	/**
	 * Writes the id field, as setId does.
	 */
	public void setUuid(String uuid) {
		this.id = uuid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSiteUuid() {
		return siteUuid;
	}

	public void setSiteUuid(String siteUuid) {
		this.siteUuid = siteUuid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getLoadType() {
		return loadType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// This array order fixes the indexes readFromParcel uses, from id at 0 through siteUuid at
		// 7; a null entry comes back as null.
		out.writeStringArray(new String[] { id, title, link, pubDate, imageUrl, description, source,
				siteUuid });
		// Written after the strings, so readFromParcel reads it second.
		out.writeIntArray(new int[] { type, mode, loadType, resourceType });
	}

	/**
	 * Protected, so a subclass can call or override it; it must consume exactly what writeToParcel
	 * wrote, strings first and then ints.
	 */
	protected void readFromParcel(Parcel in) {
		String[] s = in.createStringArray();
		id = s[0];
		title = s[1];
		link = s[2];
		pubDate = s[3];
		imageUrl = s[4];
		description = s[5];
		source = s[6];
		siteUuid = s[7];
		// Indexes match the int array written above: 0 type, 1 mode, 2 loadType, 3 resourceType.
		int[] v = in.createIntArray();
		type = v[0];
		mode = v[1];
		loadType = v[2];
		resourceType = v[3];
	}

	public static final Creator<RssChannelItemInfo> CREATOR = new Creator<RssChannelItemInfo>() {
		@Override
		public RssChannelItemInfo createFromParcel(Parcel in) {
			// The no-arg constructor leaves every field unset until readFromParcel fills it.
			RssChannelItemInfo info = new RssChannelItemInfo();
			info.readFromParcel(in);
			return info;
		}

		@Override
		public RssChannelItemInfo[] newArray(int size) {
			return new RssChannelItemInfo[size];
		}
	};
}
