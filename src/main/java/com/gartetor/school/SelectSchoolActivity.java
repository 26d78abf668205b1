/*
 * Lists one province's schools for picking. onCreate fills the list from the local school store
 * with recent picks first, then passes the province id to AreaLoaderManager.update with a
 * RequestFinishListener attached. A letter tap filters the local schools. A non-empty search goes
 * to SchoolLoaderManager and returns through onSchoolsLoaded, while an empty search restores the
 * first list, and every path ends in show. A RESULT_OK from a screen started here closes this one
 * with RESULT_OK.
 */
package com.gartetor.school;

import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.gartetor.R;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.CityInfo;
import com.gartetor.school.document.SchoolInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The schools of one province (extras cityId, cityName), the schools picked lately first. They
 * are loaded from the server into the school list on entry; the letter index and the search box
 * narrow them (a typed name is searched on the server). Picking one opens the login.
 */
public class SelectSchoolActivity extends BaseActivity implements SchoolLoadListener,
		TextView.OnEditorActionListener, View.OnClickListener {

	SchoolAdapter adapter;
	SchoolHistoryStore historyStore;
	View emptyView;
	private CityInfo city;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_school);
		// A missing cityId extra gives -1, which is then used as the province id for every query
		// and for the area update.
		city = new CityInfo(getIntent().getIntExtra("cityId", -1), getIntent().getStringExtra("cityName"), null);
		((TextView) findViewById(R.id.tvTitle)).setText(city.getName());
		findViewById(R.id.btnBack).setOnClickListener(this);
		emptyView = findViewById(R.id.tvEmpty);
		// historyStore, adapter and emptyView must be set before handleSchoolLoaded runs below,
		// since it reads the history and show writes to both views.
		historyStore = new SchoolHistoryStore(this);
		adapter = new SchoolAdapter();
		ListView listView = (ListView) findViewById(R.id.lvCata);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SchoolItemClickListener(this));
		((EditText) findViewById(R.id.etSearch)).setOnEditorActionListener(this);
		LinearLayout letters = (LinearLayout) findViewById(R.id.llLetters);
		final SearchCharListener charListener = new SearchCharListener(this);
		for (char ch = 'A'; ch <= 'Z'; ch++) {
			TextView letter = new TextView(this);
			letter.setText(String.valueOf(ch));
			letter.setPadding(6, 2, 6, 2);
			final char c = ch;
			letter.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					charListener.onCharInput(c);
				}
			});
			letters.addView(letter, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		gestureDetector = new GestureDetector(this, new SwipeBackGestureDetector(this, this));
		handleSchoolLoaded(this, city);
		AreaLoaderManager areaLoader = AreaLoaderManager.getInstance(this);
		areaLoader.setListener(new RequestFinishListener(new SchoolSelectHolder(this)));
		areaLoader.update("provinceId", String.valueOf(city.getId()));
	}

	CityInfo getSelectedInfo() {
		return city;
	}

	/** Shows the province's schools from the school list, those picked lately first. */
	static void handleSchoolLoaded(SelectSchoolActivity activity, CityInfo city) {
		List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
		SchoolDao dao = SchoolDao.getInstance(activity);
		List<Integer> history = activity.historyStore.getIds();
		// History ids come first, newest first; ids missing from the store or belonging to another
		// province are skipped.
		for (int id : history) {
			SchoolInfo school = dao.getSchool(id);
			if (school != null && school.getCityId() == city.getId()) {
				schools.add(school);
			}
		}
		// Then the rest of the province in the DAO's letter-then-name order, leaving out ids
		// already listed; e.g. history [7, 3] with province schools 3, 5, 7 gives 7, 3, 5 when
		// both belong here.
		for (SchoolInfo school : dao.getSchools(city.getId())) {
			if (!history.contains(school.getId())) {
				schools.add(school);
			}
		}
		activity.show(schools);
	}

	/** Shows the province's schools whose name starts with the letter ch. */
	static void searchByChar(SelectSchoolActivity activity, char ch) {
		List<SchoolInfo> schools = new ArrayList<SchoolInfo>();
		for (SchoolInfo school : SchoolDao.getInstance(activity).getSchools(activity.city.getId())) {
			// Letters are compared case-insensitively; schools without a letter never match.
			if (school.getLetter() != null && school.getLetter().equalsIgnoreCase(String.valueOf(ch))) {
				schools.add(school);
			}
		}
		activity.show(schools);
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String word = v.getText().toString().trim();
		// An empty or blank search restores the initial list instead of querying the server.
		if (word.length() == 0) {
			handleSchoolLoaded(this, city);
		} else {
			SchoolLoaderManager loader = SchoolLoaderManager.getInstance(this);
			loader.setListener(this);
			loader.load("searchWord", word);
		}
		return true;
	}

	@Override
	public void onSchoolsLoaded() {
		List<SchoolInfo> found = SchoolLoaderManager.getInstance(this).getSchools();
		// A null result is shown as an empty list, which makes the empty view appear.
		show(found == null ? new ArrayList<SchoolInfo>() : found);
	}

	private void show(List<SchoolInfo> schools) {
		adapter.clear();
		adapter.addAll(schools);
		emptyView.setVisibility(schools.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only observes the event and normal dispatch still runs, so swipes are seen
		// while list taps keep working.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes RESULT_OK back to this screen's caller and closes it; other result codes leave it
		// open.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// The back button is the only view given this listener, so any click here means back.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onDestroy() {
		// Detaches from the shared loader singletons so a late answer does not call back into this
		// destroyed activity.
		AreaLoaderManager.getInstance(this).setListener(null);
		SchoolLoaderManager.getInstance(this).setListener(null);
		super.onDestroy();
	}

	class SchoolAdapter extends ArrayAdapter<SchoolInfo> {
		SchoolAdapter() {
			super(SelectSchoolActivity.this, R.layout.list_item_select, R.id.tvCata);
		}

		List<SchoolInfo> getItems() {
			List<SchoolInfo> items = new ArrayList<SchoolInfo>();
			for (int i = 0; i < getCount(); i++) {
				items.add(getItem(i));
			}
			return items;
		}
	}
}
