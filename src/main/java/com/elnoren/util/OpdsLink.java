package com.elnoren.util;

import java.io.Serializable;

/**
 * A link of an OPDS feed or entry: its address (made absolute), relation and media type.
 */
public class OpdsLink implements Serializable {
	private static final long serialVersionUID = 1L;

	private String linkhref;
	private String linkrel;
	private String linktype;

	public OpdsLink(String href, String rel, String type) {
		this.linkhref = href;
		this.linkrel = rel;
		this.linktype = type;
	}

	public String getLinkhref() {
		return linkhref;
	}

	public String getLinkrel() {
		return linkrel;
	}

	public String getLinktype() {
		return linktype;
	}
}
