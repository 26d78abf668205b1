package com.elnoren.reader.epub.nativeapi;

/**
 * The text of an epub page: its lines.
 */
public class PageTextInfo {
    public TextLineInfo[] lineArr;
}
