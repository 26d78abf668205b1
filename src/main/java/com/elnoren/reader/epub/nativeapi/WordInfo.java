package com.elnoren.reader.epub.nativeapi;

/**
 * One word laid out on an epub page, with its place in the book.
 */
public class WordInfo {
    public int contentId;
    public int offset;
    public String text;

    public String toWord() {
        return text == null ? "" : text;
    }
}
