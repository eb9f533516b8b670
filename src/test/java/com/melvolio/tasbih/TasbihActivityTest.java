/*
 * Robolectric tests of the Tasbih counter screen opened from the home tile. openTasbih counts
 * every sound the screen loads in clickSounds, so tests can check that a tap clicks only while
 * sound is on. Further tests cover vibration at the dhikr's step, reset, the theme sheet shown on
 * first start, the buttons that open the dua and important-days screens, and a Hijri date built
 * from a correction table stored in preferences before the screen opens.
 */
package com.melvolio.tasbih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.hijri.HijriDate;
import com.melvolio.dua.AppStart;
import com.melvolio.dua.DuaActivity;
import com.melvolio.home.HomeActivity;
import com.melvolio.importantdays.ImportantAndHolidaysActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.tasbih.utils.TasbihUtils;
import com.utils.AppConstants;
import com.utils.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class TasbihActivityTest {

    /**
     * Count of media loads; JUnit makes a new instance for each test, so the count starts at 0 in
     * each one.
     */
    private final AtomicInteger clickSounds = new AtomicInteger();

    /** Home's Tasbih tile; each tap counts and clicks; the step of the dhikr vibrates; reset. */
    @Test
    public void countToTheVibrationStepThenReset() {
        TasbihActivity tasbih = openTasbih();
        TextView counter = tasbih.findViewById(R.id.tvProgressBarCounter);
        Vibrator vibrator = (Vibrator) tasbih.getSystemService(Context.VIBRATOR_SERVICE);
        // The first entry of dua_counter is the count at which the first dhikr vibrates.
        int step = tasbih.getResources().getIntArray(R.array.dua_counter)[0];

        for (int i = 1; i < step; i++) {
            tasbih.findViewById(R.id.ivProgressBar).performClick();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        // Each of the step - 1 taps loaded the click sound once.
        assertEquals(step - 1, clickSounds.get());
        tasbih.findViewById(R.id.ivProgressBar).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        // The tap that reaches the step vibrates for 1000 ms and the counter shows the step in
        // Bangla digits.
        assertEquals(1000, shadowOf(vibrator).getMilliseconds());
        assertEquals(AppUtils.getBanglaNumber(step), counter.getText().toString());

        // Sound off: a tap still counts, without the click.
        tasbih.findViewById(R.id.ivPlayTasbihSound).performClick();
        tasbih.findViewById(R.id.ivProgressBar).performClick();
        // Still step, since only the tap that reached the step added a load; with sound off the
        // new tap adds none but still counts to step + 1.
        assertEquals(step, clickSounds.get());
        assertEquals(AppUtils.getBanglaNumber(step + 1), counter.getText().toString());

        tasbih.findViewById(R.id.ivReset).performClick();
        // Reset takes effect only after the confirmation dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(AppUtils.getBanglaNumber(0), counter.getText().toString());
    }

    /** The theme sheet of the first start switches the screen's layout and keeps the count. */
    @Test
    public void firstStartOffersTheThemesAndTheCountStays() {
        TasbihActivity tasbih = openTasbih();
        tasbih.findViewById(R.id.ivProgressBar).performClick();
        tasbih.findViewById(R.id.ivProgressBar).performClick();

        DialogFragment sheet = null;
        // Finds the theme sheet among the fragments; if it was not shown, sheet stays null and the
        // click below fails.
        for (Fragment fragment : tasbih.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof TasbihActivity.ThemeSheet) {
                sheet = (DialogFragment) fragment;
            }
        }
        sheet.getDialog().findViewById(R.id.ivTheme2).performClick();
        AppStart.idle();

        assertEquals("tasbih_theme_2", TasbihUtils.getString2(tasbih, "tasbih_theme"));
        TextView counter = tasbih.findViewById(R.id.tvProgressBarCounter);
        // Theme 2 is stored and recolours the counter, while the two earlier taps still show.
        assertEquals(tasbih.getResources().getColor(R.color.light_yellow_text_color_2), counter.getCurrentTextColor());
        assertEquals(AppUtils.getBanglaNumber(2), counter.getText().toString());
    }

    /** The add button's menu opens the duas and the important days. */
    @Test
    public void theButtonsOpenTheDuasAndTheImportantDays() {
        TasbihActivity tasbih = openTasbih();
        tasbih.findViewById(R.id.fabDuaDurood).performClick();
        DuaActivity dua = AppStart.follow(tasbih, DuaActivity.class);
        // The first visit opens the category drawer; it is closed before going back.
        DuaActivity.drawerLayout.closeDrawer(DuaActivity.leftDrawer, false);
        dua.onBackPressed();
        AppStart.back(dua, tasbih);

        tasbih.findViewById(R.id.fabImportantDays).performClick();
        ImportantAndHolidaysActivity days = AppStart.follow(tasbih, ImportantAndHolidaysActivity.class);
        // The important days list shows 7 entries.
        assertEquals(7, ((ListView) days.findViewById(R.id.listView)).getCount());
    }

    /** With the country's Hijri day adjustments at hand, the screen shows the whole Hijri date. */
    @Test
    public void theHijriDateComesFromTheAdjustmentOfTheDay() {
        HomeActivity home = AppStart.openHome();
        StringBuilder days = new StringBuilder();
        // One entry with a zero adjustment for each possible day of a month, 31 in all.
        for (int day = 1; day <= 31; day++) {
            days.append(day > 1 ? "," : "").append("{\"adjust\":\"0\"}");
        }
        String country = AppUtils.getPreferenceString(home, "country_code");
        // Stored under the key plus the device's country code before the Tasbih screen opens, so
        // the screen finds the table when it starts.
        AppUtils.savePreferenceString(home, AppConstants.keyHijriDateJson + country,
                "{\"status\":true,\"data\":{\"value\":[" + days + "]}}");

        TasbihActivity tasbih = AppStart.tapTile(home, AppConfig.playerState.getTasbih(), TasbihActivity.class);

        Calendar today = Calendar.getInstance();
        // Calendar months are zero-based, hence the + 1 for HijriDate.
        int hijriYear = new HijriDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE)).getYear();
        String shown = ((TextView) tasbih.findViewById(R.id.tvHijriDate)).getText().toString();
        // Only the first three digits of the year are compared, so a shown year that differs in
        // its last digit still passes.
        assertTrue(shown, shown.matches("\\d+ \\S+.* \\d{4}") && shown.contains(String.valueOf(hijriYear).substring(0, 3)));
    }

    private TasbihActivity openTasbih() {
        HomeActivity home = AppStart.openHome();
        TasbihActivity tasbih = AppStart.tapTile(home, AppConfig.playerState.getTasbih(), TasbihActivity.class);
        // Each click sound the screen loads is counted.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            clickSounds.incrementAndGet();
            return new ShadowMediaPlayer.MediaInfo(30, 0);
        });
        return tasbih;
    }
}
