/*
 * Starts the app the way the launcher does: it asks the package manager for the launch intent,
 * loads the activity class that intent names and sets it up. That activity must start
 * loginActivity and finish. The login screen built from that intent must show the username stored
 * in preferences beforehand. Native graphics mode lets the login window be drawn into an ARGB
 * bitmap, which is written as target/start.png at PNG quality 100.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the launcher named in the manifest opens the login screen; saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void launcherOpensLoginWithSavedName() throws Exception {
        prefs().edit().putString("username", "20230001").commit();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher class comes from the manifest's launch intent, not a fixed class, so the
        // test follows whatever activity the manifest names.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(loginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // Login is built with the very intent the launcher started, as the system would deliver
        // it.
        Activity login = Robolectric.buildActivity(loginActivity.class, next).setup().get();
        assertEquals("20230001", ((EditText) login.findViewById(R.id.tName)).getText().toString());

        View screen = login.getWindow().getDecorView();
        // setup has measured and laid out the decor view, so its width and height size the bitmap;
        // a zero size would make createBitmap throw IllegalArgumentException.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The relative path resolves against the working directory, so the target folder must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
