/*
 * Builds the book detail view from a SearchResultInfo stored in the fragment's arguments under
 * OpdsBookDetailActivity.searchResultInfo. The text fields are filled at once; the cover is
 * requested from the shared ImageLoader and set when a bitmap arrives.
 */
package com.gartetor.opds;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.document.SearchResultInfo;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.superlib.R;

/**
 * The details of a catalogue book (the searchResultInfo argument): cover, title, author,
 * publisher, date, category and summary.
 */
public class BookDetailFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.opds_book_detail, container, false);
		// Arguments must be set before the fragment is shown, since getArguments returns null
		// otherwise and this line would throw.
		SearchResultInfo info = (SearchResultInfo) getArguments().getSerializable(OpdsBookDetailActivity.searchResultInfo);
		// Missing info returns the bare inflated layout instead of failing.
		if (info == null) {
			return view;
		}
		((TextView) view.findViewById(R.id.opds_detail_title)).setText(info.getTitle());
		((TextView) view.findViewById(R.id.opds_detail_author)).setText(info.getAuthor());
		((TextView) view.findViewById(R.id.opds_detail_publisher)).setText(info.getPublisher());
		((TextView) view.findViewById(R.id.opds_detail_issued)).setText(info.getIssued());
		((TextView) view.findViewById(R.id.opds_detail_category)).setText(info.getCategory());
		((TextView) view.findViewById(R.id.opds_detail_summary)).setText(info.getSummary());
		// Declared final so the anonymous callback can capture it.
		final ImageView cover = (ImageView) view.findViewById(R.id.opds_detail_cover);
		// Null or empty cover addresses skip the load, so only real addresses reach the loader.
		if (info.getCoverUrl() != null && info.getCoverUrl().length() > 0) {
			ImageLoader.getInstance().loadImage(info.getCoverUrl(), new ImageLoadCallback() {
				@Override
				public void onComplete(String uri, View v, Bitmap bitmap) {
					// A failed load (null bitmap) keeps whatever image the layout defines.
					if (bitmap != null) {
						cover.setImageBitmap(bitmap);
					}
				}
			});
		}
		return view;
	}
}
