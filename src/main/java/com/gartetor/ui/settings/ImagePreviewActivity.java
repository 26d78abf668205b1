package com.gartetor.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartetor.R;

/**
 * Shows a picture: the local file of the "imagePath" extra, else the file of the data URI.
 * Started with action "fromGallery" it offers to use the picture and returns its URI.
 */
public class ImagePreviewActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		String path = getIntent().getStringExtra("imagePath");
		if (path == null && getIntent().getData() != null) {
			path = getIntent().getData().getPath();
		}
		if (path != null) {
			image.setImageBitmap(BitmapFactory.decodeFile(path));
		}
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		if ("fromGallery".equals(getIntent().getAction())) {
			Button use = new Button(this);
			use.setText(R.string.submit);
			use.setOnClickListener(this);
			root.addView(use);
		} else {
			image.setOnClickListener(this);
		}
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		if ("fromGallery".equals(getIntent().getAction())) {
			setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
		}
		finish();
	}
}
