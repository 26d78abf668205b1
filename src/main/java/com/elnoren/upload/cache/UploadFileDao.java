/*
 * Reads and writes rows of the upload table through the shared UploadDatabase singleton and maps
 * them to UploadFileInfo objects. Each call fetches a database from the helper, returns early when
 * it is not open, and closes any cursor it opens. Lookups match by type or uid with bound
 * arguments, and deletes match by uid.
 */
package com.elnoren.upload.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.upload.entity.UploadFileInfo;

import java.util.ArrayList;
import java.util.List;

public class UploadFileDao {

    private static UploadFileDao instance = null;

    private UploadDatabase helper = null;

    private UploadFileDao(Context context) {
        helper = UploadDatabase.getInstance(context);
    }


    public static synchronized UploadFileDao getInstance(Context context) {
        if (instance == null) {
            instance = new UploadFileDao(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns every row whose type equals the argument, mapped through fromCursor. An open
     * database with no match gives an empty list, and a closed one gives null.
     */
    public List<UploadFileInfo> listByType(int type) {
        List<UploadFileInfo> uploadInfo = new ArrayList<>();
        SQLiteDatabase db = helper.readableDatabase();
        if (!db.isOpen()) {
            return null;
        }
        String sql = "type = ?";
        String[] types = new String[]{String.valueOf(type)};
        Cursor cursor = db.query("upload", null, sql, types, null, null, null);
        while (cursor.moveToNext()) {
            uploadInfo.add(fromCursor(cursor));
        }
        cursor.close();
        return uploadInfo;
    }

    /**
     * Reads the current row by column name, so column order in the table does not matter. The
     * title column feeds the title field and autor feeds the author field. A null cursor yields
     * null.
     */
    public UploadFileInfo fromCursor(Cursor cursor) {
        UploadFileInfo uploadInfo = null;

        if (cursor != null) {
            uploadInfo = new UploadFileInfo();
            String uid = cursor
                    .getString(cursor.getColumnIndex("uid"));
            String videoId = cursor
                    .getString(cursor.getColumnIndex("title"));
            String path = cursor
                    .getString(cursor.getColumnIndex("localpath"));

            String userId = cursor.getString(cursor.getColumnIndex("autor"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));

            uploadInfo.setUid(uid);
            uploadInfo.setTitle(videoId);
            uploadInfo.setLocalPath(path);
            uploadInfo.setAuthor(userId);
            uploadInfo.setType(type);
        }
        return uploadInfo;
    }

    /**
     * uid得到的记录是否存在
     */
    public synchronized boolean existsByUid(String uid) {
        SQLiteDatabase db = helper.readableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        Cursor cursor = null;

        try {
            cursor = db.query("upload", null, "uid"
                    + " = ?", new String[]{String.valueOf(uid)}, null, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            return false;
        }
        int rows = cursor.getCount();
        cursor.close();

        return rows > 0;
    }

    /**
     * 插入上传记录
     */
    public synchronized boolean insert(UploadFileInfo uploadInfo) {
        SQLiteDatabase db = helper.writableDatabase();
        if (!db.isOpen()) {
            return false;
        }

        // Columns left out of the values take their table default.
        ContentValues values = new ContentValues();

        if (uploadInfo.getUid() != null) {
            values.put("uid", uploadInfo.getUid());
        }

        if (uploadInfo.getTitle() != null) {
            values.put("title", uploadInfo.getTitle());
        }

        if (uploadInfo.getLocalPath() != null) {
            values.put("localpath", uploadInfo.getLocalPath());
        }

        if (uploadInfo.getAuthor() != null) {
            values.put("autor", uploadInfo.getAuthor());
        }

        // type is written even when it is zero, since an int field has no null state.
        values.put("type", Integer.valueOf(uploadInfo.getType()));

        try {
            // insert returns the new row ID, or -1 on failure, so only a positive ID counts as
            // success.
            if (db.insert("upload", null, values) > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除记录
     */
    public synchronized boolean deleteByUid(String uid) {
        SQLiteDatabase db = helper.writableDatabase();
        if (!db.isOpen()) {
            return false;
        }
        // True when at least one row with this uid was removed.
        return db.delete("upload", "uid"
                + " = ?", new String[]{uid}) > 0;
    }

}
