package com.gartetor.scholarship;

import com.gartetor.ScholarshipHandler;

public class ScholarshipManager {
	private static final ScholarshipManager instance = new ScholarshipManager();

	private ScholarshipHandler handler;

	public static ScholarshipManager getInstance() {
		return instance;
	}

	public void setHandler(ScholarshipHandler handler) {
		this.handler = handler;
	}
}
