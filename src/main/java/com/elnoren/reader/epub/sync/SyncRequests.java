/*
 * Assembles the request URLs and form bodies that the sync client sends for labels, bookmarks,
 * fonts and notes. The GET builders append a query string to a base URL that ends in "?". The body
 * builders turn mark objects into FormBody fields and map a deleted state to a 0 or 1 flag.
 */
package com.elnoren.reader.epub.sync;

import android.text.TextUtils;

import okhttp3.FormBody;

import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.MarkState;
import com.elnoren.reader.epub.mark.PageMark;

public class SyncRequests {
    /**
     * The base URLs are public, static and not final, so they can be reassigned at runtime; each
     * builder reads the current value when it is called.
     */
    public static String uploadLabelUrl = "https://reader-sync.example/apis/label/uploadLabel";
    public static String getLabelsVersionUrl = "https://reader-sync.example/apis/label/getLabelsVersion?";
    public static String getLabelListUrl = "https://reader-sync.example/apis/label/getLabelList";
    public static String getBookmarksVersionUrl = "https://reader-sync.example/apis/bookmark/getBookmarksVersion?";
    public static String uploadBookmarkUrl = "https://reader-sync.example/apis/bookmark/uploadBookmark";
    public static String getBookmarkListUrl = "https://reader-sync.example/apis/bookmark/getBookmarkList";
    public static String getBookFontUrl = "https://reader-sync.example/apis/font/getBookFont?";
    public static String getLabelNotesUrl = "https://reader-sync.example/apis/label/getLabelNotes?";

    /**
     * Fills the query with String.format and inserts values as given, without URL encoding; for
     * example ("p1", 2, 20) yields the base URL followed by "puid=p1&page=2&pageSize=20".
     */
    public static String buildBookFontUrl(String puid, int fontPage, int fontPageSize) {
        return String.format(getBookFontUrl + "puid=%s&page=%d&pageSize=%d",
                puid,
                fontPage,
                fontPageSize);
    }

    /**
     * version is sent as modifyTime and labelCountPerBook as needCount; the two ints are formatted
     * with %d and the strings are inserted unchanged.
     */
    public static String buildLabelsVersionUrl(String puid,
                                               String version,
                                               String deleted,
                                               int filePageSize,
                                               int labelCountPerBook) {
        return String.format(getLabelsVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d",
                puid,
                version,
                deleted,
                filePageSize,
                labelCountPerBook);
    }

    /**
     * Builds the same query shape as buildLabelsVersionUrl, but on the bookmark version base URL.
     */
    public static String buildBookmarksVersionUrl(String puid,
                                                  String version,
                                                  String deleted,
                                                  int filePageSize,
                                                  int labelCountPerBook) {
        return String.format(getBookmarksVersionUrl + "puid=%s&modifyTime=%s&deleted=%s&pageSize=%d&needCount=%d",
                puid,
                version,
                deleted,
                filePageSize,
                labelCountPerBook);
    }

    /**
     * version is sent as modifyTime and labelCountPerBook as pageSize.
     */
    public static String buildLabelNotesUrl(String puid, String bookId, String version, int labelCountPerBook) {
        return String.format(getLabelNotesUrl + "puid=%s&bookId=%s&modifyTime=%s&pageSize=%d",
                puid,
                bookId,
                version,
                labelCountPerBook);
    }

    /**
     * ids and uuids are passed through as single strings, so any joining of several values is left
     * to the caller.
     */
    public static FormBody buildLabelDeleteBody(String puid, String ids, String uuids) {
        return new FormBody.Builder()
                .add("puid", puid)
                .add("ids", ids)
                .add("uuids", uuids)
                .build();
    }

    /**
     * Sends labelIds under "ids" and uuIds under "uuids", the same field names the label delete
     * body uses.
     */
    public static FormBody buildBookmarkDeleteBody(String puid, String labelIds, String uuIds) {
        return new FormBody.Builder()
                .add("puid", puid)
                .add("ids", labelIds)
                .add("uuids", uuIds)
                .build();
    }

    /**
     * Only the MarkState.DELETE ordinal maps to deleted=1; every other state value sends 0. The
     * uuid is sent as both id and uuid, and the numeric positions are converted with
     * String.valueOf.
     */
    public static FormBody buildBookmarkBody(BookMarks bookmark, String puid) {
        int deleted;
        if (bookmark.getState() == MarkState.DELETE.ordinal()) {
            deleted = 1;
        } else {
            deleted = 0;
        }

        return new FormBody.Builder()
                .add("id", bookmark.getUuid())
                .add("uuid", bookmark.getUuid())
                .add("puid", puid)
                .add("bookId", bookmark.getBookId())
                .add("fileId",String.valueOf(bookmark.getFileId()))
                .add("offset", String.valueOf(bookmark.getOffset()))
                .add("contentId",String.valueOf(bookmark.getContentId()))
                .add("deleted", String.valueOf(deleted))
                .build();
    }

    /**
     * Sends both ends of the marked range: fileId, contentId and offset for the start, and
     * fileId2, contentId2 and offset2 for the end. An empty or null mark is sent as "", and an
     * empty or null noteCid as a single space.
     */
    public static FormBody buildPageMarkBody(PageMark pageMark, String puid) {
        int deleted;
        if (pageMark.getState() == MarkState.DELETE.ordinal()) {
            deleted = 1;
        } else {
            deleted = 0;
        }

        return new FormBody.Builder()
                .add("id", pageMark.getUuid())
                .add("uuid", pageMark.getUuid())
                .add("puid", puid)
                .add("bookId", pageMark.getBookId())
                .add("fileId", String.valueOf(pageMark.getStartFileId()))
                .add("contentId", String.valueOf(pageMark.getStartContentId()))
                .add("fileId2", String.valueOf(pageMark.getEndFileId()))
                .add("contentId2", String.valueOf(pageMark.getEndContentId()))
                .add("offset", String.valueOf(pageMark.getStartOffset()))
                .add("offset2", String.valueOf(pageMark.getEndOffset()))
                .add("type", String.valueOf(pageMark.getType()))
                .add("mark", TextUtils.isEmpty(pageMark.getMark()) ? "" : pageMark.getMark())
                .add("noteCid", TextUtils.isEmpty(pageMark.getNoteCid()) ? " " : pageMark.getNoteCid())
                .add("deleted", String.valueOf(deleted))
                .build();
    }
}
