/*
 * Treats null as empty for collections and text, while whitespace-only text counts as not empty.
 */
package com.elnoren.reader.misc;

import java.util.Collection;

public class EmptyUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
