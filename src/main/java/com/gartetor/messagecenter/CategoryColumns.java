package com.gartetor.messagecenter;

/**
 * The columns of tb_message_category that MessageDao reads.
 */
final class CategoryColumns {
	static final String[] COLUMNS = {"id", "name", "need_login", "unit_id"};
}
