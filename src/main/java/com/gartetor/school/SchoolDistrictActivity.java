/*
 * Shows the provinces from the local city table at once. It then asks SchoolUpdateManager to
 * refresh that table from the server, using the saved list version, and redraws when the manager
 * reports back. Choosing a province opens SelectSchoolActivity for its schools, and a RESULT_OK
 * from there becomes this screen's own result before it closes.
 */
package com.gartetor.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.school.dao.CityDao;
import com.gartetor.school.document.CityInfo;

/**
 * The first step of choosing a school: the provinces of the school list, which is brought up to
 * date with the server on entry. Picking a province opens its schools; a login there closes this
 * screen with RESULT_OK.
 */
public class SchoolDistrictActivity extends BaseActivity implements UpdateListener,
		AdapterView.OnItemClickListener, View.OnClickListener {

	private ArrayAdapter<CityInfo> adapter;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_district);
		((TextView) findViewById(R.id.tvTitle)).setText(R.string.choose_district);
		findViewById(R.id.btnBack).setOnClickListener(this);
		emptyView = (TextView) findViewById(R.id.tvEmpty);
		adapter = new ArrayAdapter<CityInfo>(this, R.layout.list_item_select, R.id.tvCata);
		ListView listView = (ListView) findViewById(R.id.lvCata);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Filling the list from the local table first shows cached provinces while the update
		// runs. The empty text appears only if there are none.
		onUpdateFinished();
		SchoolUpdateManager manager = SchoolUpdateManager.getInstance(this);
		// The listener is set before update starts so the finish reaches this screen. onDestroy
		// clears it again.
		manager.setListener(this);
		manager.update("provinces", LoginPrefs.getVersion(this));
	}

	@Override
	public void onUpdateFinished() {
		adapter.clear();
		adapter.addAll(CityDao.getInstance(this).getCities());
		emptyView.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityInfo city = adapter.getItem(position);
		Intent intent = new Intent(this, SelectSchoolActivity.class);
		intent.putExtra("cityId", city.getId());
		intent.putExtra("cityName", city.getName());
		startActivityForResult(intent, 0);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any RESULT_OK from a started screen closes this step
		// too.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button registers this listener, so any click here means going back.
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		SchoolUpdateManager.getInstance(this).setListener(null);
		super.onDestroy();
	}
}
