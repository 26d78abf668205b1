package com.elnoren.reader.epub.nativeapi;

/**
 * What the epub engine tells of a laid-out page: its text (null when not known) and the place
 * where the page starts.
 */
public class EpubPageInfo {
    public PageTextInfo textInfo;
    public Bookmark bookmark;
}
