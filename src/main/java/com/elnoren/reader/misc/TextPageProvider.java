/*
 * Reads the whole file into a String once, at construction, then splits the laid-out lines into
 * pages whenever the page size changes. setPageSize or reset must run with a positive size before
 * any page can be drawn; until then getPageData returns null. Each page is a new RGB_565 bitmap of
 * the full page size, with only that page's lines drawn inside the margins. Every method is
 * synchronized, so a loader thread and the UI can share one instance.
 */
package com.elnoren.reader.misc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.elnoren.core.util.DensityUtils;
import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.elnoren.reader.page.BookPageLoader;
import com.elnoren.reader.page.BookReaderInfo;
import com.gartetor.util.HttpUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a text book: the text (UTF-8, else GBK) is laid out at the page size, with room at
 * the top and bottom for the header and footer, and each page is drawn on demand. Laying out sets
 * the session's page count.
 */
public class TextPageProvider implements PageDataProvider {
    private static final int PAPER = Color.rgb(0xf8, 0xf0, 0xe0);
    private static final int INK = Color.rgb(0x33, 0x33, 0x33);

    private final BookReaderInfo session;
    private final String text;
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final int marginX;
    private final int marginY;

    private StaticLayout layout;
    /** The first line of each page. */
    private final List<Integer> pageStarts = new ArrayList<Integer>();
    private int width;
    private int height;
    /** The page that previousPage/nextPage step from (1 is the first). */
    private int position = 1;
    private int direction = BookPageLoader.DIRECTION_FORWARD;

    public TextPageProvider(File file, BookReaderInfo session) throws IOException {
        this.session = session;
        this.text = read(file);
        Context context = session.context;
        paint.setColor(INK);
        paint.setTextSize(DensityUtils.dipToPx(context, 18));
        // Margins are in pixels: 16 dip at the sides, and 48 dip at the top and bottom.
        marginX = DensityUtils.dipToPx(context, 16);
        marginY = DensityUtils.dipToPx(context, 48);
    }

    /**
     * Strict UTF-8 decoding throws on any malformed sequence, which then sends the bytes to GBK. A
     * leading byte-order mark is dropped only on the UTF-8 path.
     */
    static String read(File file) throws IOException {
        byte[] bytes = HttpUtils.readAll(new FileInputStream(file));
        try {
            String text = Charset.forName("UTF-8").newDecoder().onMalformedInput(CodingErrorAction.REPORT)
                    .decode(ByteBuffer.wrap(bytes)).toString();
            return text.startsWith("\ufeff") ? text.substring(1) : text;
        } catch (CharacterCodingException e) {
            return new String(bytes, "GBK");
        }
    }

    @Override
    public synchronized void reset(int width, int height) {
        // Zeroing the stored width makes the same-size check in setPageSize fail, so the text is
        // laid out again even at an unchanged size.
        this.width = 0;
        setPageSize(width, height);
    }

    @Override
    public synchronized void setPageSize(int width, int height) {
        // Sizes that cannot hold a page, and repeats of the current size, are ignored, so calling
        // this on every layout pass costs nothing when nothing changed.
        if (width <= 0 || height <= 0 || (width == this.width && height == this.height)) {
            return;
        }
        this.width = width;
        this.height = height;
        // Lines wrap at the width minus both side margins, at least 1 px. Line spacing is 1.2
        // times the text size.
        layout = new StaticLayout(text, paint, Math.max(1, width - 2 * marginX), Layout.Alignment.ALIGN_NORMAL,
                1.2f, 0, false);
        // For example, a height of 1000 px with marginY at 144 px leaves 712 px of text per page.
        int contentHeight = Math.max(1, height - 2 * marginY);
        pageStarts.clear();
        int line = 0;
        int lines = layout.getLineCount();
        // Lines are packed greedily: a page takes every line whose bottom lies within
        // contentHeight of the page's first line top.
        while (line < lines) {
            int start = line;
            int top = layout.getLineTop(line);
            while (line < lines && layout.getLineBottom(line) - top <= contentHeight) {
                line++;
            }
            // A single line taller than the page still gets a page of its own, so the loop always
            // advances.
            if (line == start) {
                line++;
            }
            pageStarts.add(start);
        }
        // Empty text gives no lines, so one empty page is added to keep page 1 valid.
        if (pageStarts.isEmpty()) {
            pageStarts.add(0);
        }
        // PageCache reads the session's pageCount to bound page numbers.
        session.pageCount = pageStarts.size();
        // Keeps the stepping position on a real page when the new size gives fewer pages. For
        // example, position 40 with 30 pages becomes 30.
        position = Math.min(position, pageStarts.size());
    }

    @Override
    public synchronized PageOutDataInfo getPageData(PageInfo page) {
        // Page numbers start at 1. Out-of-range numbers, or a provider not yet laid out or already
        // closed, return null.
        if (layout == null || page.pageNo < 1 || page.pageNo > pageStarts.size()) {
            return null;
        }
        int first = pageStarts.get(page.pageNo - 1);
        // end is the first line of the next page, or the line count for the last page.
        int end = page.pageNo < pageStarts.size() ? pageStarts.get(page.pageNo) : layout.getLineCount();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(PAPER);
        int top = layout.getLineTop(first);
        // The translate moves the page's first line up to marginY and shifts everything right by
        // marginX.
        canvas.translate(marginX, marginY - top);
        // The clip is in layout coordinates after the translate. It keeps the lines of
        // neighbouring pages from being drawn into the margins.
        canvas.clipRect(0, top, layout.getWidth(), layout.getLineTop(end));
        layout.draw(canvas);
        BitmapData data = new BitmapData();
        data.setBitmap(bitmap);
        return new PageOutDataInfo(data);
    }

    @Override
    public synchronized PageOutDataInfo previousPage() {
        // At the first page this returns null and leaves both position and direction unchanged.
        if (position <= 1) {
            return null;
        }
        position--;
        direction = BookPageLoader.DIRECTION_BACKWARD;
        return currentPage();
    }

    @Override
    public synchronized PageOutDataInfo nextPage() {
        // At the last page this returns null and leaves both position and direction unchanged.
        if (position >= pageStarts.size()) {
            return null;
        }
        position++;
        direction = BookPageLoader.DIRECTION_FORWARD;
        return currentPage();
    }

    @Override
    public synchronized PageOutDataInfo currentPage() {
        return getPageData(new PageInfo(position));
    }

    @Override
    public synchronized void close() {
        // The width and height stay stored, so setPageSize at the same size returns early. Only
        // reset, or a different size, lays the text out again.
        layout = null;
        pageStarts.clear();
    }

    @Override
    public synchronized int getPagingDirection() {
        return direction;
    }
}
