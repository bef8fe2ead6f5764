/*
 * Covers QQ login from the reply to the bound account. qqAnswer feeds a QQ reply for an openid
 * into loginActivity.onActivityResult with request code 11101, then waits for the screen the app
 * opens. bind fills BindingInterface's fields and clicks confirm. An openid not yet bound leads to
 * BindingInterface, carrying that openid and the code QQ. Once bound to an account, the same
 * openid leads straight to MainActivity.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import campus.SchoolServer;
import com.bribelix.edu.utils.BindingInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** QQ login: the QQ answer goes to BaseUiListener; an unbound openid is bound in BindingInterface. */
@RunWith(RobolectricTestRunner.class)
public class QqLoginTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Hands a QQ answer for openid to a fresh login screen; returns the screen it opens. */
    private static Intent qqAnswer(String openid) throws Exception {
        loginActivity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        // The reply is JSON text in key_response with openid, access_token and expires_in.
        Intent data = new Intent().putExtra("key_response",
                "{\"openid\":\"" + openid + "\",\"access_token\":\"tok\",\"expires_in\":\"7776000\"}");
        login.onActivityResult(11101, Activity.RESULT_OK, data);
        Intent[] next = new Intent[1];
        // The next screen is chosen after a server lookup, so the test waits for a started
        // activity; the one-element array lets the lambda hand it out.
        waitUntil(() -> (next[0] = LoginTest.nextStarted()) != null);
        return next[0];
    }

    private static String bind(Activity binding, String name, String pwd) {
        ((EditText) binding.findViewById(R.id.binTName)).setText(name);
        ((EditText) binding.findViewById(R.id.binTPWD)).setText(pwd);
        // Resetting first makes a null result mean the click showed no toast at once, so a server
        // reply is awaited separately.
        ShadowToast.reset();
        binding.findViewById(R.id.cmdLoginOk).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void bindingChecksFieldsAndTellsUnknownUserOrWrongPassword() throws Exception {
        Intent intent = new Intent().putExtra("openid", "OPENID-9").putExtra("code", "QQ");
        Activity binding = Robolectric.buildActivity(BindingInterface.class, intent).setup().get();
        assertEquals("账户号不能为空", bind(binding, " ", "abc123"));
        assertEquals("账户密码不能为空", bind(binding, "20230002", ""));
        // A name and password that pass the field checks give no immediate toast; the server's
        // answer arrives later.
        assertNull(bind(binding, "29999999", "abc123"));
        waitUntil(() -> "没有当前用户！".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password for a known user gets the same toast as an unknown user.
        assertNull(bind(binding, "20230002", "wrong"));
        waitUntil(() -> "没有当前用户！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", prefs().getString("userID", ""));
        assertNull(LoginTest.nextStarted());
        // The failed binds leave OPENID-9 unbound, so a QQ login with it still opens
        // BindingInterface.
        assertEquals(BindingInterface.class.getName(), qqAnswer("OPENID-9").getComponent().getClassName());
    }

    @Test
    public void unboundOpenidIsBoundThenLogsInStraight() throws Exception {
        Intent bindPage = qqAnswer("OPENID-1");
        assertEquals(BindingInterface.class.getName(), bindPage.getComponent().getClassName());
        assertEquals("OPENID-1", bindPage.getStringExtra("openid"));
        assertEquals("QQ", bindPage.getStringExtra("code"));

        Activity binding = Robolectric.buildActivity(BindingInterface.class, bindPage).setup().get();
        bind(binding, "20230002", "abc123");
        Intent[] main = new Intent[1];
        waitUntil(() -> (main[0] = LoginTest.nextStarted()) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertTrue(binding.isFinishing());
        assertEquals("1002", prefs().getString("userID", ""));
        assertEquals("OPENID-1", prefs().getString("openid", ""));

        // Clearing prefs shows the second login takes userID and name from the server through the
        // binding, not from what binding saved.
        prefs().edit().clear().commit();
        assertEquals(MainActivity.class.getName(), qqAnswer("OPENID-1").getComponent().getClassName());
        assertEquals("1002", prefs().getString("userID", ""));
        assertEquals("李娜", prefs().getString("userXM", ""));
    }
}
