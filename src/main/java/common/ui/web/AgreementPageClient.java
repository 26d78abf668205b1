package common.ui.web;

import android.app.Activity;

/** A client of the policy and agreement pages (see PolicyWebClient). */
public class AgreementPageClient extends PolicyWebClient {

	public AgreementPageClient(Activity activity) {
		super(activity);
	}
}
