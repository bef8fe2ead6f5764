/*
 * Opens a webPage on a local news URL and calls shareFiles on the page's "android" script bridge
 * directly, then checks the popup it shows and what each button does. WeChat, which has no app
 * installed, is checked through toasts. Weibo is checked through a faked package manager entry and
 * the intent its share starts, QQ through log lines tagged Tencent, and copy-link through the
 * clipboard. The image test runs a local HttpServer that holds its reply until released. This
 * proves the Weibo tap returns before the picture arrives, and that a failed fetch shows a toast
 * and shares nothing.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The share popup a page opens through the bridge's shareFiles, and its buttons. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Nothing in this class listens on port 18080, so fetches of URLs on it fail; the last part of
     * the image test depends on that.
     */
    private static final String URL = "http://localhost:18080/Mobile/News?id=4";
    private final Application app = RuntimeEnvironment.getApplication();
    private webPage page;
    /**
     * The object registered under the name "android" on the page's WebView, cast so its methods
     * can be called directly as the page's script would.
     */
    private webPage.JavaScriptinterface bridge;

    @Before
    public void setUp() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent open = new Intent().putExtra("pagetitle", "新闻").putExtra("pageurl", URL);
        page = Robolectric.buildActivity(webPage.class, open).setup().get();
        // The WebView has to exist after setup, and the bridge lookup returns null if no interface
        // named "android" was added.
        bridge = (webPage.JavaScriptinterface)
                shadowOf((WebView) page.findViewById(R.id.webWebPage)).getJavascriptInterface("android");
    }

    /**
     * Shares a WEB item with a title, a description, the page URL and a logo URL, then returns the
     * latest popup the application shadow saw, which is the one shareFiles just opened.
     */
    private PopupWindow share() {
        bridge.shareFiles("运动会", "本周五举行", URL, "http://localhost:18080/files/logo.png", "WEB");
        return shadowOf(app).getLatestPopupWindow();
    }

    /**
     * Each call opens a fresh popup and checks that the button closed it, so buttons can be tested
     * one after another.
     */
    private PopupWindow click(int button) {
        PopupWindow popup = share();
        popup.getContentView().findViewById(button).performClick();
        assertFalse(popup.isShowing());
        return popup;
    }

    /** A Weibo app answering the SDK's identity query takes the share on its share screen. */
    private void weiboInstalled() {
        // Registers a service of the Weibo package that answers the sdkidentity action in the
        // default category, which is what the javadoc above says makes the SDK treat Weibo as
        // installed.
        ComponentName weibo = new ComponentName("com.sina.weibo", "com.sina.weibo.SdkService");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addServiceIfNotPresent(weibo);
        IntentFilter identity = new IntentFilter("com.sina.weibo.action.sdkidentity");
        identity.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForService(weibo, identity);
        // Drops any starts recorded so far, so sharedToWeibo sees only the intent that the Weibo
        // share starts.
        shadowOf(page).clearNextStartedActivities();
    }

    /** Waits for the share (its picture is fetched off the UI thread) to open Weibo's share screen. */
    private ShadowActivity.IntentForResult sharedToWeibo() throws InterruptedException {
        // peek leaves the intent in the queue while polling; get then takes it out once it is
        // there.
        waitUntil(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        return shadowOf(page).getNextStartedActivityForResult();
    }

    @Test
    public void popupShowsButtonsAndCancelCloses() {
        PopupWindow popup = share();
        assertTrue(popup.isShowing());
        View content = popup.getContentView();
        for (int id : new int[]{R.id.btn_share_wechat, R.id.btn_share_wechat_kj, R.id.btn_share_weibo,
                R.id.btn_share_qq, R.id.btn_share_qq_kj, R.id.btn_share_log}) {
            assertEquals(View.VISIBLE, content.findViewById(id).getVisibility());
        }
        content.findViewById(R.id.btn_share_cancel).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void buttonsShareThroughEachService() throws Exception {
        // No WeChat app is installed, so both WeChat buttons only toast; the toast is reset in
        // between so the second check cannot pass on the first toast.
        click(R.id.btn_share_wechat);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        click(R.id.btn_share_wechat_kj);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        weiboInstalled();
        click(R.id.btn_share_weibo);
        ShadowActivity.IntentForResult toWeibo = sharedToWeibo();
        assertEquals("com.sina.weibo.sdk.share.ShareTransActivity", toWeibo.intent.getComponent().getClassName());
        // The share screen gets the page as a WebpageObject parcelable under
        // "_weibo_message_media", with the page URL as actionUrl and the shared title.
        WebpageObject sent = toWeibo.intent.getParcelableExtra("_weibo_message_media");
        assertEquals(URL, sent.actionUrl);
        assertEquals("运动会", sent.title);

        click(R.id.btn_share_qq);
        click(R.id.btn_share_qq_kj);
        // Exactly two Tencent lines, one per QQ click and in click order, so 2 - i gives 2 for the
        // first and 1 for the second.
        List<ShadowLog.LogItem> qq = ShadowLog.getLogsForTag("Tencent");
        assertEquals(2, qq.size());
        for (int i = 0; i < 2; i++) {
            assertTrue(qq.get(i).msg, qq.get(i).msg.contains("share_target_url=" + URL));
            assertTrue(qq.get(i).msg, qq.get(i).msg.contains("share_ext_int=" + (2 - i))); // QQ 2, QZone 1
        }

        // Copy-link puts the page URL on the clipboard as the first item of the primary clip and
        // toasts.
        click(R.id.btn_share_log);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(URL, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void imageShareFetchesOffTheUiThreadAndTellsAFailedFetch() throws Exception {
        weiboInstalled();
        // Real PNG bytes from the app's drawables, so the downloaded picture can be decoded; the
        // path is relative to the working directory.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/start_log2.png"));
        CountDownLatch release = new CountDownLatch(1);
        AtomicBoolean answered = new AtomicBoolean();
        // Port 0 lets the system pick a free port; the handler blocks until release counts down,
        // then answers 200 with the PNG.
        HttpServer slow = HttpServer.create(new InetSocketAddress(0), 0);
        slow.createContext("/", ex -> {
            try {
                // If release never counts down, the wait ends after 3 seconds and the reply is
                // sent anyway, so the server cannot hang the test.
                release.await(3, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            answered.set(true);
            ex.sendResponseHeaders(200, png.length);
            ex.getResponseBody().write(png);
            ex.close();
        });
        slow.start();
        try {
            bridge.shareFiles("运动会", "", URL, "http://localhost:" + slow.getAddress().getPort() + "/a.png", "IMG");
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_weibo).performClick();
            // answered is still false only if performClick returned without waiting for the
            // server's reply.
            assertFalse(answered.get()); // the tap came back while the picture was still on its way
            // Lets the server answer; the share must then reach Weibo with non-empty image bytes
            // under "_weibo_message_image".
            release.countDown();
            ImageObject sent = sharedToWeibo().intent.getParcelableExtra("_weibo_message_image");
            assertTrue(sent.imageData.length > 0);
        } finally {
            // stop(0) closes the server without a grace period, and the finally block runs it even
            // when an assertion fails.
            slow.stop(0);
        }

        // no server answers: the failed fetch is told and nothing is shared
        bridge.shareFiles("运动会", "", URL, "http://localhost:18080/files/a.png", "IMG");
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_share_weibo).performClick();
        // Waits for any toast; it must start with the failure prefix, and no share screen may have
        // been started for result.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("分享失败"));
        assertNull(shadowOf(page).getNextStartedActivityForResult());
    }
}
