/*
 * Shows one image in a zoomable view. The URL comes from the imgUrl extra, and a cached bitmap is
 * shown at once; otherwise the image is loaded and handed to a callback along with its cache path.
 */
package com.gartetor.ui.rss;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ProgressBar;

import com.elnoren.core.BaseActivity;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.widget.PhotoView;

public class RssImageActivity extends BaseActivity {

	private PhotoView photoView = null;
	private String imageUrl;
	private ImageLoader imageLoader;

	public RssImageActivity() {
		// The shared loader is fetched at construction, before onCreate uses it.
		imageLoader = ImageLoader.getInstance();
	}

	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131427374);
		photoView = (PhotoView) findViewById(2131296714);
		progressBar = (ProgressBar)findViewById(2131296970);
		imageUrl = getIntent().getStringExtra("imgUrl");
		loadImage();
	}

	private void loadImage() {
		String path = CachePathUtil.getCachePath(imageUrl);
		Bitmap bitmap = imageLoader.getCachedBitmap(path);
		// On a cache hit the progress bar is hidden here, and on a miss it stays visible while the
		// load runs.
		if (bitmap != null) {
			showBitmap(bitmap);
			progressBar.setVisibility(View.GONE);
			return;
		}
		imageLoader.loadImage(imageUrl, new RssImageLoadCallback(this, path));
	}

	final void showBitmap(Bitmap bitmap) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		Rect rect = new Rect();
		int widthScreen = dm.widthPixels;
		int heightScreen = dm.heightPixels - rect.top;
		int originalWidth = bitmap.getWidth();
		int originalHeight = bitmap.getHeight();
		// Images narrower than a quarter of the screen have their height multiplied by 4, and
		// wider ones are scaled to the screen width; for example, a 1080-pixel screen and a
		// 600x400 image give 400 * 1080 / 600 = 720.
		if (originalWidth < widthScreen / scaleFactor) {
			originalHeight = originalHeight * scaleFactor;
		} else {
			originalHeight = originalHeight * widthScreen / originalWidth;
		}
		// The minimum height is the larger of the scaled height and the screen height, and the
		// minimum width is always the screen width.
		if (originalHeight > heightScreen) {
			photoView.setMinimumHeight(originalHeight);
			photoView.setMinimumWidth(widthScreen);
		} else {
			photoView.setMinimumHeight(heightScreen);
			photoView.setMinimumWidth(widthScreen);
		}
		photoView.setImageBitmap(bitmap);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(2130772001, 2130771983);
		super.onBackPressed();
	}

	private final int scaleFactor = 4;
}
