package com.elnoren.bookshelf;

/**
 * Hears whether an action asked of the shelf is over.
 */
public interface ActionCallback {
	void setSuccess(boolean success);
}
