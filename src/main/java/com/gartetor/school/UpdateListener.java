/*
 * A one-method callback signalling that an update has finished.
 */
package com.gartetor.school;

interface UpdateListener {
	void onUpdateFinished();
}
