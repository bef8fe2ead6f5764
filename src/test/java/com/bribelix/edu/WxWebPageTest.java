/*
 * Runs wxWebPage against a local SchoolServer on port 18080, with a fresh temporary folder under
 * target as its upload store for each test. open() builds the activity and idles the main looper
 * so its startup callbacks have run. web() reaches the android.webkit.WebView under the X5 view,
 * whose last loaded URL records both page loads and the javascript: callbacks. pick() calls a
 * bridge method by reflection, as page script would, and checks the request code. The test then
 * feeds a result back with receiveResult and waits until the upload has finished and the page
 * callback has been loaded. Finally it checks the file the server stored, by name.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import campus.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** wxWebPage (X5 WebView, here on its system WebView): page load, uploads with JSON replies, back key. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WxWebPageTest {
    /**
     * Answers the page loads and uploads on port 18080; a new one starts for each test and is
     * stopped in tearDown.
     */
    private SchoolServer server;
    /**
     * The server writes uploads here; a new folder per test keeps one test's files out of the
     * next.
     */
    private Path store;

    @Before
    public void setUp() throws Exception {
        // createTempDirectory throws if the target folder does not exist yet.
        store = Files.createTempDirectory(Paths.get("target"), "wx");
        server = SchoolServer.start(18080, Paths.get("stubs/server"), store);
        // userID 7 and schoolID 1 give the usermemo=7_1 expected in every URL.
        prefs().edit().putString("userID", "7").putString("schoolID", "1").commit();
    }

    @After
    public void tearDown() {
        // Frees port 18080 so the next test's server can bind it.
        server.stop();
    }

    @Test
    public void loadsItsUrlWithUsermemoUnderTitleOrNoBar() {
        AppCompatActivity titled = open("作业", "http://localhost:18080/Mobile/Wx?id=3");
        // A URL with a query gets the parameters after &; the bare URL below gets them after ?.
        assertEquals("http://localhost:18080/Mobile/Wx?id=3&fromcode=android&usermemo=7_1", lastUrl(titled));
        assertTrue(titled.getSupportActionBar().isShowing());
        assertEquals("作业", ((TextView) titled.findViewById(R.id.tWebPageTitle)).getText().toString());

        AppCompatActivity bare = open("", "http://localhost:18080/Mobile/Wx");
        assertEquals("http://localhost:18080/Mobile/Wx?fromcode=android&usermemo=7_1", lastUrl(bare));
        assertFalse(bare.getSupportActionBar().isShowing());
    }

    @Test
    public void albumCameraAndRecorderUploadThenCallThePage() throws Exception {
        AppCompatActivity a = open("", "http://localhost:18080/Mobile/Wx");
        // Request code 2 is the album picker; afterAlbum is the function the page gets called with
        // once the upload is done.
        Intent album = pick(a, "getImageFromPhotoLib", 2, "afterAlbum");
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
        // A 64x48 JPEG on external storage is the photo returned by the picker.
        File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/trip.jpg"));
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The upload completes asynchronously, so the test waits for the javascript: callback URL
        // rather than checking at once.
        waitUntil(() -> "javascript:afterAlbum()".equals(lastUrl(a)));
        // Decoding the stored file back to 64x48 shows the image arrived whole.
        assertStoredJpeg("image-1.jpg");

        // Request code 1 starts the camera with an EXTRA_OUTPUT file URI; the test writes the JPEG
        // there itself, then returns RESULT_OK without data.
        Intent camera = pick(a, "getImageFromCamera", 1, "afterPhoto");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null); // the camera wrote EXTRA_OUTPUT
        waitUntil(() -> "javascript:afterPhoto()".equals(lastUrl(a)));
        // Uploads are numbered across kinds within a test: image-1, image-2, then sound-3.
        assertStoredJpeg("image-2.jpg");

        // Request code 5 starts the sound recorder.
        Intent recorder = pick(a, "openRecorder", 5, "afterRecord");
        assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.getAction());
        File take = new File(Environment.getExternalStorageDirectory(), "Recordings/take.amr");
        take.getParentFile().mkdirs();
        // Any bytes serve, since the stored upload is compared byte for byte and never decoded.
        byte[] sound = "#!AMR\n recorded voice".getBytes("UTF-8");
        Files.write(take.toPath(), sound);
        shadowOf(a).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(take)));
        waitUntil(() -> "javascript:afterRecord()".equals(lastUrl(a)));
        // The recording must be stored unchanged under the name sound-3.mp3.
        assertArrayEquals(sound, Files.readAllBytes(store.resolve("sound-3.mp3")));
    }

    @Test
    public void uploadFailureHidesTheProgressBarOnTheMainThread() throws Exception {
        // Exceptions may be added from upload threads while the test reads, hence a thread-safe
        // list.
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Replacing the default handler makes a crash on a background thread visible to the test;
        // the finally block puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            AppCompatActivity a = open("", "http://localhost:18080/Mobile/Wx");
            View bar = a.findViewById(R.id.progressBar_WX);
            // With the server gone, both uploads below fail.
            server.stop(); // the network fails
            Intent album = pick(a, "getImageFromPhotoLib", 2, "afterAlbum");
            File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/trip.jpg"));
            shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            // After a failure both the image and the sound paths must set progressBar_WX to GONE
            // without crashing.
            waitUntil(() -> bar.getVisibility() == View.GONE);
            Intent recorder = pick(a, "openRecorder", 5, "afterRecord");
            // The recorder result reuses the JPEG file, since only the failure path is under test.
            shadowOf(a).receiveResult(recorder, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            waitUntil(() -> bar.getVisibility() == View.GONE);
            // The pause leaves time for a late exception on another thread to reach the handler
            // before the list is checked.
            Thread.sleep(200);
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void onlySystemPagesKeepTheBridge() {
        AppCompatActivity a = open("", "http://localhost:18080/Mobile/Wx");
        // Following a link off the system host loads it but drops the android bridge; going back
        // to a localhost:18080 page registers it again.
        web(a).getWebViewClient().shouldOverrideUrlLoading(web(a), "https://news.example/x");
        assertEquals("https://news.example/x", lastUrl(a));
        assertNull(shadowOf(web(a)).getJavascriptInterface("android"));
        web(a).getWebViewClient().shouldOverrideUrlLoading(web(a), "http://localhost:18080/Mobile/Next");
        assertNotNull(shadowOf(web(a)).getJavascriptInterface("android"));
        // A page opened on a foreign address never gets the bridge.
        assertNull(shadowOf(web(open("", "https://news.example/y"))).getJavascriptInterface("android"));
    }

    @Test
    public void backKeyRunsThePageBackFunctionOnce() throws Exception {
        AppCompatActivity a = open("作业", "http://localhost:18080/Mobile/Wx");
        Object bridge = shadowOf(web(a)).getJavascriptInterface("android");
        // The page registers closeForm() as its back handler through the bridge, called by
        // reflection as page script would.
        bridge.getClass().getMethod("getClientBackFunc", String.class).invoke(bridge, "closeForm()");
        pressBack(a);
        // The first back press runs the handler as a javascript: URL and keeps the activity open;
        // the second press finishes it, so the handler runs only once.
        assertEquals("javascript:closeForm()", lastUrl(a));
        assertFalse(a.isFinishing());
        pressBack(a);
        assertTrue(a.isFinishing());
    }

    /**
     * An empty title means no action bar is shown.
     */
    private static AppCompatActivity open(String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), wxWebPage.class)
                .putExtra("pagetitle", title).putExtra("pageurl", url);
        AppCompatActivity a = Robolectric.buildActivity(wxWebPage.class, intent).setup().get();
        // Running queued main-thread work here lets callers read the loaded URL at once.
        shadowOf(Looper.getMainLooper()).idle(); // QbSdk's init callbacks
        return a;
    }

    /** The system WebView that the X5 WebView shows while no X5 core is installed. */
    private static android.webkit.WebView web(Activity a) {
        return (android.webkit.WebView) ((com.tencent.smtt.sdk.WebView) a.findViewById(R.id.wvWXPage)).getView();
    }

    /**
     * Includes javascript: calls, which is how the tests see page callbacks run.
     */
    private static String lastUrl(Activity a) {
        return shadowOf(web(a)).getLastLoadedUrl();
    }

    /** Calls a picker of the bridge as the page's script does; checks the request code it starts with. */
    private static Intent pick(Activity a, String method, int code, String callback) throws Exception {
        Object bridge = shadowOf(web(a)).getJavascriptInterface("android");
        // Every picker takes three Strings: the callback name, then "1" and "", which these tests
        // keep fixed.
        bridge.getClass().getMethod(method, String.class, String.class, String.class).invoke(bridge, callback, "1", "");
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The method name is the failure message, so a wrong request code names the picker that
        // caused it.
        assertEquals(method, code, started.requestCode);
        return started.intent;
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The 64x48 size is what assertStoredJpeg later checks to recognise the upload.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void assertStoredJpeg(String name) throws Exception {
        byte[] bytes = Files.readAllBytes(store.resolve(name));
        // If the bytes do not decode, stored is null and the test fails with an exception rather
        // than an assertion.
        Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(64, stored.getWidth());
        assertEquals(48, stored.getHeight());
    }

    private static void pressBack(Activity a) {
        // A full press, down then up, as a device key sends it; idle() then runs whatever the
        // press posted to the main looper.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
