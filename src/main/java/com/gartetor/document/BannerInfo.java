/*
 * Plain holder with no logic or checks: each setter stores its value as given, so null passes
 * through. A field that is never set reads as null for strings and 0 for numbers.
 */
package com.gartetor.document;

/**
 * A banner of the home screen, as the server lists it: its image (pad and phone sizes), and what a
 * tap opens: the web address appUrl, or else the channel appId; needLogin 1 asks for a login first.
 */
public class BannerInfo {
	/**
	 * Kept as text and never parsed into a number.
	 */
	private String id;
	private String title;
	private String description;
	private String padLogo;
	private String phoneLogo;
	/**
	 * Kept apart from appUrl: this class does not choose between the two, and both may be set at
	 * once.
	 */
	private String appId;
	private String appUrl;
	private int available;
	private int isWebapp;
	/**
	 * Defaults to 0, so a banner whose needLogin is never set asks for no login.
	 */
	private int needLogin;
	/**
	 * Position as the server sends it; nothing here sorts banners by it.
	 */
	private int order;
	private int productId;
	private int useClientTool;
	private int unitId;
	/**
	 * A long, unlike the int fields, so values beyond the int range fit.
	 */
	private long insertTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPadLogo() {
		return padLogo;
	}

	public void setPadLogo(String padLogo) {
		this.padLogo = padLogo;
	}

	public void setPhoneLogo(String phoneLogo) {
		this.phoneLogo = phoneLogo;
	}

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public int getIsWebapp() {
		return isWebapp;
	}

	public void setIsWebapp(int isWebapp) {
		this.isWebapp = isWebapp;
	}

	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public void setUseClientTool(int useClientTool) {
		this.useClientTool = useClientTool;
	}

	public void setUnitId(int unitId) {
		this.unitId = unitId;
	}

	public void setInsertTime(long insertTime) {
		this.insertTime = insertTime;
	}
}
