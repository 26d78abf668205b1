package com.elnoren.reader.document;

/**
 * What a page data provider hands out for one page.
 */
public class PageOutDataInfo {
    public BitmapData bitmapData;

    public PageOutDataInfo(BitmapData bitmapData) {
        this.bitmapData = bitmapData;
    }
}
