package com.elnoren.reader.document;

/**
 * One page of a book, by its number (the first page is 1).
 */
public class PageInfo {
    public int pageNo;

    public PageInfo(int pageNo) {
        this.pageNo = pageNo;
    }

    @Override
    public String toString() {
        return "PageInfo [pageNo=" + pageNo + "]";
    }
}
