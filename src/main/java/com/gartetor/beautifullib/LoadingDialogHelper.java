/*
 * Made through create, which records the container and manager. showUploadResult stores the text
 * and picture address, then either refreshes the views already shown or puts the fragment into
 * that container, where onCreateView inflates the layout and refreshes it. A refresh shows the
 * placeholder, then the picture once ImageLoader calls back.
 */
package com.gartetor.beautifullib;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;

import android.graphics.Bitmap;

/**
 * Shows the entry just uploaded (its description and picture) in the upload form's container.
 */
public class LoadingDialogHelper extends Fragment {
	private int containerId;
	private FragmentManager fragmentManager;
	private String description;
	private String imageUrl;
	private TextView descriptionView;
	private ImageView imageView;

	/**
	 * The container and manager are set only on instances made here, not through any constructor
	 * argument.
	 */
	public static LoadingDialogHelper create(int containerId, FragmentManager fm) {
		LoadingDialogHelper helper = new LoadingDialogHelper();
		helper.containerId = containerId;
		helper.fragmentManager = fm;
		return helper;
	}

	public void showUploadResult(String description, String imageUrl) {
		this.description = description;
		this.imageUrl = imageUrl;
		// Values are stored first so both paths see them: an added fragment refreshes now, and a
		// new one reads them in onCreateView.
		if (isAdded()) {
			update();
		} else {
			// commitAllowingStateLoss does not throw after the activity has saved its state, but
			// such a change can be lost if the activity is restored.
			fragmentManager.beginTransaction().replace(containerId, this).commitAllowingStateLoss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.upload_result, container, false);
		descriptionView = (TextView) view.findViewById(R.id.upload_result_text);
		imageView = (ImageView) view.findViewById(R.id.upload_result_image);
		update();
		return view;
	}

	private void update() {
		descriptionView.setText(description);
		// The placeholder goes in first, so an earlier picture does not stay up while the new one
		// loads.
		imageView.setImageResource(R.drawable.upload_def);
		if (imageUrl != null && imageUrl.length() > 0) {
			ImageLoader.getInstance().loadImage(imageUrl, new ImageLoadCallback() {
				@Override
				public void onComplete(String uri, View view, Bitmap bitmap) {
					// A null bitmap leaves the placeholder in place.
					if (bitmap != null && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
		}
	}
}
