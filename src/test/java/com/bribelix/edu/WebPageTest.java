/*
 * Drives the webPage, QM, UserSolo and UserGroup activities under Robolectric and checks what they
 * load, show and start. Each webPage is built by open() from pagetitle, pageurl and appID extras.
 * The test then reads the shadowed WebView's last loaded URL, the visibility of the title-bar
 * buttons, the Intents started, and the object registered as the "android" JavaScript interface.
 * setUp stores userID 7 and schoolID 1 before every test, which is why every expected URL ends in
 * usermemo=7_1.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** webPage's title bar and buttons, its notice/sound/image bridge, and the QM, UserSolo, UserGroup screens. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    /**
     * Every page URL in this class starts with this address. This class starts no server, so pages
     * are checked only by the URL strings handed to the WebView.
     */
    private static final String SYS = "http://localhost:18080";

    @Before
    public void setUp() {
        // userID 7 and schoolID 1 are joined as 7_1 in the usermemo parameter. commit() writes
        // synchronously, so the values are in place before any activity is created.
        prefs().edit().putString("userID", "7").putString("schoolID", "1").commit();
    }

    /**
     * setup() takes the activity through create, start and resume; a null appID puts a null extra.
     */
    private static webPage open(String title, String url, String appID) {
        Intent i = new Intent().putExtra("pagetitle", title).putExtra("pageurl", url).putExtra("appID", appID);
        return Robolectric.buildActivity(webPage.class, i).setup().get();
    }

    @Test
    public void titleHelpAndBack() {
        // The URL already has a query, so the added parameters are joined with &: ?t=1 becomes
        // ?t=1&fromcode=android&usermemo=7_1.
        webPage page = open("作业", SYS + "/App/Work?t=1", "12");
        assertTrue(page.getSupportActionBar().isShowing());
        assertEquals("作业", ((TextView) page.findViewById(R.id.tWebPageTitle)).getText().toString());
        assertEquals(SYS + "/App/Work?t=1&fromcode=android&usermemo=7_1",
                shadowOf((WebView) page.findViewById(R.id.webWebPage)).getLastLoadedUrl());
        // cmdWebHelp1 is the info button of chat pages; a non-chat page hides it and shows
        // cmdWebHelp.
        assertEquals(View.GONE, page.findViewById(R.id.cmdWebHelp1).getVisibility());

        // Help opens a second webPage on the help address, carrying the appID 12 that was given to
        // open().
        page.findViewById(R.id.cmdWebHelp).performClick();
        Intent help = shadowOf(page).getNextStartedActivity();
        assertEquals(webPage.class.getName(), help.getComponent().getClassName());
        assertEquals("帮助", help.getStringExtra("pagetitle"));
        assertEquals(SYS + "/App/Sysset/Apphelp?appID=12&fromcode=android&usermemo=7_1",
                help.getStringExtra("pageurl"));

        page.findViewById(R.id.cmdWebPageBack).performClick();
        assertTrue(page.isFinishing());

        // Both an empty title and the title 组群 hide the action bar, whereas 作业 above shows it.
        assertFalse(open("", SYS + "/Mobile/A", null).getSupportActionBar().isShowing());
        assertFalse(open("组群", SYS + "/Mobile/A", null).getSupportActionBar().isShowing());
    }

    @Test
    public void chatPagesInfoButtonOpensUserOrGroup() {
        // A chat URL with code=user and an ID hides help and shows the info button instead.
        webPage user = open("张三", SYS + "/Mobile/Chat?code=user&ID=u5", null);
        assertEquals(View.GONE, user.findViewById(R.id.cmdWebHelp).getVisibility());
        user.findViewById(R.id.cmdWebHelp1).performClick();
        Intent solo = shadowOf(user).getNextStartedActivity();
        assertEquals(UserSolo.class.getName(), solo.getComponent().getClassName());
        // UserSolo builds its title from the ID in the chat URL, here u5.
        assertEquals("用户信息：u5", Robolectric.buildActivity(UserSolo.class, solo).setup().get().getTitle());

        webPage group = open("三班", SYS + "/Mobile/Chat?code=group&ID=g9", null);
        group.findViewById(R.id.cmdWebHelp1).performClick();
        Intent grp = shadowOf(group).getNextStartedActivity();
        assertEquals(UserGroup.class.getName(), grp.getComponent().getClassName());
        assertEquals("组群介绍：g9", Robolectric.buildActivity(UserGroup.class, grp).setup().get().getTitle());
        // Opening the group info also finishes the chat page.
        assertTrue(group.isFinishing());

        // a user page without an ID shows help, not the info button
        webPage noId = open("张三", SYS + "/Mobile/Chat?code=user", null);
        assertEquals(View.GONE, noId.findViewById(R.id.cmdWebHelp1).getVisibility());
        assertEquals(View.VISIBLE, noId.findViewById(R.id.cmdWebHelp).getVisibility());
    }

    @Test
    public void fullscreenVideoShowsOverThePage() {
        webPage page = open("视频", SYS + "/Mobile/Video", null);
        WebView view = page.findViewById(R.id.webWebPage);
        View video = new View(page);
        // onShowCustomView is the call a WebView makes when a video goes fullscreen; the null
        // callback shows the page copes without one.
        shadowOf(view).getWebChromeClient().onShowCustomView(video, null);
        View holder = page.findViewById(R.id.fl_web_view);
        assertEquals(View.VISIBLE, holder.getVisibility());
        // The video is added into the fl_web_view holder, which is made visible; onHideCustomView
        // takes it out and hides the holder again.
        assertEquals(holder, video.getParent());
        shadowOf(view).getWebChromeClient().onHideCustomView();
        assertEquals(View.GONE, holder.getVisibility());
        assertNull(video.getParent());
    }

    @Test
    public void qmShowsSignaturePage() {
        // The space in "doc 3" must arrive percent-encoded as %20 in the URL QM loads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), QM.class).putExtra("argValue", "doc 3");
        QM qm = Robolectric.buildActivity(QM.class, i).setup().get();
        assertEquals(SYS + "/Mobile/QM?argValue=doc%203&fromcode=android&usermemo=7_1",
                shadowOf((WebView) qm.findViewById(R.id.webQM)).getLastLoadedUrl());
    }

    @Test
    public void noticeSoundAndLongPressedImage() {
        Application app = RuntimeEnvironment.getApplication();
        webPage page = open("通知", SYS + "/Mobile/Notice", null);
        WebView view = page.findViewById(R.id.webWebPage);
        // The page script reaches this object as window.android.
        webPage.JavaScriptinterface bridge =
                (webPage.JavaScriptinterface) shadowOf(view).getJavascriptInterface("android");

        // showNotice posts a system notification whose tap Intent opens MainActivity.
        bridge.showNotice("新消息", "明天开会");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新消息", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("明天开会", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The test only requires that no exception escapes for an unknown name.
        bridge.playSound("no_such_sound"); // no raw resource of that name: nothing happens

        // Storage permission is granted first so that the long press reaches the saving step.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Bitmap bmp = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, png);
        // A 4x4 PNG packed into a base64 data: URL is the image the long press hits; NO_WRAP keeps
        // the base64 on one line, as a URL needs.
        String data = "data:image/png;base64," + Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, data));
        assertTrue(shadowOf(view).getOnLongClickListener().onLongClick(view));
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("已保存图片：content://"));
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(),
                shadowOf(app.getContentResolver()).getInsertStatements().get(0).getUri().toString());

        // a plain link is not handled
        shadowOf(view).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, SYS));
        // For a link hit the listener returns false, leaving the press to the WebView.
        assertFalse(shadowOf(view).getOnLongClickListener().onLongClick(view));
    }
}
