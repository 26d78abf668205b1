package com.gartetor.messagecenter;

/**
 * The columns of tb_message_profile that MessageDao reads.
 */
final class ProfileColumns {
	static final String[] COLUMNS = {"id", "uid", "cata_id", "type_id", "type_name", "title", "sender",
			"sender_name", "send_time", "end_time", "update_time", "description", "body", "logo_img", "invalid",
			"unread"};
}
