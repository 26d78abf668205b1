package com.gartetor.scholarship.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity2;
import com.gartetor.R;

/**
 * A search box (its hint from getSearchHint) over the results the subclass shows in it
 * (showFragment) or opens. The channel searched comes in the "channel" extra. Each search hands
 * its keyword back to the caller ("keyWord", RESULT_OK).
 */
public abstract class BaseSearchActivity extends BaseActivity2 implements View.OnClickListener,
		TextView.OnEditorActionListener {
	protected int channel;
	protected Fragment currentFragment;
	private EditText searchEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_search);
		channel = getIntent().getIntExtra("channel", 0);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		searchEdit.setHint(getSearchHint());
		searchEdit.setOnEditorActionListener(this);
		findViewById(R.id.search_button).setOnClickListener(this);
		findViewById(R.id.search_back).setOnClickListener(this);
	}

	protected abstract String getSearchHint();

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.search_back) {
			finish();
		} else {
			submit();
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE
				|| event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
			submit();
			return true;
		}
		return false;
	}

	private void submit() {
		String keyWord = searchEdit.getText().toString().trim();
		if (keyWord.length() > 0) {
			onSearch(keyWord);
		}
	}

	public void onSearch(String keyWord) {
		Intent data = new Intent();
		data.putExtra("keyWord", keyWord);
		setResult(RESULT_OK, data);
	}

	/** Shows the results under the search box. */
	protected void showFragment(Fragment fragment) {
		currentFragment = fragment;
		getSupportFragmentManager().beginTransaction().replace(R.id.search_content, fragment).commit();
	}

	/** Opens the screen that lists the results from the list at url. */
	protected void startResultActivity(Intent intent, String url) {
		intent.putExtra("requestUrl", url);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
	}

	/** Leaves with the keyword (true) or without one. */
	protected void finishSearch(boolean withResult) {
		if (!withResult) {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
