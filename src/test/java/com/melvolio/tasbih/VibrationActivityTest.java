/*
 * Sets the first dhikr's vibration step to 5 through the settings screen's input dialog and checks
 * that the list row shows it. It then counts on the tasbih screen: four taps leave the vibrator
 * idle and the fifth starts it.
 */
package com.melvolio.tasbih;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Vibrator;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.melvolio.dua.AppStart;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VibrationActivityTest {

    /** The vibration button's screen sets the dhikr's step; the counter then vibrates at it. */
    @Test
    public void setTheVibrationStepOfTheDhikr() {
        TasbihActivity tasbih = AppStart.tapTile(AppStart.openHome(), AppConfig.playerState.getTasbih(), TasbihActivity.class);
        tasbih.findViewById(R.id.fabVibrationSettings).performClick();
        VibrationActivity settings = AppStart.follow(tasbih, VibrationActivity.class);

        ListView rows = settings.findViewById(R.id.doaListForVibration);
        AppStart.row(rows, 0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("5");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals("5", ((TextView) rows.getChildAt(0).findViewById(R.id.tvDuaCount)).getText().toString());

        settings.onBackPressed();
        AppStart.back(settings, tasbih);
        Vibrator vibrator = (Vibrator) tasbih.getSystemService(Context.VIBRATOR_SERVICE);
        // Taps 1 to 4, one short of the step of 5, so no vibration may have started yet.
        for (int i = 1; i < 5; i++) {
            tasbih.findViewById(R.id.ivProgressBar).performClick();
        }
        assertFalse(shadowOf(vibrator).isVibrating());
        // The fifth tap reaches the step of 5 and must start the vibrator.
        tasbih.findViewById(R.id.ivProgressBar).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
    }
}
