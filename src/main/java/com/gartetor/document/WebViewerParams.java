/*
 * Carries the settings for opening one page in a web viewer between Android components as a
 * Parcelable. Ten strings and thirteen ints are its whole state. Several setters are aliases that
 * write the same field, so the last call wins. setText and setContent store the text HTML-escaped
 * in the same field that setHtml stores raw. writeToParcel packs the strings and the ints into two
 * arrays in a fixed order, and CREATOR reads them back by position into a fresh instance, so the
 * two lists must stay in step.
 */
package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * What a web viewer opens ("webViewerParams"): the page (url, or html when there is no url), how
 * it opens (openType 0 in the same view, 1 in a new screen, 2 in the browser), whether it needs a
 * login, the viewer's tool panel and buttons, and what a shared page carries.
 */
public class WebViewerParams implements Parcelable {

	private String url;
	private String title;
	private String htmlContent;
	private String description;
	private String imageUrl;
	private String moreAction;
	private String moreBroadcast;
	private String newWindowAction;
	private String homeAction;
	private String homeBroadcastAction;
	private int useClientTool;
	private int hideOpenButton;
	private int showMoreButton;
	private int hideMoreButton;
	private int clientType;
	private int openType;
	private int needLogin;
	private int style;
	private int favoritesType;
	private int loadType;
	private int urlType;
	private int webType;
	private int type;

	/**
	 * Used by CREATOR to start an empty instance; until it is set, every string is null and every
	 * int 0.
	 */
	public WebViewerParams() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	public void setHtml(String html) {
		this.htmlContent = html;
	}

	/** Plain text shown as the page. */
	public void setText(String text) {
		// Escapes markup so the text shows literally: "a<b & c" is stored as "a&lt;b &amp; c". A
		// null text clears the page rather than being escaped.
		this.htmlContent = text == null ? null : TextUtils.htmlEncode(text);
	}

	/** The page's text (as setText). */
	public String getContent() {
		// Returns the stored field as it is, so after setContent("a<b") it gives "a&lt;b", and
		// after setHtml it gives the raw HTML.
		return htmlContent;
	}

	public void setContent(String content) {
		setText(content);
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

	public String getMoreAction() {
		return moreAction;
	}

	public void setMoreAction(String moreAction) {
		this.moreAction = moreAction;
	}

	public String getMoreBroadcast() {
		return moreBroadcast;
	}

	public void setMoreBroadcast(String moreBroadcast) {
		this.moreBroadcast = moreBroadcast;
	}

	public String getNewWindowAction() {
		return newWindowAction;
	}

	public String getHomeAction() {
		return homeAction;
	}

	public String getHomeBroadcastAction() {
		return homeBroadcastAction;
	}

	/** 1 shows the viewer's tool panel (title, open and more buttons). */
	public int getUseClientTool() {
		return useClientTool;
	}

	public void setShowToolbar(boolean show) {
		this.useClientTool = show ? 1 : 0;
	}

	public void setMode(int mode) {
		this.useClientTool = mode;
	}

	public void setOpenMode(int mode) {
		// Writes useClientTool, as setMode and setShowToolbar do, not openType; whichever of the
		// three runs last decides the tool panel.
		this.useClientTool = mode;
	}

	public int getHideOpenButton() {
		return hideOpenButton;
	}

	public int getShowMoreButton() {
		return showMoreButton;
	}

	public int getHideMoreButton() {
		return hideMoreButton;
	}

	public int getClientType() {
		return clientType;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	/** 1 when the page opens only for a logged-in user. */
	public int getNeedLogin() {
		return needLogin;
	}

	public void setNeedLogin(int needLogin) {
		this.needLogin = needLogin;
	}

	public void setLoginRequired(int loginRequired) {
		// setNeedLogin, setLoginRequired and setCheckLogin all write needLogin, so the last of the
		// three to run wins.
		this.needLogin = loginRequired;
	}

	public void setCheckLogin(int checkLogin) {
		this.needLogin = checkLogin;
	}

	/** 1 opens the page with the bottom bar (share, favourite, back, home). */
	public int getStyle() {
		return style;
	}

	public void setStyle(int style) {
		this.style = style;
	}

	public int getFavoritesType() {
		return favoritesType;
	}

	public void setLoadType(int loadType) {
		this.loadType = loadType;
	}

	public void setUrlType(int urlType) {
		this.urlType = urlType;
	}

	public void setWebType(int webType) {
		this.webType = webType;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The order of the strings here fixes the indices 0 to 9 that createFromParcel reads. A
		// field that is added or moved must change at the same position in both places, or values
		// land in the wrong fields.
		out.writeStringArray(new String[] {url, title, htmlContent, description, imageUrl,
				moreAction, moreBroadcast, newWindowAction, homeAction, homeBroadcastAction});
		// The same rule holds for the ints, at indices 0 to 12: useClientTool is n[0] and type is
		// n[12].
		out.writeIntArray(new int[] {useClientTool, hideOpenButton, showMoreButton, hideMoreButton,
				clientType, openType, needLogin, style, favoritesType, loadType, urlType, webType, type});
	}

	public static final Creator<WebViewerParams> CREATOR = new Creator<WebViewerParams>() {

		@Override
		public WebViewerParams createFromParcel(Parcel in) {
			WebViewerParams p = new WebViewerParams();
			// Reads the arrays in the order they were written, strings and then ints; reading the
			// ints first would misread the parcel.
			String[] s = in.createStringArray();
			p.url = s[0];
			p.title = s[1];
			p.htmlContent = s[2];
			p.description = s[3];
			p.imageUrl = s[4];
			p.moreAction = s[5];
			p.moreBroadcast = s[6];
			p.newWindowAction = s[7];
			p.homeAction = s[8];
			p.homeBroadcastAction = s[9];
			int[] n = in.createIntArray();
			p.useClientTool = n[0];
			p.hideOpenButton = n[1];
			p.showMoreButton = n[2];
			p.hideMoreButton = n[3];
			p.clientType = n[4];
			p.openType = n[5];
			p.needLogin = n[6];
			p.style = n[7];
			p.favoritesType = n[8];
			p.loadType = n[9];
			p.urlType = n[10];
			p.webType = n[11];
			p.type = n[12];
			return p;
		}

		@Override
		public WebViewerParams[] newArray(int size) {
			return new WebViewerParams[size];
		}
	};
}
