package com.elnoren.reader.document;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's table of contents, in page order.
 */
public class BookCatalog {
    public final List<bookCatelog> entries = new ArrayList<bookCatelog>();

    /** The entry that the page belongs to (the last one starting on or before it), or null. */
    public bookCatelog findByPage(int pageNo) {
        bookCatelog found = null;
        for (bookCatelog entry : entries) {
            if (entry.pageNo > pageNo) {
                break;
            }
            found = entry;
        }
        return found;
    }
}
