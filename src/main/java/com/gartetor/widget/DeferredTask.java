package com.gartetor.widget;

/**
 * Work that waits to be run (after an animation, say) and can be called off before it runs.
 */
public interface DeferredTask extends Runnable {
	void cancel();
}
