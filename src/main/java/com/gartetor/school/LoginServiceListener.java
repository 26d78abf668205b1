/*
 * Listener group for the service. It forwards start, finish and error unchanged, inherits updateUI
 * dispatch, and drops the complete-info dismiss event.
 */
package com.gartetor.school;

class LoginServiceListener extends LoginListenerGroup {

	final LoginService service;

	LoginServiceListener(LoginService service){
		super();
		this.service = service;
	}

	@Override
	public void loginStart(int id) {
		super.loginStart(id);
	}

	@Override
	public void loginFinish(int id) {
		super.loginFinish(id);
	}

	@Override
	public void loginError(int id, String errorMsg) {
		super.loginError(id, errorMsg);
	}

	/**
	 * Empty body: registered listeners never receive this event through this group.
	 */
	@Override
	public void onCompeleteInfoDialogDismiss(int id) {
	}
}
