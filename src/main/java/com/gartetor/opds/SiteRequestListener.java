package com.gartetor.opds;

/**
 * Hears, for the page being loaded, that the catalogue asks for an account: the login dialog
 * opens and, once confirmed, the page loads again with it.
 */
public class SiteRequestListener {
	final OpdsSiteActivity activity;
	private SubPageHolder page;

	SiteRequestListener(OpdsSiteActivity activity) {
		this.activity = activity;
	}

	void setPage(SubPageHolder page) {
		this.page = page;
	}

	public void onAuthRequired(String url) {
		if (page != null && !page.released && !activity.isFinishing()) {
			activity.showLoginDialog(null, url, page);
		}
	}
}
