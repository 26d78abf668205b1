/*
 * Shows one of three login screens, chosen by the school's login type: a web page for type 2, a
 * dynamic-password form for type 1, and an account and password form otherwise. Form logins and
 * the web page's CAS result both reach the shared CompleteInfoManager through startLogin, and its
 * listener callbacks hide the progress view, show errors or close with RESULT_OK. The loggingIn
 * flag blocks a second form login until a callback clears it. In web mode the page reaches this
 * activity through the androidjsbridge interface and is answered with jsBridge.trigger calls. The
 * listener is added lazily before the first login and removed in onDestroy.
 */
package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.StringUtil;
import com.elnoren.core.widget.CustomDialog;
import com.gartetor.ApiConfig;
import com.gartetor.R;
import com.gartetor.push.PushManager;
import com.gartetor.school.CompleteInfoManager;
import com.gartetor.school.LoginListener;
import com.gartetor.school.LoginPrefs;
import com.gartetor.school.SchoolDistrictActivity;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.util.PasswordConfig;
import com.gartetor.util.PasswordRequester;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.ValidationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements OnClickListener {
	private static final String TAG = "LoginActivity";

	EditText etAccount;
	EditText etPassword;

	private TextView tvLoginNote;
	
	/**
	 * Set just before a form login calls startLogin, and cleared by the finish, error and
	 * dialog-dismiss callbacks; doLogin and fillFromIntent refuse to start another login while it
	 * is true.
	 */
	boolean loggingIn;
	/**
	 * Stays null until startWebLogin, doLogin or the auto-login in fillFromIntent fetches it and
	 * adds loginListener; onDestroy checks it for null before removing the listener.
	 */
	CompleteInfoManager schoolLoginManager;
	protected WebClient webClient;
	protected View title;
	protected TextView title_text;
	protected Button btnTitleBack;
	protected ImageButton ibtnWebHome;
	/**
	 * Found only in initViews, so it is never set in web mode (type 2), which is why the callbacks
	 * below skip it for that type.
	 */
	View pbLoginWait;
	protected Button btnBack;
	protected TextView tvPasswordNote;
	/**
	 * Each callback checks isFinishing() before touching views, because CompleteInfoManager can
	 * call back after the activity has started closing.
	 */
	private LoginListener loginListener = new LoginListener() {

		@Override
		public void updateUI(int userType) {
		}

		@Override
		public void loginStart(int userType) {
			if(!isFinishing()&&!(schoolType==2))
				pbLoginWait.setVisibility(View.VISIBLE);
		}

		@Override
		public void loginFinish(int userType) {
			loggingIn = false;
			if (!isFinishing()) {
			
				if(!(schoolType == 2)){
					pbLoginWait.setVisibility(View.GONE);
				}
				finishWithResult();
			}
			// Session start and push registration run whether or not the activity is finishing;
			// they read the user, school and account from LoginPrefs, not from the form fields.
			int userId = LoginPrefs.getUserId(LoginActivity.this);
			int schoolId = LoginPrefs.getSchoolId(LoginActivity.this);
			String account = LoginPrefs.getAccount(LoginActivity.this);
			schoolLoginManager.startSession(userId, schoolId, account, LoginActivity.this);
			PushManager.getInstance().addClient(getApplicationContext());
		}

		@Override
		public void loginError(int userType, String message) {
			loggingIn = false;
			if (!isFinishing()) {
				// A failed login marks the stored state as needing login and overwrites the saved
				// user with a guest entry before the error dialog is shown.
				LoginPrefs.setLoginState(LoginActivity.this, LoginPrefs.STATE_NEED_LOGIN);
				LoginPrefs.saveUserInfo(LoginActivity.this,
						"guest",
						"",
						-1L,
						"");
			if(!(schoolType == 2)){
					pbLoginWait.setVisibility(View.GONE);
					showLoginError(message);
				}
		}
		}
        

		@Override
		public void onCompeleteInfoDialogDismiss(int userType) {
			// Closing the complete-info dialog ends the attempt, so the next doLogin call is no
			// longer blocked.
			if (loggingIn) {
				loggingIn = false;
			}
		}

	};
	protected GestureDetector gestureDetector;
	/**
	 * Holds the school's login type; it stays 0 when no SchoolInfo is found, which selects the
	 * plain login layout.
	 */
	int schoolType;
	/**
	 * Holds the school's login URL from getLoginUrl, not its display name; startWebLogin loads it.
	 */
	private String schoolName;
	private String logoPath;
	private String schoolCode;
	private String encodeSource;
	private String domain;
    private String bookDomain;
    private String engDomain;
    private String journalDomain;
    private String newspaperDomain;
    private String qwDomain;
    private String mcDomain;
    private Button mButtonGetpsw;
	/**
	 * These fixed values are used only by the auto-login in fillFromIntent, which builds its
	 * SchoolInfo and AreaInfo from them instead of reading the DAOs.
	 */
	public LoginActivity() {
		logoPath="/images/logos/schools/7079/logo_phmbl.png";
		schoolCode = "";
		encodeSource = "";
		domain="m.reader.example";
		bookDomain="book.m.reader.example";
		engDomain="eng.m.reader.example";
		journalDomain="jour.m.reader.example";
		
		newspaperDomain="newspaper.m.reader.example";
		qwDomain="qw.m.reader.example";
		mcDomain="mc.m.reader.example";
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A school passed in the intent takes priority; otherwise the school saved under the
		// stored school id is loaded.
		SchoolInfo schoolInfo = (SchoolInfo) getIntent().getParcelableExtra("schoolInfo");
		if (schoolInfo == null) {
			schoolInfo = SchoolDao.getInstance(LoginActivity.this).getSchool(LoginPrefs.getSchoolId(this));
    }
		if(schoolInfo!=null){
			schoolType = schoolInfo.getLoginType();
			schoolName = schoolInfo.getLoginUrl();
		}
		// 登录方式为2时使用网页登录，1时使用动态密码登录
		if (schoolType == 2) {
			setContentView(R.layout.titled_webview_gccx);
		startWebLogin(schoolName);
		}else if(schoolType == 1){
			setContentView(R.layout.logindynamicpassword);
			mButtonGetpsw = (Button) findViewById(R.id.btnGetPassword);
			mButtonGetpsw.setOnClickListener(this);
		}
		else {
			setContentView(R.layout.login);
		}
		 // The web layout has none of the form views, so view setup, input setup, gestures and
		 // intent prefill run only for the form layouts, and gestureDetector stays null in web
		 // mode.
		 if(!(schoolType==2)){ 
		initViews();
		initInputs();
		initGesture();
		fillFromIntent();
		}
	}
	

	
	/**
	 * The web client and JavaScript bridge are set up before the URL loads, so the page's first
	 * bridge calls reach this activity. The title back button walks the web history and opens
	 * school district selection only when no history is left.
	 */
	private void startWebLogin(String schoolName) {
		webClient = new WebClient(this);
		addJsInterfaces();
		findViewById(R.id.btnDone).setVisibility(View.GONE);
        title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        title_text = (TextView) title.findViewById(R.id.tvTitle);
        title_text.setText("登录");
		ibtnWebHome = (ImageButton) title.findViewById(R.id.ibtnWebHome);
        ibtnWebHome.setVisibility(View.GONE);
        btnTitleBack = (Button) title.findViewById(R.id.btnBack);
        btnTitleBack.setVisibility(View.VISIBLE);
        btnTitleBack.setOnClickListener(new OnClickListener() {   
            @Override
            public void onClick(View v) {
                if (webClient.canGoBack()) {
                    webClient.goBack();
                } else {
                    openSchoolDistrict();
                }
            }
        });
		 // Registered here because web logins start from a page notification rather than from
		 // doLogin.
		 if (schoolLoginManager == null) {
		schoolLoginManager = CompleteInfoManager.getInstance();
		schoolLoginManager.addListener(loginListener);
		 }
		// Passing true also deletes cached files on disk, so the login page is fetched again each
		// time.
		webClient.getWebView().clearCache(true);
		webClient.loadUrl(schoolName);
	}
	

	private void addJsInterfaces() {
		webClient.addJavascriptInterface(new JsInterfaceBridge(this), "androidjsbridge");
		webClient.setWebClientCallback(new WebAppClientCallback(this));
	}
	
	/**
	 * CLIENT_LOGIN_STATUS is answered with status "1" when the stored state is logged in and "0"
	 * otherwise; CLIENT_CAS_LOGIN_RESULT starts a login from the page's JSON; any other name is
	 * ignored.
	 */
	final void dealNotification(final String name, String value) {
		if ("CLIENT_LOGIN_STATUS".equals(name)) {
			sendNotification("CLIENT_LOGIN_STATUS", "status", LoginPrefs.getLoginState(this) == LoginPrefs.STATE_LOGGED_IN ? "1" : "0");
		} else if ("CLIENT_CAS_LOGIN_RESULT".equals(name)) {
			loginWithCasResult(value);
		}
	}
	
	/**
	 * Expects JSON such as {"name":"u1","password":"p1"}; optString gives an empty string for a
	 * missing key, and malformed JSON is only logged, so no login starts.
	 */
	private void loginWithCasResult(String value) {
		try {
			JSONObject jsonObject = new JSONObject(value);
			String username = jsonObject.optString("name");
			String password = jsonObject.optString("password");
			schoolLoginManager.startLogin(username, password, getSchoolInfo(), getAreaInfo(), this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Builds a single-quoted object literal with the value inserted unescaped; for example
	 * ("CLIENT_LOGIN_STATUS", "status", "1") gives {'status':'1'}.
	 */
	public void sendNotification(String notifyName, String bodyName, String value) {
		String body = String.format("{'%s':'%s'}", bodyName, value);
		callJsBridge(notifyName, body);
	}

	public void callJsBridge(String name, String body) {
		// For example, name CLIENT_LOGIN_STATUS with body {'status':'1'} runs
		// jsBridge.trigger('CLIENT_LOGIN_STATUS', {'status':'1'}) in the page.
		String url = String.format("jsBridge.trigger('%s', %s)", name, body);
		webClient.loadJavaScript(url);
	}
	protected void initGesture() {
		// A rightward fling is turned into onBackPressed by SwipeBackGestureListener.
		gestureDetector = new GestureDetector(this, new SwipeBackGestureListener(this, this));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector is null in web mode, where initGesture never runs; every event is still
		// passed to super, so normal touch handling goes on either way.
		if(gestureDetector!=null)
			gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Needs one of the form layouts; the school name falls back to the app title when no
	 * SchoolInfo is found.
	 */
	protected void initViews() {
		SchoolInfo info = getSchoolInfo();
		tvLoginNote = (TextView) findViewById(R.id.tvLoginNote);
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(R.string.login);
		((TextView) findViewById(R.id.tvSchoolName)).setText((info != null) ? info.getName() : getString(R.string.app_title) );

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);

		findViewById(R.id.btnDone).setVisibility(View.GONE);

		etAccount = (EditText) findViewById(R.id.etAccount);
		etPassword = (EditText) findViewById(R.id.etPassword);

		findViewById(R.id.btnLogin).setOnClickListener(this);
		findViewById(R.id.btnCacel).setOnClickListener(this);
		pbLoginWait = findViewById(R.id.pbLoginWait);
		
		tvPasswordNote = (TextView) findViewById(R.id.tvPasswordNote);
		((TextView) findViewById(R.id.tvLoading)).setText(R.string.logining);
	}

	protected void initInputs() {
		SchoolInfo schoolInfo = getSchoolInfo();

			// The library-card defaults are used when there is no school, or when the school
			// defines none of the three texts; otherwise each non-empty school text replaces the
			// layout's own, and a missing note hides the note view.
			if ( schoolInfo == null || (StringUtil.isEmpty(schoolInfo.getAccountHint()) && StringUtil.isEmpty(schoolInfo.getPasswordHint()) && StringUtil.isEmpty(schoolInfo.getLoginNote()))) {
				etAccount.setHint(R.string.account_lend);
				etPassword.setHint(R.string.passwd_lend);
				tvLoginNote.setText(R.string.use_library_id_and_pw_to_login);
			} else {
				if (!StringUtil.isEmpty(schoolInfo.getAccountHint())) {
					etAccount.setHint(schoolInfo.getAccountHint());
				}
				if (!StringUtil.isEmpty(schoolInfo.getPasswordHint())) {
					etPassword.setHint(schoolInfo.getPasswordHint());
				}
				if (!StringUtil.isEmpty(schoolInfo.getLoginNote())) {
					tvLoginNote.setText(schoolInfo.getLoginNote());
				} else {
					tvLoginNote.setVisibility(View.GONE);
				}
			}

		etAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);

		etPassword.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// The Done key submits the login in the same way as the login button.
		etPassword.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etPassword.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					doLogin();
					hideKeyboard(v);

					return true;
				}

				// Returning false leaves any other editor action to the default handling.
				return false;
			}
		});
	}
	/**
	 * 从intent中读取学校和账号信息，账号和密码都有时自动登录
	 */
	private void fillFromIntent() {

			// If the username or the password is empty, only the field that was given is filled,
			// and no automatic login happens.
			Intent intent = getIntent();
			String unitKey="unitid";
			String accountKey = "username";
			String pswKey = "password";
			String unitid = intent.getStringExtra(unitKey);
			String username = intent.getStringExtra(accountKey);
			String password = intent.getStringExtra(pswKey);

			boolean needAutoLogin = true;
			if (!TextUtils.isEmpty(username)) {
				etAccount.setText(username);
			} else {
				needAutoLogin = false;
			}

			if (!TextUtils.isEmpty(password)) {
				etPassword.setText(password);
			} else {
				needAutoLogin = false;
			}

			if (!TextUtils.isEmpty(unitid)) {
				// A unitid extra replaces the stored school id and sets the area id to 274 before
				// the login below reads them; a non-numeric unitid throws NumberFormatException.
				int newUnitId = Integer.parseInt(unitid);
				LoginPrefs.setSchoolId(getApplicationContext(), newUnitId);
				LoginPrefs.setAreaId(getApplicationContext(), 274);
			}
			
			if(needAutoLogin){
				if(loggingIn){
					ToastUtil.showToast(this, R.string.message_logging);
					return;
				}
				String account = etAccount.getText().toString();
				String password1 = etPassword.getText().toString();
				String sourceUrl = null;
				try {
					sourceUrl = URLEncoder.encode(encodeSource,"utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Auto-login does not read the DAOs: the school and area are built from the
				// constructor's fixed domains and logo path, and the logo URL joins the http
				// scheme, domain and logoPath.
				SchoolInfo schoolInfo = new SchoolInfo(LoginPrefs.getSchoolId(this), "", "http://" + domain + logoPath,
						 schoolCode, sourceUrl, 274, LoginPrefs.getSchoolId(this),"","","", "", 0, "","","");
				AreaInfo areaInfo = new AreaInfo(274,logoPath,"",
						domain,bookDomain,engDomain,journalDomain,newspaperDomain,qwDomain,mcDomain);
				if(schoolLoginManager==null){
					schoolLoginManager = CompleteInfoManager.getInstance();
					schoolLoginManager.addListener(loginListener);
				}
				if (account.equals("")) {
					ToastUtil.showToast(this, R.string.name_cannot_empty);
				} else {
					loggingIn = true;
					schoolLoginManager.startLogin(account, password1,
							schoolInfo, areaInfo, this);
				}
			}
		

	}

	/**
	 * Called by both the login button and the password field's Done key. It ignores the request
	 * while a login runs, rejects an empty account with a toast, and otherwise sets loggingIn
	 * before passing the account, password, school and area to CompleteInfoManager. An empty
	 * password is still sent.
	 */
	protected void doLogin() {
		if(loggingIn){
			ToastUtil.showToast(this, R.string.message_logging);
			return;
		}

		String account = etAccount.getText().toString();
		String password = etPassword.getText().toString();
		SchoolInfo schoolInfo = getSchoolInfo();
		AreaInfo areaInfo = getAreaInfo();

			if(schoolLoginManager==null){
				schoolLoginManager = CompleteInfoManager.getInstance();
				schoolLoginManager.addListener(loginListener);
			}
		
			if (account.equals("")) {
				ToastUtil.showToast(this, R.string.name_cannot_empty);
			} else {
				loggingIn = true;
				schoolLoginManager.startLogin(account, password,
						schoolInfo, areaInfo, this);
			}
		
	}


	/**
	 * Prefers the area saved under the stored area id and falls back to the intent's areaInfo
	 * extra; returns null when neither exists.
	 */
	protected AreaInfo getAreaInfo() {
		AreaDao areaDao = AreaDao.getInstance(LoginActivity.this);
		AreaInfo area = areaDao.getArea(LoginPrefs.getAreaId(LoginActivity.this));
		if (area == null) {
			Intent intent = getIntent();
			area = intent.getParcelableExtra("areaInfo");
		}
		return area;
	}

	/**
	 * Prefers the school saved under the stored school id and falls back to the intent's
	 * schoolInfo extra; returns null when neither exists.
	 */
	protected SchoolInfo getSchoolInfo() {

		SchoolDao schoolDao = SchoolDao.getInstance(LoginActivity.this);
		SchoolInfo school = schoolDao.getSchool(LoginPrefs.getSchoolId(LoginActivity.this));
		if (school == null) {
			Intent intent = getIntent();
			school = intent.getParcelableExtra("schoolInfo");
		}
		return school;
	}

	final void showLoginError(String message) {
		// Yes only closes the dialog, while Retry sends the current field values again through
		// RetryClickListener.
		new CustomDialog(this).setMessage(message).setPositiveButton(
				R.string.yes, null).setNegativeButton(R.string.retry,
				new RetryClickListener(this))
				.show();
	}

	protected void closeWithAnimation() {
		overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
		finish();
	}

	protected void hideKeyboard(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * The back button leaves for school district selection, while Cancel acts like the system back
	 * key.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnLogin) {
			doLogin();
			hideKeyboard(v);

		} else if (id == R.id.btnCacel) {
			onBackPressed();
			hideKeyboard(v);

		} else if (id == R.id.btnBack) {
			openSchoolDistrict();
		} else if(id == R.id.btnGetPassword){
			requestPassword();
		}
	}
     
	/**
	 * Reached only from the dynamic-password layout, where mButtonGetpsw is set. The account must
	 * be a phone number or an email address before the request URL is built from the account, area
	 * id, school id and PasswordConfig.type.
	 */
	private void requestPassword() {

			String userName = etAccount.getText().toString();
			String areaId = String.valueOf(getAreaInfo().getId());
			String  schoolId = String.valueOf(getSchoolInfo().getId());
			int addType = PasswordConfig.type;
			if(TextUtils.isEmpty(userName)){
				ToastUtil.showToast(this, R.string.username_cannot_empty);
				return;
			}
			// 用户名只能是手机号或邮箱
			if(!ValidationUtils.isPhoneNumber(userName)&&!ValidationUtils.isEmail(userName)){
				ToastUtil.showToast(this, R.string.username_neither_phone_nor_email);
				return;
			}
			PasswordRequester mRequest = new PasswordRequester(this);
			// The requester is given the get-password button before the request starts.
			mRequest.bindButton(mButtonGetpsw);
			mRequest.request(ApiConfig.getPasswordUrl(userName, areaId, schoolId, String.valueOf(addType)));
	}

	@Override
	protected void onDestroy() {
		// The manager comes from getInstance(), so the listener is removed here to stop its
		// callbacks from reaching this destroyed activity.
		if (schoolLoginManager != null) {
			schoolLoginManager.removeListener(loginListener);
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
	    // In web mode, back first walks the page history. Leaving picks the scale-in-left and
	    // slide-out-right animations when the activity was opened from school selection, the hold
	    // and slide-out-bottom ones otherwise, and reports RESULT_CANCELED.
	    if (webClient != null) {
	        if (webClient.canGoBack()) {
	            webClient.goBack();
	        } else {
	            super.onBackPressed();
	            if (getIntent().getBooleanExtra("isFromSelectSchoolActivity", false)) {
	                overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	            } else {
	                overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	            }
	            setResult(RESULT_CANCELED);
	        }
	    } else {
	        super.onBackPressed();
	        if (getIntent().getBooleanExtra("isFromSelectSchoolActivity", false)) {
	            overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
	        } else {
	            overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	        }
	        setResult(RESULT_CANCELED);
	    }
	}

	public void openSchoolDistrict() {
		// 不是从选择学校页面进入时，打开学区选择页面
		boolean isFromSelectSchoolActivity = getIntent().getBooleanExtra("isFromSelectSchoolActivity", false);
		if (!isFromSelectSchoolActivity) {
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, SchoolDistrictActivity.class);
			// CLEAR_TOP closes the activities above an existing district screen, so it comes back
			// to the top instead of a second copy being stacked.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		// The activity finishes in both cases, whether or not the district screen was opened.
		finish();
		overridePendingTransition(R.anim.scale_in_left, R.anim.slide_out_right);
		setResult(RESULT_CANCELED);
	}

	protected void finishWithResult() {
		// Called only from loginFinish, so RESULT_OK tells the caller the login succeeded.
		setResult(RESULT_OK);
		
		closeWithAnimation();
	}
}
