/*
 * Checks the call flow under Robolectric. The webPage JavaScript bridge, registered as "android",
 * must start MyCallActivity with targetId and mediaType extras for both voice and video calls.
 * With the local SchoolServer on port 18080 writing into a temp store, a call that never connected
 * must finish without a report. A connected call that hangs up must finish and leave exactly one
 * line in calls.log.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import campus.SchoolServer;
import com.bribelix.edu.callback.MyCallActivity;

import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Voice and video calls from the page bridge, and the call report MyCallActivity sends when a call ends. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Test
    public void bridgeCallsOpenCallScreenWhichReportsConnectedCalls() throws Exception {
        Intent open = new Intent().putExtra("pagetitle", "张三").putExtra("pageurl", "http://localhost:18080/Mobile/Chat");
        webPage page = Robolectric.buildActivity(webPage.class, open).setup().get();
        // The shadow WebView returns the object registered under "android", cast to the bridge
        // type so its methods can be called directly.
        webPage.JavaScriptinterface bridge = (webPage.JavaScriptinterface)
                shadowOf((WebView) page.findViewById(R.id.webWebPage)).getJavascriptInterface("android");

        // Only the target ID and the resulting media type are asserted; the other two arguments
        // are passed through without checks.
        bridge.openVoicechat("u5", "chat", "3");
        Intent voice = shadowOf(page).getNextStartedActivity();
        // resolveActivity reports which activity class the intent reaches, whether the intent
        // names its class directly or not.
        ResolveInfo target = page.getPackageManager().resolveActivity(voice, 0);
        assertEquals(MyCallActivity.class.getName(), target.activityInfo.name);
        assertEquals("u5", voice.getStringExtra("targetId"));
        assertEquals("CALL_MEDIA_TYPE_AUDIO", voice.getStringExtra("mediaType"));
        bridge.openVideochat("u6", "chat", "3");
        Intent video = shadowOf(page).getNextStartedActivity();
        assertEquals(MyCallActivity.class.getName(), page.getPackageManager().resolveActivity(video, 0).activityInfo.name);
        assertEquals("CALL_MEDIA_TYPE_VIDEO", video.getStringExtra("mediaType"));

        Path store = Files.createTempDirectory(Paths.get("target"), "calls");
        // The server starts only after the bridge checks, which need no network, and it is stopped
        // in finally so port 18080 is free again.
        SchoolServer server = SchoolServer.start(18080, Paths.get("stubs/server"), store);
        try {
            // a call never connected (cancelled while ringing) reports nothing
            MyCallActivity unanswered = Robolectric.buildActivity(MyCallActivity.class, video).setup().get();
            // This session has 0 in its second time slot, where the connected call below has 1500.
            unanswered.onCallDisconnected(new RongCallSession("7", "u6", RongCallCommon.CallMediaType.VIDEO,
                    1000, 0, 2000), RongCallCommon.CallDisconnectedReason.CANCEL);
            assertTrue(unanswered.isFinishing());

            MyCallActivity call = Robolectric.buildActivity(MyCallActivity.class, voice).setup().get();
            RongCallSession session = new RongCallSession("7", "u5", RongCallCommon.CallMediaType.AUDIO,
                    1000, 1500, 61500);
            call.onCallConnected(session, null);
            call.onCallDisconnected(session, RongCallCommon.CallDisconnectedReason.HANGUP);
            assertTrue(call.isFinishing());
            Path log = store.resolve("calls.log");
            waitUntil(() -> Files.exists(log));
            Thread.sleep(300); // let a wrongly sent report of the unanswered call arrive too
            List<String> lines = Files.readAllLines(log);
            // The expected line is media type, call ID and target, followed by the session's
            // first, third and second numbers (1000, 61500, 1500), separated by tabs.
            assertEquals(List.of("AUDIO\t7\tu5\t1000\t61500\t1500"), lines);
        } finally {
            server.stop();
        }
    }
}
