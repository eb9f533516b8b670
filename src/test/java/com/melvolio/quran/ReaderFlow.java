package com.melvolio.quran;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ListView;

import com.melvolio.dua.AppStart;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.quran.necessary.DownloadHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Walks to the reader screens the way a user does: Quran home, sura list, a sura. The language
 * set-up that Splash runs before Home comes first.
 */
public final class ReaderFlow {

    /** Every MediaPlayer the app made since the Quran home was opened, oldest first. */
    static final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<>());

    private ReaderFlow() {
    }

    /** The app from its launcher screen to Home, then Home's Quran tile. */
    static QuranActivity openQuranHome() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE");
        // Statics outlive a test: a new app process starts with no audio bar player.
        PlayerController.mediaPlayer = null;
        VerseAudio.mediaPlayer = null;
        HomeActivity home = AppStart.openHome();
        // Host MediaPlayer knows no media: every file the reader opens is taken as a 3-second sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        players.clear();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        return AppStart.tapTile(home, AppConfig.playerState.getQuran(), QuranActivity.class);
    }

    /** Taps row {@code position} of the sura list and returns the opened reader, verses loaded. */
    static VersesListActivity2 openSura(int position) {
        return openSura(openQuranHome(), position);
    }

    /** From the Quran home, taps row {@code position} of the sura list and returns the reader, verses loaded. */
    public static VersesListActivity2 openSura(QuranActivity home, int position) {
        home.findViewById(R.id.home_id).performClick();
        HomeSuraListActivity suraList = AppStart.follow(home, HomeSuraListActivity.class);
        ListView suras = suraList.findViewById(R.id.suraListView);
        AppStart.waitUntil(() -> suras.getAdapter() != null && suras.getAdapter().getCount() > position);
        suras.performItemClick(suras.getAdapter().getView(position, null, suras), position, 0);
        VersesListActivity2 reader = AppStart.follow(suraList, VersesListActivity2.class);
        ListView verses = reader.findViewById(R.id.list_view);
        AppStart.waitUntil(() -> verses.getAdapter() != null);
        // a moment on the screen: the menu the first open shows has finished opening
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return reader;
    }

    /** Puts a recitation file where the reader looks for it, as an earlier download would. */
    static File placeAudio(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'I', 'D', '3'});
        }
        return file;
    }

    static File verseFile(String reciterFolder, int sura, int verse) {
        return DownloadHelper.getOrCreateFile(AppHelper.formatThreeDigits(sura),
                AppHelper.formatThreeDigits(verse) + ".mp3", false, reciterFolder);
    }

    /** The file the last player made plays; that player must be playing. */
    static String playingFile() {
        assertTrue("no player", players.size() > 0);
        MediaPlayer player = players.get(players.size() - 1);
        assertTrue(player.isPlaying());
        try {
            Field source = DataSource.class.getDeclaredField("dataSource");
            source.setAccessible(true);
            return ((String) source.get(shadowOf(player).getDataSource())).replace("//", "/");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** An app on the phone that takes shared text. */
    static void installShareTarget() {
        ResolveInfo target = new ResolveInfo();
        target.activityInfo = new ActivityInfo();
        target.activityInfo.packageName = "com.example.messenger";
        target.activityInfo.name = "com.example.messenger.Send";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("text/plain"), target);
    }

    /** The text of the share chooser the screen has just opened. */
    static String sharedText(Activity from) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }
}
