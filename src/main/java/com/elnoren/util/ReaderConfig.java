package com.elnoren.util;

/**
 * How the reader is reached: the action that the reader screen (CoreConfig.readerClassName)
 * answers to.
 */
public class ReaderConfig {
	public static final String READER_ACTION = "com.superlib.action.READER";
}
