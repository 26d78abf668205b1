/*
 * Callback taking any number of untyped results, whose meaning the callers agree on.
 */
package com.gartetor.school;

public interface ResultCallback {

	void onResult(Object... result);
}
