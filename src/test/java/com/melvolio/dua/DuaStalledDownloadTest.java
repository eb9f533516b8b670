/*
 * Checks what happens when a download stalls partway. A local socket poses as the HTTP proxy: it
 * answers with a header promising 4096 bytes, sends three, and then holds the connection open.
 * Tapping play on a dua page starts the download. The test waits for the progress dialog to close,
 * then expects a "Download Failed" toast and no mp3 left in the duatos folder.
 */
package com.melvolio.dua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;

/** In a class of its own: FileDownloader keeps the storage folder of the first test that downloads. */
@RunWith(RobolectricTestRunner.class)
public class DuaStalledDownloadTest {

    /** A server that stops sending halfway: the download gives up, says so, and leaves no file. */
    @Test
    public void aStalledDownloadEndsAsFailed() throws Exception {
        // Port 0 asks the system for any free port, which is read back later through getLocalPort.
        try (ServerSocket stalled = new ServerSocket(0)) {
            Thread server = new Thread(() -> {
                try (Socket client = stalled.accept()) {
                    // The body falls 4093 bytes short of its Content-Length, so the client is left
                    // waiting for data that never comes.
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\nID3".getBytes());
                    client.getOutputStream().flush();
                    // Sleeping keeps the socket open, so the download ends by its own timeout
                    // rather than by the connection closing.
                    Thread.sleep(60000);
                } catch (Exception ignored) {
                }
            });
            // As a daemon, the sleeping thread cannot keep the JVM alive once the tests finish.
            server.setDaemon(true);
            server.start();
            DuaActivityTest.openFromList(1, 1);
            File mp3 = new File(Environment.getExternalStorageDirectory(), "duatos/dua_after_eating.mp3");
            // The standard http.proxyHost and http.proxyPort properties send plain-HTTP URL
            // connections to the local socket. They are set only after the list is opened.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(stalled.getLocalPort()));

            DuaActivityTest.pageImage(DuaPagerFragment.viewPager.getCurrentItem(), "imgPlay").performClick();
            AppStart.waitUntil(() -> !DuaPagerAdapter.progressDialog.isShowing());
            assertEquals("Download Failed", ShadowToast.getTextOfLatestToast());
            assertFalse(mp3.exists());
        } finally {
            // Clearing both properties in finally stops the proxy from leaking into later tests,
            // even when an assertion fails.
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }
}
