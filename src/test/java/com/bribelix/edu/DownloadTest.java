/*
 * Exercises the page bridge's downloadFile against the local SchoolServer. A name that climbs out
 * of the download folder must be refused, leaving no dialog and no file. A normal name must save
 * the server's zdedu.apk byte for byte as 云学堂/<name>.apk and then show a "是否查看文件？" dialog. That
 * dialog's positive button must send ACTION_VIEW for a fileProvider2 content Uri that reads back
 * the same bytes. A download from a port with no server must close the progress dialog and show
 * the toast 下载失败.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;

import campus.SchoolServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The bridge's downloadFile: the file lands in the download folder and the dialog opens it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    @Test
    public void downloadLandsInFolderAndOpensThroughFileProvider() throws Exception {
        SchoolServer server = AppTestSupport.startServer();
        // The provider's cached roots are cleared so this run resolves paths under its own
        // external storage folder.
        AppTestSupport.resetFileProvider();
        try {
            Intent open = new Intent().putExtra("pagetitle", "资料").putExtra("pageurl", "http://localhost:18080/Mobile/Files");
            webPage page = Robolectric.buildActivity(webPage.class, open).setup().get();
            webPage.JavaScriptinterface bridge = (webPage.JavaScriptinterface)
                    shadowOf((WebView) page.findViewById(R.id.webWebPage)).getJavascriptInterface("android");
            // Robolectric gives each run its own external storage folder, so this directory starts
            // empty.
            File dir = new File(Environment.getExternalStorageDirectory(), "云学堂");

            // a name leaving the folder is refused: no download, no dialog
            bridge.downloadFile("../outside", "http://localhost:18080/app/zdedu.apk");
            assertNull(ShadowDialog.getLatestDialog());
            // ".apk" is added to the given name, so an escaped file would appear as outside.apk in
            // the parent of 云学堂.
            assertFalse(new File(dir.getParentFile(), "outside.apk").exists());

            bridge.downloadFile("安装包", "http://localhost:18080/app/zdedu.apk");
            // ProgressDialog is itself an AlertDialog, so the wait ends once a different dialog
            // has replaced it as the latest one.
            waitUntil(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)); // after the progress dialog
            File got = new File(dir, "安装包.apk");
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/zdedu.apk")), Files.readAllBytes(got.toPath()));
            AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("是否查看文件？", shadowOf(done).getMessage().toString());
            done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets work posted by the click run before the started activity
            // is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent view = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("content", view.getData().getScheme());
            assertEquals("com.bribelix.edu.fileProvider2", view.getData().getAuthority());
            // Reading through the content resolver proves the Uri resolves back to the downloaded
            // file.
            assertArrayEquals(Files.readAllBytes(got.toPath()),
                    page.getContentResolver().openInputStream(view.getData()).readAllBytes());

            // a failed download closes the progress dialog and says so
            bridge.downloadFile("资料2", "http://localhost:18081/none.pdf");
            // The progress dialog is shown at once, so it is captured before the wait for it to
            // close.
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitUntil(() -> !progress.isShowing());
            assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        } finally {
            // The server is stopped in finally so that a failed assertion still frees port 18080.
            server.stop();
        }
    }
}
