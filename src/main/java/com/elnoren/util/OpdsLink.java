package com.elnoren.util;

import java.io.Serializable;

/**
 * A link of an OPDS feed or entry: its address (made absolute) and media type.
 */
public class OpdsLink implements Serializable {
	private static final long serialVersionUID = 1L;

	private String linkhref;
	private String linktype;

	public OpdsLink(String href, String type) {
		this.linkhref = href;
		this.linktype = type;
	}

	public String getLinkhref() {
		return linkhref;
	}

	public String getLinktype() {
		return linktype;
	}
}
