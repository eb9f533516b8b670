/*
 * Shows a ringing prayer-time alarm over the lock screen and schedules the same alarm again for
 * the next day. onCreate wakes the screen and disables the keyguard. It reads the AyatRecord
 * passed as "alarminfoObject", fills the heading and message, starts a looping sound at maximum
 * music volume and a repeating vibration, and calls scheduleAlarm. scheduleAlarm stores a copy of
 * the record dated tomorrow and sets an exact AlarmManager broadcast to AlarmReceiver. The stop
 * button, back key and a 30-second timeout all stop the sound and vibration and release the shared
 * wake and keyguard locks. An incoming or active call only silences the alarm. onDestroy undoes
 * anything still held and restores the volume.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.utils.swipeback.BaseActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.AyatRecord;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppConstants;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@TargetApi(11)
public class RingingAlarmActivity extends BaseActivity {
    /**
     * Created in playAlarmSound. The stop button, back key, call listener and timeout stop it;
     * only onDestroy releases it.
     */
    private MediaPlayer player;
    private Vibrator vibrator;
    private Typeface typeface;
    private PowerManager.WakeLock wakeLock;
    private KeyguardManager.KeyguardLock keyguardLock;
    /**
     * The music stream volume from before playAlarmSound raised it to maximum; onDestroy writes it
     * back.
     */
    private int initialVolume;
    AyatRecord alarmInfo;
    private AppDatabase store;
    private String alarmMessage;
    private String [] azanSounds={"azan_1","azan_2","azan_3","fajr_azan"};

    private Button stopButton;
    private TextView headingView;
    private TextView messageView;

    private TelephonyManager telephonyManager;
    private String eventName,eventTime,eventDate;
    /**
     * Chosen from the event name in scheduleAlarm. It keys the PendingIntent, so each known event
     * keeps its own alarm slot.
     */
    private int requestCode;
    private int flagCode;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ringingalarmactivity);
        // From API 21 on, the window draws the system bar background so the status bar can take
        // the dark primary colour.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));

        }


        // A touch outside the window does not finish the activity, so the alarm can only be
        // dismissed through the stop paths.
        setFinishOnTouchOutside(false);

        // The Bangla handwriting font is used only when the translation folder is "bn". Otherwise
        // the typeface is null, and the text views fall back to their default.
        if (AppConfig.translationFolderName.equals("bn")) {
            typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
        } else {
            typeface=null;
        }

       // Registered for call-state changes here and unregistered with LISTEN_NONE in onDestroy.
       telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(telephonyManager !=null)
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);

        stopButton=(Button)findViewById(R.id.button1);
        headingView = (TextView)findViewById(R.id.textView2);
        messageView = (TextView) findViewById(R.id.textView1);

        // The button label is a fixed escaped string handed to AppUtils.setTranslatedText.
        AppUtils.setTranslatedText(RingingAlarmActivity.this,stopButton,"\u09ac\u09a8\u09cd\u09a7 \u0995\u09b0\u09c1\u09a8");
        messageView.setTypeface(typeface);
        headingView.setTypeface(typeface, Typeface.BOLD);


        //===============so that screen can wake up again, and keyguard can be disabled.
        PowerManager pm = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on at once. The lock stays
        // held until a stop path releases it, and each release is paired with reenableKeyguard.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");
        wakeLock.acquire();
        KeyguardManager keyguardManager = (KeyguardManager) getApplicationContext().getSystemService(Activity.KEYGUARD_SERVICE);
        keyguardLock = keyguardManager.newKeyguardLock("TAG");
        keyguardLock.disableKeyguard();

        //======getting alarm info
        alarmInfo = (AyatRecord) getIntent().getExtras().getSerializable("alarminfoObject");
        // The record's getters carry these meanings here: ayat text is the event name, translation
        // the time as hour:minute, audio URL the minute offset, ayat number "before" or otherwise,
        // surah number the raw azan resource name, and note the sound type.
        Log.d("alarm info",alarmInfo.getAyatText()+" "+alarmInfo.getTranslation()+" "+alarmInfo.getAudioUrl()+" "+alarmInfo.getSurahName());

        // The heading is the localized event name followed by a fixed escaped suffix. An unknown
        // name localizes to "", leaving only the suffix.
        String alarm_event_text = localizeEventName(alarmInfo.getAyatText())+" \u0993\u09df\u09be\u0995\u09cd\u09a4\u09c7\u09b0 \u0985\u09cd\u09af\u09be\u09b2\u09be\u09b0\u09cd\u09ae";
        String minsText;
        store=new AppDatabase();

        minsText = alarmInfo.getAudioUrl();



        // The database's before/after setting for this event name picks one of two fixed message
        // endings. The minutes shown in the middle are the record's audio URL field as stored.
        if (store.getAlarmAfterBefore(alarmInfo.getAyatText()).equals("before")){
            alarmMessage = localizeEventName(alarmInfo.getAyatText())+" \u09b8\u09ae\u09df "+ minsText + " \u09ae\u09bf\u09a8\u09bf\u099f \u09ac\u09be\u0995\u09bf";
        }else{
            alarmMessage = localizeEventName(alarmInfo.getAyatText())+" \u09b8\u09ae\u09df "+ minsText + " \u09ae\u09bf\u09a8\u09bf\u099f \u0985\u09a4\u09bf\u09ac\u09be\u09b9\u09bf\u09a4 \u09b9\u09df\u09c7\u099b\u09c7";
        }




        //setting the alarm apperance
        headingView.setText( BanglaText.convert(alarm_event_text));
        messageView.setText( BanglaText.convert(alarmMessage));



        // Sound and vibration start together, and every stop path below ends both.
        playAlarmSound(this, alarmInfo.getNote());
        startVibration(this);


        // Stops the sound, cancels vibration, releases the wake lock and re-enables the keyguard
        // before finishing. Because the lock is then no longer held, the pending stopAlarmTask
        // does nothing when it runs.
        stopButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                if (player.isPlaying())
                    player.stop();

                vibrator.cancel();
                wakeLock.release();
                keyguardLock.reenableKeyguard();

                AppConstants.isPermissionAsked=true;
                RingingAlarmActivity.this.finish();

            }
        });

        // Runs on every ring, so each alarm that fires sets up the next day's alarm.
        scheduleAlarm();

        // The Handler is created on the main thread in onCreate, so stopAlarmTask runs on the UI
        // thread 1000 * 30 = 30,000 ms after the alarm appears.
        Handler handler = new Handler();
        handler.postDelayed(stopAlarmTask, 1000*30);



    }


    /**
     * Saves a copy of the record dated tomorrow, then sets an RTC_WAKEUP alarm at the event time shifted
     * by the offset, plus one day.
     */
    private void scheduleAlarm() {
        String[] parts;
        Calendar mcurrentTime = Calendar.getInstance();

        // The copy's date is tomorrow, formatted as an English month abbreviation and day. A day
        // past the month's end rolls over, so January 31 gives "Feb-01".
        SimpleDateFormat sdf=new SimpleDateFormat("MMM-dd",Locale.ENGLISH);
        Date startingDate = new Date(mcurrentTime.get(Calendar.YEAR),mcurrentTime.get(Calendar.MONTH),(mcurrentTime.get(Calendar.DATE)+1));
        String currentDate=sdf.format(startingDate);


        eventDate = currentDate;
        eventName = alarmInfo.getAyatText();
        eventTime = alarmInfo.getTranslation();
        //adding the updated object to the database
        AyatRecord adding_alarm_info=new AyatRecord(eventName,eventTime,eventDate,alarmInfo.getAudioUrl(),alarmInfo.getSurahName(),alarmInfo.getSurahNumber(),alarmInfo.getAyatNumber(),alarmInfo.getNote());
        // The stored copy keeps every field of the ringing record and changes only the date.
        store.addAlarm(adding_alarm_info);

        System.out.println("json envent name "+eventName);
        System.out.println("json envent time "+eventTime);
        System.out.println("json envent starting date "+eventDate);
        System.out.println("json envent time before event "+alarmInfo.getAudioUrl());
        System.out.println("json envent after before "+alarmInfo.getAyatNumber());
        System.out.println("json envent alarm sound "+alarmInfo.getSurahNumber());
        System.out.println("json envent  sound "+alarmInfo.getNote());



        //making alarm manager

        String currentTimeHourStr="";
        String currentTimeMinuteStr="";

        //getting them properly
        parts = eventTime.split(":");
        currentTimeHourStr = parts[0];
        currentTimeMinuteStr = parts[1];

        int currentTimeHour_int=Integer.parseInt(currentTimeHourStr);
        int currentTimeMinute_int=Integer.parseInt(currentTimeMinuteStr);


        System.out.println("json calendar hour "+currentTimeHour_int);
        System.out.println("json calendar minut "+currentTimeMinute_int);


        // The offset in minutes comes from the audio URL field.
        int minitesToAd= Integer.parseInt(alarmInfo.getAudioUrl());
        System.out.println("json calendar time adding "+minitesToAd);

        Intent jsonNotificationIntent = new Intent(getApplicationContext(), AlarmReceiver.class);

        // Starts from today's date at the event's hour and minute with seconds at 0, then applies
        // the offset.
        Calendar cal_alarm = Calendar.getInstance();
        cal_alarm.set(Calendar.HOUR_OF_DAY,currentTimeHour_int);
        cal_alarm.set(Calendar.MINUTE, currentTimeMinute_int);
        cal_alarm.set(Calendar.SECOND, 0);
        // "before" (in any case) moves the time back by the offset, and any other value moves it
        // forward. Event 5:05 "before" 10 gives 4:55 today.
        if (alarmInfo.getAyatNumber().equalsIgnoreCase("before")){
            cal_alarm.add(Calendar.MINUTE, -minitesToAd);
        } else{
            cal_alarm.add(Calendar.MINUTE, minitesToAd);
        }
        // The alarm rings about now: an offset across midnight puts it on the day before or after
        // the event, so the time is taken on the day nearest to now.
        if (cal_alarm.getTimeInMillis() - mcurrentTime.getTimeInMillis() > 12 * 60 * 60 * 1000) {
            // Example: event 23:55 "after" 10 becomes 0:05 tomorrow. The alarm rings at 0:05
            // today, 24 hours earlier, so one day is taken off. The next-day step then lands it at
            // 0:05 tomorrow.
            cal_alarm.add(Calendar.DATE, -1);
        } else if (mcurrentTime.getTimeInMillis() - cal_alarm.getTimeInMillis() > 12 * 60 * 60 * 1000) {
            // Example: event 0:05 "before" 10 becomes 23:55 yesterday. The alarm rings at 23:55
            // today, so one day is added. The next-day step then lands it at 23:55 tomorrow.
            cal_alarm.add(Calendar.DATE, 1);
        }

        // 24 * 60 * 60 * 1000 = 86,400,000 ms, exactly one day, which fits in an int. In the
        // example above, the alarm lands at 4:55 tomorrow, or 23:50 tomorrow.
        long alarm_milliseconds=cal_alarm.getTimeInMillis()+(24 * 60 * 60 * 1000);;


        // Each of the ten known event names, matched ignoring case, gets a code from 30 to 39. Any
        // other name gets 40, so all unknown names share one PendingIntent slot and replace each
        // other.
        if (eventName.equalsIgnoreCase("fajr")) {
            requestCode=30;
            flagCode=30;
        } else if (eventName.equalsIgnoreCase("juhr")) {
            requestCode=31;
            flagCode=31;
        } else if (eventName.equalsIgnoreCase("asar")) {
            requestCode=32;
            flagCode=32;
        } else if (eventName.equalsIgnoreCase("magrib")) {
            requestCode=33;
            flagCode=33;
        } else if (eventName.equalsIgnoreCase("isha")) {
            requestCode=34;
            flagCode=34;
        } else if (eventName.equalsIgnoreCase("tahajjud")) {
            requestCode=35;
            flagCode=35;
        } else if (eventName.equalsIgnoreCase("sahri")) {
            requestCode=36;
            flagCode=36;
        } else if (eventName.equalsIgnoreCase("sunrise")) {
            requestCode = 37;
            flagCode = 37;
        } else if (eventName.equalsIgnoreCase("ishraq")) {
            requestCode = 38;
            flagCode = 38;
        } else if (eventName.equalsIgnoreCase("makruh")) {
            requestCode = 39;
            flagCode = 39;
        } else{
            requestCode=40;
            flagCode=40;
        }



        System.out.println("json calendar event name "+eventName);
        System.out.println("json calendar flagcode "+flagCode);


        // FLAG_CANCEL_CURRENT replaces the alarm that has just fired with the next day's, as
        // AlarmActivity does when it saves.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), requestCode, jsonNotificationIntent, PendingIntent.FLAG_CANCEL_CURRENT);


        // The broadcast goes to AlarmReceiver at the computed wall-clock time.
        AlarmManager alarmMgr = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        // From KitKat on, set() is inexact, so setExact keeps the time. RTC_WAKEUP wakes the
        // device if it is asleep.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmMgr.setExact(AlarmManager.RTC_WAKEUP, alarm_milliseconds, pendingIntent);
        } else {
            alarmMgr.set(AlarmManager.RTC_WAKEUP, alarm_milliseconds, pendingIntent);
        }


        System.out.println("json calendar time milliseconds "+ alarm_milliseconds);

    }
    /**
     * Does all of its cleanup only while the wake lock is still held, so also after a call
     * stopped the sound, but not after the button, back or destroy.
     */
    Runnable stopAlarmTask = new Runnable() {
        public void run() {

            // The held check makes this a no-op after the stop button or back key, since both have
            // already released the lock. That keeps release from being called twice.
            if (wakeLock.isHeld()) {
                if (player.isPlaying())
                    player.stop();
                vibrator.cancel();
                wakeLock.release();
                keyguardLock.reenableKeyguard();
                RingingAlarmActivity.this.finish();
            }
        }
    };

    /**
     * Records the current music volume, raises the stream to its maximum and plays the chosen
     * sound in a loop.
     */
    private void playAlarmSound(Context context,String alarmSound_name) {

            System.out.println("Alarm Sound is == ");
            final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            final int originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            initialVolume = originalVolume;
            // The original volume is saved first and restored when the activity is destroyed.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

            player = new MediaPlayer();
            // "azan" plays the azan chosen for this alarm (surahNumber), any other sound type the
            // phone's alarm tone.
            try {
                player.setDataSource(context, "azan".equals(alarmSound_name)
                        ? Uri.parse("android.resource://" + getPackageName() + "/raw/" + alarmInfo.getSurahNumber())
                        : RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM));
                // Prepared synchronously. If the source cannot be opened, the error is printed and
                // the method returns without starting playback. Vibration still runs, and the
                // volume stays at maximum until onDestroy restores it.
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }

            // On completion, restores the volume saved at the start of this method and stops the
            // vibration.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    System.out.println("ajan is finished");
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                    vibrator.cancel();
                }
            });
            // Looping keeps the sound repeating until a stop path or a call stops it.
            player.setLooping(true);
            player.start();

    }


    /**
     * Pattern: wait 0 ms, vibrate 500, pause 200, vibrate 500, pause 1000. Repeat index 0 restarts
     * from the beginning, so the 2,200 ms cycle runs until vibrator.cancel().
     */
    private void startVibration(Context context) {

        try{

        long[] pattern = { 0, 500, 200, 500, 1000 };
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(pattern,0);


        }catch(Exception e)
        {
            System.out.println("No Vibrator");
        }
    }

    /**
     * A ringing or active call stops the sound and vibration but keeps the wake lock, keyguard and
     * screen. Returning to idle does nothing, so the sound does not resume; the timeout or a stop
     * path still finishes the activity.
     */
    PhoneStateListener phoneListener=new PhoneStateListener()
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            switch(state){
                case TelephonyManager.CALL_STATE_IDLE:
                    //when Idle i.e no call
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //when Off hook i.e in call
                    if(player.isPlaying()){
                        player.stop();
                    }
                    vibrator.cancel();

                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    //when Ringing
                    if(player.isPlaying()){
                        player.stop();
                    }
                    vibrator.cancel();

                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };
    /**
     * Does the same cleanup as the stop button, except it does not set
     * AppConstants.isPermissionAsked.
     */
    @Override
    public void onBackPressed() {
        if (player.isPlaying())
            player.stop();

        vibrator.cancel();
        wakeLock.release();
        keyguardLock.reenableKeyguard();
        RingingAlarmActivity.this.finish();
    }

    /**
     * Maps an event name to a fixed escaped display string by exact, case-sensitive match. Any
     * other name returns "". "tahajjud" is handled by its own if; no branch of the else-if chain
     * matches it, so its value is kept.
     */
    public String localizeEventName(String eventName_toConvert){
         String localized_name="";

        if (eventName_toConvert.equals("tahajjud")){
            localized_name="\u09a4\u09be\u09b9\u09be\u099c\u09cd\u099c\u09c1\u09a6";
        }

        if (eventName_toConvert.equals("sahri")){
            localized_name="\u09b8\u09be\u09b9\u09cd\u200c\u09b0\u09c0";
        } else if(eventName_toConvert.equals("fajr")){
            localized_name="\u09ab\u099c\u09b0";
        }else if(eventName_toConvert.equals("sunrise")){
            localized_name="\u09b8\u09c2\u09b0\u09cd\u09af\u09cb\u09a6\u09df";
        }else if(eventName_toConvert.equals("ishraq")){
            localized_name="\u0987\u09b6\u09b0\u09be\u0995";
        }else if(eventName_toConvert.equals("makruh")){
            localized_name="\u09ae\u09be\u0995\u09b0\u09c1\u09b9\u09cd\u200c";
        } else if(eventName_toConvert.equals("juhr")){
            localized_name="\u09af\u09c1\u09b9\u09b0";
        }else if(eventName_toConvert.equals("asar")){
            localized_name="\u0986\u09b8\u09b0";
        }else if(eventName_toConvert.equals("magrib")){
            localized_name="\u09ae\u09be\u0997\u09b0\u09bf\u09ac";
        }else if(eventName_toConvert.equals("isha")){
            localized_name="\u0987\u09b6\u09be";
        }else if(eventName_toConvert.equals("sunset")){
            localized_name="\u09b8\u09c2\u09b0\u09cd\u09af\u09be\u09b8\u09cd\u09a4";
        }

        return localized_name;
    }



    /**
     * Each step is guarded, so cleanup is skipped for anything already released or never created.
     * The volume is restored only when playAlarmSound created a player.
     */
    @Override
    protected void onDestroy() {
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            keyguardLock.reenableKeyguard();
        }
        if (player != null) {
            player.release();
            ((AudioManager) getSystemService(Context.AUDIO_SERVICE))
                    .setStreamVolume(AudioManager.STREAM_MUSIC, initialVolume, 0);
        }
        super.onDestroy();

    }
}
