package com.gartetor.util;

/**
 * How a dynamic password is sent: 1 by SMS or mail to the user name.
 */
public class PasswordConfig {
	public static int type = 1;
}
