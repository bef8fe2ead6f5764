/*
 * Exercises the settings version check against a local SchoolServer. tearDown stops the server
 * after each test, so each test assigns server before anything else. The check helper clicks
 * cmdCheckVer and waits for a new dialog, because the reply arrives off the UI thread. In the
 * update dialog, the left button dismisses it and the right one downloads zdedu.apk with a
 * ProgressDialog, then starts an install intent through the FileProvider. A server stopped before
 * the download, or a data directory without version data, must lead to a failure message dialog
 * instead.
 */
package com.bribelix.edu;

import static com.bribelix.edu.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import campus.SchoolServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Settings version check (frmSet cmdCheckVer) against the server replacement's version data. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    private SchoolServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    /** Clicks the version check button and waits for a new dialog to show. */
    private static Dialog check(Activity set) throws InterruptedException {
        // Remembers the previous latest dialog, so the wait needs a different dialog object that
        // is also showing; otherwise an earlier, dismissed dialog would satisfy it at once.
        Dialog before = ShadowDialog.getLatestDialog();
        set.findViewById(R.id.cmdCheckVer).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void newerVersionShowsDialogCancelsAndDownloadsToInstall() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.resetFileProvider();
        Activity set = Robolectric.buildActivity(frmSet.class).setup().get();
        Dialog dialog = check(set);
        assertEquals("版本号：1.1.0", ((TextView) dialog.findViewById(R.id.version)).getText().toString());
        assertEquals("新版本：\n1. 修复已知问题\n2. 提升稳定性",
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.findViewById(R.id.left).performClick();
        assertFalse(dialog.isShowing());

        // A second check must build a new dialog rather than show the dismissed one again.
        Dialog again = check(set);
        assertNotSame(dialog, again);
        again.findViewById(R.id.right).performClick();
        assertFalse(again.isShowing());
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // One-element array so the lambda can store the intent it takes; the wait ends only once
        // an intent was started and the progress dialog has closed.
        Intent[] install = new Intent[1];
        waitUntil(() -> (install[0] = shadowOf(set).getNextStartedActivity()) != null && !progress.isShowing());
        // A completed download leaves the progress at 100.
        assertEquals(100, progress.getProgress());
        File apk = new File(Environment.getExternalStorageDirectory(), "zdedu.apk");
        // The file written to the external storage root as zdedu.apk must be byte-identical to
        // stubs/server/zdedu.apk.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/zdedu.apk")), Files.readAllBytes(apk.toPath()));
        // Install intent: ACTION_VIEW with the package-archive MIME type and a content Uri of the
        // fileProvider2 authority whose path ends in the apk name.
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.bribelix.edu.fileProvider2", install[0].getData().getAuthority());
        assertTrue(install[0].getData().getPath().endsWith("/zdedu.apk"));
    }

    @Test
    public void failedDownloadClosesProgressAndTells() throws Exception {
        server = AppTestSupport.startServer();
        Activity set = Robolectric.buildActivity(frmSet.class).setup().get();
        Dialog dialog = check(set);
        // The version request already succeeded, so only the download that follows fails.
        server.stop(); // the network drops before the download
        dialog.findViewById(R.id.right).performClick();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // Waits for any dialog other than the progress one; by then the progress dialog must be
        // closed and the new dialog must carry the failure text.
        waitUntil(() -> ShadowDialog.getLatestDialog() != progress);
        assertFalse(progress.isShowing());
        assertEquals("更新下载失败，请检查网络和“存储”权限后重试。",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void emptyReplyShowsFailureDialog() throws Exception {
        // A temp data directory that holds only users.tsv, so the server has no version data to
        // send and the check shows its failure message instead of the update dialog.
        Path data = Files.createTempDirectory(Paths.get("target"), "no-version");
        Files.copy(Paths.get("stubs/server/users.tsv"), data.resolve("users.tsv"));
        server = SchoolServer.start(18080, data, data.resolve("store"));
        Activity set = Robolectric.buildActivity(frmSet.class).setup().get();
        Dialog dialog = check(set);
        assertEquals("版本信息获取失败，请检查网络后重试。",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
