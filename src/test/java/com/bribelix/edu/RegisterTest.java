/*
 * Drives activityRegister against a SchoolServer started per test. save fills all six fields,
 * using a fixed e-mail, and clicks save. It returns the toast shown at once, or null when the form
 * passed its checks and a server reply is pending. Each refusal case breaks one field so that
 * field's message shows. A successful registration shows a dialog with the new user number and
 * copies it on confirm. It then returns to loginActivity, where the new account can sign in.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import campus.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration on activityRegister against the server replacement, then the new user's login. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private SchoolServer server;
    private Activity reg;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        reg = Robolectric.buildActivity(activityRegister.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Fills name, ID card, password, repeat, phone and e-mail, clicks save; returns the toast. */
    private String save(String name, String card, String pwd, String pwds, String phone) {
        int[] ids = {R.id.tName, R.id.identity_card, R.id.tPWD, R.id.tPWDs, R.id.phone, R.id.email};
        String[] values = {name, card, pwd, pwds, phone, "zhao@mail.example"};
        for (int i = 0; i < ids.length; i++) {
            ((TextView) reg.findViewById(ids[i])).setText(values[i]);
        }
        // Resetting makes null mean the click itself showed no toast.
        ShadowToast.reset();
        reg.findViewById(R.id.save).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void fieldChecksRefuseBadInput() {
        // A card and phone that pass, so each line below breaks just one field.
        String card = "110101198001010010", phone = "13600136000";
        assertEquals("用户名不能为空", save("", card, "pw1", "pw1", phone));
        assertEquals("身份证不能为空", save("赵六", "", "pw1", "pw1", phone));
        // ID card cases: 17 characters, 15 digits, a letter in last place, and 18 digits differing
        // from the accepted card only in the last digit.
        assertEquals("请输入正确身份证号码", save("赵六", "11010119800101001", "pw1", "pw1", phone));
        assertEquals("请输入正确身份证号码", save("赵六", "110101800101001", "pw1", "pw1", phone));
        assertEquals("请输入正确身份证号码", save("赵六", "11010119800101001A", "pw1", "pw1", phone));
        assertEquals("请输入正确身份证号码", save("赵六", "110101198001010011", "pw1", "pw1", phone));
        assertEquals("密码不能为空", save("赵六", card, "", "pw1", phone));
        assertEquals("需要确认密码", save("赵六", card, "pw1", "", phone));
        assertEquals("输入密码不一致", save("赵六", card, "pw1", "pw2", phone));
        assertEquals("电话不能为空", save("赵六", card, "pw1", "pw1", ""));
        // Phone cases: a number starting with 12, and a 10-digit number.
        assertEquals("请输入正确电话号码", save("赵六", card, "pw1", "pw1", "12600136000"));
        assertEquals("请输入正确电话号码", save("赵六", card, "pw1", "pw1", "1360013600"));
        // No dialog shows that no case got as far as a registration.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void knownIdCardIsTold() throws Exception {
        // This card already belongs to a user, so the form passes locally and the refusal comes
        // back from the server.
        assertNull(save("张伟", "110105199003071239", "pw1", "pw1", "13800138001"));
        waitUntil(() -> "当前身份证已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void registrationShowsCodeCopiesItAndTheNewUserLogsIn() throws Exception {
        assertNull(save("赵六", "320102198512310029", "Qm+7#x", "Qm+7#x", "13600136000"));
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the user number the server assigned; the login below uses it and
        // receives userID 1004.
        assertEquals("用户号：20230004", ((TextView) dialog.findViewById(R.id.dialog_name)).getText().toString());
        // Confirming copies the number to the clipboard, closes the dialog and finishes
        // registration, opening login.
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        ClipboardManager cm = (ClipboardManager) reg.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20230004", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
        assertTrue(reg.isFinishing());
        Intent next = shadowOf(reg).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());

        // Login is built with the intent registration sent.
        Activity login = Robolectric.buildActivity(loginActivity.class, next).setup().get();
        LoginTest.submit(login, "20230004", "Qm+7#x", true);
        waitUntil(() -> "1004".equals(prefs().getString("userID", "")));
        assertEquals("赵六", prefs().getString("userXM", ""));
        // The new user has no school, so login opens noSchoolActivity.
        assertEquals(noSchoolActivity.class.getName(), LoginTest.nextStarted().getComponent().getClassName());
    }
}
