package com.elnoren.reader.epub.nativeapi;

/**
 * A place in an epub book as the epub engine names it: the file, the content element in it and
 * the offset of a word in that element.
 */
public class Bookmark {
    public int fileId;
    public int contentId;
    public int offset;
}
