/*
 * Drives the school-choice and login flows end to end under Robolectric against an in-process stub
 * server. Each test first starts the stub, clears the reflective singletons and registers a
 * receiver for the login-completed broadcast, and only then opens screens. pickSchool walks from
 * the province list to the school list and checks what the login intent and the preferences carry.
 * typeAndLogin then rebuilds the login screen from the saved school id, so it needs a stored
 * school first. The other tests cover dynamic passwords, the web CAS bridge, the info-completion
 * dialog with its SMS countdown, the login gate service and school sync.
 */
package com.gartetor.school;

import static com.gartetor.ui.rss.RssTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.R;
import com.gartetor.dao.RssCollectionsDao;
import com.gartetor.school.dao.AreaDao;
import com.gartetor.school.dao.SchoolDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;
import com.superlib.stub.SchoolEndpoints;
import com.superlib.stub.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Choosing a school and logging in, as the login gate and the screens start them. */
@RunWith(RobolectricTestRunner.class)
public class SchoolLoginTest {

    private Context context;
    /**
     * Records the login_status extra of every login-completed broadcast in arrival order, with a
     * missing extra read as false, so tests can check both outcome and count; one successful login
     * gives "[true]".
     */
    private final List<Boolean> broadcasts = new ArrayList<Boolean>();

    @Before
    public void setUp() throws Exception {
        // The stub is started before any screen or manager is built, so their first requests reach
        // it.
        StubServer.start();
        // Cleared before the context is taken, so the first getInstance in this test binds to this
        // test's application.
        resetSingletons();
        context = RuntimeEnvironment.getApplication();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getBooleanExtra("login_status", false));
            }
        }, new IntentFilter("action_br_login_completed"));
    }

    /** The process-wide singletons keep the context of the test that made them: drop them. */
    static void resetSingletons() throws Exception {
        // Every listed class must declare a static field named exactly "instance", or
        // getDeclaredField throws NoSuchFieldException and setUp fails; a further singleton that
        // tests touch needs adding here.
        for (Class<?> c : new Class<?>[] { SchoolDao.class, AreaDao.class, com.gartetor.school.dao.CityDao.class,
                com.gartetor.school.dao.SchoolDatabase.class, SchoolUpdateManager.class, AreaLoaderManager.class,
                SchoolLoaderManager.class, CompleteInfoManager.class, RssCollectionsDao.class,
                com.gartetor.dao.RssDatabase.class }) {
            java.lang.reflect.Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            // The null target works only because each field is static; setAccessible lets the
            // write through whatever the field's visibility.
            f.set(null, null);
        }
    }

    /** Province list, then its schools: the pick opens the login with the school and its area. */
    SchoolInfo pickSchool(int schoolId) throws Exception {
        final SchoolDistrictActivity district = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
        final ListView provinces = district.findViewById(R.id.lvCata);
        // waitFor pumps until both stub provinces are listed; the click then takes the first one.
        waitFor(() -> provinces.getAdapter().getCount() == 2);
        Shadows.shadowOf(provinces).performItemClick(0);
        Intent next = Shadows.shadowOf(district).getNextStartedActivity();
        assertEquals(SelectSchoolActivity.class.getName(), next.getComponent().getClassName());

        final SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, next).setup().get();
        waitFor(() -> select.adapter.getCount() == 2);
        // The province holds two schools, and position is 0 when the first one's id matches and 1
        // otherwise, so schoolId must be one of those two or the id assertion below fails.
        int position = select.adapter.getItems().get(0).getId() == schoolId ? 0 : 1;
        Shadows.shadowOf((ListView) select.findViewById(R.id.lvCata)).performItemClick(position);
        Intent login = Shadows.shadowOf(select).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isFromSelectSchoolActivity", false));
        SchoolInfo school = login.getParcelableExtra("schoolInfo");
        assertEquals(schoolId, school.getId());
        // The chosen school's area must already be stored in AreaDao, and for this province its id
        // is 274.
        assertEquals(274, AreaDao.getInstance(context).getArea(school.getAreaId()).getId());
        assertEquals(schoolId, LoginPrefs.getSchoolId(context));
        // Picking also saves the school id and puts it at index 0 of the history store.
        assertEquals(Integer.valueOf(schoolId), select.historyStore.getIds().get(0));
        return school;
    }

    LoginActivity typeAndLogin(String account, String password) {
        // The school row is read through the saved id, so this only works once pickSchool or
        // another path has stored both the id and the row.
        Intent intent = new Intent(context, LoginActivity.class)
                .putExtra("schoolInfo", SchoolDao.getInstance(context).getSchool(LoginPrefs.getSchoolId(context)))
                .putExtra("isFromSelectSchoolActivity", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etAccount)).setText(account);
        ((EditText) activity.findViewById(R.id.etPassword)).setText(password);
        // The click only starts the login; callers wait for finishing, a dialog or a broadcast.
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void pickSchoolThenLogInWithAccountOfTheServer() throws Exception {
        pickSchool(7079);
        final LoginActivity activity = typeAndLogin("reader1", "pass123");
        // Success finishes the screen, and the checks below expect RESULT_OK, the stored uid,
        // numeric user id and account, and exactly one true broadcast.
        waitFor(() -> activity.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
        assertEquals(LoginPrefs.STATE_LOGGED_IN, LoginPrefs.getLoginState(context));
        assertEquals("u1001", LoginPrefs.getUid(context));
        assertEquals(1001, LoginPrefs.getUserId(context));
        assertEquals("reader1", LoginPrefs.getAccount(context));
        assertEquals("[true]", broadcasts.toString());
        // the session: the school's apps land in the user's channel list
        waitFor(() -> RssCollectionsDao.getInstance(context).getCollections(new int[] { 0, 10 }, 1001, "reader1").size() == 2);
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() throws Exception {
        pickSchool(7079);
        final LoginActivity activity = typeAndLogin("reader1", "wrong");
        // Both the dialog and the broadcast are awaited, since either may arrive first.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && !broadcasts.isEmpty());
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
        assertEquals("Wrong account or password", message.getText().toString());
        assertEquals(LoginPrefs.STATE_NEED_LOGIN, LoginPrefs.getLoginState(context));
        assertEquals("[false]", broadcasts.toString());
        assertFalse(activity.isFinishing());

        // The screen made again by the system: the next refusal shows one message.
        final int shown = ShadowDialog.getShownDialogs().size();
        // The count of shown dialogs is taken before recreate, so the check below expects exactly
        // one more dialog after the second refusal; with shown at 1 it must become 2, not 3.
        activity.recreate();
        typeAndLogin("reader1", "wrong");
        waitFor(() -> broadcasts.size() == 2 && ShadowDialog.getShownDialogs().size() > shown);
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dynamicPasswordIsSentThenLogsIn() throws Exception {
        // Stores the second province's schools so that school 7081 has a row before the login
        // screen reads it.
        pickSchoolsOfProvince2();
        LoginPrefs.setSchoolId(context, 7081);
        LoginPrefs.setAreaId(context, 275);
        // The intent has no extras, so the login screen must find its school from LoginPrefs
        // alone.
        Intent intent = new Intent(context, LoginActivity.class);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        final View button = activity.findViewById(R.id.btnGetPassword);
        ((EditText) activity.findViewById(R.id.etAccount)).setText("13900000002");
        button.performClick();
        // Waits until the stub has recorded a password for the number and the button has been
        // disabled after the send.
        waitFor(() -> SchoolEndpoints.sentPassword("13900000002") != null && !button.isEnabled());
        ((EditText) activity.findViewById(R.id.etPassword)).setText(SchoolEndpoints.sentPassword("13900000002"));
        activity.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> activity.isFinishing());
        assertEquals("u1003", LoginPrefs.getUid(context));
    }

    private void pickSchoolsOfProvince2() throws Exception {
        final SchoolDistrictActivity district = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
        // Waits for the province list, then opens the school list for cityId 2 directly instead of
        // clicking a row; waiting for two schools ensures 7081 and 7082 are loaded.
        waitFor(() -> ((ListView) district.findViewById(R.id.lvCata)).getAdapter().getCount() == 2);
        Intent intent = new Intent(context, SelectSchoolActivity.class).putExtra("cityId", 2).putExtra("cityName", "Shanghai");
        final SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, intent).setup().get();
        waitFor(() -> select.adapter.getCount() == 2);
    }

    @Test
    public void webLoginHandsTheCasResultToTheLogin() throws Exception {
        pickSchoolsOfProvince2();
        LoginPrefs.setSchoolId(context, 7082);
        LoginPrefs.setAreaId(context, 275);
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class,
                new Intent(context, LoginActivity.class)).setup().get();
        // School 7082's login screen has a web view instead of only the account form.
        assertNotNull(activity.findViewById(R.id.web_view));
        android.webkit.WebView web = activity.findViewById(R.id.web_view);
        ((com.gartetor.ui.JsInterfaceBridge) Shadows.shadowOf(web).getJavascriptInterface("androidjsbridge"))
                .postNotification("CLIENT_CAS_LOGIN_RESULT", "{\"name\":\"casuser\",\"password\":\"caspass\"}");
        waitFor(() -> LoginPrefs.getLoginState(context) == LoginPrefs.STATE_LOGGED_IN);
        assertEquals("u1004", LoginPrefs.getUid(context));
    }

    @Test
    public void accountWithoutPhoneCompletesItsInfoWithTheSmsCode() throws Exception {
        pickSchool(7079);
        typeAndLogin("newbie", "start1");
        // For an account without a phone, the login shows a dialog with an info_phone field
        // instead of finishing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.info_phone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.info_phone)).setText("13611112222");
        ((EditText) dialog.findViewById(R.id.info_mail)).setText("wang@library.example");
        dialog.findViewById(R.id.btnSendCheckCode).performClick();
        final TextView status = dialog.findViewById(R.id.tvSendedText);
        // Waits until the stub has recorded a code for the phone and the manager's handler has a
        // message of what 7 queued, so the clock steps below have queued work to run.
        waitFor(() -> SchoolEndpoints.sentCode("13611112222") != null
                && CompleteInfoManager.getInstance().handler.hasMessages(7));
        // idleFor advances the main looper's clock; after one second the label shows the full
        // count and the send button is hidden.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000));
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnSendCheckCode).getVisibility());
        assertEquals("Code sent (60 s)", status.getText().toString());
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(30));
        // Non-digits are stripped, so "Code sent (30 s)" gives 30; the range 29 to 31 allows one
        // tick of slack after the 30 seconds.
        int left = Integer.parseInt(status.getText().toString().replaceAll("\\D", ""));
        assertTrue("" + left, left >= 29 && left <= 31);
        // Another 35 seconds makes 66 in all, past the 60-second count, so the label is hidden
        // again and the button is back.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(35));
        assertEquals(View.GONE, status.getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btnSendCheckCode).getVisibility());

        ((EditText) dialog.findViewById(R.id.info_checkcode)).setText(SchoolEndpoints.sentCode("13611112222"));
        // Confirming with the recorded code completes the login as uid u1002 with a true
        // broadcast.
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        waitFor(() -> "u1002".equals(LoginPrefs.getUid(context)) && broadcasts.contains(true));
        assertEquals(LoginPrefs.STATE_LOGGED_IN, LoginPrefs.getLoginState(context));
    }

    @Test
    public void wrongCheckCodeShowsTheRetryDialog() throws Exception {
        pickSchool(7079);
        typeAndLogin("newbie2", "start2");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.info_phone) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.info_phone)).setText("13611113333");
        ((EditText) dialog.findViewById(R.id.info_mail)).setText("w@library.example");
        ((EditText) dialog.findViewById(R.id.info_checkcode)).setText("000000");
        dialog.findViewById(R.id.custom_dialog_positive).performClick();
        // Compared by identity: waits for a different dialog to replace the info dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_message);
        assertEquals("The check code is wrong", message.getText().toString());
        // No code is recorded for this phone, because the send button was not clicked.
        assertNull(SchoolEndpoints.sentCode("13611113333"));
        assertTrue(LoginPrefs.getLoginState(context) != LoginPrefs.STATE_LOGGED_IN);
    }

    @Test
    public void loginGateAsksGuestsAndLogsSavedAccountsInAgain() throws Exception {
        // The host activity receives the gate's dialogs and the activities it starts.
        final SchoolDistrictActivity host = Robolectric.buildActivity(SchoolDistrictActivity.class).setup().get();
        waitFor(() -> ((ListView) host.findViewById(R.id.lvCata)).getAdapter().getCount() == 2);
        // The binder from LoginService.onBind is cast to LoginBinder to call the gate directly.
        LoginBinder gate = (LoginBinder) Robolectric.buildService(LoginService.class).create().get().onBind(new Intent());

        // For a guest, checkLogin with a request code returns true and shows the please-login
        // dialog.
        assertTrue(gate.checkLogin(host, 992));
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(host.getString(R.string.please_login_msg),
                ((TextView) ask.findViewById(R.id.custom_dialog_message)).getText().toString());
        ask.findViewById(R.id.custom_dialog_positive).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult started = Shadows.shadowOf(host).getNextStartedActivityForResult();
        assertEquals(SchoolDistrictActivity.class.getName(), started.intent.getComponent().getClassName());
        // The district screen is started for a result with the same code, 992, so the host's
        // onActivityResult can carry on once the login is done.
        assertEquals(992, started.requestCode);

        // an account saved by an earlier run: the service marks it unverified, the gate logs it in
        Intent pick = new Intent(context, SelectSchoolActivity.class).putExtra("cityId", 1).putExtra("cityName", "Beijing");
        final SelectSchoolActivity select = Robolectric.buildActivity(SelectSchoolActivity.class, pick).setup().get();
        waitFor(() -> select.adapter.getCount() == 2);
        // An account saved as logged in, as an earlier run leaves it; building the service again
        // demotes it to STATE_UNVERIFIED.
        LoginPrefs.saveLoginInfo(context, "reader1", "pass123", 274, 7079, 0, "");
        LoginPrefs.setLoginState(context, LoginPrefs.STATE_LOGGED_IN);
        gate = (LoginBinder) Robolectric.buildService(LoginService.class).create().get().onBind(new Intent());
        assertEquals(LoginPrefs.STATE_UNVERIFIED, LoginPrefs.getLoginState(context));
        final List<String> events = new ArrayList<String>();
        gate.addListener(new LoginListenerGroup() {
            @Override
            public void loginFinish(int result) {
                events.add("finish");
            }
        });
        // Here checkLogin returns false and the login runs in the background, ending in the
        // listener's loginFinish.
        assertFalse(gate.checkLogin(host, false));
        waitFor(() -> LoginPrefs.getLoginState(context) == LoginPrefs.STATE_LOGGED_IN && !events.isEmpty());
        assertEquals("u1001", LoginPrefs.getUid(context));
        // Once logged in, a check with a request code returns false and asks nothing.
        assertFalse(gate.checkLogin(host, 992));
    }

    @Test
    public void schoolSyncAddsUpdatesAndDeletesAndSkipsAnUnchangedList() throws Exception {
        final SchoolDao schools = SchoolDao.getInstance(context);
        final SchoolUpdateManager provinces = SchoolUpdateManager.getInstance(context);
        final AreaLoaderManager province = AreaLoaderManager.getInstance(context);
        final List<String> done = new ArrayList<String>();
        provinces.setListener(() -> done.add("provinces"));
        // Each manager reports completion into done, which is cleared before every round so that
        // an old entry cannot satisfy the next wait.
        province.setListener(() -> done.add("schools"));

        SchoolEndpoints.putSchool(7091, "Haidian Library", 274, 1, "H");
        province.update("provinceId", "1");
        waitFor(() -> done.contains("schools"));
        assertEquals("Haidian Library", schools.getSchool(7091).getName());
        // The stub's added school makes three in province 1.
        assertEquals(3, schools.getSchools(1).size());

        // Same id, new name: the sync updates the row instead of adding one.
        SchoolEndpoints.putSchool(7091, "Haidian District Library", 274, 1, "H");
        done.clear();
        province.update("provinceId", "1");
        waitFor(() -> done.contains("schools"));
        assertEquals("Haidian District Library", schools.getSchool(7091).getName());

        SchoolEndpoints.deleteSchool(7091);
        done.clear();
        // A full sync from the stored version removes the deleted school and stores the server's
        // version.
        provinces.update("provinces", LoginPrefs.getVersion(context));
        waitFor(() -> done.contains("provinces"));
        assertNull(schools.getSchool(7091));
        assertEquals(String.valueOf(SchoolEndpoints.version()), LoginPrefs.getVersion(context));

        // a second sync runs (it is not dropped as if the first still ran) and, the version being
        // the server's, changes nothing
        schools.saveOrUpdate(new SchoolInfo(7092, "Local only", "", "", "", 274, 1, "", "", "", "", 0, "", "L", null));
        done.clear();
        provinces.update("provinces", LoginPrefs.getVersion(context));
        waitFor(() -> done.contains("provinces"));
        assertNotNull(schools.getSchool(7092));
    }
}
