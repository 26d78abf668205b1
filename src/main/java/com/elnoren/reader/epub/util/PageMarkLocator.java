/*
 * Matches saved bookmarks against a rendered EpubPage and pulls a short text excerpt from that
 * page. findBookmark uses the page's per-word text layout when it exists and otherwise compares
 * the page's own bookmark position. It returns a fresh BookMarks copy rather than an element of
 * the given list. extractPageText walks the same line and word arrays to build the excerpt.
 */
package com.elnoren.reader.epub.util;

import com.elnoren.reader.misc.EmptyUtils;
import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.nativeapi.Bookmark;
import com.elnoren.reader.epub.nativeapi.PageTextInfo;
import com.elnoren.reader.epub.nativeapi.TextLineInfo;
import com.elnoren.reader.epub.nativeapi.WordInfo;

import java.util.List;

public class PageMarkLocator {

    private static PageMarkLocator instance;

    /**
     * Lazily creates the shared instance on the first call and returns the same one afterwards.
     */
    public static PageMarkLocator getInstance() {
        if (instance == null) {
            instance = new PageMarkLocator();
        }
        return instance;
    }

    /**
     * 获取当前页中存在的书签.
     *
     * @param targetPage 当前页.
     * @param bookmarks  所有书签.
     */
    public BookMarks findBookmark(EpubPage targetPage, List<BookMarks> bookmarks) {
        // A null page, null page info or empty bookmark list returns null before any matching is
        // done.
        if (targetPage == null || targetPage.getPageInfo() == null) {
            return null;
        }

        if (EmptyUtils.isEmpty(bookmarks)) {
            return null;
        }

        BookMarks result = null;
        PageTextInfo pageTextInfo = targetPage.getPageInfo().textInfo;
        if (pageTextInfo != null) {
            TextLineInfo[] textLineInfoArr = pageTextInfo.lineArr;
            if (textLineInfoArr != null && textLineInfoArr.length > 0) {
                // Text path: a bookmark matches when some word on the page has the same contentId
                // and offset, and the bookmark's fileId equals the fileId of the page's own
                // bookmark.
                for (int i = 0; i < bookmarks.size(); i++) {
                    BookMarks bookmark = bookmarks.get(i);
                    for (int j = 0; j < textLineInfoArr.length; j++) {
                        WordInfo[] wordInfoArr = textLineInfoArr[j].wordArr;
                        boolean isFind = false;
                        for (int k = 0; k < wordInfoArr.length; k++) {
                            WordInfo wordInfo = wordInfoArr[k];
                            if (bookmark.getContentId() == wordInfo.contentId &&
                                    bookmark.getOffset() == wordInfo.offset) {
                                isFind = true;
                            }
                            // The break leaves only the word loop, so scanning continues over the
                            // remaining lines and bookmarks, and a later match replaces the
                            // result. The copy takes offset, contentId and fileId from the word
                            // and the page rather than from the stored bookmark.
                            if (bookmark.getFileId() == targetPage.getPageInfo().bookmark.fileId &&
                                    isFind) {
                                result = new BookMarks();
                                result.setOffset(wordInfo.offset);
                                result.setContentId(wordInfo.contentId);
                                result.setFileId(targetPage.getPageInfo().bookmark.fileId);
                                result.setState(bookmark.getState());
                                result.setUuid(bookmark.getUuid());
                                result.setBookId(bookmark.getBookId());
                                result.setText(bookmark.getText());
                                result.setCreateTime(bookmark.getCreateTime());
                                result.setModifyTime(bookmark.getModifyTime());
                                break;
                            }
                        }
                    }
                }
            }
        } else {
            // Fallback when the page has no text info: a bookmark matches only if offset,
            // contentId and fileId all equal the page bookmark's values, and the first such match
            // is returned at once.
            if (EmptyUtils.isEmpty(bookmarks)) return result;

            Bookmark bookMarker = targetPage.getPageInfo().bookmark;

            for (int i = 0; i < bookmarks.size(); i++) {
                BookMarks bookmark = bookmarks.get(i);
                if (bookmark.getOffset() == bookMarker.offset &&
                        bookmark.getContentId() == bookMarker.contentId &&
                        bookmark.getFileId() == bookMarker.fileId) {
                    result = new BookMarks();
                    result.setFileId(bookmark.getFileId());
                    result.setContentId(bookmark.getContentId());
                    result.setOffset(bookmark.getOffset());
                    result.setState(bookmark.getState());
                    result.setUuid(bookmark.getUuid());
                    result.setBookId(bookmark.getBookId());
                    result.setText(bookmark.getText());
                    result.setCreateTime(bookmark.getCreateTime());
                    result.setModifyTime(bookmark.getModifyTime());
                    return result;
                }
            }
        }
        return result;
    }

    /**
     * 获取当前页对应的书签文字
     */
    public String extractPageText(EpubPage targetPage) {
        // Returns an empty string when the page, its info, its text info or its lines are missing.
        StringBuilder builder = new StringBuilder();
        if (targetPage != null && targetPage.getPageInfo() != null) {
            PageTextInfo pageTextInfo = targetPage.getPageInfo().textInfo;
            if (pageTextInfo != null) {
                TextLineInfo[] textLineInfoArr = pageTextInfo.lineArr;
                if (textLineInfoArr != null && textLineInfoArr.length > 0) {
                    // count numbers words across all lines starting at 1, so at most 30 words are
                    // appended. At count 31 the inner loop breaks, and because break skips the
                    // increment, every later line also breaks on its first word.
                    int count = 1;
                    for (int j = 0; j < textLineInfoArr.length; j++) {
                        WordInfo[] wordInfoArr = textLineInfoArr[j].wordArr;
                        for (int k = 0; k < wordInfoArr.length; k++, count++) {
                            if (count > 30) {
                                break;
                            }
                            WordInfo wordInfo = wordInfoArr[k];
                            builder.append(wordInfo.toWord());
                        }
                    }
                }
            }
        }
        return builder.toString();
    }
}
