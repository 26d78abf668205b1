package common.ui.web;

import android.app.Activity;

/** The title's back button of the agreement page (see PolicyBackClickListener). */
public class AgreementBackClickListener extends PolicyBackClickListener {

	public AgreementBackClickListener(Activity activity) {
		super(activity);
	}
}
