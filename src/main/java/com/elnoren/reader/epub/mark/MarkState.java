package com.elnoren.reader.epub.mark;

/**
 * The state of a bookmark or note, stored as its ordinal: kept, or deleted (still synced so the
 * server deletes it too).
 */
public enum MarkState {
    NORMAL, DELETE
}
