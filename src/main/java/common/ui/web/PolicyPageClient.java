package common.ui.web;

import android.app.Activity;

/** A client of the policy and agreement pages (see PolicyWebClient). */
public class PolicyPageClient extends PolicyWebClient {

	public PolicyPageClient(Activity activity) {
		super(activity);
	}
}
