package com.elnoren.video.storage;

/**
 * A table of the video database: its name and its columns, entry N of the names pairing with
 * entry N of the types.
 */
public abstract class TableSchema {

	public abstract String[] getColumnNames();

	public abstract String[] getColumnTypes();

	public abstract String getTableName();
}
