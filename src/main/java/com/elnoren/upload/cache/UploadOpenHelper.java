/*
 * Opens the upload cache file at schema version 1 and hands creation and migration of its single
 * upload table back to the owning UploadDatabase.
 */
package com.elnoren.upload.cache;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class UploadOpenHelper extends SQLiteOpenHelper {

    final UploadDatabase owner;

    public UploadOpenHelper(UploadDatabase owner, Context context, String name,
                            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.owner = owner;
    }

    public UploadOpenHelper(UploadDatabase owner, Context context, String name) {
        // Version 1 is used when no version is given.
        this(owner, context, name, 1);
    }

    public UploadOpenHelper(UploadDatabase owner, Context context, String name,
                            int version) {
        this(owner, context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        owner.createTable(db,"upload");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (owner.tableExists(db, "upload")) {
            // A null table name makes addMissingColumns use the schema's own name, upload.
            owner.addMissingColumns(db, new UploadTable(), null);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Routing downgrades through onUpgrade avoids SQLiteOpenHelper's default exception on a
        // lower version and only adds missing columns.
        onUpgrade(db, oldVersion, newVersion);
    }

}
