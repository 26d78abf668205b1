package com.elnoren.dao;

import android.database.Cursor;

/**
 * Turns the current row of a cursor into an object.
 */
public interface RowMapper<T> {
	T map(Cursor cursor);
}
