package common.ui.web;

import android.app.Activity;

/** A client of the policy and agreement pages (see PolicyWebClient). */
public class AgreementWebClient extends PolicyWebClient {

	public AgreementWebClient(Activity activity) {
		super(activity);
	}
}
