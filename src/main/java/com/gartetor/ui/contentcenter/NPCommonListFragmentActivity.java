/*
 * Hosts one HotListFragment and gives it the intent's "bundle" unchanged as its arguments. The
 * header shows the bundle's title, or the default newspaper string. The back view finishes the
 * screen.
 */
package com.gartetor.ui.contentcenter;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;

/**
 * A list of newspapers (a HotListFragment) from the "bundle" extra: its "requestUrl", and
 * "keyWord" for a search; "title" names it.
 */
public class NPCommonListFragmentActivity extends BaseActivity2 implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.content_center_np_list);
		// Callers must send a "bundle" extra, since it is used without a null check.
		Bundle args = getIntent().getBundleExtra("bundle");
		String title = args.getString("title");
		((TextView) findViewById(R.id.tv_source)).setText(title != null ? title : getString(R.string.newspaper));
		findViewById(R.id.ll_back).setOnClickListener(this);
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a second list.
		if (savedInstanceState == null) {
			HotListFragment fragment = new HotListFragment();
			fragment.setArguments(args);
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).commit();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
