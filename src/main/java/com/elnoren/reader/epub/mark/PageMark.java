/*
 * Holds one highlight or note as plain fields, and checks nothing that is set. The start and end
 * each take three coordinates: file, content element and offset. State defaults to 0, which is
 * MarkState.NORMAL's ordinal, so a new mark counts as kept.
 */
package com.elnoren.reader.epub.mark;

/**
 * A mark over a range of the book (a highlight, or a note when noteCid is set): where it starts
 * and ends, its kind, its text and its state (a MarkState ordinal).
 */
public class PageMark {
    private String uuid;
    private String bookId;
    private String mark;
    private String noteCid;
    private int state;
    private int type;
    private int startFileId;
    private int startContentId;
    private int startOffset;
    private int endFileId;
    private int endContentId;
    private int endOffset;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getNoteCid() {
        return noteCid;
    }

    public void setNoteCid(String noteCid) {
        this.noteCid = noteCid;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStartFileId() {
        return startFileId;
    }

    public int getStartContentId() {
        return startContentId;
    }

    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Sets the three start coordinates in one call, since there are no single setters for them.
     * This keeps a start's file, element and offset from being mixed across two places.
     */
    public void setStart(int fileId, int contentId, int offset) {
        startFileId = fileId;
        startContentId = contentId;
        startOffset = offset;
    }

    public int getEndFileId() {
        return endFileId;
    }

    public int getEndContentId() {
        return endContentId;
    }

    public int getEndOffset() {
        return endOffset;
    }

    /**
     * Sets the end in the same way as setStart. The class does not check that the end falls after
     * the start.
     */
    public void setEnd(int fileId, int contentId, int offset) {
        endFileId = fileId;
        endContentId = contentId;
        endOffset = offset;
    }
}
