/*
 * Tests custom prayer alarms and jamat alarms from setting to ringing, the receiver's handling of
 * a jamat alarm at midnight, a ringing screen stopped by a call, and the azan preview. `setUp`
 * fixes the device minute with `DeviceClock` and prepares the app, and `resetClock` restores the
 * clock after each test. Scheduled alarms are read through the shadow `AlarmManager`. `fire`
 * delivers an alarm, and the ringing intent it starts is built into a fresh activity.
 * `assertRearmedForTomorrow` checks that the ringing screen scheduled the next alarm more than 23
 * hours out for `AlarmReceiver`.
 */
package com.melvolio.salattime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.melvolio.database.AppDatabase;
import com.melvolio.dua.AppStart;
import com.melvolio.azan.AzanAdapter;
import com.melvolio.home.DeviceClock;
import com.melvolio.model.AyatRecord;
import com.melvolio.quran.R;
import com.utils.AppUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

/** Custom prayer alarm and jamat alarm: set, fired by the alarm manager, ringing, re-armed. */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    private Context context;
    /**
     * The shadow of the system alarm manager, used to read, peek and fire scheduled alarms.
     */
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        // Just after midnight, in the hour alarms are saved as "0:mm": an alarm a few minutes ahead falls on the same day.
        DeviceClock.setLocalMinute(17);
        // The app is prepared after the clock is set, so it starts under the fixed minute.
        AppStart.prepareApp();
        context = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
    }

    @After
    public void resetClock() {
        // Restores the device clock after each test, so a fixed minute from one test does not leak
        // into the next.
        DeviceClock.reset();
    }

    @Test
    public void aCustomAlarmRingsWithItsAzanWhenTheAlarmManagerFiresIt() {
        // Fajr two minutes from now; the alarm is set one minute before it.
        Calendar fajr = Calendar.getInstance();
        // The event time is built as hour:minute without zero padding, for example "0:19" when
        // fajr falls at 19 minutes past midnight.
        fajr.add(Calendar.MINUTE, 2);
        Intent intent = new Intent(context, AlarmActivity.class)
                .putExtra("from", "mainactivity").putExtra("eventname", "fajr").putExtra("eventnametoshow", "ফজর")
                .putExtra("eventtime", fajr.get(Calendar.HOUR_OF_DAY) + ":" + fajr.get(Calendar.MINUTE))
                .putExtra("startingdate", "Jan-01").putExtra("isalarmset", "no");
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();

        // The start date comes from the date button's picker.
        screen.findViewById(R.id.dateButton).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar today = Calendar.getInstance();
        // The date is set to today and confirmed, and the button then shows it in English MMM-dd
        // form, such as "Jan-05".
        picker.updateDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        assertEquals(new SimpleDateFormat("MMM-dd", Locale.ENGLISH).format(today.getTime()),
                ((TextView) screen.findViewById(R.id.dateBtnText)).getText().toString());

        ((EditText) screen.findViewById(R.id.editText1)).setText("1");
        // The "1" typed above together with `btnBefore` sets the alarm one minute before fajr.
        // Spinner index 1 picks the azan, which the ringing screen plays as `raw/azan_2`.
        screen.findViewById(R.id.btnBefore).performClick();
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        screen.findViewById(R.id.btnAzan).performClick();
        screen.findViewById(R.id.btnSetAlarm).performClick();
        // Waits until an alarm is scheduled, since it may not exist right after the tap.
        AppStart.waitFor(() -> alarms.peekNextScheduledAlarm() != null);

        fire(alarms.peekNextScheduledAlarm());
        // Delivering the alarm starts the ringing screen, and the started intent is used to build
        // it.
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no ringing screen", ringing);
        RingingAlarmActivity ring = Robolectric.buildActivity(RingingAlarmActivity.class, ringing).setup().get();

        assertTrue(((TextView) ring.findViewById(R.id.textView2)).getText().toString().startsWith("ফজর"));
        assertEquals("android.resource://com.melvolio.quran/raw/azan_2",
                shadowOf(ringPlayer(ring)).getSourceUri().toString());
        assertTrue(ringPlayer(ring).isPlaying());
        assertRearmedForTomorrow();
    }

    /** An offset that crosses midnight: the ringing alarm is set again for the same time a day later. */
    @Test
    public void aCustomAlarmAcrossMidnightRingsAgainADayLater() {
        // The clock is at 23:50, and tahajjud at 0:05 minus 15 minutes is also 23:50, a time on
        // the day before the prayer.
        DeviceClock.setLocalMinute(23 * 60 + 50); // 15 minutes before a tahajjud at 0:05
        ringCustom(new AyatRecord("tahajjud", "0:05", "Jan-01", "15", "100", "azan_1", "before", "azan"));
        // At 0:10, isha at 23:55 plus 15 minutes is 0:10, a time on the day after the prayer. Both
        // cases must still re-arm about one day ahead.
        DeviceClock.setLocalMinute(10); // 15 minutes after an isha at 23:55
        ringCustom(new AyatRecord("isha", "23:55", "Jan-01", "15", "100", "azan_1", "after", "azan"));
    }

    /** Saves the alarm as AlarmActivity does and starts its ringing screen as the receiver does. */
    private void ringCustom(AyatRecord alarm) {
        AppDatabase store = new AppDatabase();
        // The alarm table is created before the alarm is added to it.
        store.createAlarmTable();
        store.addAlarm(alarm);
        Robolectric.buildActivity(RingingAlarmActivity.class,
                new Intent(context, RingingAlarmActivity.class).putExtra("alarminfoObject", alarm)).setup();
        // The next alarm is set about one day after now, within one minute.
        assertEquals(AlarmManager.INTERVAL_DAY, alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 60000);
    }

    @Test
    public void aJamatAlarmRingsWhenTheAlarmManagerFiresIt() {
        Intent intent = new Intent(context, AlarmJamatActivity.class)
                .putExtra("eventname", "juhr").putExtra("eventnametoshow", "যুহর")
                .putExtra("eventtime", "12:05").putExtra("isalarmset", "no");
        AlarmJamatActivity screen = Robolectric.buildActivity(AlarmJamatActivity.class, intent).setup().get();

        Calendar soon = Calendar.getInstance();
        // The jamat time is picked one minute ahead, and no offset or spinner is involved, so the
        // ringing screen plays `raw/azan_1`.
        soon.add(Calendar.MINUTE, 1);
        screen.findViewById(R.id.timeButton).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppStart.idle();
        screen.findViewById(R.id.btnAzan).performClick();
        screen.findViewById(R.id.btnSetAlarm).performClick();

        fire(alarms.peekNextScheduledAlarm());
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no ringing screen", ringing);
        RingingJamatAlarmActivity ring = Robolectric.buildActivity(RingingJamatAlarmActivity.class, ringing).setup().get();

        assertTrue(((TextView) ring.findViewById(R.id.textView2)).getText().toString().startsWith("যুহর"));
        assertEquals("android.resource://com.melvolio.quran/raw/azan_1",
                shadowOf(jamatPlayer(ring)).getSourceUri().toString());
        assertRearmedForTomorrow();
    }

    @Test
    public void aJamatAlarmAtMidnightRingsFromTheMinuteBefore() {
        // At 23:59, a fajr jamat saved for "0:00" is one minute ahead, and the receiver already
        // starts the jamat ringing screen.
        DeviceClock.setLocalMinute(23 * 60 + 59);
        AppUtils.savePreferenceBoolean(context, "isfajralarmset", true);
        AppUtils.savePreferenceString(context, "setfajralarm", "0:00");

        new AlarmReceiver().onReceive(context, new Intent(context, AlarmReceiver.class));
        Intent ringing = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no ringing screen", ringing);
        assertEquals(RingingJamatAlarmActivity.class.getName(), ringing.getComponent().getClassName());
    }

    @Test
    public void aRingingJamatAlarmKeepsItsTimeInTheFormTheReceiverCompares() {
        RingingJamatAlarmActivity ring = ringIshaJamat();

        // The preference keeps the 24-hour "22:07" that the receiver compares against, while the
        // screen shows the 12-hour "10:07".
        assertEquals("22:07", AppUtils.getPreferenceString(context, "setishaalarm"));
        assertEquals("এখন সময় 10:07 মিনিট", ((TextView) ring.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void aJamatAlarmSilencedByACallStillClosesAfterThirtySeconds() {
        RingingJamatAlarmActivity ring = ringIshaJamat();

        // An incoming call stops playback.
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING);
        assertFalse(jamatPlayer(ring).isPlaying());
        // After 31 seconds, just past the 30-second limit, the screen is finishing and its wake
        // lock is released anyway.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(ring.isFinishing());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void theAzanPreviewPlaysTheRowsAzan() {
        Intent intent = new Intent(context, AlarmActivity.class)
                .putExtra("from", "mainactivity").putExtra("eventname", "asar").putExtra("eventnametoshow", "আসর")
                .putExtra("eventtime", "15:40").putExtra("startingdate", "Jan-01").putExtra("isalarmset", "no");
        AlarmActivity screen = Robolectric.buildActivity(AlarmActivity.class, intent).setup().get();
        Spinner spinner = screen.findViewById(R.id.spinner1);

        // Tapping row 3's preview icon plays through the adapter's static `player`, here
        // `raw/fajr_azan`.
        spinner.getAdapter().getView(3, null, spinner).findViewById(R.id.imageView1).performClick();
        assertTrue(AzanAdapter.player.isPlaying());
        assertEquals("android.resource://com.melvolio.quran/raw/fajr_azan", shadowOf(AzanAdapter.player).getSourceUri().toString());
    }

    /** Delivers the alarm; a delivered one-shot alarm keeps no PendingIntent in the system. */
    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) {
        alarms.fireAlarm(alarm);
        AppStart.idle();
        // The delivered alarm's `PendingIntent` is cancelled after the looper has run its work, as
        // the comment above describes.
        alarm.operation.cancel();
    }

    /** The ringing screen set the same alarm again, a day later. */
    private void assertRearmedForTomorrow() {
        ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
        // Anything more than 23 hours ahead (82,800,000 ms) counts as tomorrow, and the `L` keeps
        // the arithmetic in `long`.
        assertTrue(next.triggerAtTime > System.currentTimeMillis() + 23 * 3600 * 1000L);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
    }

    /** The ringing screen of an isha jamat alarm set for 22:07, as the receiver starts it. */
    private RingingJamatAlarmActivity ringIshaJamat() {
        // The extras carry both preference keys, `setishaalarm` and `isishaalarmset`, which the
        // ringing screen uses for this alarm.
        Intent intent = new Intent(context, RingingJamatAlarmActivity.class)
                .putExtra("alarm", "isha").putExtra("alarmTime", "22:07").putExtra("eventname", "isha")
                .putExtra("eventkey", "setishaalarm").putExtra("booleaneventkey", "isishaalarmset");
        return Robolectric.buildActivity(RingingJamatAlarmActivity.class, intent).setup().get();
    }

    private static android.media.MediaPlayer ringPlayer(RingingAlarmActivity ring) {
        // Reads the private field `player` by reflection, so renaming that field breaks these
        // tests.
        return org.robolectric.util.ReflectionHelpers.getField(ring, "player");
    }

    private static android.media.MediaPlayer jamatPlayer(RingingJamatAlarmActivity ring) {
        // Reads the private field `mediaPlayer` by reflection, a different field name from the one
        // on the custom ringing screen.
        return org.robolectric.util.ReflectionHelpers.getField(ring, "mediaPlayer");
    }
}
