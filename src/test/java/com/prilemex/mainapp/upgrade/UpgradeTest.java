/*
 * Tests the app's UpgradeModule.upgrade call against a local HTTP server that serves a seeded
 * random 100,000-byte APK at /app.apk. Each test plays the call through a CallsPlayer, and settle
 * then waits for DownloadService.isDownload to clear and returns the last dialog shown. A visible
 * positive button means install is offered, and a visible negative one means retry. Install
 * prompts are read from Robolectric's queue of started activities, and start creates the server
 * and player that close stops.
 */
package com.prilemex.mainapp.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.prilemex.mainapp.CallsPlayer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private final List<String> out = new ArrayList<>();
    private final byte[] apk = new byte[100_000];
    /**
     * Counts the requests still to be answered with 404, and each request takes one: set(2) fails
     * the first two requests and serves the third.
     */
    private final AtomicInteger failuresLeft = new AtomicInteger();
    private CallsPlayer player;
    private HttpServer server;
    private String url;

    @Before
    public void start() throws Exception {
        new Random(7).nextBytes(apk);
        // Port 0 lets the system pick a free port, which is read back into url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            boolean fail = failuresLeft.getAndDecrement() > 0;
            // A length of -1 sends no body, and the real length tells the client the total it
            // needs for its progress.
            exchange.sendResponseHeaders(fail ? 404 : 200, fail ? -1 : apk.length);
            if (!fail) {
                exchange.getResponseBody().write(apk);
            }
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk";
        player = new CallsPlayer(out::add);
    }

    @After
    public void close() {
        player.close();
        server.stop(0);
    }

    @Test
    public void upgradeDownloadsWithProgressAndPromptsInstall() throws Exception {
        ProgressDialog dialog = upgrade(url, false);
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals(100, dialog.getProgress());
        assertEquals("[1] UpgradeModule.upgrade -> done", out.get(0));
        int last = 0;
        // After the call's own line, every line is a LOAD_PROGRESS event whose value must not fall
        // and must end at 100. More than four lines means at least four events.
        for (String line : out.subList(1, out.size())) {
            int progress = Integer.parseInt(line.substring("event LOAD_PROGRESS ".length()));
            assertTrue(line, progress >= last);
            last = progress;
        }
        assertEquals(100, last);
        assertTrue(out.toString(), out.size() > 4);
        // The download lands in the cache's download folder and matches the served APK byte for
        // byte.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "download/app.apk");
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertInstallPrompted();
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());

        // the install button prompts again and closes the activity
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertInstallPrompted();
        assertTrue(activityOf(dialog).isFinishing());
    }

    @Test
    public void failedDownloadOffersRetryThatDownloadsAgain() throws Exception {
        failuresLeft.set(2);
        ProgressDialog dialog = upgrade(url, false);
        // A failed download prints only the call's line, with no progress events.
        assertEquals(Arrays.asList("[1] UpgradeModule.upgrade -> done"), out);
        assertRetryOffered(dialog);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // The negative button retries, and the second request also gets 404. A fresh dialog
        // therefore offers retry again while the activity stays open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ProgressDialog again = settle();
        assertNotSame(dialog, again);
        assertFalse(activityOf(again).isFinishing());
        // Zero means exactly two requests reached the server.
        assertEquals(0, failuresLeft.get());
        assertRetryOffered(again);

        int port = server.getAddress().getPort();
        // With the server stopped the connection itself fails, and a forced upgrade's dialog
        // cannot be cancelled.
        server.stop(0);
        ProgressDialog forced = upgrade("http://127.0.0.1:" + port + "/app.apk", true);
        assertRetryOffered(forced);
        assertFalse(shadowOf(forced).isCancelable());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    private ProgressDialog upgrade(String apkUrl, boolean isForce) throws Exception {
        player.play(Arrays.asList("UpgradeModule.upgrade(\"" + apkUrl + "\", " + isForce + ")"));
        return settle();
    }

    private static Activity activityOf(ProgressDialog dialog) {
        // The dialog's context wraps the activity that showed it, so unwrapping it once gives that
        // activity.
        return (Activity) ((ContextWrapper) dialog.getContext()).getBaseContext();
    }

    /** Waits (bounded) for the download to end: a failure prints nothing the player could wait on. */
    private ProgressDialog settle() throws Exception {
        player.play(Collections.emptyList());
        // Runs at most 500 rounds of 20 ms, about 10 seconds. Each round idles the main looper,
        // which runs work posted to the main thread, such as dialog updates.
        for (int i = 0; i < 500 && DownloadService.isDownload; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails when the download is still running after the bound.
        assertFalse(DownloadService.isDownload);
        return (ProgressDialog) ShadowDialog.getLatestDialog();
    }

    private static void assertRetryOffered(ProgressDialog dialog) {
        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
    }

    private void assertInstallPrompted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity takes the intent off the queue, and the final peek checks that no
        // second activity was started. The URI is the cached file served through the app's file
        // provider.
        Intent intent = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.prilemex.mainapp.updateFileProvider/download/app.apk", intent.getData().toString());
        assertNull(app.peekNextStartedActivity());
    }
}
