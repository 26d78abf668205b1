/*
 * Holds one bookmark as plain fields with getters and setters, and checks nothing that is set.
 */
package com.elnoren.reader.epub.mark;

/**
 * A bookmark: the place in the book (file, content element, offset), the text there, and its
 * state (a MarkState ordinal).
 */
public class BookMarks {
    private String uuid;
    private String bookId;
    /**
     * fileId, contentId and offset carry the same names as the three fields of the engine's
     * Bookmark, and are set one by one here.
     */
    private int fileId;
    private int contentId;
    private int offset;
    /**
     * MarkState.NORMAL has ordinal 0 and DELETE has ordinal 1. A new bookmark, whose int starts at
     * 0, therefore counts as kept until a caller sets 1.
     */
    private int state;
    private String text;
    /**
     * Neither time is set by this class, so both stay 0 until a caller fills them in.
     */
    private long createTime;
    private long modifyTime;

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

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }
}
