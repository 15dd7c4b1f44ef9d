package com.jalvenia.work.jalvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.jalvenia.work.R;
import com.jalvenia.work.Stub;
import com.jalvenia.work.util.LoginHistory;
import com.jalvenia.work.util.LoginHistoryManager;
import com.jalvenia.work.util.MyInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        Stub.start();
        MyInfo.setToken("token-login");
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Fills the kid-type form, the login screen's default. */
    private void typeKid(String school, String name, String birthday, String password) {
        type(R.id.activity_login_text_school_id, school);
        type(R.id.activity_login_text_name_name, name);
        type(R.id.activity_login_text_name_birth, birthday);
        type(R.id.activity_login_text_name_pw, password);
    }

    /**
     * Returns null when login started no activity, which the failure tests assert.
     */
    private Intent loginAndWait() throws Exception {
        activity.findViewById(R.id.activity_login_button_login).performClick();
        // Waits for either outcome, since success finishes the activity and failure shows a toast.
        Stub.waitFor(() -> activity.isFinishing() || ShadowToast.getLatestToast() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void idTypeLoginOpensPortalAndSavesHistoryDeviceAndLogo() throws Exception {
        // The click switches the form from the default kid type to the ID type, whose fields are
        // typed next.
        activity.findViewById(R.id.activity_login_layout_login_type).performClick();
        type(R.id.activity_login_text_school_id, "sunflower");
        type(R.id.activity_login_text_id_id, "teacher1");
        type(R.id.activity_login_text_id_pw, "pass1234");

        Intent main = loginAndWait();

        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        String code = Stub.lastEvent("login sunflower tag=T100 token=token-login").replaceAll(".*logincode=", "");
        assertEquals("https://sunflower.school-portal.example/?accesstoken=" + code, main.getStringExtra("url"));
        LoginHistory saved = LoginHistoryManager.getLastLoginHistory();
        assertEquals("T100", saved.getTag());
        // A login type of "1" is saved for the ID type; the kid type saves "0".
        assertEquals("1", saved.getLoginType());
        assertEquals("teacher1", saved.getIdId());
        assertTrue(new File(activity.getFilesDir(), "kkmompage/brand_logo.png").length() > 0);
        // Registration arrives after MainActivity has started, so the test waits for its event,
        // then checks that the event ends " over https".
        Stub.waitFor(() -> Stub.hasEvent("register tag=T100 token=token-login"));
        assertTrue(Stub.lastEvent("register tag=T100 token=token-login").endsWith(" over https"));
    }

    @Test
    public void kidTypeLoginOpensPortalWithTheKidsTag() throws Exception {
        typeKid("maple", "이바다", "20180101", "5678");

        Intent main = loginAndWait();

        assertTrue(main.getStringExtra("url").startsWith("https://maple.school-portal.example/?accesstoken="));
        LoginHistory saved = LoginHistoryManager.getLastLoginHistory();
        assertEquals("K400", saved.getTag());
        assertEquals("0", saved.getLoginType());
        assertEquals("이바다", saved.getNameKidName());
        assertEquals("default", MyInfo.getBrandName(activity));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        typeKid("sunflower", "김하늘", "20190305", "0000");

        // Null because nothing started: a rejected password keeps the user on login.
        assertNull(loginAndWait());
        assertEquals("비밀번호가 올바르지 않습니다.", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the stored history empty.
        assertEquals("", MyInfo.getLoginHistory());
    }

    @Test
    public void serverDownShowsAnErrorAndStaysOnLogin() throws Exception {
        typeKid("sunflower", "김하늘", "20190305", "1234");
        // Set after typing but before the click, so the login's own request is the call that gets
        // the 503.
        Stub.failNext("/api/app/api_getquicklogincodeformobile.php");

        assertNull(loginAndWait());
        assertEquals("서버 오류로 로그인하지 못했습니다. 잠시 후 다시 시도해 주세요.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptySchoolIdShowsToastAndSendsNothing() throws Exception {
        // Counts the events first, so any request caused by the click would show as a larger
        // count.
        int before = Stub.events().size();
        type(R.id.activity_login_text_name_name, "김하늘");

        activity.findViewById(R.id.activity_login_button_login).performClick();

        assertEquals("학교 아이디를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        // The toast is checked at once, but a request would arrive later; the sleep gives it 300
        // ms before the counts are compared.
        Thread.sleep(300);
        assertEquals(before, Stub.events().size());
    }

    @Test
    public void historyEntryFillsFieldsAndLastEntryClearsAll() throws Exception {
        LoginHistoryManager.loginSave("K200", "0", "sunflower", "김하늘", "20190305", "1234", "", "");
        LoginHistoryManager.loginSave("T300", "1", "maple", "", "", "", "mapleT", "maple99");
        // Rebuilt after saving, so the spinner is filled from the two saved entries.
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.activity_login_spinner_login_history);

        // The listener is called directly with a position; position 1 fills the fields from the
        // entry saved first.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 1, 1);
        assertEquals("sunflower", ((EditText) activity.findViewById(R.id.activity_login_text_school_id)).getText().toString());
        assertEquals("김하늘", ((EditText) activity.findViewById(R.id.activity_login_text_name_name)).getText().toString());

        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 2, 2);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("로그인 정보를 모두 삭제 하시겠습니까?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the work of the positive button runs before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", MyInfo.getLoginHistory());
        // After clearing, one item stays in the adapter.
        assertEquals(1, spinner.getAdapter().getCount());
        assertEquals("", ((EditText) activity.findViewById(R.id.activity_login_text_school_id)).getText().toString());
        // Clearing unregisters the token with an empty tag, and no registration with an empty tag
        // may follow it.
        Stub.waitFor(() -> Stub.hasEvent("unregister tag= token=token-login"));
        assertFalse(Stub.hasEvent("register tag= token=token-login"));
    }
}
