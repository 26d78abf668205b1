/*
 * A callback whose one method runs when a request has finished.
 */
package com.gartetor.school;

interface AreaSelectedListener {
	void onRequestFinished();
}
