/*
 * Groups four screens: the WeChat login button, noSchoolActivity's button, registration's refusal
 * of a 15-digit ID card, and frmDT hosted alone in a plain AppCompatActivity. The WeChat test
 * swaps loginActivity's static api for a dynamic proxy. The proxy forwards every call to the real
 * SDK object and records the sendReq request and its result. The frmDT test reads its two tab
 * pages through the pager adapter and checks their URLs and bridges. It then detaches and
 * reattaches the fragment to see the pages move into a new pager.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Proxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** WeChat login, noSchoolActivity, the 15-digit ID card on registration, frmDT hosted in an activity. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    private static final String URL = "http://localhost:18080";

    @Test
    public void weChatButtonSendsAuthRequestThroughTheSdk() {
        Activity login = Robolectric.buildActivity(loginActivity.class).setup().get();
        // The real SDK object is kept so the proxy can forward to it.
        IWXAPI sdk = loginActivity.api;
        Object[] sent = new Object[2];
        // A dynamic proxy over IWXAPI exposes sendReq's argument and return value while the real
        // SDK still does the work.
        loginActivity.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    // Every method is forwarded first, so behaviour is unchanged; only sendReq's
                    // argument and result are stored.
                    Object result = method.invoke(sdk, args);
                    if (method.getName().equals("sendReq")) {
                        sent[0] = args[0];
                        sent[1] = result;
                    }
                    return result;
                });
        login.findViewById(R.id.btn_wx_login).performClick();
        // The request asks for the snsapi_userinfo scope.
        assertEquals("snsapi_userinfo", ((SendAuth.Req) sent[0]).scope);
        // The real SDK looks for the WeChat app (com.tencent.mm), finds none here and refuses the request.
        assertEquals(Boolean.FALSE, sent[1]);
        // The SDK logs the refusal under its own tag.
        assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.equals("sendReq failed for wechat app signature check failed")));
    }

    @Test
    public void noSchoolButtonOpensMainScreen() {
        Activity noSchool = Robolectric.buildActivity(noSchoolActivity.class).setup().get();
        noSchool.findViewById(R.id.cmdGO).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(noSchool).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fifteenDigitIdCardRefused() {
        Activity register = Robolectric.buildActivity(activityRegister.class).setup().get();
        ((EditText) register.findViewById(R.id.tName)).setText("张三");
        ((EditText) register.findViewById(R.id.identity_card)).setText("110105491231002");
        // Only name and card are filled: the card check runs before the password checks, so the
        // 15-digit number is what gets refused.
        register.findViewById(R.id.save).performClick();
        assertEquals("请输入正确身份证号码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dynamicsTabsHoldMemoAndSmsPagesWithBridges() {
        // userID 7 and schoolID 2 give usermemo=7_2 in both tab URLs.
        prefs().edit().putString("userID", "7").putString("schoolID", "2").commit();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds frmDT synchronously; idling the main looper then runs work it posted
        // before the views are read.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new frmDT()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = host.findViewById(R.id.tabDT);
        assertEquals(2, tabs.getTabCount());
        assertEquals("动态", tabs.getTabAt(0).getText().toString());
        assertEquals("消息", tabs.getTabAt(1).getText().toString());
        ViewPager pager = host.findViewById(R.id.vpDT);
        // getItem hands back the fragments the pager shows, since their views are read below.
        frmDTMemo memo = (frmDTMemo) ((frmDT.TabPageAdapter) pager.getAdapter()).getItem(0);
        frmDTSMS sms = (frmDTSMS) ((frmDT.TabPageAdapter) pager.getAdapter()).getItem(1);
        // Selecting tab 1 moves the pager to page 1, showing tabs and pager are linked.
        tabs.getTabAt(1).select();
        assertEquals(1, pager.getCurrentItem());

        WebView wvMemo = memo.getView().findViewById(R.id.wvMemo);
        WebView wvSMS = sms.getView().findViewById(R.id.wvSMS);
        assertEquals(URL + "/MobileCH/mUser/Dynamic?fromcode=android&usermemo=7_2",
                shadowOf(wvMemo).getLastLoadedUrl());
        assertEquals(URL + "/MobileCH/mUser/SMSList?fromcode=android&usermemo=7_2",
                shadowOf(wvSMS).getLastLoadedUrl());

        frmDTMemo.JavaScriptinterface memoBridge =
                (frmDTMemo.JavaScriptinterface) shadowOf(wvMemo).getJavascriptInterface("android");
        frmDTSMS.JavaScriptinterface smsBridge =
                (frmDTSMS.JavaScriptinterface) shadowOf(wvSMS).getJavascriptInterface("android");
        // Each bridge opens webPage or webPageNoTitle with title and URL extras; each assertOpened
        // call consumes one started intent.
        memoBridge.runWebActivity("动态详情", URL + "/a");
        assertOpened(host, webPage.class, "动态详情", URL + "/a");
        memoBridge.runNoTitleWebActivity("t", URL + "/b");
        assertOpened(host, webPageNoTitle.class, "t", URL + "/b");
        smsBridge.runWebActivity("消息详情", URL + "/c");
        assertOpened(host, webPage.class, "消息详情", URL + "/c");
        smsBridge.runNoTitleWebActivity("t", URL + "/d");
        assertOpened(host, webPageNoTitle.class, "t", URL + "/d");

        // leaving the tab and coming back recreates its view: the pages show in the new pager
        Fragment dt = host.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Detaching and reattaching destroys and recreates frmDT's view, ViewPager included.
        host.getSupportFragmentManager().beginTransaction().detach(dt).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(dt).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager again = host.findViewById(R.id.vpDT);
        assertNotSame(pager, again);
        // The existing memo fragment's view now sits in the new pager.
        assertSame(again, memo.getView().getParent());
    }

    /**
     * Takes the next start recorded for host, so successive calls check successive starts in
     * order.
     */
    private static void assertOpened(Activity host, Class<?> screen, String title, String url) {
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(title, next.getStringExtra("pagetitle"));
        assertEquals(url, next.getStringExtra("pageurl"));
    }
}
