/*
 * Retry button of the login error dialog: it sends the current account and password fields again,
 * with freshly looked-up school and area, through the activity's CompleteInfoManager.
 */
package com.gartetor.ui;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {
    final LoginActivity activity;

    RetryClickListener(LoginActivity loginActivity_1) {
        activity = loginActivity_1;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.schoolLoginManager.startLogin(activity.etAccount.getText().toString(), activity.etPassword.getText().toString(), activity.getSchoolInfo(), activity.getAreaInfo(), activity);
    }
}
