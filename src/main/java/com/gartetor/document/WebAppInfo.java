/*
 * Holds one web app as values set once by the constructor, with value equality over all six
 * fields.
 */
package com.gartetor.document;

/**
 * A web app of the school's app list; two are equal when all their fields are.
 */
public class WebAppInfo {
	private String appId;
	private String name;
	private String url;
	private String logoUrl;
	private int type;
	private int defaultFlag;

	public WebAppInfo(String appId, String name, String url, String logoUrl, int type, int defaultFlag) {
		this.appId = appId;
		this.name = name;
		this.url = url;
		this.logoUrl = logoUrl;
		this.type = type;
		this.defaultFlag = defaultFlag;
	}

	public String getAppId() {
		return appId;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	public int getType() {
		return type;
	}

	public int getDefaultFlag() {
		return defaultFlag;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof WebAppInfo)) {
			return false;
		}
		WebAppInfo other = (WebAppInfo) o;
		return same(appId, other.appId) && same(name, other.name) && same(url, other.url)
				&& same(logoUrl, other.logoUrl) && type == other.type && defaultFlag == other.defaultFlag;
	}

	@Override
	public int hashCode() {
		// Hashes appId alone, which keeps to the equals contract: equal apps share appId and so
		// its hash, while two apps differing only in name collide but still compare unequal. A
		// null appId hashes to 0.
		return appId == null ? 0 : appId.hashCode();
	}

	private static boolean same(String a, String b) {
		// Null-safe string comparison: two nulls match, and null against a value does not.
		return a == null ? b == null : a.equals(b);
	}
}
