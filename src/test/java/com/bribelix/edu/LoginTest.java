/*
 * Drives loginActivity against a SchoolServer that is started before each test and stopped after
 * it. Two helpers do most of the work: submit fills the form and clicks login, and awaitReply
 * waits for the progress bar to hide. A successful login is checked through the shared preferences
 * the activity writes and through the next activity it starts. Refused input is checked through
 * toasts. submit and nextStarted are static so QqLoginTest and RegisterTest reuse them.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bribelix.edu.utils.BindingInterface;

import campus.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Account login on loginActivity against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private SchoolServer server;
    private Activity login;

    @Before
    public void setUp() throws Exception {
        // A new server per test; tearDown stops it so the next test's server can start.
        server = AppTestSupport.startServer();
        login = Robolectric.buildActivity(loginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Types name and password, ticks the privacy box if asked, clicks the login button. */
    static void submit(Activity login, String name, String pwd, boolean agree) {
        ((EditText) login.findViewById(R.id.tName)).setText(name);
        ((EditText) login.findViewById(R.id.tPWD)).setText(pwd);
        ((CheckBox) login.findViewById(R.id.my_checkbox)).setChecked(agree);
        // The fields are set before the click because the click handler reads them; agree=false
        // leaves the privacy box unticked.
        login.findViewById(R.id.cmdLogin).performClick();
    }

    /** Waits for the login reply: the progress bar hides on any answer. */
    private void awaitReply() throws InterruptedException {
        View bar = login.findViewById(R.id.pbLogin);
        // Checking VISIBLE first proves a request was really sent; without it, waiting for GONE
        // would pass at once.
        assertEquals(View.VISIBLE, bar.getVisibility());
        waitUntil(() -> bar.getVisibility() == View.GONE);
    }

    static Intent nextStarted() {
        // Each call takes the next recorded start, so a second call returns null when nothing more
        // was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void linksOpenForgottenPasswordRegistrationAndSignUp() {
        login.findViewById(R.id.cmdGetPWD).performClick();
        Intent forget = nextStarted();
        assertEquals(webPage.class.getName(), forget.getComponent().getClassName());
        // The forgotten-password link opens webPage with the address in the pageurl extra.
        assertEquals("http://localhost:18080/Home/Forget2", forget.getStringExtra("pageurl"));
        login.findViewById(R.id.cmdReg).performClick();
        assertEquals(activityRegister.class.getName(), nextStarted().getComponent().getClassName());
        // Opening registration also finishes the login screen.
        assertTrue(login.isFinishing());
        // The sign-up link lives on BindingInterface, not on loginActivity.
        Activity bind = Robolectric.buildActivity(BindingInterface.class).setup().get();
        bind.findViewById(R.id.tReg).performClick();
        assertEquals("http://localhost:18080/Home/Singup", nextStarted().getStringExtra("pageurl"));
    }

    @Test
    public void goodLoginSavesUserAndOpensMain() throws Exception {
        // The name is padded with spaces; the saved "20230001" without them shows it is trimmed
        // before use.
        submit(login, " 20230001 ", "123456", true);
        awaitReply();
        assertEquals("20230001", prefs().getString("username", ""));
        assertEquals("123456", prefs().getString("userpwd", ""));
        assertEquals("1001", prefs().getString("userID", ""));
        assertEquals("张伟", prefs().getString("userXM", ""));
        assertEquals("teacher", prefs().getString("sfCode", ""));
        assertEquals("1", prefs().getString("schoolID", ""));
        assertEquals("博睿实验学校", prefs().getString("school", ""));
        assertEquals("5", prefs().getString("ggtime", ""));
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The flags are masked to show FLAG_ACTIVITY_NEW_TASK is set whatever other flags are
        // present.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void userWithoutSchoolOpensNoSchoolPage() throws Exception {
        submit(login, "20230003", "654321", true);
        awaitReply();
        assertEquals("1003", prefs().getString("userID", ""));
        // Default "x" tells an empty saved schoolID apart from a missing key.
        assertEquals("", prefs().getString("schoolID", "x"));
        assertEquals(noSchoolActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void missingInputIsRefusedWithItsMessage() {
        // Blank name, empty password and unticked box are each refused before any request: the bar
        // stays hidden, nothing is saved and no screen opens.
        submit(login, "  ", "123456", true);
        assertEquals("用户号不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, "20230001", "", true);
        assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
        submit(login, "20230001", "123456", false);
        assertEquals("请同意隐私政策。", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, login.findViewById(R.id.pbLogin).getVisibility());
        assertEquals("", prefs().getString("username", ""));
        assertNull(nextStarted());
    }

    @Test
    public void wrongPasswordAndUnknownUserAreTold() throws Exception {
        // Wrong password and unknown user get different toasts; neither saves a userID or opens a
        // screen.
        submit(login, "20230001", "wrong", true);
        awaitReply();
        assertEquals("密码错误！", ShadowToast.getTextOfLatestToast());
        submit(login, "29999999", "123456", true);
        awaitReply();
        assertEquals("没有当前用户！", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("userID", ""));
        assertNull(nextStarted());
    }
}
