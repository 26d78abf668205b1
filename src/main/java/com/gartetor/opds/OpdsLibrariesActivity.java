/*
 * Lists OPDS book sources stored in a DataCache, which is seeded with default sites when it is
 * loaded, and lets the user add, edit or delete them. Tapping a row opens OpdsSiteActivity for
 * that source, but only when the network is available. Add and edit share one dialog layout; its
 * Yes button calls submitAdd or submitEdit, which check the name and URL before addLibrary or
 * updateLibrary write to the cache. Every source id is derived from its URL, which is how
 * duplicates are found and why changing a link replaces the stored entry.
 */
package com.gartetor.opds;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.util.BookIdUtil;
import com.gartetor.dao.DataCache;
import com.gartetor.dao.OpdsAccountDao;
import com.gartetor.model.LibraryInfo;
import com.gartetor.util.Logger;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.SiteRegistry;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.UrlUtil;
import com.superlib.R;

import java.util.List;

public class OpdsLibrariesActivity extends BaseActivity implements View.OnCreateContextMenuListener,
		AdapterView.OnItemClickListener {

	private Context context;
	private View contentView;
	private TextView titleView;
	private ProgressBar progressBar;
	private ListView listView;
	private Button addButton;
	private String logTag = OpdsLibrariesActivity.class.getSimpleName();
	private LibraryAdapter adapter;
	private List<LibraryInfo> libraries;
	/**
	 * Opened in loadLibraries and closed in onDestroy; every add, edit and delete goes through it,
	 * and refreshList reloads the adapter from it.
	 */
	private DataCache libraryDao;
	protected OpdsAccountDao dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.content_center);
		initViews();
		// The list must be loaded before the adapter is built, and the progress bar is hidden
		// right away because loading runs synchronously on this thread.
		libraries = loadLibraries();
		adapter = new LibraryAdapter(context, libraries);
		listView.setAdapter(adapter);
		progressBar.setVisibility(View.GONE);
		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		addButton.setOnClickListener(new AddButtonListener(this));
	}

	private void initViews() {
		contentView = findViewById(R.id.llContentCenter);
		titleView = (TextView) contentView.findViewById(R.id.tvTitle);
		titleView.setText("电子书库");
		listView = (ListView) contentView.findViewById(R.id.lvContent);
		addButton = (Button) contentView.findViewById(R.id.addLibrary);
		addButton.setText("添加");
		addButton.setVisibility(View.VISIBLE);
		progressBar = (ProgressBar) findViewById(R.id.pbContentWait);
	}

	private List<LibraryInfo> loadLibraries() {
		libraryDao = new DataCache(context);
		// Default sites are added before the read, so getAll already includes them.
		SiteRegistry.addDefaultSites(context, libraryDao);
		return libraryDao.getAll();
	}

	protected void showAddDialog() {
		View layout = createDialogView();
		TextView title = (TextView) layout.findViewById(R.id.tvTitle);
		title.setText("添加书源");
		TextView label1 = (TextView) layout.findViewById(R.id.label1);
		TextView label2 = (TextView) layout.findViewById(R.id.label2);
		label1.setText("书源名:");
		label2.setText("书源网址:");

		EditText name = (EditText) layout.findViewById(R.id.myedit1);
		EditText link = (EditText) layout.findViewById(R.id.myedit2);
		name.setHint("请输入新书源名");
		link.setHint("请输入新书源网址");
		link.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

		final Dialog dialog = createDialog();
		// Yes passes both fields and the dialog to submitAdd, and the dialog is dismissed only on
		// a valid submit, so it stays open for correction after an error toast.
		layout.findViewById(R.id.btn_yes).setOnClickListener(
				new SubmitAddListener(this, name, link, dialog));
		layout.findViewById(R.id.btn_no).setOnClickListener(
				new CancelAddListener(this, dialog));
		setDialogContent(layout, dialog);
		dialog.show();
	}

	private View createDialogView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_default_alert, null);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setLayoutParams(layoutParams);
		return view;
	}

	private Dialog createDialog() {
		return new Dialog(context, R.style.FullHeightDialog);
	}

	private void setDialogContent(View view, Dialog dialog) {
		dialog.setContentView(view);
	}

	/**
	 * Checks run in this order. An empty name always gives the title-empty toast, whatever the
	 * link is. With a name present, an empty link gives the link-empty toast and a link that fails
	 * isValidUrl gives the invalid-link toast. For example, name "A" with link "" skips the first
	 * branch, enters the second and shows the link-empty message.
	 */
	void submitAdd(EditText name, EditText link, Dialog dialog) {
		String nameText = name.getText().toString();
		String linkText = link.getText().toString();
		if (nameText != null && !nameText.equals("") && UrlUtil.isValidUrl(linkText)) {
			addLibrary(nameText, null, linkText);
			dialog.dismiss();
		} else if (nameText != null && !nameText.equals("")) {// 书名不为空地址不正确
			if (linkText != null && !linkText.equals("")) {
				if (!UrlUtil.isValidUrl(linkText)) {
					ToastUtil.show(context, "链接为无效链接,请输入以http开头的有效链接");
				}
			} else {
				ToastUtil.show(context, "链接不能为空");
			}
		} else {
			ToastUtil.show(context, "标题不能为空");
		}
	}

	/**
	 * The id comes from BookIdUtil.fromUrl, so adding a link that is already stored shows a toast
	 * with the existing source's name instead of inserting a second copy.
	 */
	protected void addLibrary(String nameText, Object object, String linkText) {
		LibraryInfo favoriteInfo = new LibraryInfo();
		favoriteInfo.setName(nameText);
		favoriteInfo.setRemark("");
		favoriteInfo.setUrl(linkText);
		String FBookId = BookIdUtil.fromUrl(linkText);
		favoriteInfo.setId(FBookId);
		if (libraryDao.exists(FBookId)) {
			ToastUtil.show(context, "书源已存在！书源名为：" + libraryDao.get(FBookId).getName());
		} else {
			boolean flag = libraryDao.insert(favoriteInfo);
			if (flag) {
				Log.e(logTag, "insert success!");
				// The adapter changes only after the insert reports success, which keeps the
				// visible list in step with the cache.
				adapter.addItem(favoriteInfo);
				adapter.notifyDataSetChanged();
			} else {
				Log.e(logTag, "insert failed!");
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// checkNetwork returns true when offline, so in that case the tap is dropped after the
		// no-network toast.
		if (checkNetwork()) {
			return;
		}
		LibraryInfo libraryInfo = adapter.getLibrary(position);
		Intent intent = new Intent(this, OpdsSiteActivity.class);
		intent.putExtra("library", libraryInfo);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	/**
	 * Returns the inverse of availability: true means there is no network and the toast has
	 * already been shown.
	 */
	protected boolean checkNetwork() {
		boolean isConnectionAvailable = HttpUtils.isNetworkAvailable(context);
		if (!isConnectionAvailable) {
			ToastUtil.showNoNetwork(context);
		}
		return !isConnectionAvailable;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// The row view's tag is cast to a LibraryHolder, and its libraryId is compared with the
		// ids of the built-in source URLs.
		LibraryHolder holder = (LibraryHolder) info.targetView.getTag();
		// built-in sources cannot be edited or deleted
		if (!holder.libraryId.equals(BookIdUtil.fromUrl("http://www.shucang.org/s"))
				&& !holder.libraryId.equals(BookIdUtil
						.fromUrl("http://epub.books.example/lucicat.php"))
				&& !holder.libraryId.equals(BookIdUtil
						.fromUrl("http://epubrss.books.example/lucicat.php"))) {
			// Ids 1, 2 and 3 are matched by the switch in onContextItemSelected as edit, delete
			// and cancel; built-in rows get an empty menu.
			menu.add(0, 1, 1, R.string.opds_edite);
			menu.add(0, 2, 2, R.string.opds_delete);
			menu.add(0, 3, 3, R.string.opds_cance);
		}
	}

	@Override
	public boolean onContextItemSelected(final MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		// The position indexes the adapter, which refreshList refills from the cache after each
		// change.
		int position = info.position;
		LibraryInfo libraryInfo = null;
		switch (item.getItemId()) {
		case 1:
			libraryInfo = adapter.getLibrary(position);
			showEditDialog(libraryInfo, position);
			break;
		case 2:
			libraryInfo = adapter.getLibrary(position);
			// Delete removes the entry by id and then reloads the whole list from the cache rather
			// than removing a single adapter row.
			libraryDao.delete(libraryInfo.getId());
			refreshList();
			break;
		case 3:
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Uses the same layout as the add dialog, filled in with the current name and URL; the hints
	 * are cleared because the fields already hold text.
	 */
	protected void showEditDialog(LibraryInfo libraryInfo, int position) {
		View layout = createDialogView();
		TextView title = (TextView) layout.findViewById(R.id.tvTitle);
		title.setText("编辑书源");
		TextView label1 = (TextView) layout.findViewById(R.id.label1);
		TextView label2 = (TextView) layout.findViewById(R.id.label2);
		label1.setText("书源名:");
		label2.setText("书源网址:");
		EditText name = (EditText) layout.findViewById(R.id.myedit1);
		EditText link = (EditText) layout.findViewById(R.id.myedit2);
		name.setHint(null);
		link.setHint(null);
		name.setText(libraryInfo.getName());
		link.setText(libraryInfo.getUrl());
		link.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		final Dialog dialog = createDialog();
		layout.findViewById(R.id.btn_no).setOnClickListener(
				new CancelEditListener(this, dialog));
		layout.findViewById(R.id.btn_yes).setOnClickListener(
				new SubmitEditListener(this, libraryInfo, name, link, dialog));
		setDialogContent(layout, dialog);
		dialog.show();
	}

	/**
	 * Runs the same checks as submitAdd, but a valid entry goes to updateLibrary together with the
	 * original LibraryInfo.
	 */
	final void submitEdit(LibraryInfo libraryInfo, EditText name, EditText link,
			Dialog dialog) {
		String nameText = name.getText().toString();
		String linkText = link.getText().toString();
		Logger.debug(logTag, "name:" + nameText);
		Logger.debug(logTag, "link:" + linkText);
		if (nameText != null && !nameText.equals("") && UrlUtil.isValidUrl(linkText)) {
			updateLibrary(nameText, linkText, libraryInfo);
			dialog.dismiss();
		} else if (nameText != null && !nameText.equals("")) {// 书名不为空地址不正确
			if (linkText != null && !linkText.equals("")) {
				if (!UrlUtil.isValidUrl(linkText)) {
					ToastUtil.show(context, "链接为无效链接,请输入以http开头的有效链接");
				}
			} else {
				ToastUtil.show(context, "链接不能为空");
			}
		} else {
			ToastUtil.show(context, "标题不能为空");
		}
	}

	protected LibraryInfo updateLibrary(String nameText, String linkText,
			LibraryInfo libraryInfo) {
		// The new object keeps the old remark and sort index and takes the new name, the new URL
		// and an id derived from that URL.
		LibraryInfo info = new LibraryInfo();
		info.setRemark(libraryInfo.getRemark());
		info.setSortIndex(libraryInfo.getSortIndex());
		info.setName(nameText);
		info.setUrl(linkText);
		info.setId(BookIdUtil.fromUrl(linkText));
		// With the same URL, renaming "A" to "B" updates the entry in place, and an unchanged name
		// writes nothing. With a new URL, either another stored source already has that id and
		// only its name is shown, or the old entry is deleted and the new one inserted.
		if (linkText.equals(libraryInfo.getUrl())) {
			if (!libraryInfo.getName().equals(nameText)) {
				libraryDao.update(info);
				refreshList();
			}
		} else {
			// the id comes from the link, so a changed link replaces the entry
			if (!info.getId().equals(libraryInfo.getId()) && libraryDao.exists(info.getId())) {
				ToastUtil.show(context, "书源已存在！书源名为：" + libraryDao.get(info.getId()).getName());
			} else if (libraryDao.delete(libraryInfo.getId())) {
				libraryDao.insert(info);
				refreshList();
			}
		}
		// The built object is returned whether or not anything was written.
		return info;
	}

	private void refreshList() {
		if (adapter != null) {
			// Clears the adapter and refills it from getAll, so adapter positions match the cache
			// order used by onItemClick and the context menu.
			adapter.clearItems();
			adapter.addItems(libraryDao.getAll());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Each helper is closed only if it was set, since onDestroy can run even when one of them
		// was never created.
		if (dbHelper != null) {
			dbHelper.close();
		}
		if (libraryDao != null) {
			libraryDao.close();
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Every call to finish plays the hold and slide-out-bottom transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

}
