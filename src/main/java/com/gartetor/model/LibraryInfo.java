package com.gartetor.model;

/**
 * A source in the list of catalogues: the catalogue (its url is the first feed) with the list's
 * id, remark and place.
 */
public class LibraryInfo extends OpdsSite {
	private static final long serialVersionUID = 1L;

	private String id;
	private String remark;
	private int sortIndex;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getSortIndex() {
		return sortIndex;
	}

	public void setSortIndex(int sortIndex) {
		this.sortIndex = sortIndex;
	}

	public String getUrl() {
		return getIndexUrl();
	}

	public void setUrl(String url) {
		setIndexUrl(url);
	}
}
