/*
 * Callbacks for the stages of a login attempt, each given an int result code.
 */
package com.gartetor.school;

public interface LoginListener {
	void loginStart(int result);
	void loginFinish(int result);
	void loginError(int result, String errorMsg);
	void updateUI(int result);

	void onCompeleteInfoDialogDismiss(int result);
}
