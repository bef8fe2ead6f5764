/*
 * Runs webPage and webPageNoTitle through the same bridge calls and checks started intents, the
 * WebView's last loaded URL and the activity state. The bridge is fetched as the "android"
 * JavaScript interface of each page's WebView and called by reflection with String arguments. A
 * renamed bridge method, or one with other parameter types, therefore fails with
 * NoSuchMethodException. The tests cover the scan result sent back into an iframe callback, a
 * back-key function used once, which URLs keep the bridge, orientation changes, opening QM, and
 * closeActivity on webPageNoTitle. open and web are also used by the picker tests.
 */
package com.bribelix.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** webPage and webPageNoTitle bridges: scan result, back-key function, closeActivity, orientation, QM. */
@RunWith(RobolectricTestRunner.class)
public class WebPageBridgeTest {
    @Test
    public void scanResultReachesTheCallbackQuoted() throws Exception {
        // Camera permission is granted up front, and the test expects openScanPage to start
        // CaptureActivity directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        String scanned = "No.5 \"A\" it's";
        // The two pages quote the result differently: for No.5 "A" it's, webPage builds a
        // double-quoted string with each " escaped as \", and webPageNoTitle builds a
        // single-quoted one with the apostrophe escaped as \'; both call onScan in the
        // contentWindow of iframe #frmScan.
        String[] expected = {"javascript:$('#frmScan')[0].contentWindow.onScan(\"No.5 \\\"A\\\" it's\")",
                "javascript:$('#frmScan')[0].contentWindow.onScan('No.5 \"A\" it\\'s')"};
        Activity[] pages = {open(webPage.class), open(webPageNoTitle.class)};
        for (int i = 0; i < pages.length; i++) {
            Activity a = pages[i];
            call(a, "openScanPage", "inputvalue", "frmScan", "onScan");
            IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());
            // Request code 6 is the one receiveResult feeds back, so the page can route the result
            // to the scan callback.
            assertEquals(6, scan.requestCode);
            shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("scan_result", scanned));
            assertEquals(expected[i], shadowOf(web(a)).getLastLoadedUrl());
        }
    }

    @Test
    public void backKeyRunsThePageBackFunctionOnce() throws Exception {
        for (Activity a : new Activity[]{open(webPage.class), open(webPageNoTitle.class)}) {
            // Registers closeForm() as this page's back function.
            call(a, "getClientBackFunc", "closeForm()");
            // the page opens one of its kind over itself, which sets no back function: back closes it
            call(a, a instanceof webPage ? "runWebActivity" : "runNoTitleWebActivity", "详情", "http://localhost:18080/Mobile/Sub");
            Intent next = shadowOf(a).getNextStartedActivity();
            // The sub-page is built from the intent the bridge started; after its back press it is
            // paused, stopped and destroyed before the first page is tested.
            ActivityController<? extends Activity> sub = Robolectric.buildActivity(a.getClass(), next).setup();
            pressBack(sub.get());
            assertTrue(sub.get().isFinishing());
            sub.pause().stop().destroy();

            // The first back press loads the function as a javascript: URL and keeps the page
            // open.
            pressBack(a);
            assertEquals("javascript:closeForm()", shadowOf(web(a)).getLastLoadedUrl());
            assertFalse(a.isFinishing());
            pressBack(a); // the function is spent: back leaves the page
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void onlySystemPagesKeepTheBridge() {
        for (Activity a : new Activity[]{open(webPage.class), open(webPageNoTitle.class)}) {
            WebView view = web(a);
            // The client is called directly: a foreign https URL is loaded and the bridge removed,
            // a localhost:18080 URL gets it back, and a page opened directly on a foreign URL
            // never has it.
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example/x");
            assertEquals("https://news.example/x", shadowOf(view).getLastLoadedUrl());
            assertNull(shadowOf(view).getJavascriptInterface("android"));
            shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://localhost:18080/Mobile/Next");
            assertNotNull(shadowOf(view).getJavascriptInterface("android"));
            Intent foreign = new Intent(RuntimeEnvironment.getApplication(), a.getClass()).putExtra("pageurl", "https://news.example/y");
            assertNull(shadowOf(web(Robolectric.buildActivity(a.getClass(), foreign).setup().get())).getJavascriptInterface("android"));
        }
    }

    @Test
    public void closeOrientationAndSignaturePage() throws Exception {
        for (Activity a : new Activity[]{open(webPage.class), open(webPageNoTitle.class)}) {
            // "2" asks for landscape and "1" for portrait.
            call(a, "changeOrientation", "2");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
            call(a, "changeOrientation", "1");
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());

            // QM receives the argument as argValue and the callback name as webFuncName; the
            // iframe name is not checked.
            call(a, "openQMPage", "doc-12", "frmSign", "afterSign");
            Intent qm = shadowOf(a).getNextStartedActivity();
            assertEquals(QM.class.getName(), qm.getComponent().getClassName());
            assertEquals("doc-12", qm.getStringExtra("argValue"));
            assertEquals("afterSign", qm.getStringExtra("webFuncName"));
        }
        // closeActivity is checked on webPageNoTitle only.
        Activity noTitle = open(webPageNoTitle.class);
        call(noTitle, "closeActivity");
        assertTrue(noTitle.isFinishing());
    }

    /**
     * Opens a page at a localhost:18080 URL, which keeps the bridge, with a title extra.
     */
    static Activity open(Class<? extends Activity> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page)
                .putExtra("pageurl", "http://localhost:18080/Mobile/Homework").putExtra("pagetitle", "作业");
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static WebView web(Activity a) {
        // The two page classes give their WebViews different ids.
        return a.findViewById(a instanceof webPage ? R.id.webWebPage : R.id.webNoTitleWebPage);
    }

    /** Calls a bridge method with String arguments as the page's script does. */
    private static void call(Activity a, String method, String... args) throws Exception {
        Object bridge = shadowOf(web(a)).getJavascriptInterface("android");
        // Every parameter is taken as String, so the type list is String repeated args.length
        // times; a wrong argument count also fails the lookup.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        // The cast hands args over as the argument list rather than as one array argument.
        bridge.getClass().getMethod(method, types).invoke(bridge, (Object[]) args);
    }

    private static void pressBack(Activity a) {
        // Both down and up are sent, then the main looper runs whatever work the key handling
        // posted.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
