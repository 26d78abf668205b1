package common.ui.web;

import android.app.Activity;
import android.view.View;

/** The title's back button of the policy and agreement pages: closes the page. */
public class PolicyBackClickListener implements View.OnClickListener {
	final Activity activity;

	public PolicyBackClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
