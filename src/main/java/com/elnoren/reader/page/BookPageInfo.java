/*
 * Holds one displayed page: its page info, the data a provider produced for it, the bitmap info
 * built from that data, and the drawn bitmap, along with ready, visible and pinned flags.
 * ensureBitmap renders the bitmap lazily from bitmapInfo, recycle releases it, and recycleIfStale
 * releases it only when it is given a newer version number.
 */
package com.elnoren.reader.page;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.elnoren.reader.document.BitmapInfo;
import com.elnoren.reader.document.PageInfo;
import com.elnoren.reader.document.PageOutDataInfo;

/**
 * 一页内容绘制需要的所有信息<br>
 */
public class BookPageInfo {
	// 页面bitmap信息
	public BitmapInfo bitmapInfo;
	// 页面出数据<br>
	public PageOutDataInfo pageOutData;
	// 页面信息<br>
	public PageInfo pageInfo;
	// 页面在本屏中的区域
	public RectF pageRect;
	// 页面内容信息
    public Bitmap bitmap;
    // 页面内容版本
    public long version = 0;

    public boolean getReady() {
		return bReady;
	};

	public void setReady(boolean bReady) {
		this.bReady = bReady;
	}

	public boolean getVisible() {
		return bVisible;
	}

	public void setVisible(boolean bVisible) {
		this.bVisible = bVisible;
	}

	public boolean getPinned() {
		return bPinned;
	}

	public void setPinned(boolean bPinned) {
		this.bPinned = bPinned;
	}

	/**
	 * The page can be drawn again afterwards, because ensureBitmap rebuilds the bitmap from
	 * bitmapInfo once it is null; pageRect must be set again.
	 */
	public void recycle() {
        pageRect = null;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * For example, stored version 3 with version2 4 recycles; an equal or lower value keeps the
	 * bitmap. This class never changes version itself.
	 */
	public void recycleIfStale(long version2) {
	    if(version2>version){
	        recycle();
	    }
	}

	public void ensureBitmap() {
		if (bitmap == null) {
			// With no reader info, pageType stays -1 and takes the header-and-footer path; types
			// 5, 101 and 102 take it too, and any other type gets the plain bitmap.
			int pageType = -1;
			if (bitmapInfo.getBookReaderInfo() != null)
				pageType = bitmapInfo.getBookReaderInfo().pageType;
			if (pageType == -1
					|| pageType == 5
					|| pageType == 101
					|| pageType == 102) {
				bitmap = bitmapInfo.getBitmapAndDrawHeaderFooter();
			} else
				bitmap = bitmapInfo.getBitmap();
		}
	}

	/**
	 * Returns false when the page-number rectangle is unset; x and y must be in that rectangle's
	 * coordinate space.
	 */
	public boolean hitTest(float x, float y) {
		if (bitmapInfo.mPageNoRectF == null) {
			return false;
		}
		return bitmapInfo.mPageNoRectF.contains(x, y);
	}

	@Override
	public String toString() {
		return "BookPageInfo [mBitmapInfo=" + bitmapInfo + ", mPageOutData="
				+ pageOutData + ", mPageInfo=" + pageInfo + ", mPageRectF="
				+ pageRect + "]";
	}

	private boolean bReady;
	private boolean bVisible;
	private boolean bPinned;

}
