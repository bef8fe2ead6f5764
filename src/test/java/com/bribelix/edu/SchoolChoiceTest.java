/*
 * Walks the school-choice path end to end. frmMe's bridge opens selSchoolActivity, whose list is
 * filled from the server. A tap saves the chosen school's ID and name to preferences and returns
 * to MainActivity. A rebuilt MainActivity then builds its page URLs from the new schoolID.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import campus.SchoolServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** School choice: frmMe's openSelSchoolPage opens selSchoolActivity; a choice changes the pages' usermemo. */
@RunWith(RobolectricTestRunner.class)
public class SchoolChoiceTest {
    private SchoolServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void choosingASchoolSavesItAndPagesCarryIt() throws Exception {
        // Starts from school 1 so that a change to 2 shows in both prefs and URLs.
        prefs().edit().putString("userID", "1001").putString("schoolID", "1").putString("school", "博睿实验学校").commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView me = main.findViewById(R.id.wvUserCenter);
        ((frmMe.JavaScriptinterface) shadowOf(me).getJavascriptInterface("android")).openSelSchoolPage();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(selSchoolActivity.class.getName(), next.getComponent().getClassName());

        Activity sel = Robolectric.buildActivity(selSchoolActivity.class, next).setup().get();
        // The list is the first child of the content view, found without an id.
        ListView lv = (ListView) ((ViewGroup) sel.findViewById(android.R.id.content)).getChildAt(0);
        // The adapter is set only once the school list arrives from the server, so the test waits
        // for it.
        waitUntil(() -> lv.getAdapter() != null);
        ListAdapter schools = lv.getAdapter();
        assertEquals(2, schools.getCount());
        assertEquals("博睿实验学校", schools.getItem(0));
        assertEquals("博睿北校", schools.getItem(1));

        // Tapping position 1 saves that row's school: ID 2 and its name.
        lv.performItemClick(schools.getView(1, null, lv), 1, schools.getItemId(1));
        assertEquals("2", prefs().getString("schoolID", ""));
        assertEquals("博睿北校", prefs().getString("school", ""));
        assertTrue(sel.isFinishing());
        Intent back = shadowOf(sel).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());

        Activity main2 = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        String url = shadowOf((WebView) main2.findViewById(R.id.wvIndex)).getLastLoadedUrl();
        // userID 1001 with the new schoolID 2 gives usermemo=1001_2; the URL itself is the failure
        // message.
        assertTrue(url, url.startsWith("http://localhost:18080/Mobile/Dynamic?") && url.contains("usermemo=1001_2"));
    }
}
