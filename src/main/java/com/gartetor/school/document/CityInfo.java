package com.gartetor.school.document;

import com.gartetor.document.NamedInfo;

/**
 * A province of the school list; schools are loaded and listed by province.
 */
public class CityInfo extends NamedInfo {
	private String action;

	public CityInfo() {
	}

	public CityInfo(int id, String name, String action) {
		setId(id);
		setName(name);
		this.action = action;
	}

	public String getAction() {
		return action;
	}

	@Override
	public String toString() {
		return getName();
	}
}
