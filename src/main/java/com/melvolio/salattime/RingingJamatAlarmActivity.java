/*
 * Shows a full-screen prayer alarm that wakes the device, plays sound, vibrates and books the same
 * alarm for the next day. onCreate reads the launch extras (prayer key, time string, event name
 * and preference keys), builds the title and time text, starts sound and vibration, then writes
 * the time back to preferences and sets the next-day broadcast to AlarmReceiver. Sound, vibration,
 * wake lock and keyguard are shared fields that the stop button, back, the delayed stop runnable,
 * a phone call or onDestroy shut down. onDestroy also puts back the music volume captured when
 * playback began.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@TargetApi(11)
public class RingingJamatAlarmActivity extends BaseActivity {
    Context context;
    String[]emptyStrings = new String[0];
    private Button stopButton;
    private TextView info1, info2;
    private MediaPlayer mediaPlayer;
    /**
     * Raw resource names for the azan; playAlarmSound picks index 3 when the event is fajr and
     * index 0 otherwise.
     */
    private String[] adhaNames = {"azan_1", "azan_2","azan_3","fajr_azan"};
    private Vibrator v;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * Music stream volume read just before playAlarmSound forces it to maximum; onDestroy writes
     * it back.
     */
    private int initialVolume;

    private Typeface typeface;

    private TelephonyManager telephonyManager;

    // Silence the alarm when a call rings or is taken
    PhoneStateListener pS = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // A ringing call and a call taken both silence sound and vibration, but the wake lock
            // and keyguard stay as they are until another stop path runs.
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                v.cancel();
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                v.cancel();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * These static fields are filled from the intent extras in onCreate and read by
     * scheduleNextAlarm and playAlarmSound. Because they are static, they hold the values of the
     * most recently created alarm screen.
     */
    public static String alarmTime = "";
    public static String eventKey = "";
    public static String booleanEventKey = "";
    public static String eventName;

    private AppDatabase database;
    private String secondaryText;
    private String primaryText;

    /**
     * Posted 30 seconds after onCreate as the automatic stop.
     */
    Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            // The isHeld guard keeps this from running after the button, back or destroy already
            // released the wake lock. Releasing it a second time would throw. If a call already
            // stopped playback, this still releases the wake lock and closes the activity.
            if (wakeLock.isHeld()) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                v.cancel();
                wakeLock.release();
                keyguardLock.reenableKeyguard();
                finish();
            }
        }
    };

    private AppDatabase secondaryDatabase = null;
    /**
     * Used as the PendingIntent request code, so each prayer's next-day alarm occupies its own
     * slot.
     */
    private int typeCode;
    private int typeCodeJamat;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringingalarmactivity);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
        }
        // Keeps a touch outside the window from closing the alarm before it is stopped.
        setFinishOnTouchOutside(false);
        // The Bengali font is loaded only for the "bn" translation. Otherwise it is null, and
        // setTypeface(null) leaves the default font on both text views.
        if(AppConfig.translationFolderName.equals("bn")) {
            typeface = Typeface.createFromAsset(getAssets(),
                    "fonts/bangla/bensen_handwriting.ttf");
        }else{
            typeface = null;
        }
        context = this;
        secondaryText = AppUtils.getCurrentDateString();
        try {
            // A failure here is only logged, and creation carries on.
            AppDatabase.initDatabase(context, "assets_database");
        } catch (Exception e) {
            Log.d("DREG", e.toString());
        }

        secondaryDatabase = new AppDatabase();
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            // Lets phone calls silence the alarm; onDestroy removes the listener with LISTEN_NONE.
            telephonyManager.listen(pS, PhoneStateListener.LISTEN_CALL_STATE);
        }
        stopButton = (Button) findViewById(R.id.button1);
        info1 = (TextView) findViewById(R.id.textView2);
        info2 = (TextView) findViewById(R.id.textView1);

        AppUtils.setTranslatedText(this,stopButton,"বন্ধ করুন");

        info2.setTypeface(typeface);
        info1.setTypeface(typeface,Typeface.BOLD);
        // Wake the screen and keep the keyguard away while the alarm rings
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. It is acquired without
        // a timeout, so one of the stop paths must release it.
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP), "TAG");
        wakeLock.acquire();
        KeyguardManager km = (KeyguardManager) getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        keyguardLock = km.newKeyguardLock("TAG");
        keyguardLock.disableKeyguard();
        // The launch intent must carry extras with an "alarm" key. It names the prayer for the
        // title and prefixes the sound preference key.
        String Action = getIntent().getExtras().getString("alarm");
        String title = getPrayerName(Action)+" ওয়াক্তের অ্যালার্ম";
        database = new AppDatabase();
        alarmTime = getIntent().getExtras().getString("alarmTime");

        try {
            // The time is parsed as 24-hour "H:mm" and shown in 12-hour "K:mm" form. For example,
            // "17:05" has hour 17, which is between 12 and 22, so it becomes "০5:05". "22:10"
            // stays "10:10", and "0:15" becomes "০0:15".
            SimpleDateFormat sdf = new SimpleDateFormat("H:mm");
            Date date = sdf.parse(alarmTime);
            // Hour 12 is kept as the raw string, because "K" would show it as 0 ("12:30" would
            // become "0:30").
            if (date.getHours() != 12) {
                Log.d("FFFFF", date.getHours() + "");
                primaryText = "এখন সময় " + new SimpleDateFormat("K:mm").format(date) + " মিনিট";
            } else {
                primaryText = "এখন সময় " + alarmTime + " মিনিট";

            }
            // Single-digit hours get a leading Bengali zero
            if (date.getHours() < 10 || date.getHours() > 12 && date.getHours() < 22) {
                primaryText = "এখন সময় ০" + new SimpleDateFormat("K:mm").format(date) + " মিনিট";
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Text that does not parse is shown as it arrived.
            primaryText = "এখন সময় " + alarmTime + " মিনিট";
        }
        info1.setText(BanglaText.convert(title));
        info2.setText(BanglaText.convert(primaryText));
        // The key is the alarm key plus "alarmsound", for example "fajralarmsound"; a stored value
        // of "azan" selects the azan recording.
        String pref = getIntent().getExtras().getString("alarm") +"alarmsound";
        // eventName must be set before playAlarmSound, which reads it to choose the fajr azan.
        eventName = getIntent().getExtras().getString("eventname");
        eventKey = getIntent().getExtras().getString("eventkey");
        booleanEventKey = getIntent().getExtras().getString("booleaneventkey");
        playAlarmSound(AppUtils.getPreferenceString(getApplicationContext(),pref));
        // Vibration starts even when sound preparation failed and playAlarmSound returned early.
        startVibration(this);
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
                RingingJamatAlarmActivity.this.v.cancel();
                wakeLock.release();
                keyguardLock.reenableKeyguard();
                // Only the stop button sets this shared flag; the other stop paths skip it.
                AppConstants.isPermissionAsked = true;
                finish();
            }
        });

        // Runs on every creation, so each ring books the next one.
        scheduleNextAlarm();

        // Stop ringing automatically after 30 seconds
        new Handler().postDelayed(stopRunnable, 30000);
    }

    // Stores the alarm time and schedules the same alarm for the next day
    private void scheduleNextAlarm() {
        String time = alarmTime;
        // alarmTime must hold a colon with a number on each side. "5:07" gives hr 5 and min 7. A
        // missing colon or non-numeric part throws here, before anything is saved.
        String[] arrOfPrayerTime = time.split(":");
        String prayerH = arrOfPrayerTime[0];
        String prayerM = arrOfPrayerTime[1];
        System.out.println("json calendar alarm hour "+prayerH);
        int hr = Integer.parseInt(prayerH);
        int min = Integer.parseInt(prayerM);
        // Saved as "H:mm", the form AlarmJamatActivity saves and AlarmReceiver compares: "05:07" is
        // stored as "5:07".
        AppUtils.savePreferenceString(getApplicationContext(),eventKey,hr+":"+(min < 10 ? "0" + min : String.valueOf(min)));
        // Marks the event's alarm as enabled alongside the saved time.
        AppUtils.savePreferenceBoolean(getApplicationContext(),booleanEventKey,true);

        Intent myIntent = new Intent(getApplicationContext(), AlarmReceiver.class);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hr);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);

        // The request code is 1–5 per prayer and 20 for anything else. FLAG_CANCEL_CURRENT replaces
        // the alarm that has just fired with the next day's, as AlarmJamatActivity does.
        if (eventName.equalsIgnoreCase("fajr")) {//ফজর
            typeCode = 1;
            typeCodeJamat = 1;
        }else if (eventName.equalsIgnoreCase("juhr")) {//জহর
            typeCode = 2;
            typeCodeJamat = 2;
        }else if (eventName.equalsIgnoreCase("asar")) {//আসর
            typeCode = 3;
            typeCodeJamat = 3;
        }else if (eventName.equalsIgnoreCase("magrib")) {//মাগ্‌রিব
            typeCode = 4;
            typeCodeJamat = 4;
        }else if (eventName.equalsIgnoreCase("isha")) {//ইশা
            typeCode = 5;
            typeCodeJamat = 5;
        }else{
            typeCode = 20;
            typeCodeJamat = 20;
        }

        System.out.println("json calendar event name "+eventName);
        System.out.println("json calendar flagcode "+typeCodeJamat);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(),
                typeCode
                , myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        // The calendar holds today at hr:min:00, so an alarm ringing
        // today at 05:10 is set for tomorrow at 05:10.
        long nextDay = calendar.getTimeInMillis()+AlarmManager.INTERVAL_DAY;
        // From API 19, set may be deferred and batched, so setExact is used to fire at the stated
        // minute.
        if (android.os.Build.VERSION.SDK_INT >= 19) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextDay, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, nextDay, pendingIntent);
        }
        System.out.println("json calendar time milliseconds "+nextDay);
    }

    private void playAlarmSound(final String sound) {
        System.out.println("Alarm Sound is == ");
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The user's music volume is captured before forcing it to maximum, so it can be put back
        // when the activity is destroyed.
        final int initialvol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        initialVolume = initialvol;
        // Flag 0 changes the volume without showing the system volume panel.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        mediaPlayer = new MediaPlayer();
        // "azan" plays the fajr azan for fajr and the first azan otherwise; any other sound the
        // phone's alarm tone.
        try {
            mediaPlayer.setDataSource(context, "azan".equals(sound)
                    ? Uri.parse("android.resource://" + getPackageName() + "/raw/" + adhaNames[eventName.equals("fajr") ? 3 : 0])
                    : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
            // Synchronous prepare. On IOException the player exists but never starts, so the later
            // isPlaying checks return false.
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer arg0) {
                System.out.println("ajan is finished");
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, initialvol, 0);
                v.cancel();
            }

        });
        // Looping keeps the sound going until a stop path, a call or onDestroy ends it.
        mediaPlayer.setLooping(true);
        mediaPlayer.start();

    }
    private void startVibration(Context context) {

        try {
            // Waits 0 ms, then vibrates 500 ms on, 200 off, 500 on, 1000 off. Repeat index 0
            // restarts the pattern until cancel is called.
            long pattern[] = {0, 500, 200, 500, 1000};
            v = (Vibrator) context.getSystemService(VIBRATOR_SERVICE);
            v.vibrate(pattern, 0);
        } catch (Exception Ex) {
            System.out.println("No Vibrator");
        }

    }
    @Override

    public void onBackPressed() {
        // Runs the same stop sequence as the button, but without setting the permission flag.
        if (mediaPlayer.isPlaying())
            mediaPlayer.stop();
        v.cancel();
        wakeLock.release();
        keyguardLock.reenableKeyguard();
        finish();
    }

    /**
     * Maps an alarm key to its Bengali label for the title; an unknown key gives an empty label.
     */
    public String getPrayerName(String pKey){
        String pLabel = "";
        if (pKey.equals("tahajjud")) {
            pLabel = "তাহাজ্জুদ";
        }
        if (pKey.equals("sahri")) {
            pLabel = "সাহ্\u200cরী";
        } else if (pKey.equals("fajr")) {
            pLabel = "ফজর";
        } else if (pKey.equals("sunrise")) {
            pLabel = "সূর্যোদয়";
        } else if (pKey.equals("ishraq")) {
            pLabel = "ইশরাক";
        } else if (pKey.equals("makruh")) {
            pLabel = "মাকরুহ্\u200c";
        } else if (pKey.equals("juhr")) {
            pLabel = "যুহর";
        } else if (pKey.equals("asar")) {
            pLabel = "আসর";
        } else if (pKey.equals("magrib")) {
            pLabel = "মাগরিব";
        } else if (pKey.equals("isha")) {
            pLabel = "ইশা";
        } else if (pKey.equals("sunset")) {
            pLabel = "সূর্যাস্ত";
        }
        return pLabel;
    }

    @Override
    protected void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(pS, PhoneStateListener.LISTEN_NONE);
        }
        if (v != null) {
            v.cancel();
        }
        // The isHeld check keeps this from releasing a lock that an earlier stop path already
        // released. The keyguard is re-enabled only in that case.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            keyguardLock.reenableKeyguard();
        }
        // Frees the player and restores the music volume saved in playAlarmSound.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, 0);
        }
        super.onDestroy();
    }

}
