package com.gartetor.messagecenter;

/**
 * The columns of tb_message_body that MessageDao reads.
 */
final class BodyColumns {
	static final String[] COLUMNS = {"cate_id", "msg_id", "type_id", "body"};
}
