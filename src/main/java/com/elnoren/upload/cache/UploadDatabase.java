package com.elnoren.upload.cache;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class UploadDatabase {

    /**
     * Built once by getInstance and kept for the life of the process.
     */
    private static UploadDatabase instance = null;

    private UploadOpenHelper openHelper = null;

    private Context context = null;

    /**
     * 数据库文件名
     */
    private static final String DPATH = "uploadCache.sqlite3";

    private UploadDatabase(Context context) {
        this.context = context;
        // Opening here makes the helper create or migrate the file before any DAO call reaches it.
        writableDatabase();
    }

    public static synchronized UploadDatabase getInstance(Context context) {
        if (instance == null) {
            // The application context is stored so that the singleton holds no activity.
            instance = new UploadDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public void createTable(SQLiteDatabase db, String tableName) {
        // A null name skips creation. Any other name is replaced below, so the table is always
        // created as upload.
        if (tableName != null) {
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuf.append("\"");
            // 表名固定为上传表
            tableName = "upload";
            sqlBuf.append(tableName);
            sqlBuf.append("\"");
            sqlBuf.append("(");
            UploadTable table = new UploadTable();
            sqlBuf.append(buildColumnDefinitions(table));
            sqlBuf.append(")");
            db.execSQL(sqlBuf.toString());
        }
    }

    /**
     * Joins each name with its type, for example uid plus " text" and title plus " text" give uid
     * text,title text. Types carry their own leading space, and the type array must be at least as
     * long as the name array. Null or empty arrays yield an empty string.
     */
    private String buildColumnDefinitions(TableSchema tableSchema) {
        StringBuffer sqlBuf = new StringBuffer();
        String[] columnNames = tableSchema.getColumnNames();
        String[] columnTypes = tableSchema.getColumnTypes();
        if (columnNames != null && columnTypes != null && columnNames.length > 0
                && columnTypes.length > 0) {
            sqlBuf.append(columnNames[0]);
            sqlBuf.append(columnTypes[0]);
            for (int i = 1; i < columnNames.length; i++) {
                sqlBuf.append(",");
                sqlBuf.append(columnNames[i]);
                sqlBuf.append(columnTypes[i]);
            }
        }
        return sqlBuf.toString();
    }

    /**
     * 表是否存在
     *
     * @param db        SQLiteDatabase
     * @param tableName 表名
     * @return true：表存在
     */
    final boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean exist = false;
        // The name is bound as an argument, and any row from sqlite_master means a table with that
        // name exists.
        Cursor cursor = db
                .rawQuery("select name from sqlite_master where type='table' and name = ?",
                        new String[]{String.valueOf(tableName)});
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                exist = true;
            }
            cursor.close();
        }
        return exist;
    }

    final boolean addMissingColumns(SQLiteDatabase db, TableSchema tableSchema,
                                    String tableName) {
        if (tableName == null) {
            tableName = tableSchema.getTableName();
        }

        Cursor cursor = null;
        try {
            cursor = db.rawQuery("pragma table_info (" + tableName + ")", null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        boolean mod = false;
        if (cursor != null) {
            StringBuffer sqlBuf = new StringBuffer();
            sqlBuf.append(" ADD ");
            String[] existingColumns = new String[cursor.getCount()];
            int count = 0;
            while (cursor.moveToNext()) {
                existingColumns[count++] = cursor.getString(cursor
                        .getColumnIndex("name"));
            }
            cursor.close();
            String[] columnNames = tableSchema.getColumnNames();
            String[] columnTypes = tableSchema.getColumnTypes();
            for (count = 0; count < columnNames.length; count++) {
                String column = columnNames[count];
                // Length 5 is exactly the " ADD " prefix, so each pass drops the previous column
                // before appending the next. With existing uid and title and a missing type, the
                // statement becomes ALTER TABLE upload ADD type integer default 1.
                sqlBuf.setLength(5);
                boolean columnExists = false;
                for (int i = 0; i < existingColumns.length; i++) {
                    if (existingColumns[i].equals(column)) {
                        columnExists = true;
                        break;
                    }
                }
                if (!columnExists) {
                    sqlBuf.append(column);
                    sqlBuf.append(columnTypes[count]);
                    String sql = "ALTER TABLE " + tableName + sqlBuf.toString();
                    db.execSQL(sql);
                    // mod reports whether at least one column was added.
                    mod = true;
                }
            }
        }
        return mod;
    }

    /**
     * The helper is built lazily on first use and shared by both accessors.
     */
    public SQLiteDatabase writableDatabase() {
        if (openHelper == null) {
            openHelper = new UploadOpenHelper(this, context, DPATH);
        }
        return openHelper.getWritableDatabase();
    }

    public SQLiteDatabase readableDatabase() {
        if (openHelper == null) {
            openHelper = new UploadOpenHelper(this, context, DPATH);
        }
        return openHelper.getReadableDatabase();
    }

}
