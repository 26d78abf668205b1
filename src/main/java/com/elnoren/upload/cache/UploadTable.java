/*
 * Describes the upload table as parallel column name and type arrays that UploadDatabase reads to
 * build and migrate it.
 */
package com.elnoren.upload.cache;

public final class UploadTable extends TableSchema {

    public static final String[] columns = {"uid",
            "title",
            "autor",
            "localpath",
            "type",
    };

    /**
     * Each type starts with a space so that name and type concatenate directly, and index i
     * matches columns[i].
     */
    public static final String[] columnTypes = {" text",
            " text",
            " text",
            " text",
            " integer default 1 ",
    };

    @Override
    public String[] getColumnNames() {
        return columns;
    }

    @Override
    public String[] getColumnTypes() {
        return columnTypes;
    }

    @Override
    public String getTableName() {
        return "upload";
    }
}
