/*
 * A one-method callback signalling that a school was picked.
 */
package com.gartetor.school;

interface SchoolSelectedListener {
	void onSchoolSelected();
}
