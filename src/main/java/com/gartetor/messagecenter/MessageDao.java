/*
 * Reads and writes a local SQLite cache of message categories, message profiles and message bodies
 * in the three tables that MessageDbHelper creates. Every method opens its own database through
 * the helper and performs one insert, query, update or delete. It then closes the cursor and the
 * database in finally, so no call ordering or setup is needed beyond construction. Exceptions are
 * printed and swallowed, and callers get 0, null or an empty list instead. Rows are copied field
 * by field between ContentValues or a Cursor and the model objects, using the column names
 * declared in the helper's CREATE statements.
 */
package com.gartetor.messagecenter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息缓存
 */
public class MessageDao
{
	/**
	 * Created once per DAO; each method asks it for a fresh readable or writable database and
	 * closes that database before returning.
	 */
	private MessageDbHelper	dbHelper;

	public MessageDao(Context context)
	{
		dbHelper = new MessageDbHelper(context);
	}

	/**
	 * 添加栏目缓存
	 */
	public long insertCategory(MessageCenterMenu category)
	{
		// Stays 0 for a null category or an exception, while a failed SQLite insert returns -1, so
		// callers can see either value on failure.
		long result = 0;
		if (category == null)
		{
			return result;
		}
		SQLiteDatabase db = null;
		try
		{
			// 对ContentValues操作即对数据表的字段键值对操作
			ContentValues values = new ContentValues();
			// No uniqueness check is made and the table's only key is the autoincrement _id, so
			// inserting the same category twice stores two rows.
			values.put("id", category.getId());
			values.put("name", category.getName());
			values.put("need_login", category.getNeedLogin());
			values.put("unit_id", category.getUnitId());

			// getWritable和getReadable获取数据库的读取权限
			db = dbHelper.getWritableDatabase();
			// insert方法的返回值是新插入行的row ID，出错时为-1
			result = db.insert("tb_message_category", "id", values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * 查询栏目缓存
	 */
	public MessageCenterMenu queryCategory(int cateId, int unitId)
	{
		SQLiteDatabase db = null;
		MessageCenterMenu result = null;
		Cursor cursor = null;
		try
		{
			//db不能写在{类型 db = ...}中，因为finally等会出作用域
			db = dbHelper.getReadableDatabase();
			// Both ids are bound as strings by concatenating them with an empty string. When
			// several rows match only the first is read, and null is returned when none match.
			cursor = db.query("tb_message_category", CategoryColumns.COLUMNS, "id = ? AND unit_id = ? ",
					new String[] {cateId + "", unitId + ""}, null, null, null);
			if (cursor.moveToNext())
			{
				result = new MessageCenterMenu();
				result.setId(cursor.getInt(cursor.getColumnIndex("id")));
				result.setName(cursor.getString(cursor.getColumnIndex("name")));
				result.setNeedLogin(cursor.getInt(cursor.getColumnIndex("need_login")));
				result.setUnitId(cursor.getInt(cursor.getColumnIndex("unit_id")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * 根据学校id获取栏目缓存
	 */
	public List<MessageCenterMenu> queryCategoriesByUnit(int unitId)
	{
		// Returned even after an error, so callers never get null; a unit with no cached
		// categories yields an empty list.
		List<MessageCenterMenu> result = new ArrayList<MessageCenterMenu>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			cursor = db.query("tb_message_category", CategoryColumns.COLUMNS,
					"unit_id = ? ", new String[] {unitId + ""}, null, null, null);
			while (cursor.moveToNext())
			{
				MessageCenterMenu item = new MessageCenterMenu();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setName(cursor.getString(cursor.getColumnIndex("name")));
				item.setNeedLogin(cursor.getInt(cursor.getColumnIndex("need_login")));
				item.setUnitId(cursor.getInt(cursor.getColumnIndex("unit_id")));
				result.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * 删除某所学校的栏目缓存
	 */
	public int deleteCategoriesByUnit(int unitId)
	{
		int result = 0;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			// Returns the number of rows removed, which is 0 when the unit has none or when an
			// error occurs.
			result = db.delete("tb_message_category", "unit_id = ? ", new String[] {unitId
					+ ""});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * 插入消息简介缓存
	 */
	public long insertProfile(MessageProfile profile)
	{
		// Uses the same failure values as the category insert: 0 for null input or an exception,
		// -1 from a failed SQLite insert; repeated calls add duplicate rows.
		long result = 0;
		if (profile == null)
		{
			return result;
		}
		SQLiteDatabase db = null;
		try
		{
			ContentValues values = new ContentValues();
			values.put("id", profile.getId());
			values.put("uid", profile.getUid());
			values.put("cata_id", profile.getCataid());
			values.put("type_id", profile.getTypeid());
			values.put("type_name", profile.getTypename());
			values.put("title", profile.getTitle());
			values.put("sender", profile.getSender());
			values.put("sender_name", profile.getSendername());
			values.put("send_time", profile.getSendtime());
			values.put("end_time", profile.getEndtime());
			values.put("update_time", profile.getUpdatetime());
			values.put("description", profile.getDescription());
			values.put("body", profile.getBody());
			values.put("logo_img", profile.getLogoimg());
			values.put("invalid", profile.getInvaild());
			values.put("unread", profile.getUnread());

			db = dbHelper.getWritableDatabase();
			result = db.insert("tb_message_profile", "id", values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public MessageProfile queryProfile(int msgId, String owner)
	{
		SQLiteDatabase db = null;
		MessageProfile result = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Matches on both the message id and the owner uid, so the same message cached for two
			// owners stays as two separate rows.
			cursor = db.query("tb_message_profile", ProfileColumns.COLUMNS, "id = ? AND uid = ? ",
					new String[] {msgId + "", owner}, null,
					null, null);
			if (cursor.moveToNext())
			{
				result = new MessageProfile();
				result.setId(cursor.getInt(cursor.getColumnIndex("id")));
				result.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				result.setCataid(cursor.getInt(cursor.getColumnIndex("cata_id")));
				result.setTypeid(cursor.getInt(cursor.getColumnIndex("type_id")));
				result.setTypename(cursor.getString(cursor.getColumnIndex("type_name")));
				result.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				result.setSender(cursor.getString(cursor.getColumnIndex("sender")));
				result.setSendername(cursor.getString(cursor.getColumnIndex("sender_name")));
				result.setSendtime(cursor.getLong(cursor.getColumnIndex("send_time")));
				result.setEndtime(cursor.getLong(cursor.getColumnIndex("end_time")));
				result.setUpdatetime(cursor.getLong(cursor.getColumnIndex("update_time")));
				result.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				result.setBody(cursor.getString(cursor.getColumnIndex("body")));
				result.setLogoimg(cursor.getString(cursor.getColumnIndex("logo_img")));
				result.setInvaild(cursor.getInt(cursor.getColumnIndex("invalid")));
				result.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public List<MessageProfile> queryProfiles(int cataId, String owner)
	{
		List<MessageProfile> result = new ArrayList<MessageProfile>();
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Sorted by send_time descending, so the newest message comes first in the returned
			// list.
			cursor = db.query("tb_message_profile", ProfileColumns.COLUMNS, "cata_id = ? AND uid = ? ",
					new String[] {cataId + "", owner}, null,
					null, "send_time DESC");
			while (cursor.moveToNext())
			{
				MessageProfile item = new MessageProfile();
				item.setId(cursor.getInt(cursor.getColumnIndex("id")));
				item.setUid(cursor.getString(cursor.getColumnIndex("uid")));
				item.setCataid(cursor.getInt(cursor.getColumnIndex("cata_id")));
				item.setTypeid(cursor.getInt(cursor.getColumnIndex("type_id")));
				item.setTypename(cursor.getString(cursor.getColumnIndex("type_name")));
				item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
				item.setSender(cursor.getString(cursor.getColumnIndex("sender")));
				item.setSendername(cursor.getString(cursor.getColumnIndex("sender_name")));
				item.setSendtime(cursor.getLong(cursor.getColumnIndex("send_time")));
				item.setEndtime(cursor.getLong(cursor.getColumnIndex("end_time")));
				item.setUpdatetime(cursor.getLong(cursor.getColumnIndex("update_time")));
				item.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				item.setBody(cursor.getString(cursor.getColumnIndex("body")));
				item.setLogoimg(cursor.getString(cursor.getColumnIndex("logo_img")));
				item.setInvaild(cursor.getInt(cursor.getColumnIndex("invalid")));
				item.setUnread(cursor.getInt(cursor.getColumnIndex("unread")));

				result.add(item);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * A null profile throws inside the try and is swallowed, so 0 is returned. The where clause
	 * matches on id alone, so every row with that id is rewritten, uid included, and the count of
	 * rewritten rows is returned.
	 */
	public int updateProfile(MessageProfile profile)
	{
		int result = 0;
		SQLiteDatabase db = null;
		try
		{
			ContentValues values = new ContentValues();
			values.put("id", profile.getId());
			values.put("uid", profile.getUid());
			values.put("cata_id", profile.getCataid());
			values.put("type_id", profile.getTypeid());
			values.put("type_name", profile.getTypename());
			values.put("title", profile.getTitle());
			values.put("sender", profile.getSender());
			values.put("sender_name", profile.getSendername());
			values.put("send_time", profile.getSendtime());
			values.put("end_time", profile.getEndtime());
			values.put("update_time", profile.getUpdatetime());
			values.put("description", profile.getDescription());
			values.put("body", profile.getBody());
			values.put("logo_img", profile.getLogoimg());
			values.put("invalid", profile.getInvaild());
			values.put("unread", profile.getUnread());

			db = dbHelper.getWritableDatabase();
			result = db.update("tb_message_profile", values, "id = ?", new String[] {profile.getId() + ""});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public int deleteProfilesByCata(int cataId)
	{
		int result = 0;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			// Removes the category's profiles for all owners, because uid is not part of the
			// condition.
			result = db.delete("tb_message_profile", "cata_id = ? ", new String[] {cataId
					+ ""});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	/**
	 * Body rows are looked up by msg_id, which is also the column passed as the null-column hack;
	 * like the other inserts, this never checks for an existing row.
	 */
	public long insertBody(MessageBody body)
	{
		long result = 0;
		if (body == null)
		{
			return result;
		}
		SQLiteDatabase db = null;
		try
		{
			ContentValues values = new ContentValues();
			// This table names its category column cate_id, while the profile table uses cata_id.
			values.put("cate_id", body.getCateId());
			values.put("msg_id", body.getMsgId());
			values.put("type_id", body.getTypeId());
			values.put("body", body.getBody());

			db = dbHelper.getWritableDatabase();
			result = db.insert("tb_message_body", "msg_id", values);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public MessageBody queryBody(int msgId)
	{
		SQLiteDatabase db = null;
		MessageBody result = null;
		Cursor cursor = null;
		try
		{
			db = dbHelper.getReadableDatabase();
			// Looked up by msg_id alone: returns null when no body is cached, and only the first
			// row when several exist.
			cursor = db.query("tb_message_body", BodyColumns.COLUMNS, "msg_id = ? ", new String[] {msgId
					+ ""}, null, null, null);
			if (cursor.moveToNext())
			{
				result = new MessageBody();
				result.setCateId(cursor.getInt(cursor.getColumnIndex("cate_id")));
				result.setMsgId(cursor.getInt(cursor.getColumnIndex("msg_id")));
				result.setTypeId(cursor.getInt(cursor.getColumnIndex("type_id")));
				result.setBody(cursor.getString(cursor.getColumnIndex("body")));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}

	public int deleteBodiesByCate(int cateId)
	{
		int result = 0;
		SQLiteDatabase db = null;
		try
		{
			db = dbHelper.getWritableDatabase();
			// Returns how many body rows were removed for the category, which is 0 when there are
			// none or on error.
			result = db.delete("tb_message_body", "cate_id = ? ", new String[] {cateId + ""});
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (db != null)
			{
				db.close();
			}
		}
		return result;
	}
}
