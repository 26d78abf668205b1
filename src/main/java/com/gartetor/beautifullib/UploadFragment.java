/*
 * Form for submitting a book entry: author, name, number and publisher, a description of up to 300
 * characters, and an optional photo picked from the gallery or taken with the camera. onAttach
 * stores the activity that later steps need, onCreateView binds the views and builds the picker
 * popup and progress dialog, and onActivityCreated registers the connectivity receiver and refills
 * the book fields from LoginPrefs. submit validates the input, saves the book data through
 * UploadHandler and builds a DocumentInfo. A CheckTask then asks the server, and only on approval
 * does an UploadTask run, with UploadCallback reporting into the dialog.
 */
package com.gartetor.beautifullib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elnoren.core.util.DensityUtils;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.beautifullib.LoadingDialogHelper;
import com.gartetor.document.DocumentInfo;
import com.gartetor.logic.UploadTask;
import com.gartetor.school.LoginPrefs;
import com.gartetor.storage.StorageManager;
import com.gartetor.util.AppUtil;
import com.gartetor.util.BitmapUtils;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressLint("ValidFragment")
public class UploadFragment extends Fragment implements OnClickListener {
	private ImageView previewImage = null;
	private View previewLayout = null;
	EditText descriptionEdit = null, nameEdit = null, numberEdit = null, authorEdit = null, publisherEdit = null;
	TextView wordCountView;
	View maskView = null;
	Activity activity = null;
	private LayoutInflater inflater = null;
	private View popupView = null;
	private PopupWindow popupWindow = null;
	private View cameraItem = null;
	private View galleryItem = null;
	Dialog progressDialog = null;
	private SeekBar progressBar = null;
	private ImageView statusIcon = null;
	ImageView confirmButton = null;
	private TextView statusText = null;
	private TextView progressText = null;
	private View errorLayout = null;
	private View progressLayout = null;
	TextView titleText = null;
	LoadingDialogHelper loadingHelper = null;
	/**
	 * Request codes; onActivityResult branches on pendingAction, not on the code it receives.
	 */
	private final int galleryRequest = 1;
	private final int cameraRequest = 2;
	private final int noneRequest = 0;
	/**
	 * Which picker was opened last; reset to noneRequest after a result is handled, except when a
	 * gallery result has no data.
	 */
	private int pendingAction = noneRequest;
	private String photoPath = null;
	private File cameraFile = null;
	/**
	 * Set from photoPath by prepareDocument and cleared by releasePreview; startCheck sends its
	 * byte size.
	 */
	private File uploadFile = null;
	private DocumentInfo documentInfo = null;
	private Bitmap previewBitmap;
	UploadTask uploadTask = null;
	private NetworkReceiver networkReceiver = null;
	UploadListener listener = null;
	/**
	 * True only after showError; then the confirm button clears the description and photo for a
	 * new entry.
	 */
	boolean hasError = false;
	boolean overLimit = false;
	String fileName = "";
	// message codes handled by UploadHandler
	int saveWhat = 0x11, uploadWhat = 0x12;
	Handler handler = new UploadHandler(this);
	AtomicBoolean checkPassed = new AtomicBoolean(false);
	/**
	 * Last text from CheckTask, never cleared between checks; showFailure falls back to its
	 * default text when it is null.
	 */
	String checkMessage = null;
	private CheckTask checkTask = null;
	private ServiceCallback hostCallback = null;

	public static UploadFragment newInstance() {
		UploadFragment fragment = new UploadFragment();
		return fragment;
	}

	/**
	 * Does nothing for null or for a task already cancelled. An UploadTask is released and its
	 * callback detached before cancel(true) interrupts it.
	 */
	void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task != null && !task.isCancelled()) {
			if (task instanceof UploadTask) {
				((UploadTask) task).release();
				((UploadTask) task).setCallback(null);
			}
			task.cancel(true);
		}
	}

	private void registerNetworkReceiver() {
		// Drops any receiver registered earlier so only one listens at a time.
		unregisterNetworkReceiver();
		networkReceiver = new NetworkReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		networkReceiver = new NetworkReceiver(this);
		activity.registerReceiver(networkReceiver, filter);
	}

	private void unregisterNetworkReceiver() {
		if (networkReceiver != null) {
			activity.unregisterReceiver(networkReceiver);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_upload, null);
		bindViews(view);
		previewImage.setOnClickListener(this);
		// Needs activity, which onAttach set before this runs.
		initPopup();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		registerNetworkReceiver();
		authorEdit.setText(LoginPrefs.getAuthor(activity));
		nameEdit.setText(LoginPrefs.getBookName(activity));
		// Appending "" turns the stored number into text for the field.
		numberEdit.setText(LoginPrefs.getBookNumber(activity) + "");
		publisherEdit.setText(LoginPrefs.getPublisher(activity));

	}

	private void bindViews(View view) {
		previewImage = (ImageView) view.findViewById(R.id.preview_img);
		previewLayout = view.findViewById(R.id.preview_layout);
		descriptionEdit = (EditText) view.findViewById(R.id.description_edit);
		nameEdit = (EditText) view.findViewById(R.id.book_name_edit);
		numberEdit = (EditText) view.findViewById(R.id.book_number_edit);
		authorEdit = (EditText) view.findViewById(R.id.author_edit);
		publisherEdit = (EditText) view.findViewById(R.id.publisher_edit);
		wordCountView = (TextView) view.findViewById(R.id.word_count);
		descriptionEdit.addTextChangedListener(new TextCounterWatcher(this));
		maskView = view.findViewById(R.id.photo_mask);
		// Result screens go into R.id.fragment_container through the child fragment manager.
		loadingHelper = LoadingDialogHelper.create(R.id.fragment_container, getChildFragmentManager());
	}

	private void initPopup() {
		inflater = LayoutInflater.from(activity);
		popupView = inflater.inflate(R.layout.pop_menu, null);
		popupView.measure(0, 0);
		cameraItem = popupView.findViewById(R.id.camera_item);
		galleryItem = popupView.findViewById(R.id.gallery_item);
		popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// PopupWindow only dismisses on an outside touch when it has a background, hence the
		// transparent drawable.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		galleryItem.setOnClickListener(this);
		cameraItem.setOnClickListener(this);
		popupWindow.setOnDismissListener(new PopupDismissListener(this));
		popupWindow.setFocusable(true);
		// The dialog and its views are built once and kept when the fragment's view is recreated.
		if (progressDialog == null) {
			progressDialog = new Dialog(activity, R.style.MyDialogStyle);
			initDialog();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// The host activity must implement ServiceCallback, or this cast throws
		// ClassCastException.
		hostCallback = (ServiceCallback) activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.preview_img:
			setMaskVisible(true);
			break;
		case R.id.gallery_item:
			pendingAction = galleryRequest;
			Intent intent = new Intent();
			intent.setType("image/*");
			intent.setAction(Intent.ACTION_GET_CONTENT);
			// Request code 1 matches galleryRequest; the result is matched through the
			// pendingAction set above.
			startActivityForResult(intent, 1);
			break;
		case R.id.camera_item:
			openCamera();
			break;
		// Dismissing the dialog also cancels any upload still running. After showError the form
		// resets for the next entry, while the book fields stay filled.
		case R.id.confirm_btn:
			progressDialog.dismiss();
			cancelTask(uploadTask);
			if (hasError) {
				descriptionEdit.setText("");
				previewLayout.setVisibility(View.INVISIBLE);
				// The placeholder is set before releasePreview recycles the bitmap, so the
				// ImageView never draws a recycled bitmap.
				previewImage.setImageResource(R.drawable.upload_def);
				releasePreview();
				if (listener != null) {
					listener.onReset();
				}
			}
			break;	
		}
	}

	private void releasePreview() {
		uploadFile = null;
		photoPath = null;
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
			System.gc();
		}
	}

	private String formatTime(long time, DateFormat format) {
		return format.format(new Date(time));
	}

	/**
	 * Only works with external storage mounted. The file is named from the current time as
	 * yyyyMMddHHmmss plus .jpg, so two photos taken in the same second share one name.
	 */
	private void openCamera() {
		pendingAction = cameraRequest;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File folder = StorageManager.getInstance().getDirectory("beautiful_library_photo");
			String path = folder.getPath();
			new File(path).getAbsoluteFile();
			Logger.debug("upload", "path = " + path);
			Intent photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if (!folder.exists()) {
				folder.mkdir();
			}
			ContentValues values = new ContentValues();
			fileName = formatTime(System.currentTimeMillis(), new SimpleDateFormat("yyyyMMddHHmmss")) + ".jpg";
			values.put(MediaStore.Images.Media.TITLE, fileName);
			cameraFile = new File(folder, fileName);
			// FileProvider resolves this authority, the package name plus ".files"; a provider
			// with that authority must be declared or getUriForFile throws.
			photo.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", cameraFile));
			photo.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			Uri uri = Uri.fromFile(folder);
			Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
			getActivity().sendBroadcast(intent);
			// Started through the hosting activity, with request code 2 matching cameraRequest.
			getActivity().startActivityForResult(photo, 2);
		} else {
			showToast(R.string.camera_not_mounted);
		}
	}

	void setMaskVisible(boolean visible) {
		if (visible) {
			popupWindow.showAtLocation(getView(), Gravity.CENTER, 0, 0);
			maskView.setVisibility(View.VISIBLE);
			maskView.setClickable(true);
		} else {
			maskView.setVisibility(View.GONE);
			maskView.setClickable(false);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked; a cancelled picker is caught by null data for the gallery and
		// by the missing file for the camera.
		super.onActivityResult(requestCode, resultCode, data);
		popupWindow.dismiss();
		if (pendingAction == galleryRequest) {
			if (data == null) {
				return;
			}
			Uri chosenUri = data.getData();
			try {
				String path = AppUtil.getPathFromUri(activity, chosenUri);
				if (path != null) {
					// The suffix test is case-sensitive: .jpg and .png pass, .JPG or .jpeg do not.
					if (path.endsWith("jpg") || path.endsWith("png")) {
						showPreview(path);
						photoPath = path;
					} else {
						if (hostCallback != null) {
							hostCallback.showMessage(R.string.error_image_path);
						}
					}
				}
			} catch (Exception e) {
			}
		} else if (pendingAction == cameraRequest) {
			if (cameraFile.exists()) {
				photoPath = cameraFile.getPath();
				try {
				    // Copies the photo into the system gallery; a failure is only logged and the
				    // preview still appears.
				    MediaStore.Images.Media.insertImage(activity.getContentResolver(),photoPath,fileName,"");
				} catch (Exception e) {
				    e.printStackTrace();
				}
				showPreview(photoPath);
			}
		}
		pendingAction = noneRequest;
	}

	private void showPreview(String path) {
		try {
			Options options = new Options();
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			options.inPurgeable = true;
			options.inInputShareable = true;
			int size = DensityUtils.dipToPx(activity, 80f);
			previewLayout.setVisibility(View.VISIBLE);
			// Asks BitmapUtils for a bitmap sized to 80dp each way; a decode failure, including
			// OutOfMemoryError, is swallowed and leaves the layout visible with its previous
			// image.
			previewBitmap = BitmapUtils.decodeSizedBitmap(path, size, size);
			previewImage.setImageBitmap(previewBitmap);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns whether a showing popup was dismissed.
	 */
	public boolean hidePopupIfShowing() {
		if (popupWindow.isShowing()) {
			popupWindow.dismiss();
			return true;
		}
		return false;
	}

	public void submit() {
		// Checks run in order: author, name and number must be non-blank, then a description or a
		// photo must exist, then a network must be available, then the description must be within
		// 300 characters.
		if (isEmpty(authorEdit) || isEmpty(nameEdit) || isEmpty(numberEdit)) {
			showToast(R.string.not_upload);
			return;
		}
		if (isEmpty(descriptionEdit) && StringUtils.isEmpty(photoPath)) {
			showToast(R.string.can_not_upload_none);
			return;
		}
		if (!HttpUtils.isNetworkAvailable(activity)) {
			showToast(R.string.no_network);
			return;
		}
		if (overLimit) {
			ToastUtil.show(activity ,"输入文字超过300字");
			return;
		}
		// Both messages are queued to UploadHandler: the first stores the book fields in
		// LoginPrefs, the second calls prepareDocument again. Each prepareDocument starts a fresh
		// check and cancels any check still pending.
		handler.obtainMessage(saveWhat).sendToTarget();
		handler.obtainMessage(uploadWhat).sendToTarget();
		prepareDocument();
	}

	private boolean isEmpty(EditText textView) {
		// Whitespace-only text counts as empty.
		return "".equals(textOf(textView).trim());
	}

	String textOf(EditText textView) {
		return textView.getText().toString();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (previewBitmap != null && !previewBitmap.isRecycled()) {
			previewBitmap.recycle();
		}
		unregisterNetworkReceiver();
	}

	/**
	 * Cancels a previous check, resets checkPassed and picks the URL. With a photo file, its
	 * length fills UPLOAD_URL_WITH_SIZE as text, so 204800 bytes gives "204800"; without a file
	 * the plain UPLOAD_URL is used.
	 */
	@SuppressLint("HandlerLeak")
	private void startCheck() {
		cancelTask(checkTask);
		checkPassed.set(false);
		checkTask = new CheckTask(this);
		String requestUrl;
		if (uploadFile != null && uploadFile.exists()) {
			long size = uploadFile.length();
			requestUrl = String.format(ApiConfig.UPLOAD_URL_WITH_SIZE, size + "");
		} else {
			requestUrl = ApiConfig.UPLOAD_URL;
		}
		checkTask.execute(requestUrl);
	}

	/**
	 * Called when the reply carries a number: shows it in the fmt_uploadSuccess_msg text and sets
	 * hasError so confirm resets the form.
	 */
	void showError(String number) {
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.upload_error);
		String format = activity.getString(R.string.fmt_uploadSuccess_msg, number);
		statusText.setText(format);
		hasError = true;
	}

	void setProgress(int progress) {
		// Switches the dialog to its progress view; 42 sets the bar to 42 and the text to "42%".
		progressLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		progressBar.setProgress(progress);
		progressText.setText(progress + "%");
	}

	final void showFailure(String reason) {
		// A null or empty reason shows the default text. hasError is cleared so confirm keeps the
		// entered form for another try.
		String message = StringUtils.isEmpty(reason) ? "上传失败，请检查你的网络是否正确连接或填写信息是否正确！" : reason;
		progressLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		statusIcon.setImageResource(R.drawable.upload_failed);
		statusText.setText(message);
		hasError = false;
	}

	final void prepareDocument() {
		// uploadFile must be set before startCheck, which sends its size.
		if (!StringUtils.isEmpty(photoPath)) {
			uploadFile = new File(photoPath);
		}
		if (documentInfo == null) {
			documentInfo = new DocumentInfo();
		} else {
			documentInfo.setName(null);
			documentInfo.setAuthor(null);
			documentInfo.setNumber(null);
			documentInfo.setPublisher(null);
			documentInfo.setDescription(null);
			documentInfo.setImagePath(null);
		}
		documentInfo.setDescription(textOf(descriptionEdit));
		if (uploadFile != null) {
			documentInfo.setImagePath(photoPath);
		}
		documentInfo.setName(textOf(nameEdit));
		documentInfo.setAuthor(textOf(authorEdit));
		documentInfo.setNumber(textOf(numberEdit));
		documentInfo.setPublisher(textOf(publisherEdit));
		startCheck();
	}

	/**
	 * Run by CheckTask only once the check has passed; a new UploadTask is made each time because
	 * an AsyncTask can execute only once.
	 */
	final void startUpload() {
		uploadTask = new UploadTask();
		uploadTask.setCallback(new UploadCallback(this));
		uploadTask.execute(documentInfo);
	}

	private void initDialog() {
		View dialogView = activity.getLayoutInflater().inflate(R.layout.activity_progress, null);
		errorLayout = dialogView.findViewById(R.id.error_layout);
		progressLayout = dialogView.findViewById(R.id.progress_layout);
		progressDialog.setContentView(dialogView);
		// Outside touches don't close the dialog; key events go to DialogKeyListener.
		progressDialog.setCanceledOnTouchOutside(false);
		confirmButton = (ImageView) dialogView.findViewById(R.id.confirm_btn);
		progressBar = (SeekBar) dialogView.findViewById(R.id.loading_progress_bar);
		progressText = (TextView) dialogView.findViewById(R.id.progress_text);
		titleText = (TextView) dialogView.findViewById(R.id.progress_title);
		statusText = (TextView) dialogView.findViewById(R.id.status_text);
		statusIcon = (ImageView) dialogView.findViewById(R.id.success_img);
		statusIcon = (ImageView) errorLayout.findViewById(R.id.success_img);
		confirmButton.setOnClickListener(this);
		progressDialog.setOnKeyListener(new DialogKeyListener(this));
	}

	void showToast(int id) {
		// Does nothing if no host callback is set.
		if (hostCallback != null) {
			hostCallback.showMessage(id);
		}
	}
	
	/**
	 * listener may be null; each caller checks before use.
	 */
	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

}
