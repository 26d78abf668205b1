package com.elnoren.reader.epub.nativeapi;

/**
 * One line of an epub page: its words.
 */
public class TextLineInfo {
    public WordInfo[] wordArr;
}
