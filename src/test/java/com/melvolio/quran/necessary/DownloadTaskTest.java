package com.melvolio.quran.necessary;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;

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
        File partial = task.getDownloadFile(AppConfig.currentAudioFileName, activity);
        try (FileOutputStream out = new FileOutputStream(partial)) {
            out.write(new byte[512]);
        }
        assertTrue(partial.isFile());

        task.cancel(true); // what the progress dialog's cancel listener does
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(partial.exists());
    }
}
