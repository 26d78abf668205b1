/*
 * Shows the signed-in user's profile (school, account, real name, number, email and avatar) and
 * lets the user edit and save it, log out, or replace the avatar. refreshUserInfo fills a
 * read-only form from LoginPrefs, and toggleEditMode switches between view and edit states. On
 * save, doLogin sends a LoginTask only when a field differs from the stored values, and writes the
 * new values back to LoginPrefs on success. An avatar change chains camera or gallery, then a crop
 * activity, then ImagePreviewActivity through onActivityResult. The chosen file is uploaded as
 * multipart on a background thread, and progress and results are posted back through uiHandler.
 * cameraImageFile and cropImageFile go into the saved state so the chain survives the activity
 * being recreated.
 */
package com.gartetor.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.CustomDialog;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.image.loader.ImageLoadCallback;
import com.gartetor.image.loader.ImageLoader;
import com.gartetor.image.loader.ImageOptions;
import com.gartetor.image.loader.ImageOptionsBuilder;
import com.gartetor.logic.LoginTask;
import com.gartetor.push.CancelPushCallback;
import com.gartetor.push.PushManager;
import com.gartetor.school.CompleteInfoManager;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.storage.StorageManager;
import com.gartetor.task.ConfirmIdentityTask;
import com.gartetor.task.TaskCallback;
import com.gartetor.util.AnalyticsHelper;
import com.gartetor.util.HttpUtils;
import com.gartetor.util.Logger;
import com.gartetor.util.StringUtils;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.ValidationUtils;
import com.gartetor.widget.CustomMultiPartEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title bar buttons, the logout button, the avatar and the
 * three avatar popup options, and as the editor action listener for the email field. onClick tells
 * these views apart by identity.
 */
public class LoginInfoActivity extends BaseActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    protected static final String TAG = "LoginInfoActivity";

    /**
     * Request codes for the avatar chain. Take photo and gallery both lead to crop, crop leads to
     * the preview selection, and the selection starts the upload. onActivityResult dispatches on
     * these codes.
     */
    private static final int REQUEST_TAKE_PHOTO = 65281;
    private static final int REQUEST_GALLERY = 65282;
    private static final int REQUEST_CROP_PHOTO = 65283;
    private static final int REQUEST_SELECT_PHOTO = 65284;
    
    private ImageView backImage;
    private Button cancelButton;
    private Button modifyButton;
    private Button saveButton;
    private Button logoutButton;
    /**
     * Fed every touch event by dispatchTouchEvent.
     */
    private GestureDetector gestureDetector;
    InputMethodManager inputMethodManager;
    private TextView titleText;
    private ScrollView scrollView;
    
    private TextView schoolNameLabel;
    private TextView schoolNameText;
    private EditText accountInput;
    private EditText nameInput;
    
    /**
     * The current profile save request. A running one is cancelled before a new one starts, and
     * when edit mode is left through back or cancel.
     */
    LoginTask loginTask;
    Context appContext;
    
    /**
     * Full-screen overlay shown while a save request runs. It is hidden in the request callback
     * and whenever edit mode is left.
     */
    View loadingView;
    
    EditText numberInput;
    /**
     * Non-null only while the number edit dialog is open, because onDismiss clears it.
     * submitLoginForm sends a null code otherwise.
     */
    private EditText codeInput;
    /**
     * Like codeInput, set by showEditDialog and cleared on dismissal. The verifyInput callbacks
     * check both for null because the result can arrive after the dialog closed.
     */
    Button dialogConfirmButton;
    TextView dialogMessage;
    private EditText emailInput;
    private Bitmap avatarBitmap;
    
    ImageView avatarImage;
    private ProgressBar progressBar;
    TextView progressText;
    
    /**
     * True while the form is in edit mode. Only toggleEditMode changes it, and onBackPressed reads
     * it to decide between leaving edit mode and closing the screen.
     */
    private boolean editing = false;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    
    /**
     * Created in onCreate on the main thread. The upload thread posts every UI change through it.
     */
    Handler uiHandler;
    /**
     * Byte length of the file being uploaded, set in postFile before the request starts. It is the
     * divisor for the progress percentage.
     */
    long uploadFileSize;
    
    /**
     * Target of the camera capture, and also of the re-saved gallery image. It is kept in the
     * saved state so onActivityResult can find it after the activity is recreated.
     */
    private File cameraImageFile;
    /**
     * Output file of the crop activity, read when the crop result arrives. It is also kept in the
     * saved state.
     */
    private File cropImageFile;
    
    PopupWindow avatarPopup;
    private TextView cameraOption;
    private TextView galleryOption;
    private TextView viewAvatarOption;
    /**
     * Set to true only when a remote avatar download succeeds, so later refreshes skip reloading.
     * showMessageOnUi resets it after each upload attempt.
     */
    boolean avatarLoaded = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = this;
        uiHandler = new Handler();
        // The file paths are restored here because onActivityResult runs after onCreate when the
        // activity was recreated while the camera or crop screen was open.
        if (savedInstanceState != null && savedInstanceState.getString("cameraImageFile") != null)
            cameraImageFile = new File(savedInstanceState.getString("cameraImageFile"));
        if (savedInstanceState != null && savedInstanceState.getString("cropImageFile") != null)
            cropImageFile = new File(savedInstanceState.getString("cropImageFile"));
        // Order matters: the views must be bound before refreshUserInfo writes into them.
        initContentView();
        bindViews();
        refreshUserInfo();
        initGestureDetector();
    }
    
    /**
     * Overridable layout hook. Any replacement layout must contain every id that bindViews looks
     * up.
     */
    protected void initContentView() {
        setContentView(R.layout.activity_login_info);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null)
            outState.putString("cameraImageFile", cameraImageFile.getPath());
        if (cropImageFile != null)
            outState.putString("cropImageFile", cropImageFile.getPath());
    }

    /**
     * Every callback returns false, so the detector consumes no gesture. dispatchTouchEvent
     * ignores its result in any case.
     */
    private void initGestureDetector() {
        gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back cancels a pending save, reloads the stored values to discard the
        // edits, and returns to view mode instead of closing.
        if (editing) {
            if (loginTask != null && !loginTask.isCancelled())
                loginTask.cancel(true);
            refreshUserInfo();
            toggleEditMode();
        } else {
            super.onBackPressed();
        }
    }
    
    @Override
    public void finish() {
        super.finish();
        // Applies the slide-out animation on every path that closes the screen, including back,
        // the title back image and logout.
        overridePendingTransition(R.anim.no_anim, R.anim.right_out);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (gestureDetector != null) {
            // The detector sees each event before normal dispatch, and the result of normal
            // dispatch is what gets returned.
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }
    
    /**
     * Reloads every field from LoginPrefs and disables them, which discards any unsaved edits. The
     * avatar is reloaded only until one remote download has succeeded.
     */
    private void refreshUserInfo() {
        SchoolInfo schoolInfo = getSchoolInfo();
        // When no school info is found, schoolNameText keeps whatever it showed before.
        if (schoolInfo != null)
            schoolNameText.setText(schoolInfo.getName());
        schoolNameLabel.setText(LoginPrefs.getSchoolName(this));
        // A number of 0 or less is shown as an empty field.
        numberInput.setText(LoginPrefs.getPhone(this) > 0 ? "" + LoginPrefs.getPhone(this) : "");
        numberInput.setEnabled(false);
        accountInput.setText(LoginPrefs.getAccount(this));
        accountInput.setEnabled(false);
        nameInput.setText(LoginPrefs.getRealName(this));
        nameInput.setEnabled(false);
        emailInput.setText(LoginPrefs.getEmail(this));
        emailInput.setEnabled(false);
        if (!avatarLoaded)
            loadAvatar();
    }
    
    /**
     * Picks the avatar source in this order: the local full-size file, the local mini file, the
     * stored head picture URL, then the default head picture URL. A path not starting with "http"
     * is decoded as a local file, and an empty path or a failed decode shows the default drawable.
     */
    final void loadAvatar() {
        String avatarPath = LoginPrefs.getLocalHeadPicPath(this);
        File avatarFile = new File(avatarPath);
        if (!avatarFile.exists()) {
            avatarPath = LoginPrefs.getLocalMiniHeadPicPath(this);
            avatarFile = new File(avatarPath);
            if (!avatarFile.exists()) {
                avatarPath = LoginPrefs.getHeadPicUrl(this);
                if (avatarPath==null || avatarPath.trim().equals(""))
                    avatarPath = LoginPrefs.getDefaultHeadPicUrl(this);
            }
        }
        if (avatarPath == null || avatarPath.trim().equals("")) {
            avatarImage.setImageResource(R.drawable.avatar_default_student);
        } else if (!avatarPath.startsWith("http")) {
            avatarBitmap = BitmapFactory.decodeFile(avatarPath);
            if (avatarBitmap != null)
                avatarImage.setImageBitmap(avatarBitmap);
            else
                avatarImage.setImageResource(R.drawable.avatar_default_student);
        } else {
            // Memory and disk caching are off, so each call downloads the image again.
            ImageOptions options = new ImageOptionsBuilder().
                    cacheInMemory(false).
                    cacheOnDisk(false).
                    build();
            imageLoader.loadImage(avatarPath, options, new ImageLoadCallback() {

                @Override
                public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                    // On a failed download the current image stays and avatarLoaded stays false,
                    // so the next refresh tries again.
                    if (loadedImage != null) {
                        avatarImage.setImageBitmap(loadedImage);
                        avatarLoaded = true;
                    }
                }
                
            });
        }
    }

    private void bindViews() {
        titleText = (TextView) findViewById(R.id.tvMainTitle);
        avatarImage = (ImageView) findViewById(R.id.ivAvatar);
        progressBar = (ProgressBar) findViewById(R.id.pbUploadProgress);
        progressText = (TextView) findViewById(R.id.tvUploadProgress);
        avatarImage.setOnClickListener(this);
        schoolNameText = (TextView) findViewById(R.id.tvSchoolName);
        titleText.setText(R.string.login_info);     
        scrollView = (ScrollView) findViewById(R.id.svLoginInfo);
        schoolNameLabel = (TextView) findViewById(R.id.tvSchoolNameLabel);
        backImage = (ImageView) findViewById(R.id.ivTitleBack);
        backImage.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.btnMainCancel);
        cancelButton.setOnClickListener(this);
        modifyButton = (Button) findViewById(R.id.btnMainMenu);
        modifyButton.setOnClickListener(this);
        saveButton = (Button) findViewById(R.id.btnMainRight);
        saveButton.setOnClickListener(this);
        logoutButton = (Button) findViewById(R.id.btnLogout);
        logoutButton.setOnClickListener(this);
        
        // All four rows share the tvLabel and etValue ids, so each label and input is looked up
        // inside its own row container.
        LinearLayout accountLayout = (LinearLayout) findViewById(R.id.llAccount);
        TextView accountLabel = (TextView) accountLayout.findViewById(R.id.tvLabel);
        accountLabel.setText(R.string.username);
        accountInput = (EditText) accountLayout.findViewById(R.id.etValue);
        // The account, name and number fields use NEXT so the keyboard moves on. Email uses DONE,
        // which onEditorAction turns into a save.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
        View nameLayout = findViewById(R.id.llName);
        nameInput = (EditText) nameLayout.findViewById(R.id.etValue);
        TextView nameLabel = (TextView) nameLayout.findViewById(R.id.tvLabel);
        nameLabel.setText(R.string.truename);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
        View numberLayout = findViewById(R.id.llNumber);
        numberInput = (EditText) numberLayout.findViewById(R.id.etValue);
        // Phone input type, so the keyboard offers digits for the number.
        numberInput.setInputType(InputType.TYPE_CLASS_PHONE);
        TextView numberLabel = (TextView) numberLayout.findViewById(R.id.tvLabel);
        numberLabel.setText(R.string.unifiedcode);
        numberInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        
        View emailLayout = findViewById(R.id.llEmail);
        emailInput = (EditText) emailLayout.findViewById(R.id.etValue);
        emailInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        TextView emailLabel = (TextView) emailLayout.findViewById(R.id.tvLabel);
        emailLabel.setText(R.string.email);
        emailInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        emailInput.setOnEditorActionListener(this);
        
        loadingView = findViewById(R.id.rlLoading);
        TextView loadingLabel = (TextView) findViewById(R.id.tvLoading);
        loadingLabel.setText(R.string.update_user_info);
    }

    /**
     * Prefers the school stored for the current school id and falls back to the "schoolInfo" intent
     * extra. The result may be null.
     */
    protected SchoolInfo getSchoolInfo() {
        SchoolInfo schoolInfo = SchoolDao.getInstance(this).getSchool(LoginPrefs.getSchoolId(this));
        return schoolInfo == null ? (SchoolInfo) getIntent().getParcelableExtra("schoolInfo") : schoolInfo;
    }
    
    /**
     * Flips editing and swaps the title bar controls. Each field is enabled only when LoginPrefs
     * marks it editable. Fields are focused in the order email, number, name, account, so the last
     * enabled one keeps focus. For example, if only email and name are editable, name ends up
     * focused.
     */
    final void toggleEditMode() {
        if (inputMethodManager == null)
            inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (!editing) {
            editing = true;
            titleText.setText(R.string.edit_account);
            modifyButton.setVisibility(View.GONE);
            backImage.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            saveButton.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            setEnabledAndFocus(emailInput, LoginPrefs.isEmailEditable(appContext));
            setEnabledAndFocus(numberInput, LoginPrefs.isNumberEditable(appContext));
            setEnabledAndFocus(nameInput, LoginPrefs.isNameEditable(appContext));
            setEnabledAndFocus(accountInput, LoginPrefs.isAccountEditable(appContext));
            
            // Posted so it runs after the current visibility changes are handled. In edit mode the
            // scroll view stops intercepting touches.
            scrollView.post(new Runnable() {

                @Override
                public void run() {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
            });
        } else {
            editing = false;
            titleText.setText(R.string.login_info);
            modifyButton.setVisibility(View.VISIBLE);
            backImage.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
            saveButton.setVisibility(View.GONE);
            logoutButton.setVisibility(View.VISIBLE);
            numberInput.setEnabled(false);
            accountInput.setEnabled(false);
            nameInput.setEnabled(false);
            emailInput.setEnabled(false);
            
            // On leaving edit mode, interception is allowed again and focus moves to the scroll
            // view, away from the now disabled fields.
            scrollView.post(new Runnable() {
                
                @Override
                public void run() {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    scrollView.requestFocus();
                }
            });
            
            // Hides the overlay in case a save was still running when edit mode was left.
            loadingView.setVisibility(View.GONE);
        }
    }

    private void setEnabledAndFocus(View view, boolean enabled) {
        view.setEnabled(enabled);
        if (enabled)
            view.requestFocus();
    }
    
    /**
     * Reached from the save button, the email DONE action and the dialog's next button. The code
     * is read only while the number dialog is open.
     */
    final void submitLoginForm() {
        String account = accountInput.getText().toString();
        String number = numberInput.getText().toString();
        String name = nameInput.getText().toString();
        String email = emailInput.getText().toString();
        String code = codeInput != null ? codeInput.getText().toString() : null;
        doLogin(account, number, name, email, code);
    }
    
    /**
     * Empty email or number is accepted; only non-empty values are validated. If both are invalid,
     * the number message wins because it is assigned second. For example, email "a@" with number
     * "12" shows only the number message.
     */
    private void doLogin(final String account, final String number, final String name, final String email, String code) {
        String msg = null;
        if (!TextUtils.isEmpty(email) && !ValidationUtils.isEmail(email)) {
            msg = getString(R.string.email_invalid);
        }
        if (!TextUtils.isEmpty(number) && !ValidationUtils.isPhoneNumber(number)) {
            msg = getString(R.string.number_invalid);
        }
        if (msg != null) {
            ToastUtil.showToast(appContext, msg);
            return;
        }
        // If nothing differs from the stored values, this leaves edit mode without a request. The
        // stored number is compared the way the form shows it, with 0 or less as empty.
        if (LoginPrefs.getAccount(appContext).equals(account) 
                && (LoginPrefs.getPhone(appContext) > 0 ? "" + LoginPrefs.getPhone(appContext) : "").equals(number) 
                && LoginPrefs.getRealName(appContext).equals(name) 
                && LoginPrefs.getEmail(appContext).equals(email)) {
            toggleEditMode();
            return;
        }
        // Only one save request runs at a time; a newer one replaces the older.
        if (loginTask != null && !loginTask.isCancelled()) {
            loginTask.cancel(true);
        }
        loginTask = new LoginTask();
        loginTask.setTaskCallback(new TaskCallback() {

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onPostExecute(Object result) {
                loadingView.setVisibility(View.GONE);
                if (Boolean.TRUE.equals(result)) {
                    LoginPrefs.setMyAccount(appContext, account);
                    LoginPrefs.setPhone(appContext, number);
                    LoginPrefs.setRealName(appContext, name);
                    LoginPrefs.setEmail(appContext, email);
                    toggleEditMode();
                } else
                    ToastUtil.showToast(appContext, R.string.save_failure);
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onUpdateProgress(Object data) {
            }
        });
        // LoginTask receives its arguments in the order account, number, name, email, code.
        loginTask.execute(account, number, name, email, code);
        Logger.d(TAG, "name:" + account + ", " + number + ", " + name);
        // The overlay appears once the task has started and is hidden by onPostExecute.
        loadingView.setVisibility(View.VISIBLE);
    }
    
    /**
     * Builds a dialog whose local numberInput shadows the form field and is prefilled from it.
     * Confirm runs verifyInput on the dialog's number. Next submits the form before dismissing, so
     * codeInput is still set when submitLoginForm reads it. Dismissal clears the dialog fields.
     */
    final void showEditDialog() {
        CustomDialog builder = new CustomDialog(appContext);
        View dialogView = LayoutInflater.from(appContext).inflate(R.layout.dialog_number_edit, null);
        final EditText numberInput = (EditText) dialogView.findViewById(R.id.etPeriod);
        codeInput = (EditText) dialogView.findViewById(R.id.etCode);
        dialogConfirmButton = (Button) dialogView.findViewById(R.id.btnDialogConfirm);
        dialogMessage = (TextView) dialogView.findViewById(R.id.tvDialogMessage);
        numberInput.setText(this.numberInput.getText());
        dialogConfirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyInput(LoginInfoActivity.this, numberInput.getText().toString());
            }
        });
        builder.setContent(dialogView);
        builder.setPositiveButton(R.string.next, new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                submitLoginForm();
                dialog.dismiss();
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                codeInput = null;
                dialogConfirmButton = null;
                dialogMessage = null;
            }
        });
        builder.show();
    }
    
    /**
     * An empty or invalid number only shows a toast. Otherwise ConfirmIdentityTask checks the
     * number. On success the confirm button shows the confirmed text and the number is copied into
     * the form's numberInput field. On failure the dialog message shows the failure text.
     */
    private void verifyInput(Context context, final String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.showToast(context, R.string.toast_empty_phone_number);
            return;
        } else if (!ValidationUtils.isPhoneNumber(phoneNumber)) {
            ToastUtil.showToast(context, R.string.toast_invalid_phone_number);
            return;
        }
        ConfirmIdentityTask confirmTask = new ConfirmIdentityTask();
        confirmTask.setTaskCallback(new TaskCallback() {

            @Override
            public void onPreExecute() {
                // Hides any earlier failure message before the new check runs.
                if (dialogMessage != null)
                    dialogMessage.setVisibility(View.GONE);
            }

            @Override
            public void onPostExecute(Object result) {
                if (Boolean.TRUE.equals(result)) {
                    ToastUtil.showToast(appContext, R.string.confirm_success);
                    if (dialogConfirmButton != null)
                        dialogConfirmButton.setText(R.string.confirmed);
                    numberInput.setText(phoneNumber);
                } else {
                    if (dialogMessage != null) {
                        dialogMessage.setVisibility(View.VISIBLE);
                        dialogMessage.setText(R.string.confirm_failure);
                    }
                }
            }

            @Override
            public void onCancelled() {
            }

            @Override
            public void onUpdateProgress(Object data) {
            }
        });
        confirmTask.execute(phoneNumber);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    
    @Override
    public void onClick(View v) {
        if (v.equals(backImage)) {
            finish();
        } else if (v.equals(cancelButton) || v.equals(modifyButton)) {
            if (loginTask != null && !loginTask.isCancelled())
                loginTask.cancel(true);
            refreshUserInfo();
            toggleEditMode();
        } else if (v.equals(saveButton)) {
            submitLoginForm();
        } else if (v.equals(logoutButton)) {
            // Logout cancels the push client and ignores the callback. It then resets the
            // credentials to guest with an empty password, marks that a login is needed, clears
            // the token and the WebView session cookies, and restarts the info session from the
            // values read after that reset.
            PushManager.getInstance().cancelClient(getApplicationContext(), new CancelPushCallback(){
                @Override
                public void onCancelPush(boolean refresh) {

                }
            });
            //个人资料页 点击退出帐号
            LoginPrefs.setCredentials(appContext, "guest", "");
            LoginPrefs.setPassword(appContext, "");
            LoginPrefs.setLoginState(appContext, LoginPrefs.STATE_NEED_LOGIN);
            LoginPrefs.saveToken(appContext, "");
            CookieManager.getInstance().removeSessionCookies(null);
            CompleteInfoManager manager = CompleteInfoManager.getInstance();
            manager.startSession(LoginPrefs.getUserId(appContext), LoginPrefs.getSchoolId(appContext), LoginPrefs.getAccount(appContext),appContext);
            manager.clearListeners();
            AnalyticsHelper.onLogout(this);
            this.finish();
        } else if (v.equals(avatarImage)) {
            // inputMethodManager is only created in toggleEditMode, so the keyboard is hidden here
            // only once edit mode has been used.
            if (inputMethodManager != null && getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_modify_avatar, null);
            // Full-screen focusable popup on a dark overlay. A tap on its root background
            // dismisses it.
            avatarPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.black_overlay)));
            avatarPopup.setOutsideTouchable(false);
            avatarPopup.setAnimationStyle(R.style.photoThumbnailStyle);
            avatarPopup.showAtLocation((View) findViewById(R.id.ll_module_root), Gravity.CENTER, 0, 0);
            contentView.findViewById(R.id.ll_module_root).setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    dismissAvatarPopup();
                }
            });
            cameraOption = (TextView) contentView.findViewById(R.id.tvCamera);
            // The options use this activity as their listener, so the later onClick branches
            // handle them.
            cameraOption.setOnClickListener(this);
            galleryOption = (TextView) contentView.findViewById(R.id.tvPhoto);
            galleryOption.setOnClickListener(this);
            viewAvatarOption = (TextView) contentView.findViewById(R.id.tvCheck);
            viewAvatarOption.setOnClickListener(this);
        } else if (v.equals(cameraOption)) {
            // The camera needs external storage for its output. EXTRA_OUTPUT makes the camera
            // write the full image into cameraImageFile, which onActivityResult checks instead of
            // reading the returned data.
            dismissAvatarPopup();
            String imageDir = getImageCacheDir();
            if (imageDir == null) {
                Toast.makeText(this, getString(R.string.scard_not_exit), Toast.LENGTH_SHORT).show();
                return;
            }
            cameraImageFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } else if (v.equals(galleryOption)) {
            dismissAvatarPopup();
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQUEST_GALLERY);
        } else if (v.equals(viewAvatarOption)) {
            // Preview needs a default head picture URL. The local mini file is passed as
            // "imagePath" only when it exists; its path is always passed as "flag".
            dismissAvatarPopup();
            Uri uri = null;
            if (!StringUtils.isEmpty(LoginPrefs.getDefaultHeadPicUrl(this)))
                uri = Uri.parse(LoginPrefs.getDefaultHeadPicUrl(this));
            if(uri == null || uri.toString().trim().equals("")) {
                Toast.makeText(this, R.string.get_head_pic_null, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            intent.setAction("preview_image");
            intent.putExtra("flag", LoginPrefs.getLocalMiniHeadPicPath(this));
            String localPath = LoginPrefs.getLocalMiniHeadPicPath(this);
            File localFile = new File(localPath);
            if (localFile.exists())
                intent.putExtra("imagePath", localPath);
            intent.setData(uri);
            startActivity(intent);
        }
    }
    
    private void dismissAvatarPopup() {
        if (avatarPopup != null && avatarPopup.isShowing())
            avatarPopup.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than OK, such as a cancel, ends the avatar chain silently.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
        case REQUEST_TAKE_PHOTO:
            if (cameraImageFile == null || !cameraImageFile.exists())
                return;
            // The photo is cropped to a 512 by 512 square.
            startCrop(Uri.fromFile(cameraImageFile).toString(), 512, REQUEST_CROP_PHOTO);
            break;
        case REQUEST_GALLERY:
            if (data == null)
                return;
            Uri photoUri = data.getData();
            if (photoUri == null)
                return;
            // The picked image is decoded through the image loader and re-saved as a JPEG in a new
            // cache file, replacing cameraImageFile, before cropping. A null bitmap makes
            // saveBitmap return false, which stops the chain.
            ImageOptions options = new ImageOptionsBuilder()
                    .cacheInMemory(false)
                    .cacheOnDisk(false)
                    .build();
            imageLoader.loadImage(photoUri.toString(), options, new ImageLoadCallback() {

                @Override
                public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                    String imageDir = getImageCacheDir();
                    if (imageDir == null)
                        return;
                    cameraImageFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
                    if (saveBitmap(loadedImage, cameraImageFile))
                        startCrop(Uri.fromFile(cameraImageFile).toString(), 512, REQUEST_CROP_PHOTO);
                }
                
            });
            break;
        case REQUEST_CROP_PHOTO:
            if (cropImageFile == null)
                return;
            // The crop output goes to the preview activity, which is expected to return the chosen
            // image as data.
            startActivityForResult(new Intent(this, ImagePreviewActivity.class).setAction("fromGallery").setData(Uri.fromFile(cropImageFile)), REQUEST_SELECT_PHOTO);
            break;
        case REQUEST_SELECT_PHOTO:
            if (data == null)
                return;
            photoUri = data.getData();
            if (photoUri == null)
                return;
            String uri = photoUri.toString();
            String avatarPath = uri;
            if (uri.startsWith("content://")) {
                String[] proj = { MediaStore.Images.Media.DATA };
                Cursor actualImageCursor = getContentResolver().query(Uri.parse(uri), proj, null, null, null);
                if (actualImageCursor != null && actualImageCursor.moveToFirst()) {
                    int actual_image_column_index = actualImageCursor.getColumnIndexOrThrow(proj[0]);
                    actualImageCursor.moveToFirst();
                    avatarPath = actualImageCursor.getString(actual_image_column_index);
                }
                if (actualImageCursor != null)
                    actualImageCursor.close();
            } else if (uri.startsWith("file://")) {
                avatarPath = uri.substring(7);
            }
            if (avatarPath == null || avatarPath.trim().equals("")) {
                showMessageOnUi(getString(R.string.fail_upload_avatar));
                return;
            }
            // Shows the chosen image at once and blocks avatar taps during the upload. 0 equals
            // View.VISIBLE, so the progress views appear with the text reset to "0%".
            imageLoader.displayImage(Uri.fromFile(new File(avatarPath)).toString(), avatarImage);
            avatarImage.setClickable(false);
            setLoadingProgress(0);
            handleSelectedImage(avatarPath);
            break;
        default:
            break;
        }
    }
    
    /**
     * Creates a fresh crop output file on each call. The crop asks for a 1:1 aspect and an
     * outputSize-square result, written to cropImageFile instead of being returned as data.
     * Without storage, a toast is shown and the chain stops.
     */
    private void startCrop(String uri, int outputSize, int requestCode) {
        String imageDir = getImageCacheDir();
        if (imageDir == null) {
            Toast.makeText(this, getString(R.string.scard_not_exit), Toast.LENGTH_SHORT).show();
            return;
        }
        cropImageFile = new File(imageDir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(uri), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputSize);
        intent.putExtra("outputY", outputSize);
        intent.putExtra("scale", true);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropImageFile));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        startActivityForResult(intent, requestCode);
    }
    
    /**
     * Files under 200 * 1024 = 204800 bytes are uploaded as they are. Larger ones are decoded and
     * overwritten in place as JPEG quality 50 first. For example, a 300 KB crop is recompressed
     * before upload.
     */
    private void handleSelectedImage(final String avatarPath) {
        if (avatarPath == null)
            return;
        final File avatarFile = new File(avatarPath);
        if (avatarFile.length() < 200 * 1024) {
            processImageAsync(avatarPath);
            return;
        }
        imageLoader.loadImage(Uri.fromFile(avatarFile).toString(), new ImageLoadCallback(){

            @Override
            public void onComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage == null) {
                    showMessageOnUi(getString(R.string.fail_upload_avatar));
                    return;
                }
                saveBitmapWithQuality(loadedImage, avatarFile, 50);
                processImageAsync(avatarPath);
            }
            
        });
    }

    /**
     * Runs the upload on a new thread. The catch only covers a failure to start that thread.
     */
    final void processImageAsync(final String avatarPath) {
        try {
            new Thread(new Runnable() {
                
                @Override
                public void run() {
                    uploadAvatar(avatarPath);
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            showMessageOnUi(getString(R.string.fail_upload_avatar));
        }
    }
    
    /**
     * Used for both success and failure, and callable from any thread. It clears avatarLoaded so
     * the next refresh reloads the avatar, then on the UI thread hides the progress, re-enables
     * avatar taps and shows the toast.
     */
    private void showMessageOnUi(final String msg) {
        avatarLoaded = false;
        uiHandler.post(new Runnable() {
            
            @Override
            public void run() {
                setLoadingProgress(View.GONE);
                avatarImage.setClickable(true);
                Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
    
    /**
     * Runs on the upload thread. Success needs "result" equal to 1 (a missing result counts as 0),
     * a "msg" object, and at least one of "headpic" or "minheadpic". Otherwise the server's
     * "errorMsg" or the default failure text is shown. Any exception, such as bad JSON or an IO
     * error, also ends as a failure message.
     */
    final void uploadAvatar(String avatarPath) {
        try {
            String response = postFile(ApiConfig.UPLOAD_HEAD_PIC_URL, avatarPath);
            if (response == null || response.trim().equals("")) {
                showMessageOnUi(getString(R.string.fail_upload_avatar));
                return;
            }
            JSONObject object = new JSONObject(response);
            int result = 0;
            if (object.has("result"))
                result = object.getInt("result");
            if (result != 1) {
                showMessageOnUi(object.optString("errorMsg", getString(R.string.fail_upload_avatar)));
                return;
            }
            JSONObject jObject = null;
            if(object.has("msg"))
                jObject = object.optJSONObject("msg");
            if (jObject == null) {
                showMessageOnUi(getString(R.string.fail_upload_avatar));
                return;
            }
            String headpic = null;
            String minheadpic = null;
            if(jObject.has("headpic")) {
                headpic = jObject.getString("headpic");
            }
            if(jObject.has("minheadpic")) {
                minheadpic = jObject.getString("minheadpic");
            }
            
            if (headpic==null && minheadpic==null) {
                showMessageOnUi(getString(R.string.fail_upload_avatar));
                return;
            } 

            // The uploaded file is copied to the local full-size path and then renamed to the
            // local mini path, so both local avatar files end up holding the uploaded image.
            File avatarFile = new File(avatarPath);
            String localPath = LoginPrefs.getLocalHeadPicPath(this);
            File localFile = new File(localPath);
            if (localFile.exists())
                localFile.delete();
            copyFile(avatarFile, localFile);
            notifyMediaScanner(localFile);

            localPath = LoginPrefs.getLocalMiniHeadPicPath(LoginInfoActivity.this);
            localFile = new File(localPath);
            if (localFile.exists())
                localFile.delete();
            avatarFile.renameTo(localFile);
            
            notifyMediaScanner(avatarFile);
            notifyMediaScanner(localFile);
            
            // Either URL may be stored as null when the response lacked it.
            LoginPrefs.setMiniHeadPicUrl(this, minheadpic);
            LoginPrefs.setHeadPicUrl(this, headpic);
            showMessageOnUi(getString(R.string.success_upload_avatar));
        } catch (Exception e) {
            e.printStackTrace();
            showMessageOnUi(getString(R.string.fail_upload_avatar));
        }
    }
    
    /**
     * Returns null when the user needs to log in, when the url or path is null, when the file is
     * missing, or when the status is not 200. Otherwise it returns the UTF-8 body passed through
     * HttpUtils.decode. The WebView cookies for the URL go in the Cookie header. IOExceptions
     * propagate to uploadAvatar.
     */
    private String postFile(String url, String avatarPath) throws IOException {
        String response = null;
        if (LoginPrefs.getLoginState(this) == LoginPrefs.STATE_NEED_LOGIN) {
            Toast.makeText(this, "您还没有登录", Toast.LENGTH_SHORT).show();
            return response;
        }
        if (url == null || avatarPath == null)
            return response;
        File avatarFile = new File(avatarPath);
        if (!avatarFile.exists())
            return response;

        uploadFileSize = avatarFile.length();
        HttpClient httpClient = new DefaultHttpClient();
        HttpProtocolParams.setUserAgent(httpClient.getParams(), HttpUtils.userAgent);
        HttpPost httpPost = new HttpPost(url);
        CookieManager cookieManager = CookieManager.getInstance();
        httpPost.addHeader("Cookie", cookieManager.getCookie(url));
        CustomMultiPartEntity reqEntity = new CustomMultiPartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE,
                new CustomMultiPartEntity.ProgressListener() {
                    
                    @Override
                    public void transferred(long num) {
                        // Percentage of bytes sent. For example, 51200 of 102400 bytes gives 50.
                        // The text update is posted because this listener is not called on the UI
                        // thread.
                        final int process = (int)((num / (float) uploadFileSize) * 100);
                        uiHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                progressText.setText(process + "%");
                            }
                        });
                    }
                });
        reqEntity.addPart("file", new FileBody(avatarFile));
        httpPost.setEntity(reqEntity);
        try {
            HttpResponse httpResponse = httpClient.execute(httpPost);

            if (httpResponse.getStatusLine().getStatusCode() == 200) {
                response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");// 返回响应的json
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } finally {
            // The connection manager is shut down whether the request succeeded or threw.
            httpClient.getConnectionManager().shutdown();
        }
        response = HttpUtils.decode(response, "YOUR_RESPONSE_KEY");
        return response;
    }
    
    /**
     * state is a View visibility constant. VISIBLE also resets the text to "0%".
     */
    private void setLoadingProgress(int state) {
        if (state == View.VISIBLE)
            progressText.setText("0%");
        progressBar.setVisibility(state);
        progressText.setVisibility(state);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only DONE, which is configured on the email field, triggers a save and is consumed.
        if (actionId == EditorInfo.IME_ACTION_DONE){  
            submitLoginForm();
            return true;
        }  
        return false;
    }
    
    /**
     * Copies the whole file through a channel transfer. Errors are printed and swallowed, so the
     * caller cannot tell whether the copy failed. The nested finally blocks close each of the four
     * resources even if an earlier close throws.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        FileChannel sourceChannel = null;
        FileChannel targetChannel = null;
        try {
            inStream = new FileInputStream(sourceFile);
            outStream = new FileOutputStream(targetFile);
            sourceChannel = inStream.getChannel();
            targetChannel = outStream.getChannel();
            sourceChannel.transferTo(0, sourceChannel.size(), targetChannel);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inStream != null)
                    inStream.close();
            } catch (IOException e) {
            } finally {
                try {
                    if (sourceChannel != null)
                        sourceChannel.close();
                } catch (IOException e) {
                } finally {
                    try {
                        if (outStream != null)
                            outStream.close();
                    } catch (IOException e) {
                    } finally {
                        try {
                            if (targetChannel != null)
                                targetChannel.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Broadcasts a media scan so other apps can see the written or moved file.
     */
    private void notifyMediaScanner(File file) {
        if (file == null)
            return;
        Uri uri = Uri.fromFile(file);
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
    
    /**
     * Returns null when external storage is not mounted, which callers treat as no storage.
     * Otherwise it returns the "images" directory from StorageManager, creating it if missing.
     */
    private String getImageCacheDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
            return null;
        File targetDir = StorageManager.getInstance().getDirectory("images");
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        return targetDir.toString();
    }
    
    /**
     * Writes the bitmap as JPEG at quality 100 and triggers a media scan. It returns false for
     * null input or any exception.
     */
    public boolean saveBitmap(Bitmap bitmap, File file) {
        if (bitmap == null || file == null)
            return false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
            notifyMediaScanner(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Same as saveBitmap but with a caller-chosen JPEG quality; handleSelectedImage uses 50.
     */
    public boolean saveBitmapWithQuality(Bitmap bitmap, File file, int quality) {
        if (bitmap == null || file == null)
            return false;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
            fos.close();
            notifyMediaScanner(file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    
}
