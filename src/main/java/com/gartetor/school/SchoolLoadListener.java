/*
 * Told when a school search started by SelectSchoolActivity has finished loading.
 */
package com.gartetor.school;

interface SchoolLoadListener {
	void onSchoolsLoaded();
}
