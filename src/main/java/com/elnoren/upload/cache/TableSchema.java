package com.elnoren.upload.cache;

/**
 * A table's name and columns, from which its statements are made.
 */
public abstract class TableSchema {
	public abstract String[] getColumnNames();

	/** Each type with its leading space, in the order of the names. */
	public abstract String[] getColumnTypes();

	public abstract String getTableName();
}
