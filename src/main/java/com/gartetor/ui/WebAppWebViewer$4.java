package com.gartetor.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartetor.AppConfig;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.SchoolDistrictActivity;

class WebAppWebViewer$4 implements DialogInterface.OnClickListener {

    WebAppWebViewer$4(WebAppWebViewer viewer) {
        this.viewer = viewer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        int schoolId = LoginPrefs.getSchoolId(viewer);
        if (schoolId == -1) {
            if (AppConfig.appName != null) {
                // 选择学校
                intent.setAction(AppConfig.appName);
            } else {
                intent.setClass(viewer, SchoolDistrictActivity.class);
            }
        } else {
            // 登录
            if (AppConfig.channel != null) {
                intent.setAction(AppConfig.channel);
            } else {
                intent.setClass(viewer, LoginActivity.class);
            }
        }
        viewer.startActivityForResult(intent, 3);
        viewer.overridePendingTransition(2130772033, 2130771983);
    }

    final WebAppWebViewer viewer;
}
