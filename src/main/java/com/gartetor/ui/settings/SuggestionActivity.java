/*
 * Collects a free-text suggestion and sends it by formatting ApiConfig.SUGGESTION_URL with the
 * text and the stored login email. Submitting rejects empty text and, when an email is stored, one
 * with a bad format. It then shows the progress view, URL-encodes the text, and runs a
 * FeedbackRequest whose SuggestionCallback handles the reply. A ResizeLayout reports size changes,
 * and those show or hide the bottom bar.
 */
package com.gartetor.ui.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.util.StringUtil;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.logic.FeedbackRequest;
import com.gartetor.school.LoginPrefs;
import com.gartetor.ui.BaseResizeActivity;
import com.gartetor.util.Logger;
import com.gartetor.util.ToastUtil;
import com.gartetor.widget.ResizeLayout;
import com.gartetor.widget.ResizeListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

public class SuggestionActivity extends BaseResizeActivity implements
		View.OnClickListener, ResizeListener {
	EditText contentEdit;
	Button submitButton;
	TextView counterView;
	View progressView;

	private View bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_suggestion);
		initViews();
	}

	private void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_top_bar_title);
		titleView.setText(R.string.title_suggestion);

		counterView = (TextView) findViewById(R.id.tv_suggest_content_counter);
		bottomBar = findViewById(R.id.rl_suggestion_bottom);
		ResizeLayout resizeLayout = (ResizeLayout) findViewById(R.id.rl_suggestion);
		resizeLayout.setOnSizeChangedListener(this);
		contentEdit = (EditText) findViewById(R.id.et_suggest_content);
		contentEdit.addTextChangedListener(new SuggestionTextWatcher(this));
		submitButton = (Button) findViewById(R.id.btn_top_bar_right);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setOnClickListener(this);
		Button leftButton = (Button) findViewById(R.id.btn_top_bar_left);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);

		progressView = findViewById(R.id.ll_progress);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_top_bar_right) {
			submitFeedback();
		} else if (id == R.id.btn_top_bar_left) {
			finish();
		}
	}

	public void submitFeedback() {
		String content = contentEdit.getText().toString();
		// The email comes from the login preferences, not from the form; an empty email skips the
		// format check.
		String email = LoginPrefs.getEmail(this);
		if (StringUtil.isEmpty(content)) {
			ToastUtil.show(this, "反馈内容不能为空");
			return;
		}
		if (!StringUtil.isEmpty(email) && !isValidEmail(email)) {
			ToastUtil.show(this, "您输入的不是有效的邮箱地址");
			return;
		}
		progressView.setVisibility(View.VISIBLE);
		try {
			// UTF-8 encoding makes spaces and non-ASCII text usable in the URL, so "a b" becomes
			// "a+b".
			content = URLEncoder.encode(content, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The format string takes four values in order: the encoded text, the email, and two empty
		// strings.
		String url = String.format(ApiConfig.SUGGESTION_URL, content, email, "", "");
		FeedbackRequest task = new FeedbackRequest();
		task.setCallback(new SuggestionCallback(this));
		task.execute(new String[] { url });
	}

	private boolean isValidEmail(String emailString) {
		Pattern p = Pattern
				.compile("^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$");
		return p.matcher(emailString).matches();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// When the layout grows the bar is VISIBLE. When it shrinks the bar is INVISIBLE, which still
		// keeps its space.
		boolean show = h > oldh;
		Logger.d("h:" + h + ", oldh:" + oldh);
		if (show) {
			bottomBar.setVisibility(View.VISIBLE);
		} else {
			bottomBar.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onLayoutChanged() {
	}

}
