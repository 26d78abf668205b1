package com.gartetor.course.base;

/**
 * Turns the items of an AsyncListFragment into its rows as they arrive.
 */
public abstract class BaseInfoAdapter<T> {

	public abstract void add(T item);

	public abstract void clear();

	public abstract int getCount();
}
