/*
 * Opens the message-center SQLite database and, when it is first created, builds the three cache
 * tables the DAO uses: categories, message profiles and message bodies. Each table's only key is
 * an autoincrement _id, so server-side values such as id or msg_id may repeat. Raising
 * DATABASE_VERSION makes SQLiteOpenHelper call onUpgrade, which drops all three tables and
 * rebuilds them empty, discarding every cached row.
 */
package com.gartetor.messagecenter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.util.Logger;

public class MessageDbHelper
	extends SQLiteOpenHelper
{
	private static final String	TAG				= "s";
	private static final String	DATABASE_NAME	= "db_message_center";

	/**
	 * SQLiteOpenHelper compares this with the version stored in the database file; a higher value
	 * here triggers onUpgrade on the next open.
	 */
	private static final int	DATABASE_VERSION	= 1;

	public MessageDbHelper(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		Logger.info(TAG, "inner onCreate called");

		// 创建栏目缓存表
		StringBuilder sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("tb_message_category").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("id").append(" INTEGER, ");
		sb.append("name").append(" TEXT, ");
		sb.append("need_login").append(" INTEGER, ");
		sb.append("unit_id").append(" INTEGER);");
		db.execSQL(sb.toString());

		// 创建消息简介缓存表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("tb_message_profile").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("id").append(" INTEGER, ");
		sb.append("uid").append(" TEXT, ");
		sb.append("cata_id").append(" INTEGER, ");
		sb.append("type_id").append(" INTEGER, ");
		sb.append("type_name").append(" TEXT, ");
		sb.append("title").append(" TEXT, ");
		sb.append("sender").append(" TEXT, ");
		sb.append("sender_name").append(" TEXT, ");
		sb.append("send_time").append(" INTEGER, ");
		sb.append("end_time").append(" INTEGER, ");
		sb.append("update_time").append(" INTEGER, ");
		sb.append("description").append(" TEXT,");
		sb.append("body").append(" TEXT, ");
		sb.append("logo_img").append(" TEXT, ");
		sb.append("invalid").append(" INTEGER, ");
		sb.append("unread").append(" INTEGER);");
		db.execSQL(sb.toString());

		// 创建消息详情缓存表
		sb = new StringBuilder();
		sb.append("CREATE TABLE ").append("tb_message_body").append(" (");
		sb.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT, ");
		sb.append("cate_id").append(" INTEGER, ");
		sb.append("msg_id").append(" INTEGER, ");
		sb.append("type_id").append(" INTEGER, ");
		sb.append("body").append(" TEXT);");
		db.execSQL(sb.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		Logger.info(TAG, "inner onUpgrade called");
		Logger.warn(TAG, "Upgrade database from version " + oldVersion + " to " + newVersion
				+ " , which will destroy all old data");

		// IF EXISTS lets each drop succeed even when that table is absent.
		db.execSQL("DROP TABLE IF EXISTS " + "tb_message_body");
		db.execSQL("DROP TABLE IF EXISTS " + "tb_message_profile");
		db.execSQL("DROP TABLE IF EXISTS " + "tb_message_category");

		// Rebuilding through onCreate keeps the upgraded schema identical to the one a fresh
		// install gets.
		onCreate(db);
	}
}
