package com.gartetor.document;

/**
 * An entry with an id and a name (a catalogue, an area, a city...).
 */
public class NamedInfo {
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** An entry is valid when it has an id and a name. */
	public boolean isValid() {
		return id > 0 && name != null && name.length() > 0;
	}
}
