/*
 * Checks MainActivity's five pager pages and their JavaScript bridges. Before each build, userID 7
 * and schoolID 1 are saved, so every page URL carries usermemo=7_1. The pager is reached through
 * MainActivity's static vPager. A webPage bridge reports the pager's current item back to the page
 * script as a tab name. Each bridge method is called directly on the object registered under the
 * name android. The activity it starts is then read from the activity's shadow.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The main screen's five pages, the page shown as the bridge reports it, and the tab bridges. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private static final String SYS = "http://localhost:18080";
    private MainActivity main;

    @Before
    public void setUp() {
        // Prefs are committed before setup because the page URLs are built from them: userID 7 and
        // schoolID 1 give usermemo=7_1.
        prefs().edit().putString("userID", "7").putString("schoolID", "1").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private ShadowWebView web(int id) {
        return shadowOf((WebView) main.findViewById(id));
    }

    private Intent started() {
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void fivePagesLoadWithUsermemoAndBridgeTellsShownPage() throws InterruptedException {
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) MainActivity.vPager.getAdapter();
        // The three arrays line up by index: page i is a fragment of order[i], its WebView is
        // views[i] and its path segment is paths[i].
        Class<?>[] order = {frmSchool.class, frmIndex.class, frmApp.class, frmBook.class, frmMe.class};
        int[] views = {R.id.wvSchool, R.id.wvIndex, R.id.wvApp, R.id.wvBook, R.id.wvUserCenter};
        String[] paths = {"School", "Dynamic", "App", "Book", "Me"};
        assertEquals(5, adapter.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(order[i], adapter.getItem(i).getClass());
            assertEquals(SYS + "/Mobile/" + paths[i] + "?fromcode=android&usermemo=7_1",
                    web(views[i]).getLastLoadedUrl());
        }

        Intent open = new Intent().putExtra("pagetitle", "通知").putExtra("pageurl", SYS + "/Mobile/Notice");
        webPage page = Robolectric.buildActivity(webPage.class, open).setup().get();
        WebView pageView = page.findViewById(R.id.webWebPage);
        // The bridge belongs to a separate webPage, yet it reports vPager's current item, not
        // anything of its own page.
        webPage.JavaScriptinterface bridge =
                (webPage.JavaScriptinterface) shadowOf(pageView).getJavascriptInterface("android");
        String[] names = {"school", "index", "app", "book", "me"};
        for (int i = 0; i < 5; i++) {
            MainActivity.vPager.setCurrentItem(i);
            // The argument names the script function to call; item i maps to names[i], so item 0
            // yields javascript:onTab('school').
            bridge.getCurActivityName("onTab");
            assertEquals("javascript:onTab('" + names[i] + "')", shadowOf(pageView).getLastLoadedUrl());
        }
        // a page's script calls on its JavaBridge thread: the WebView is touched on the main thread only
        MainActivity.vPager.setCurrentItem(0);
        // Called from another thread, the bridge only posts the load, so until the main looper is
        // idled the last URL is still 'me' from item 4.
        Thread bridgeThread = new Thread(() -> bridge.getCurActivityName("onTab"));
        bridgeThread.start();
        bridgeThread.join();
        assertEquals("javascript:onTab('me')", shadowOf(pageView).getLastLoadedUrl());
        // Idling runs the posted load, which now reports item 0.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onTab('school')", shadowOf(pageView).getLastLoadedUrl());
    }

    @Test
    public void tabBridgesOpenPages() {
        frmSchool.JavaScriptinterface school =
                (frmSchool.JavaScriptinterface) web(R.id.wvSchool).getJavascriptInterface("android");
        // runWebActivity opens webPage with title and URL as extras; runNoTitleWebActivity does
        // the same for webPageNoTitle.
        school.runWebActivity("成绩", SYS + "/Mobile/Score");
        Intent i = started();
        assertEquals(webPage.class.getName(), i.getComponent().getClassName());
        assertEquals("成绩", i.getStringExtra("pagetitle"));
        assertEquals(SYS + "/Mobile/Score", i.getStringExtra("pageurl"));
        school.runNoTitleWebActivity("课表", SYS + "/Mobile/Table");
        i = started();
        assertEquals(webPageNoTitle.class.getName(), i.getComponent().getClassName());
        assertEquals("课表", i.getStringExtra("pagetitle"));
        assertEquals(SYS + "/Mobile/Table", i.getStringExtra("pageurl"));

        ((frmApp.JavaScriptinterface) web(R.id.wvApp).getJavascriptInterface("android"))
                .runApp("12", "作业", SYS + "/App/Work");
        // runApp adds appID to the same two extras.
        i = started();
        assertEquals(webPage.class.getName(), i.getComponent().getClassName());
        assertEquals("12", i.getStringExtra("appID"));
        assertEquals("作业", i.getStringExtra("pagetitle"));
        assertEquals(SYS + "/App/Work", i.getStringExtra("pageurl"));

        frmMe.JavaScriptinterface me =
                (frmMe.JavaScriptinterface) web(R.id.wvUserCenter).getJavascriptInterface("android");
        me.openSetPage();
        assertEquals(frmSet.class.getName(), started().getComponent().getClassName());
        // makePhoneCall opens the dialer with a tel: URI and does not place the call.
        me.makePhoneCall("10086");
        i = started();
        assertEquals(Intent.ACTION_DIAL, i.getAction());
        assertEquals("tel:10086", i.getDataString());
    }

    @Test
    public void onlySystemHostKeepsBridge() {
        // frmSchool/frmIndex/frmMe compare scheme, host and port; frmApp/frmBook scheme and host
        for (int id : new int[]{R.id.wvSchool, R.id.wvApp}) {
            // wvSchool stands for the first matching rule and wvApp for the second.
            WebView view = main.findViewById(id);
            ShadowWebView shadow = shadowOf(view);
            // A foreign URL still loads but the android bridge is removed; loading a system URL
            // again restores it.
            shadow.getWebViewClient().shouldOverrideUrlLoading(view, "https://news.example/x");
            assertEquals("https://news.example/x", shadow.getLastLoadedUrl());
            assertNull(shadow.getJavascriptInterface("android"));
            shadow.getWebViewClient().shouldOverrideUrlLoading(view, SYS + "/Mobile/News");
            assertEquals(SYS + "/Mobile/News", shadow.getLastLoadedUrl());
            assertNotNull(shadow.getJavascriptInterface("android"));
        }
    }
}
