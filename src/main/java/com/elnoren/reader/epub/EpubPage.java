/*
 * Wraps the engine's page description, fixed at construction, so a page can be passed around as
 * one object.
 */
package com.elnoren.reader.epub;

import com.elnoren.reader.epub.nativeapi.EpubPageInfo;

/**
 * A page of an epub book.
 */
public class EpubPage {
    private final EpubPageInfo pageInfo;

    public EpubPage(EpubPageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public EpubPageInfo getPageInfo() {
        return pageInfo;
    }
}
