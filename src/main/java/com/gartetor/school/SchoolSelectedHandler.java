/*
 * On school selection, it looks up the saved school and then its area, and starts login with the
 * saved account and password. If either lookup returns null it does nothing, without notifying
 * anyone.
 */
package com.gartetor.school;

import android.content.Context;

import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;

class SchoolSelectedHandler implements SchoolSelectedListener {

	final LoginService service;
	final Context context;

	SchoolSelectedHandler(LoginService service, Context context){
		this.service = service;
		this.context = context;
	}

	@Override
	public void onSchoolSelected() {
		// start login
		int schoolId = LoginPrefs.getSchoolId(context);
		SchoolInfo sr = service.schoolDao.getSchool(schoolId);
		if (sr == null) {
			return;
		}

		AreaInfo area = service.areaDao.getArea(sr.getAreaId());
		if (area == null) {
			return;
		}

		// Reached only when both the school and its area were found.
		service.loginManager.startLogin(LoginPrefs.getAccount(context),
				LoginPrefs.getPassword(context), sr, area, context);
	}
}
