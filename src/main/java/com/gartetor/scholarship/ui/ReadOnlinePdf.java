/*
 * Downloads a PDF on a background thread. Back on the UI thread it writes the bytes to a
 * timestamped file in the cache directory and renders each page into a screen-wide bitmap, stacked
 * in a vertical list inside a scroll view. Any failure, including a missing url or download, shows
 * a toast and closes the screen.
 */
package com.gartetor.scholarship.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Reads a PDF from the net ("url"): fetches it into the cache, shows its pages one under the
 * other, and deletes the file when the screen closes if "deleteAfterRead" is set.
 */
public class ReadOnlinePdf extends BaseActivity {
	private LinearLayout pages;
	private File file;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ScrollView scroll = new ScrollView(this);
		pages = new LinearLayout(this);
		pages.setOrientation(LinearLayout.VERTICAL);
		pages.setBackgroundColor(Color.GRAY);
		scroll.addView(pages);
		setContentView(scroll);
		// The time in the name keeps each opening's file apart. onDestroy deletes this file only
		// when deleteAfterRead is set.
		file = new File(getCacheDir(), "online-" + System.currentTimeMillis() + ".pdf");
		final String url = getIntent().getStringExtra("url");
		new Thread() {
			@Override
			public void run() {
				// A null url skips the request and reaches showPdf as null data, which fails the
				// same way a failed download does.
				final byte[] data = url == null ? null : HttpUtils.fetchBytes(url);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showPdf(data);
					}
				});
			}
		}.start();
	}

	private void showPdf(byte[] data) {
		if (isFinishing()) {
			return;
		}
		try {
			if (data == null) {
				throw new IOException("no pdf");
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			PdfRenderer renderer = new PdfRenderer(
					ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
			try {
			int width = getResources().getDisplayMetrics().widthPixels;
			for (int i = 0; i < renderer.getPageCount(); i++) {
				PdfRenderer.Page page = renderer.openPage(i);
				Bitmap bitmap;
				try {
					// The height keeps the page's proportions at screen width. For example, width
					// 1080 and a 612×792 page give 1080*792/612 = 1397 pixels after integer
					// division.
					bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(),
							Bitmap.Config.ARGB_8888);
					// The new bitmap starts transparent, so each page is painted white before
					// rendering to keep the grey background from showing through.
					bitmap.eraseColor(Color.WHITE);
					page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
				} finally {
					// Each page is closed before the next one is opened, because PdfRenderer
					// allows only one open page at a time.
					page.close();
				}
				ImageView view = new ImageView(this);
				view.setImageBitmap(bitmap);
				view.setAdjustViewBounds(true);
				view.setPadding(0, 0, 0, 8);
				pages.addView(view);
			}
			} finally {
				renderer.close();
			}
		} catch (Exception e) {
			ToastUtil.show(this, R.string.pdf_open_failed);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		if (getIntent().getBooleanExtra("deleteAfterRead", false)) {
			file.delete();
		}
		super.onDestroy();
	}
}
