/*
 * Exercises four app callbacks under Robolectric: the IM connection-status listener held in
 * RongIM's static field once MainActivity is built, the HEARTBEAT broadcast receiver, DBHelper's
 * schema, and BaseApiListener's logging. The tests share no state. Only the heartbeat test starts
 * a SchoolServer on port 18080. That server writes into a fresh temporary directory under target
 * and is stopped in finally. The listener is read back by reflection, so the activity must be set
 * up before the field is read.
 */
package com.bribelix.edu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Log;

import campus.SchoolServer;
import com.bribelix.edu.callback.BaseApiListener;
import com.bribelix.edu.utils.DBHelper;
import com.tencent.open.utils.HttpUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The IM connection status listener, HeartbeatReceiver, DBHelper and BaseApiListener. */
@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    @Test
    public void kickedOfflineReturnsToLoginOtherStatusesDoNothing() throws Exception {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // RongIM keeps the listener in a private static field, so it is read by reflection with a
        // null receiver; the activity is built first so the field holds the listener under test.
        Field registered = RongIM.class.getDeclaredField("listener");
        registered.setAccessible(true);
        ConnectionStatusListener listener = (ConnectionStatusListener) registered.get(null);

        // Every status except the kick is replayed first, so the checks below prove none of them
        // toasts, starts an activity or finishes main; the kick comes last because its effects
        // would mask the others.
        for (ConnectionStatus status : ConnectionStatus.values()) {
            if (status != ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) {
                listener.onChanged(status);
            }
        }
        assertNull(ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());

        // Only the kick shows the toast, starts loginActivity and finishes main.
        listener.onChanged(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        assertEquals("账号别处登陆。", ShadowToast.getTextOfLatestToast());
        assertEquals(loginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void heartbeatBroadcastShowsOkAndSendsHeartbeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The receiver sends the saved userID; the server logs it with the platform as
        // "7\tandroid", tab-separated.
        AppTestSupport.prefs().edit().putString("userID", "7").commit();
        // A fresh directory per run keeps heartbeats.log empty at start, so the exact one-line
        // assertion holds.
        Path store = Files.createTempDirectory(Paths.get("target"), "heartbeat");
        SchoolServer server = SchoolServer.start(18080, Paths.get("stubs/server"), store);
        try {
            app.sendBroadcast(new Intent("com.bribelix.edu.HEARTBEAT"));
            // Broadcast delivery runs on the main looper; idling it runs the receiver so its toast
            // can be read right away.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ok", ShadowToast.getTextOfLatestToast());
            File log = store.resolve("heartbeats.log").toFile();
            // The request reaches the server off the main thread, so the test waits for the log
            // file to grow before reading it.
            AppTestSupport.waitUntil(() -> log.length() > 0);
            assertEquals(List.of("7\tandroid"), Files.readAllLines(log.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void dbHelperCreatesNewMessageTable() {
        Application app = RuntimeEnvironment.getApplication();
        // try-with-resources closes the database afterwards; getWritableDatabase creates zdedu.db
        // and its tables on first use.
        try (SQLiteDatabase db = new DBHelper(app).getWritableDatabase()) {
            assertTrue(app.getDatabasePath("zdedu.db").exists());
            // ID is left out of the insert; reading back 1 shows it is assigned automatically,
            // starting at 1 in a new table.
            db.execSQL("INSERT INTO tNewMsg(code, mTitle, mMemo, mReaded) VALUES('c1', '通知', '内容', 0)");
            try (Cursor c = db.rawQuery("SELECT ID, mTitle FROM tNewMsg", null)) {
                assertTrue(c.moveToFirst());
                assertEquals(1, c.getInt(0));
                assertEquals("通知", c.getString(1));
            }
        }
    }

    @Test
    public void baseApiListenerLogsEveryResult() throws Exception {
        // Each callback is called once in a fixed order, so the expected list below has one entry
        // per call in the same order.
        BaseApiListener listener = new BaseApiListener();
        listener.onComplete(new JSONObject("{\"ret\":0}"));
        listener.onIOException(new IOException("io"));
        listener.onMalformedURLException(new MalformedURLException("url"));
        listener.onJSONException(new JSONException("json"));
        listener.onSocketTimeoutException(new SocketTimeoutException("timeout"));
        listener.onNetworkUnavailableException(new HttpUtils.NetworkUnavailableException("net"));
        listener.onHttpStatusException(new HttpUtils.HttpStatusException("status"));
        listener.onUnknowException(new Exception("unknown"));
        // peek fails the test on any entry not logged at ERROR while map keeps only the messages.
        List<String> logged = ShadowLog.getLogsForTag("QQ登陆:::").stream()
                .peek(l -> assertEquals(Log.ERROR, l.type)).map(l -> l.msg).collect(Collectors.toList());
        // Exceptions log as their toString, class name then message, and the JSON result logs as
        // its compact text.
        assertEquals(List.of("{\"ret\":0}", "java.io.IOException: io", "java.net.MalformedURLException: url",
                "org.json.JSONException: json", "java.net.SocketTimeoutException: timeout",
                "com.tencent.open.utils.HttpUtils$NetworkUnavailableException: net",
                "com.tencent.open.utils.HttpUtils$HttpStatusException: status", "java.lang.Exception: unknown"),
                logged);
    }
}
