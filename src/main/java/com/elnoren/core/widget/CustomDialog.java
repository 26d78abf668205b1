/*
 * Builds a titleless dialog from the custom_dialog layout and fills it through chained setters,
 * each making its own part visible. The message and the content frame are separate areas, so both
 * can be shown at once. Both buttons go through one private helper, which wires the click to the
 * caller's listener.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gartetor.R;

/**
 * A dialog with a message or a view of its own and up to two buttons; a button closes the dialog
 * after telling its listener.
 */
public class CustomDialog extends Dialog {
	private final TextView messageView;
	private final FrameLayout contentView;

	public CustomDialog(Context context) {
		super(context);
		// requestWindowFeature has to run before setContentView, because Android throws once
		// content has been added to the window.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_dialog);
		messageView = (TextView) findViewById(R.id.custom_dialog_message);
		contentView = (FrameLayout) findViewById(R.id.custom_dialog_content);
	}

	public CustomDialog setMessage(String message) {
		messageView.setText(message);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	/**
	 * Looks the text up through the dialog's context, then behaves like the String version.
	 */
	public CustomDialog setMessage(int resId) {
		return setMessage(getContext().getString(resId));
	}

	public CustomDialog setContent(View view) {
		// Clearing the frame first means a second call replaces the earlier view instead of adding
		// below it.
		contentView.removeAllViews();
		// The view fills the dialog's width and takes its own height.
		contentView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialog setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
		return setButton(R.id.custom_dialog_positive, textId, listener, DialogInterface.BUTTON_POSITIVE);
	}

	public CustomDialog setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
		return setButton(R.id.custom_dialog_negative, textId, listener, DialogInterface.BUTTON_NEGATIVE);
	}

	/**
	 * which is handed to the listener, so one listener can tell the positive button from the
	 * negative one; calling this again for the same button replaces its text and handler.
	 */
	private CustomDialog setButton(int buttonId, int textId, final DialogInterface.OnClickListener listener,
			final int which) {
		Button button = (Button) findViewById(buttonId);
		button.setText(textId);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a null listener, a click only closes the dialog.
				if (listener != null) {
					listener.onClick(CustomDialog.this, which);
				}
				dismiss();
			}
		});
		return this;
	}
}
