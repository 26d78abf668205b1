/*
 * Parcelable channel record whose identity is its id: equals and hashCode use only the id, and
 * several getters and setters are second names for the same field. The parcel holds five strings
 * followed by one array of nine ints, which CREATOR unpacks by index.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A channel as the home screen and the RSS screens show it. Themed 1: drawn in the theme colour;
 * default flag 0: the user may remove it.
 */
public class RssChannelInfo implements Parcelable {
	private String id;
	private String name;
	private String url;
	private String logoUrl;
	private String tip;
	private int channelType;
	private int subscribeType;
	private int urlType;
	private int needLogin;
	private int openMode;
	private int state;
	private int resourceType;
	private int themed;
	private int defaultFlag;

	/**
	 * Used by CREATOR, which then sets the fields directly.
	 */
	public RssChannelInfo() {
	}

	public String getId() {
		return id;
	}

	/**
	 * Same field as getId.
	 */
	public String getChannelId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * Writes the id field, the same as setId.
	 */
	public void setUuid(String uuid) {
		this.id = uuid;
	}

	public String getName() {
		return name;
	}

	/**
	 * Returns name; there is no separate title field.
	 */
	public String getTitle() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public int getChannelType() {
		return channelType;
	}

	public void setChannelType(int channelType) {
		this.channelType = channelType;
	}

	public int getSubscribeType() {
		return subscribeType;
	}

	public void setSubscribeType(int subscribeType) {
		this.subscribeType = subscribeType;
	}

	/**
	 * Writes subscribeType, the same as setSubscribeType.
	 */
	public void setScribeType(int scribeType) {
		this.subscribeType = scribeType;
	}

	public int getUrlType() {
		return urlType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public void setOpenMode(int openMode) {
		this.openMode = openMode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public int getResourceType() {
		return resourceType;
	}

	public void setResourceType(int resourceType) {
		this.resourceType = resourceType;
	}

	public int getThemed() {
		return themed;
	}

	public void setThemed(int themed) {
		this.themed = themed;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	public void setDefaultFlag(int defaultFlag) {
		this.defaultFlag = defaultFlag;
	}

	@Override
	public boolean equals(Object o) {
		// Only ids are compared, so two copies with the same id but different names or flags are
		// equal; a null id makes the result false.
		return o instanceof RssChannelInfo && id != null && id.equals(((RssChannelInfo) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: equal ids give equal hashes, and a null id hashes to 0.
		return id == null ? 0 : id.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The five strings go first, one by one, and are read back in this order before the array.
		out.writeString(id);
		out.writeString(name);
		out.writeString(url);
		out.writeString(logoUrl);
		out.writeString(tip);
		// The nine flags go as one array whose order defines the indexes createFromParcel reads,
		// so inserting a value here shifts every later index.
		out.writeIntArray(new int[] { channelType, subscribeType, urlType, needLogin, openMode,
				state, resourceType, themed, defaultFlag });
	}

	public static final Creator<RssChannelInfo> CREATOR = new Creator<RssChannelInfo>() {
		@Override
		public RssChannelInfo createFromParcel(Parcel in) {
			RssChannelInfo info = new RssChannelInfo();
			info.id = in.readString();
			info.name = in.readString();
			info.url = in.readString();
			info.logoUrl = in.readString();
			info.tip = in.readString();
			// createIntArray reads the length written above and then the values; index 4 is
			// openMode and index 8 is defaultFlag.
			int[] v = in.createIntArray();
			info.channelType = v[0];
			info.subscribeType = v[1];
			info.urlType = v[2];
			info.needLogin = v[3];
			info.openMode = v[4];
			info.state = v[5];
			info.resourceType = v[6];
			info.themed = v[7];
			info.defaultFlag = v[8];
			return info;
		}

		@Override
		public RssChannelInfo[] newArray(int size) {
			return new RssChannelInfo[size];
		}
	};
}
