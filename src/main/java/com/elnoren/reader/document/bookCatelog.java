package com.elnoren.reader.document;

/**
 * One entry of a book's table of contents: its title and the page it starts on.
 */
public class bookCatelog {
    public String title;
    public int pageNo;

    public bookCatelog(String title, int pageNo) {
        this.title = title;
        this.pageNo = pageNo;
    }
}
