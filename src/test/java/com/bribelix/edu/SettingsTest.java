/*
 * Drives the settings screen and the login screen under Robolectric and checks the preferences,
 * started intents and dialogs their buttons produce. Before each test a signed-in user is seeded
 * into preferences. The privacy test expects the bundled privacy.txt asset, trimmed, in the dialog
 * opened from login and from About. The second test clicks the message switch, system settings,
 * change-account, log-out and back buttons in order, so each step sees the preferences the
 * previous one left. The exit test first installs an IM connection listener and a known Tencent
 * instance, because the positive answer is expected to disconnect IM and replace the static
 * loginActivity.mTencent.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.tauth.Tencent;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Settings (frmSet) and the privacy policy dialogs of the login screen and Settings > About. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Runs before each test, so every settings screen starts with showmsg "1", which the switch
     * test expects to see as checked.
     */
    @Before
    public void signedIn() {
        prefs().edit().putString("username", "20230001").putString("userID", "1")
                .putString("schoolID", "1").putString("showmsg", "1").commit();
    }

    /**
     * Runs frmSet through create, start and resume (setup) and returns the live activity; each
     * call builds a new instance that reads preferences afresh.
     */
    private static Activity settings() {
        return Robolectric.buildActivity(frmSet.class).setup().get();
    }

    /**
     * Pops the next started intent, so two calls in a row check two separate starts; if nothing
     * was started, next is null and the test fails with NullPointerException rather than an
     * assertion.
     */
    private static void assertOpensLogin(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
    }

    /**
     * Reads the text view of whichever dialog was shown last, so it must be called right after the
     * click that opens a privacy dialog.
     */
    private static String shownPrivacy() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_content1)).getText().toString();
    }

    @Test
    public void privacyPolicyShownFromLoginAndAbout() throws Exception {
        String policy;
        // The asset is read as UTF-8 and trimmed, and the shown text is trimmed too, so only
        // surrounding whitespace may differ.
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("privacy.txt")) {
            policy = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        Activity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        login.findViewById(R.id.tPrivacy).performClick();
        Dialog loginPolicy = ShadowDialog.getLatestDialog();
        assertEquals(policy, shownPrivacy().trim());
        loginPolicy.findViewById(R.id.btn_close).performClick();
        assertFalse(loginPolicy.isShowing());

        // The same text must appear from About; the latest dialog is now the one cmdAbout opened,
        // not the closed login one.
        Activity set = settings();
        set.findViewById(R.id.cmdAbout).performClick();
        Dialog about = ShadowDialog.getLatestDialog();
        assertEquals(policy, shownPrivacy().trim());
        about.findViewById(R.id.btn_close).performClick();
        assertFalse(about.isShowing());
    }

    @Test
    public void switchBackLogOutSystemSettingsAndChangeAccount() {
        Activity set = settings();
        Switch swMsg = set.findViewById(R.id.swMsg);
        // Checked because @Before stored showmsg "1"; one click turns it off and must store "0".
        assertTrue(swMsg.isChecked());
        swMsg.performClick();
        assertEquals("0", prefs().getString("showmsg", null));

        // Expected to open this app's details page in system settings, with a package: Uri built
        // from the package name.
        set.findViewById(R.id.cmdSyspage).performClick();
        Intent sys = shadowOf(set).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", sys.getAction());
        assertEquals(Uri.fromParts("package", "com.bribelix.edu", null), sys.getData());

        // Changing account opens login but keeps the stored userID and leaves settings running,
        // unlike the log-out below.
        set.findViewById(R.id.cmdChangeZH).performClick();
        assertOpensLogin(set);
        assertEquals("1", prefs().getString("userID", null));
        assertFalse(set.isFinishing());

        // Log-out stores empty strings for userID and username (getString with a null default
        // returns "", so the keys still exist), opens login and finishes settings.
        set.findViewById(R.id.cmdHelp).performClick();
        assertEquals("", prefs().getString("userID", null));
        assertEquals("", prefs().getString("username", null));
        assertOpensLogin(set);
        assertTrue(set.isFinishing());

        // A new instance reads showmsg "0" and shows the switch off; its back button only finishes
        // it.
        prefs().edit().putString("showmsg", "0").commit();
        Activity again = settings();
        assertFalse(((Switch) again.findViewById(R.id.swMsg)).isChecked());
        again.findViewById(R.id.cmdSetBack).performClick();
        assertTrue(again.isFinishing());
    }

    @Test
    public void exitAsksThenLogsOutOfImAndQq() {
        // Collects every status reported to the IM connection listener, so an empty list proves no
        // disconnect happened.
        List<ConnectionStatus> im = new ArrayList<>();
        RongIM.setConnectionStatusListener(im::add);
        // Puts a known instance in the static field so assertNotSame can prove the exit replaced
        // it.
        Tencent qq = Tencent.createInstance(loginActivity.QQ_APP_ID, RuntimeEnvironment.getApplication());
        loginActivity.mTencent = qq;
        Activity set = settings();

        set.findViewById(R.id.cmdExit).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出当前账号吗？", shadowOf(ask).getTitle().toString());
        // Negative answer: after the main looper runs its posted work, the username is kept, no
        // activity starts and IM reports nothing.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20230001", prefs().getString("username", null));
        assertNull(shadowOf(set).getNextStartedActivity());
        assertTrue(im.isEmpty());

        set.findViewById(R.id.cmdExit).performClick();
        // Positive answer: exactly one DISCONNECTED status, a new Tencent instance, username and
        // schoolID cleared, and login opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(ConnectionStatus.DISCONNECTED), im);
        assertNotSame(qq, loginActivity.mTencent);
        assertEquals("", prefs().getString("username", null));
        assertEquals("", prefs().getString("schoolID", null));
        assertOpensLogin(set);
    }
}
