// Stand-in for the program's modified ZXing scanner screen com.google.zxing.client.android.
// CaptureActivity2 (no artifact serves it, and it needs a camera): the user types the code that
// the camera would read. "OK" returns it as the scan result (extra CaptureIsbn); the manual-input
// button returns inputIsbn=true, as the scanner's own "type the ISBN" button does.
package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CaptureActivity2 extends Activity implements View.OnClickListener {
	private EditText codeEdit;
	private Button manualButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		TextView title = new TextView(this);
		String manualTitle = getIntent().getStringExtra("manual_input_title");
		title.setText(manualTitle != null ? manualTitle : "Scan: type the code");
		title.setTextSize(18);
		layout.addView(title);
		codeEdit = new EditText(this);
		codeEdit.setSingleLine(true);
		layout.addView(codeEdit);
		Button okButton = new Button(this);
		okButton.setText("OK");
		okButton.setOnClickListener(this);
		layout.addView(okButton);
		if (getIntent().getBooleanExtra("use_defualt_isbn_activity", false)) {
			manualButton = new Button(this);
			manualButton.setText("ISBN");
			manualButton.setOnClickListener(this);
			layout.addView(manualButton);
		}
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		if (v == manualButton) {
			data.putExtra("inputIsbn", true);
		} else {
			String code = codeEdit.getText().toString().trim();
			if (code.length() == 0) {
				return;
			}
			data.putExtra("CaptureIsbn", code);
		}
		setResult(RESULT_OK, data);
		finish();
	}
}
