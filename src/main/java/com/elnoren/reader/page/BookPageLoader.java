/*
 * Lets the reader move through a book while a BookLoaderThread fills a PageCache in the
 * background. Callers change pageOffset through shiftOffset, restartLoading or onPageChanged and
 * then call startLoading. startLoading starts the thread on first use and afterwards wakes it
 * through the cache monitor. The thread shifts the cache and calls loadPageAt for each slot.
 * loadPageAt fetches page data, either by page info or by stepping the provider from
 * providerPosition, wraps it in a BookPageInfo, stores it, and saves reading progress for page 0.
 * Fields such as forceReload, clearPending and reloadPending carry requests from callers to the
 * thread.
 */
package com.elnoren.reader.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;

import com.elnoren.core.util.Logger;
import com.elnoren.dao.SqliteBookDao;
import com.elnoren.document.Book;
import com.elnoren.reader.document.BitmapData;
import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;
import com.elnoren.reader.document.bookCatelog;
import com.elnoren.reader.misc.PageDataProvider;

public class BookPageLoader {
    /**
     * The loader thread compares these with provider.getPagingDirection().
     */
    static public int DIRECTION_FORWARD = 1;
    static public int DIRECTION_BACKWARD = 2;
    static public int DIRECTION_JUMP = 3;

    PageDataProvider provider;
    /**
     * The cache-relative slot the provider currently sits on. fetchPageDataAt steps from here, and
     * each cache shift subtracts pageOffset from it.
     */
    int providerPosition = 0;

    BookReaderInfo session;
    boolean restartRequested;

    private com.elnoren.dao.BookDao bookDao;
    public PageCache cache;
    private boolean needsCacheReset;
    
    /**
     * -1 means no size has been set yet; updatePageSize sets it, and loadPageAt uses it for blank
     * bitmaps.
     */
    private PointF bitmapSize = new PointF(-1, -1);
    private PointF maxSize = new PointF(-1, -1);
    boolean forceReload = false;
    boolean stopRequested = false;
    boolean paused = false;
    Object pauseLock = new Object();
    boolean clearPending = false;
    /**
     * Pages moved since the last cache shift. Callers change it under offsetLock, and getPageAt
     * adds it to every slot number.
     */
    Integer pageOffset = 0;
    Object offsetLock = new Object();
    

    private BookLoaderThread loaderThread;

    PageMode listener;

    /**
     * Page numbers at which a walk through a text book in loadMode 2 found no previous or next
     * page; atStart and atEnd compare the current page with them, and 0 means not known yet.
     */
    int anchorPrevPage = 0;
    int anchorNextPage = 0;

    boolean reloadPending;

    public BookPageLoader(Context context) {
        super();
        cache = PageCache.getInstance(context);
    }

    public void setRestartRequested(boolean restartRequested) {
        this.restartRequested = restartRequested;
    }

    public void setBookDao(com.elnoren.dao.BookDao bookDao) {
        this.bookDao = bookDao;
    }

    /**
     * 申请在reload时候清空cache
     */
    public void requestReload() {
        // The thread passes reloadPending as force to the next page-0 load, and needsCacheReset
        // makes that load clear the cache first.
        reloadPending = true;
        needsCacheReset = true;
    }
    /**
     * 返回当前展示页
     */
    public PageInfo getCurrentPage() {
        // Read under offsetLock so that the slot and the offset agree while the thread shifts the
        // cache.
        synchronized (offsetLock) {
        	return cache.getPageInfo(pageOffset);
        }
    }
    /**
     * (不一定是当前展示页)
     */
    boolean loadPageAt(int pageNo, boolean force) {
        // pageNo is relative to the current page. Returns true when the slot already holds a page
        // and force is off, or when new data was stored; returns false when there is no page info
        // or no data.
        try {
            BookPageInfo oldPage = null;
            if (needsCacheReset) {
            	cache.clear();
                needsCacheReset = false;
                mainHandler.post(new PageRefreshTaskA(this));
            }
            oldPage = getPageAt(pageNo);
            // A forced reload of page 0 keeps the cached page and only invalidates the cache when
            // neighbours exist; otherwise the whole cache is cleared and a loading view is posted.
            if (force && pageNo == 0) {
                if (oldPage != null && cache.getPreviousCount() + cache.getNextCount() > 0) {
                    oldPage.setReady(true);
                    cache.invalidate();
                } else {
                    cache.clear();
                    oldPage = null;
                    mainHandler.post(new PageRefreshTaskA(this));
                }
            }
            if (oldPage != null && !force) {
                if (pageNo == 0) {
                    saveProgress(oldPage.pageInfo);
                }
                return true;
            }
            // An empty slot with no neighbours counts as a fresh start, so the cache is reset and
            // the loading view is shown.
            if (oldPage == null && !force && cache.getPreviousCount() + cache.getNextCount() == 0) {
            	cache.clear();
                mainHandler.post(new PageRefreshTaskA(this));
            }
            PageInfo pageToLoad = null;
            if (oldPage != null) {
                pageToLoad = oldPage.pageInfo;
            } else {
            	pageToLoad = cache.getPageInfo(pageNo);
            }
            if (pageToLoad == null)
                return false;
            PageOutDataInfo pageData = fetchPageData(pageToLoad, pageNo);
            // Data without bitmap data counts as a failed load.
            if (pageData != null && pageData.bitmapData == null)
                pageData = null;
            if (pageData != null) {
                BitmapData oldBitData = null;
                Bitmap oldBit = null;
                if (pageData.bitmapData == null) {
                    pageData.bitmapData = new BitmapData();
                }
                // An empty bitmap gets a blank RGB_565 bitmap of bitmapSize; for example, 1080 by
                // 1920 at two bytes per pixel is about 4 MB.
                if (pageData.bitmapData.isEmpty()) {
                    pageData.bitmapData.setBitmap(Bitmap.createBitmap(
                            (int) bitmapSize.x, (int) bitmapSize.y,
                            Bitmap.Config.RGB_565));
                }

                BookPageInfo newPage = new BookPageInfo();
                newPage.pageOutData = pageData;
                newPage.pageInfo = pageToLoad;
                newPage.bitmapInfo = new BitmapInfo(session);
                newPage.bitmapInfo.setBitmapData(pageData.bitmapData);
                // Text books get the title of the catalog entry covering this page as the header,
                // and in loadMode 1 a footer such as "12/300".
                if (session.isTextBook()) {
                    bookCatelog catalog = session.catalog.findByPage(newPage.pageInfo.pageNo);
                    if (catalog != null) {
                        newPage.bitmapInfo.setHeader(catalog.title);
                    }
                    if (session.loadMode == 1)
                        newPage.bitmapInfo.setFooter(newPage.pageInfo.pageNo + "/" + session.pageCount);
                }

                if (oldPage != null) {
                    // Reuse the cached page: swap in the new bitmap and release the old one
                    if (oldPage.bitmap != null)
                        oldBit = oldPage.bitmap;
                    if (oldPage.bitmapInfo != null)
                        oldBitData = oldPage.bitmapInfo.mBitmapData;
                    // The new bitmap (made as ensureBitmap makes it, with header and footer) goes
                    // in before the old one is recycled, so the cached page never holds a recycled
                    // bitmap; the page keeps the new data, not the cleared one.
                    oldPage.pageOutData = pageData;
                    oldPage.bitmapInfo = newPage.bitmapInfo;
                    oldPage.bitmap = null;
                    oldPage.ensureBitmap();
                    if (oldBit != null && !oldBit.isRecycled()) {
                        oldBit.recycle();
                    }
                    if (oldBitData != null)
                        oldBitData.clearData();
                } else {
                	// New pages are stored under their page info; a reused page is already in the
                	// cache.
                	cache.putPage(pageToLoad, newPage);
                }

                // Only a newly stored current page saves progress here; an existing page saves it
                // on the early return above.
                if (oldPage == null && pageNo == 0) {
                    saveProgress(pageToLoad);
                }
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Writes the page number and page count back to the stored book record and then tells the
     * session. Any failure is printed and ignored, so paging goes on.
     */
    private void saveProgress(PageInfo pageInfo) {
        try {
            if (bookDao == null || pageInfo == null)
                return;
            Book bi = bookDao.get(session.bookId, SqliteBookDao.BOOK_INFO_MAPPER);
            if (bi != null) {
                bi.startPage = pageInfo.pageNo;
                bi.pageNum = session.pageCount;
                bookDao.update(bi);
                session.onProgressSaved();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * On OutOfMemoryError it clears the whole cache to free bitmaps and tries once more; a second
     * failure leaves null, which loadPageAt treats as no data.
     */
    private PageOutDataInfo fetchPageData(PageInfo pageToLoad, int pageNo) {
        PageOutDataInfo pageData = null;
        try {
            if (session.isTextBook())
                pageData = fetchPageDataAt(pageToLoad, pageNo);
            else
                pageData = fetchSinglePageData(pageToLoad);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            cache.clear();
            try {
                if (session.isTextBook())
                    pageData = fetchPageDataAt(pageToLoad, pageNo);
                else
                    pageData = fetchSinglePageData(pageToLoad);
            } catch (OutOfMemoryError e1) {
            }
        }
        return pageData;
    }

    private PageOutDataInfo fetchPageDataAt(PageInfo pageToLoad, int pageNo) {
        PageOutDataInfo pageData;
        if (pageToLoad == null)
            return null;
        if (session.loadMode == 1) { // 直接获取指定页面内容
            pageData = provider.getPageData(pageToLoad);
        } else if (session.loadMode == 2) {
            // Steps the provider one page at a time towards pageNo; for example, position 0 and
            // pageNo -2 call previousPage twice. A null step returns null and leaves
            // providerPosition at the last slot reached.
            if (pageNo < providerPosition) {
                pageData = null;
                for (int i = providerPosition; i > pageNo; i--) {
                    pageData = provider.previousPage();
                    if (pageData == null)
                        return null;
                    providerPosition--;
                }
            } else if (pageNo > providerPosition) {
                pageData = null;
                for (int i = providerPosition; i < pageNo; i++) {
                    pageData = provider.nextPage();
                    if (pageData == null)
                        return null;
                    providerPosition++;
                }
            } else {
                pageData = provider.currentPage();
            }
            // Only reached after every step succeeded, so the provider now sits at pageNo.
            providerPosition = pageNo;
        } else {
            pageData = null;
        }
        return pageData;
    }

    private PageOutDataInfo fetchSinglePageData(PageInfo pageToLoad) {
        PageOutDataInfo pageData = null;
        if (pageToLoad == null)
            return null;
        pageData = provider.getPageData(pageToLoad);
        return pageData;
    }

    public BookPageInfo getCurrent() {
        return getPageAt(0);
    }

    public BookPageInfo getNext() {
        return getPageAt(1);
    }

    public BookPageInfo getPrevious() {
        return getPageAt(-1);
    }
    /**
     * 获取指定页
     * @param pageNo
     */
    public BookPageInfo getPageAt(int pageNo) {
        // While a clear is pending, every slot reads as empty.
        if (clearPending)
            return null;
        synchronized (offsetLock) {
            return cache.getPage(pageNo + pageOffset);
        }
    }
    /**
     * 偏移
     * @param offset
     */
    public void shiftOffset(int offset) {
        // Adds to any offset not yet applied, so two quick moves of +1 leave 2 for the thread to
        // shift at once.
        if (offset == 0)
            return;
        synchronized (offsetLock) {
            pageOffset += offset;
        }
        startLoading(false);
    }

    public void restartLoading() {
        synchronized (offsetLock) {
            pageOffset = 0;
        }
        // For text books, the thread clears the cache in handlePending before reloading page 0.
        if (session.isTextBook())
            clearPending = true;
        startLoading(true);
    }

    public void startLoading(boolean force) {
        // Does nothing while stopped or paused. For a text book it only runs in loadMode 1 or 2.
        if (stopRequested || paused)
            return;
        if (session.isTextBook() && session.loadMode != 2 && session.loadMode != 1)
            return;
        forceReload = force;
        if (loaderThread == null) {
            loaderThread = new BookLoaderThread(this, "bookLoader");
            loaderThread.start();
        } else {
            // The notify is made under the cache monitor, which wakes the thread from its idle
            // wait.
            synchronized (cache) {
            	cache.notifyAll();
            }
        }
    }

    /**
     * Takes offsetLock, the lock the thread holds while it shifts the cache and the offset.
     */
    public boolean isAtStart() {
        // read under the lock that BookLoaderThread shifts the cache and the offset under
        synchronized (offsetLock) {
            return atStart();
        }
    }

    /**
     * Non-text books and text books in loadMode 1 are at the start when the slot before the
     * current one has no page info. Text books in other modes compare the current page number with
     * anchorPrevPage and report false while it is 0.
     */
    private boolean atStart() {
        if (session.isTextBook()) {
            if (session.loadMode == 1) {
            	PageInfo prePage = cache.getPageInfo(pageOffset - 1);
                return prePage == null;
            } else {
                if (anchorPrevPage > 0) {
                	PageInfo curPage = cache.getPageInfo(pageOffset);
                    if (curPage != null)
                        return curPage.pageNo == anchorPrevPage;
                    else
                        return false;
                } else
                    return false;
            }
        } else {
        	PageInfo prePage = cache.getPageInfo(pageOffset - 1);
            return prePage == null;
        }
    }

    public boolean isAtEnd() {
        synchronized (offsetLock) {
            return atEnd();
        }
    }

    /**
     * In loadMode 1 the end is reached when the current page is numbered pageCount. Non-text books
     * end when the next slot has no page info, and other text modes use anchorNextPage.
     */
    private boolean atEnd() {
        if (session.isTextBook()) {
            if (session.loadMode == 1) {
            	PageInfo nextPage = cache.getPageInfo(pageOffset);
                if (nextPage != null)
                    return nextPage.pageNo == session.pageCount;
                else
                    return false;
            } else {
                if (anchorNextPage > 0) {
                	PageInfo curPage = cache.getPageInfo(pageOffset);
                    if (curPage != null)
                        return curPage.pageNo == anchorNextPage;
                    else
                        return false;
                } else
                    return false;
            }
        } else {
        	PageInfo nextPage = cache.getPageInfo(pageOffset + 1);
            return nextPage == null;
        }
    }

    public void setListener(PageMode listener) {
        this.listener = listener;
    }

    /**
     * Decides whether a new view size needs a reload. A pending restart first resets both sizes
     * and the provider. maxSize defaults to twice the larger screen side with the given height.
     * Only a change of width counts: a call with the current width returns at once.
     */
    public void updatePageSize(float width, float height) {
        reloadPending = false;
        if (restartRequested) {
            maxSize = new PointF(-1, -1);
            bitmapSize = new PointF(-1, -1);
            provider.reset((int) width, (int) height);
        }
        if (maxSize.x < 0) {
            float currLen = Math.max(session.screenWidth * 2, session.screenHeight * 2);
            maxSize.x = currLen;
            maxSize.y = height;
        }

        PointF pageSize = new PointF(width, height);
        if (bitmapSize.x == pageSize.x)
            return;
        if (bitmapSize.x <= 0 || bitmapSize.y <= 0) {
            reloadPending = true;
        } else if (width <= 0 || height <= 0) {
            reloadPending = false;
        } else {
            BookPageInfo curPage = session.readerView.mBookPageInfo;
            if (curPage != null) {
                PointF pageMaxSize = curPage.bitmapInfo.getMaxSize();
                if (pageMaxSize.x > 0 && pageMaxSize.y > 0) {
                    if (bitmapSize.x >= pageMaxSize.x
                            || bitmapSize.y >= pageMaxSize.y) {
                        bitmapSize.set(pageMaxSize);
                    }
                    maxSize.set(pageMaxSize);
                }
                // The requested size is capped by maxSize, and a reload happens only when the
                // capped width differs from the current one.
                pageSize.x = Math.min(width, maxSize.x);
                pageSize.y = Math.min(height, maxSize.y);
                if (bitmapSize.x == pageSize.x)
                    reloadPending = false;
                else
                    reloadPending = true;
            }
        }

        // A reload adopts the new size, passes it to the provider and restarts from page 0.
        if (reloadPending) {
            bitmapSize = pageSize;
            provider.setPageSize((int) bitmapSize.x,	(int) bitmapSize.y);
            restartLoading();
        }
    }

    public void setProvider(PageDataProvider provider) {
        this.provider = provider;
    }

    /**
     * The stop flag plus the interrupt wake the thread from its wait, and it exits at its next
     * stop check; the cache is cleared right away on the calling thread.
     */
    public void stopLoading() {
        if (loaderThread != null && loaderThread.isAlive()) {
            stopRequested = true;
            loaderThread.interrupt();
        }
        loaderThread = null;
        if (session.openType == 1) {
            closeProvider();
        }
        cache.clear();
    }

    /**
     * Entering pauseLock makes this call wait until a pass the thread is running releases the
     * lock.
     */
    public void pauseLoad() {
        paused = true;
        synchronized (pauseLock) {
        	Logger.debug("BookPageLoader", "pauseLoad");
        }
    }

    /**
     * Does not wake the thread; a later startLoading does.
     */
    public void resumeLoad() {
        paused = false;
        Logger.debug("BookPageLoader", "resumeLoad");
    }

    public void setSession(BookReaderInfo session) {
        this.session = session;
        cache.setSession(session);
    }

    /**
     * Moves the cache to the given page, then either restarts (which also clears the cache for
     * text books) or resets the offset and forces page 0 to reload.
     */
    public void onPageChanged(PageInfo pageNo, boolean shouldRestart) {
    	cache.setCurrentPage(pageNo);
        if (shouldRestart) {
            restartLoading();
        } else {
            synchronized (offsetLock) {
                pageOffset = 0;
            }
            startLoading(true);
        }
    }

    /**
     * new Handler() binds to the thread that creates the loader, so the posted loading tasks run
     * there and not on the loader thread.
     */
    private Handler mainHandler = new Handler();

    public boolean isRunning() {
        return loaderThread != null;
    }

    private void closeProvider() {
        provider.close();
    }

	public void setCacheVersion(long bookVersion) {
		cache.setVersion(bookVersion);		
	}

}
