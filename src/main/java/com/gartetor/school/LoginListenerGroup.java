/*
 * Composite listener that forwards each callback to every registered listener. Each dispatch
 * iterates over a snapshot copy. A listener may therefore add or remove listeners, including
 * itself, during a callback without a ConcurrentModificationException. Such changes apply from the
 * next dispatch.
 */
package com.gartetor.school;

import java.util.HashSet;
import java.util.Set;

public class LoginListenerGroup implements LoginListener {

	/**
	 * A HashSet, so registering the same listener twice notifies it once, and notification order
	 * is not defined.
	 */
	private Set<LoginListener> listeners = new HashSet<LoginListener>();

	@Override
	public void loginStart(int result) {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listener.loginStart(result);
		}
		copy.clear();
	}

	@Override
	public void loginFinish(int result) {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listener.loginFinish(result);
		}
		copy.clear();
	}

	@Override
	public void loginError(int result, String errorMsg) {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listener.loginError(result, errorMsg);
		}
		copy.clear();
	}

	@Override
	public void updateUI(int result) {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listener.updateUI(result);
		}
		copy.clear();
	}

	@Override
	public void onCompeleteInfoDialogDismiss(int result) {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listener.onCompeleteInfoDialogDismiss(result);
		}
		copy.clear();
	}

	public void addListener(LoginListener l) {
		listeners.add(l);
	}

	public void removeListener(LoginListener l) {
		listeners.remove(l);
	}

	/**
	 * After this the set is empty whether or not the per-item removals succeed, since clear runs
	 * last.
	 */
	public void clearListeners() {
		Set<LoginListener> copy = new HashSet<LoginListener>();
		copy.addAll(listeners);
		for (LoginListener listener : copy) {
			listeners.remove(listener);
		}
		copy.clear();
		listeners.clear();
	}
}
