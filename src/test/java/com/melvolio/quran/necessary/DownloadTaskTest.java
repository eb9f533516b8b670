/*
 * Tests `DownloadTask`. Cancelling deletes the partly written file. A download counts as done only
 * with the whole file, which may be one already on disk or a body read to its end. The `download`
 * helper starts a local socket server on a free port, makes it the HTTP proxy, and answers every
 * request with one fixed raw response. It runs the task and collects each `Message.what` its
 * main-looper handler receives. The tests set `AppConfig` static fields before building a task,
 * since the task reads them.
 */
package com.melvolio.quran.necessary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {

    /** Cancelling the progress dialog mid-download removes the part already written, so it is not taken for a downloaded file later. */
    @Test
    public void cancelRemovesThePartialFile() throws Exception {
        // One device keeps one storage root for the process, as AppConfig reads it once.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.storageRoot));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppConfig.translationFolderName = "bn";
        AppConfig.currentSuraName = "Al-Fatiha";
        AppConfig.currentAudioFileName = "001.mp3";
        DownloadTask task = new DownloadTask(activity, "bn", "Al-Fatiha", "Al-Fatiha", new Handler(Looper.getMainLooper()));
        // `getDownloadFile` gives the path the task writes for this name. Writing 512 bytes there
        // creates a partial download.
        File partial = task.getDownloadFile(AppConfig.currentAudioFileName, activity);
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(new byte[512]);
        }
        assertTrue(partial.isFile());

        // Cancelling with `true` also interrupts the task if it is running.
        task.cancel(true); // what the progress dialog's cancel listener does
        // Runs the main-looper work queued by the cancel, which deletes the file.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(partial.exists());
    }

    /** Done only with the whole file: one kept from before, or a body without a length; a short body is an error and leaves no file. */
    @Test
    public void aDownloadIsDoneOnlyWithTheWholeFile() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(AppConfig.storageRoot));
        // The folder is `translationDir` plus `currentSuraName`, which is why the name ends with a
        // slash.
        AppConfig.currentSuraName = "MAHER_without_translation/";
        AppConfig.currentFileName = "http://cdn.quran-audio.example/quran-audio/reciters/maher/sura/001.mp3";

        File folder = new File(AppConfig.translationDir + AppConfig.currentSuraName);
        folder.mkdirs();
        AppConfig.currentAudioFileName = "001.mp3";
        try (FileOutputStream out = new FileOutputStream(new File(folder, "001.mp3"))) {
            out.write(new byte[512]);
        }
        // The file already exists, so message 0 arrives even though "none" is not an HTTP
        // response.
        assertEquals(List.of(0), download("none"));

        AppConfig.currentAudioFileName = "002.mp3";
        // With no Content-Length, the body is read until the connection closes, so message 0
        // arrives and a non-empty file is kept.
        assertEquals(List.of(0), download("HTTP/1.1 200 OK\r\nConnection: close\r\n\r\nID3 whole sura"));
        assertTrue(new File(folder, "002.mp3").length() > 0);

        AppConfig.currentAudioFileName = "003.mp3";
        // The header declares 4096 bytes but only three arrive. No message is sent, an error toast
        // appears, and the file is removed.
        assertEquals(List.of(), download("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\nConnection: close\r\n\r\nID3"));
        assertEquals("Error in downloading", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(folder, "003.mp3").exists());
    }

    /** Runs the task as VersesListActivity2 does, through a server giving each request the response; returns the messages the handler got. */
    private static List<Integer> download(String response) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> messages = new ArrayList<>();
        // Closing the server at the end of the try block makes `accept` throw, which ends the
        // serving thread.
        try (ServerSocket server = new ServerSocket(0)) {
            Thread serving = new Thread(() -> {
                while (true) {
                    try (Socket client = server.accept()) {
                        InputStream request = client.getInputStream();
                        StringBuilder head = new StringBuilder();
                        // Reads the request byte by byte until the blank line that ends the head,
                        // or until end of stream. The response is then sent after the request has
                        // arrived.
                        for (int c; !head.toString().endsWith("\r\n\r\n") && (c = request.read()) != -1; ) {
                            head.append((char) c);
                        }
                        // Every connection gets the same response.
                        client.getOutputStream().write(response.getBytes());
                    } catch (Exception closed) {
                        return;
                    }
                }
            });
            // The serving thread is a daemon, so a thread still blocked in `accept` does not keep
            // the test JVM alive.
            serving.setDaemon(true);
            serving.start();
            // Plain HTTP requests go through the local server. Both properties are cleared in
            // `finally`, so later tests connect directly.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getLocalPort()));
            DownloadTask task = new DownloadTask(activity, "MAHER_without_translation/", "Al-Fatiha", null, new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // Records only `what`, which is the value the assertions compare.
                    messages.add(msg.what);
                }
            });
            task.execute(AppConfig.currentAudioFileName, AppConfig.currentFileName);
            // Blocks until the task has finished, so every handler message has been recorded
            // before the list is returned.
            com.melvolio.dua.AppStart.waitUntil(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        return messages;
    }
}
