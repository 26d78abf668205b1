/*
 * Shows the image whose url newInstance stored in the arguments. It first tries the cached file
 * for that url. Otherwise it fetches the image, shows it and saves it to the same path, so the
 * next view reads it from the cache. The subclass supplies a layout with item_image and handles
 * taps in onClick.
 */
package com.gartetor.course.base;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartetor.R;
import com.gartetor.cache.CachePathUtil;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.util.AppUtil;

/**
 * An image (the "image_download_url" argument, from the cache or fetched and cached) that does
 * the subclass's onClick when tapped.
 */
public abstract class BaseItemFragment extends Fragment implements View.OnClickListener {
	private ImageView imageView;

	/**
	 * Replaces any arguments the given fragment had and returns it, so a subclass instance can be
	 * passed in and returned directly.
	 */
	public static BaseItemFragment newInstance(BaseItemFragment fragment, String imageUrl) {
		Bundle args = new Bundle();
		args.putString("image_download_url", imageUrl);
		fragment.setArguments(args);
		return fragment;
	}

	protected abstract int getLayoutId();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		imageView = (ImageView) view.findViewById(R.id.item_image);
		imageView.setOnClickListener(this);
		// With no arguments the url is null, getCachePath returns "", nothing is fetched and the
		// image stays empty.
		final String url = getArguments() == null ? null : getArguments().getString("image_download_url");
		final String path = CachePathUtil.getCachePath(url);
		Bitmap bitmap = ImageLoader.getInstance().getCachedBitmap(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else if (url != null && url.length() > 0) {
			ImageLoader.getInstance().loadImage(url, new ImageLoadCallback() {
				@Override
				public void onComplete(String uri, View view, Bitmap loaded) {
					// The fetch can finish after onDestroyView has cleared imageView; then the
					// image is neither shown nor saved.
					if (loaded != null && imageView != null) {
						imageView.setImageBitmap(loaded);
						AppUtil.saveBitmap(loaded, path);
					}
				}
			});
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Cleared before super so a late fetch finds no view to write into.
		imageView = null;
		super.onDestroyView();
	}
}
