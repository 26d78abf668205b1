package com.gartetor.school;

/**
 * Receives the version of the school list that a sync answer carries.
 */
public class VersionHolder {

	final SchoolDataLoadTask task;
	public String version;

	VersionHolder(SchoolDataLoadTask task) {
		this.task = task;
	}
}
