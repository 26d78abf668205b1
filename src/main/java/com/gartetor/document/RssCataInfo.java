package com.gartetor.document;

/**
 * A category of the content centre's channels: its id and name.
 */
public class RssCataInfo {
	private String id;
	private String name;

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
}
