/*
 * Runs each picker of the page bridge on webPage and webPageNoTitle against a SchoolServer on port
 * 18080. Before each test, the server's store is a fresh temp folder, userID 7 and school 1 are
 * saved, and camera and storage permissions are granted. pick calls a bridge method and checks the
 * request code of the intent it starts. The test then writes the file a picker would return and
 * feeds it back with receiveResult. assertCalled waits for the page callback URL because the
 * upload may finish after receiveResult returns. The stored file is then checked and deleted so
 * the next loop round starts clean. Photos must arrive as decodable 64 by 48 JPEGs and other media
 * byte-identical, and wrong suffixes must bring a format dialog and leave the store empty.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.prefs;
import static com.bribelix.edu.AppTestSupport.waitUntil;
import static com.bribelix.edu.WebPageBridgeTest.open;
import static com.bribelix.edu.WebPageBridgeTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import campus.SchoolServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/** webPage and webPageNoTitle pickers: request codes, uploads to the server replacement, the page's callback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPagePickerTest {
    private static final List<Class<? extends Activity>> PAGES = List.of(webPage.class, webPageNoTitle.class);
    private SchoolServer server;
    /**
     * A new temp folder under target for each test, so files from earlier runs never count.
     */
    private Path store;

    @Before
    public void setUp() throws Exception {
        store = Files.createTempDirectory(Paths.get("target"), "pickers");
        server = SchoolServer.start(18080, Paths.get("stubs/server"), store);
        // The user and school ids the uploads are made under.
        prefs().edit().putString("userID", "7").putString("schoolID", "1").commit();
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppTestSupport.resetFileProvider();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void photosUploadAsBase64FormThenCallThePage() throws Exception {
        for (Class<? extends Activity> page : PAGES) {
            Activity a = open(page);
            // Camera: request code 1, postType TEMP, iframe frmWork; the test writes a JPEG at the
            // EXTRA_OUTPUT path and returns no data intent.
            Intent camera = pick(a, "getImageFromCamera", 1, "TEMP", "frmWork", "afterPhoto");
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null); // the camera wrote EXTRA_OUTPUT
            assertCalled(a, "javascript:$('#frmWork')[0].contentWindow.afterPhoto()");
            // A camera shot is stored under a fixed name, while an album pick keeps the picked
            // file's name, trip.jpg.
            assertStoredJpeg("拍照.jpg");

            // An empty iframe name yields a plain javascript:afterAlbum() call instead of one into
            // an iframe's contentWindow.
            Intent album = pick(a, "getImageFromPhotoLib", 2, "SCLIB", "", "afterAlbum");
            assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, album.getData());
            File picked = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/trip.jpg"));
            shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
            assertCalled(a, "javascript:afterAlbum()");
            assertStoredJpeg("trip.jpg");
        }
    }

    @Test
    public void mediaUploadAsMultipartThenCallThePage() throws Exception {
        for (Class<? extends Activity> page : PAGES) {
            Activity a = open(page);
            Intent video = pick(a, "getVideoFile", 3, "TEMP", "", "afterVideo");
            assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.getData());
            // The last argument picks a content Uri (true) or a file Uri (false), so the cases
            // below mix both kinds.
            byte[] clip = deliver(a, video, "MVI_0042.MOV", true);
            assertCalled(a, "javascript:afterVideo()");
            assertStored("MVI_0042.MOV", clip);

            Intent audio = pick(a, "getAudioFile", 4, "TEMP", "frmA", "afterAudio");
            assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio.getData());
            byte[] song = deliver(a, audio, "song.MP3", false);
            assertCalled(a, "javascript:$('#frmA')[0].contentWindow.afterAudio()");
            assertStored("song.MP3", song);

            Intent recorder = pick(a, "openRecorder", 5, "TEMP", "", "afterRecord");
            assertEquals(MediaStore.Audio.Media.RECORD_SOUND_ACTION, recorder.getAction());
            byte[] memo = deliver(a, recorder, "memo.amr", true);
            assertCalled(a, "javascript:afterRecord()");
            assertStored("memo.amr", memo);
        }
    }

    @Test
    public void fileOfWrongSuffixShowsFormatDialogAndUploadsNothing() throws Exception {
        for (Class<? extends Activity> page : PAGES) {
            Activity a = open(page);
            // The message names the part after the last dot: notes.txt gives txt, clip.p4 gives
            // p4, a name with no dot such as talk gives an empty suffix, and the recorder checks
            // the audio list, so take.mp4 is rejected.
            deliver(a, pick(a, "getVideoFile", 3, "TEMP", "", "afterVideo"), "notes.txt", false);
            assertDialog("该文件格式为txt，请上传、mp4、avi、mov、3gp、wmv、flv、mkv、格式文件");
            deliver(a, pick(a, "getVideoFile", 3, "TEMP", "", "afterVideo"), "clip.p4", false);
            assertDialog("该文件格式为p4，请上传、mp4、avi、mov、3gp、wmv、flv、mkv、格式文件");
            deliver(a, pick(a, "getAudioFile", 4, "TEMP", "", "afterAudio"), "talk", true);
            assertDialog("该文件格式为，请上传、mp3、wav、amr、m4a、aac、ogg、3gpp、格式文件");
            deliver(a, pick(a, "openRecorder", 5, "TEMP", "", "afterRecord"), "take.mp4", false);
            assertDialog("该文件格式为mp4，请上传、mp3、wav、amr、m4a、aac、ogg、3gpp、格式文件");
        }
        // The pause and the looper run give any stray upload time to land before the store is
        // counted.
        Thread.sleep(300);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // try-with-resources closes the directory stream that Files.list opens.
        try (var files = Files.list(store)) {
            assertEquals(0, files.count());
        }
    }

    /** Calls a picker of the bridge as the page's script does; checks the request code it starts with. */
    private static Intent pick(Activity a, String method, int code, String postType, String iframe, String callback)
            throws Exception {
        Object bridge = shadowOf(web(a)).getJavascriptInterface("android");
        // Five Strings: postType, iframe and callback, then "0" and "" for the last two
        // parameters.
        bridge.getClass().getMethod(method, String.class, String.class, String.class, String.class, String.class)
                .invoke(bridge, postType, iframe, callback, "0", "");
        IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // The method name is the failure message, so a wrong request code names the picker.
        assertEquals(method, code, started.requestCode);
        return started.intent;
    }

    /** Writes a file in the external storage and hands it back as a content:// or a file:// Uri. */
    private static byte[] deliver(Activity a, Intent request, String name, boolean content) throws Exception {
        // nanoTime makes each file's content differ, so a stale stored file cannot match.
        byte[] bytes = ("media " + name + " " + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
        // Every delivered file goes under Download in external storage, and a repeated name
        // overwrites the earlier file.
        File file = new File(Environment.getExternalStorageDirectory(), "Download/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
        // The fileProvider2 authority must be able to map this path to a content Uri.
        Uri uri = content ? FileProvider.getUriForFile(a, "com.bribelix.edu.fileProvider2", file) : Uri.fromFile(file);
        shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        return bytes;
    }

    private static File jpeg(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 bitmap saved as JPEG at quality 90.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getPath()); // taken upside down: turned by 180, not 90
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_180));
        exif.saveAttributes();
        return file;
    }

    private static void assertCalled(Activity a, String url) throws InterruptedException {
        waitUntil(() -> url.equals(shadowOf(web(a)).getLastLoadedUrl()));
    }

    private void assertStored(String name, byte[] bytes) throws Exception {
        Path f = store.resolve(name);
        assertArrayEquals(name, bytes, Files.readAllBytes(f));
        // Deleting after the check lets the next page class upload the same name into an empty
        // store.
        Files.delete(f);
    }

    private void assertStoredJpeg(String name) throws Exception {
        Path f = store.resolve(name);
        byte[] bytes = Files.readAllBytes(f);
        Bitmap stored = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // A 180-degree turn keeps 64 by 48, while a 90-degree one would give 48 by 64, so these
        // two checks catch a wrong rotation.
        assertEquals(64, stored.getWidth());
        assertEquals(48, stored.getHeight());
        Files.delete(f);
    }

    /**
     * The dialog is dismissed after the check, so the next delivery's dialog is the latest one.
     */
    private static void assertDialog(String message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.dismiss();
    }
}
