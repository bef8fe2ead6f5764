package com.bribelix.edu;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import campus.SchoolServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Shared test helpers: the server replacement on systemURL's port, waiting for async replies. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** Starts the server replacement with fresh state and an empty store folder. */
    public static SchoolServer startServer() throws Exception {
        // A fresh folder under target is used for each start, so files from earlier tests are
        // never counted.
        Path store = Files.createTempDirectory(Paths.get("target"), "server-store");
        // The port must match the one in systemURL. stubs/server holds the canned files the server
        // answers with.
        return SchoolServer.start(18080, Paths.get("stubs/server"), store);
    }

    /** Runs the main looper until the condition holds (okhttp answers on its own threads). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // There are 400 tries of 25 ms each, so the wait gives up after about 10 seconds.
        for (int i = 0; i < 400; i++) {
            // Idling runs the tasks that OkHttp callbacks posted to the main looper, such as
            // toasts and dialogs.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(25);
        }
        fail("condition not reached in time");
    }

    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication()
                .getSharedPreferences(RuntimeEnvironment.getApplication().getString(R.string.SharedPreName), Context.MODE_PRIVATE);
    }

    /** FileProvider keeps its roots from its first use; each test has its own storage folders. */
    public static void resetFileProvider() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }
}
