package com.elnoren.reader.document;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import com.elnoren.reader.misc.TextDrawer;
import com.elnoren.reader.page.BookReaderInfo;

/**
 * Makes the bitmap that a page shows from the provider's picture: a fresh copy each time, with the
 * header (chapter title) and footer (page number) drawn on it where the page has them.
 */
public class BitmapInfo {
    public BitmapData mBitmapData;
    /** Where the footer's page number was drawn, for taps on it. */
    public RectF mPageNoRectF;

    private final BookReaderInfo readerInfo;
    private String header;
    private String footer;

    public BitmapInfo(BookReaderInfo readerInfo) {
        this.readerInfo = readerInfo;
    }

    public void setBitmapData(BitmapData data) {
        mBitmapData = data;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public BookReaderInfo getBookReaderInfo() {
        return readerInfo;
    }

    public Bitmap getBitmap() {
        if (mBitmapData == null || mBitmapData.isEmpty()) {
            return null;
        }
        return mBitmapData.bitmap.copy(mBitmapData.bitmap.getConfig(), true);
    }

    public Bitmap getBitmapAndDrawHeaderFooter() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || readerInfo == null) {
            return bitmap;
        }
        Canvas canvas = new Canvas(bitmap);
        TextDrawer.drawTextCentered(readerInfo.context, canvas, header, false);
        mPageNoRectF = TextDrawer.drawTextBounds(readerInfo.context, canvas, footer, false);
        return bitmap;
    }

    /** The size of the provider's picture, or (-1, -1) when there is none. */
    public PointF getMaxSize() {
        if (mBitmapData == null || mBitmapData.mBitmapOptions == null) {
            return new PointF(-1, -1);
        }
        return new PointF(mBitmapData.mBitmapOptions.outWidth, mBitmapData.mBitmapOptions.outHeight);
    }
}
