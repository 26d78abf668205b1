/*
 * Posted by DebouncedClickListener to turn delete taps back on for its adapter after the delay.
 */
package com.gartetor.ui;

class ResetClickFlagTask implements Runnable {
	final DebouncedClickListener clickHandler;

	ResetClickFlagTask(DebouncedClickListener clickHandler) {
		this.clickHandler = clickHandler;
	}

	@Override
	public void run() {
		clickHandler.adapter.clickEnabled = true;
	}
}
