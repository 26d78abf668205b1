package com.gartetor.school;

/**
 * Holds the select-school screen for the area loader's listener.
 */
class SchoolSelectHolder {

	final SelectSchoolActivity activity;

	SchoolSelectHolder(SelectSchoolActivity activity) {
		this.activity = activity;
	}
}
