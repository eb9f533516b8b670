/*
 * Handles an alarm broadcast by checking the current minute, and one minute either side, against
 * two alarm sources, and opens a ringing screen for a match. It first looks up records stored in
 * AppDatabase for today's date and launches RingingAlarmActivity with the first record found. It
 * then checks five per-prayer pairs of an enable flag and a time string read from preferences, and
 * launches RingingJamatAlarmActivity for the first prayer that matches. Both screens can be
 * launched by the same broadcast. Before the jamat screen starts, its static fields are written
 * with the same keys that are also sent as intent extras.
 */
package com.melvolio.salattime;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melvolio.database.AppDatabase;
import com.melvolio.model.AyatRecord;
import com.utils.AppUtils;

import java.util.ArrayList;

public class AlarmReceiver extends BroadcastReceiver {
    /**
     * Database used for today's alarm lookups; a new one is opened on every call to onReceive.
     */
    private AppDatabase prayerDb;

    private ArrayList<AyatRecord> alarmInfos;
    private int offset = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        System.out.println("json broadcast receiver callled ");
        // Closing the handle left by an earlier call on this receiver instance before replacing it
        // keeps at most one open handle per instance.
        if (prayerDb != null) {
            prayerDb.closeDatabases();
            prayerDb = null;
        }
        prayerDb = new AppDatabase();// database
        // Called before the getAlarm lookups below, which query the alarm table.
        prayerDb.createAlarmTable();
        alarmInfos = new ArrayList<>();


        try {

            String currentTime = AppUtils.getCurrentTime();
            String currentDate = AppUtils.getCurrentDateString();
            // Splits the current time into hour and minute. A string without a colon makes index 1
            // throw, which lands in the catch below with no alarm shown.
            String[] currentTimeArr = currentTime.split(":"); // 00:00 or 19:30
            // Separate plus and minus copies let the two neighbouring minutes be worked out
            // independently from the same hour and minute.
            int plusCurrentTimeHour = 0, minusCurrentTimeHour = 0, plusCurrentTimeMinute = 0, minusCurrentTimeMinute = 0;

            plusCurrentTimeHour = plusCurrentTimeHour + Integer.parseInt(currentTimeArr[0]);
            minusCurrentTimeHour = minusCurrentTimeHour + Integer.parseInt(currentTimeArr[0]);

            plusCurrentTimeMinute = plusCurrentTimeMinute + Integer.parseInt(currentTimeArr[1]);
            minusCurrentTimeMinute = minusCurrentTimeMinute + Integer.parseInt(currentTimeArr[1]);

            plusCurrentTimeMinute++; //increment 1 minute from current time =  10:31
            minusCurrentTimeMinute--; //decrement 1 minute from current time =  10:29

            if (plusCurrentTimeMinute >= 60) {// minute's max value is 59, if the value is greater than 59 then increase plusCurrentTimeHour by 1 and set plusCurrentTimeMinute 0
                plusCurrentTimeMinute = plusCurrentTimeMinute - 60;
                plusCurrentTimeHour++;
                // Rolling past midnight: 23:59 gives minute 60, so the minute becomes 0 and the
                // hour becomes 24, which wraps to 0, producing "0:00".
                if (plusCurrentTimeHour >= 24) {
                    plusCurrentTimeHour = 0;
                }
            }

            if (minusCurrentTimeMinute < 0) {// minute's min value is 0, if the value is smaller than  0 then decrease minusCurrentTimeHour by 1 and set minusCurrentTimeMinute 59 =  9:59
                minusCurrentTimeMinute = 59;
                minusCurrentTimeHour--;
                // Rolling back past midnight: 0:00 gives minute -1, so the minute becomes 59 and
                // the hour becomes -1, which wraps to 23, producing "23:59".
                if (minusCurrentTimeHour < 0) {
                    minusCurrentTimeHour = 23;
                }
            }
            // Only the minute is zero-padded and the hour is a plain integer, so 9:05 plus one
            // minute becomes "9:06". These strings must match the stored alarm format for a
            // neighbour lookup to hit.
            String currentTimePlus = plusCurrentTimeHour + ":" + padTwoDigits(plusCurrentTimeMinute);
            String currentTimeMinus = minusCurrentTimeHour + ":" + padTwoDigits(minusCurrentTimeMinute);
            System.out.println("json calendar current time " + currentTime);
            System.out.println("json calendar current time plus " + currentTimePlus);
            System.out.println("json calendar current time  minus " + currentTimeMinus);

            // look up alarms at the current time and one minute either side

            AyatRecord alarminfo1 = prayerDb.getAlarm(currentTime, currentDate);
            // All three lookups use today's date, so near midnight the neighbour times "0:00" and
            // "23:59" are still checked against the current date.
            AyatRecord alarminfo2 = prayerDb.getAlarm(currentTimePlus, currentDate);
            AyatRecord alarminfobefore = prayerDb.getAlarm(currentTimeMinus, currentDate);


            // Priority is the exact minute, then one minute later, then one minute earlier. Only
            // the first non-null record is shown, so several records inside this three-minute
            // window produce a single ringing screen.
            if (alarminfo1 != null) {
                Log.d("alarm", "play alarm tone");
                intent = new Intent(context, RingingAlarmActivity.class);
                intent.putExtra("alarminfoObject", alarminfo1);
                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
                // activity, and Android refuses to start an activity from such a context without
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

            } else if (alarminfo2 != null) {
                Log.d("alarm", "play alarm tone");
                intent = new Intent(context, RingingAlarmActivity.class);
                intent.putExtra("alarminfoObject", alarminfo2);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (alarminfobefore != null) {
                Log.d("alarm", "play alarm tone");
                intent = new Intent(context, RingingAlarmActivity.class);
                intent.putExtra("alarminfoObject", alarminfobefore);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                Log.d("no alarm", "no alarm tone");
            }


            //Calling RingingJamatAlarmActivity
            boolean isFajrAlarmSet = false;
            boolean isJuhrAlarmSet = false;
            boolean isAsarAlarmSet = false;
            boolean isMagribAlarmSet = false;
            boolean isIshaAlarmSet = false;


            // Each prayer has a boolean enable flag under a key of the form is<name>alarmset and a
            // time string under set<name>alarm. The same key strings are passed on to the jamat
            // screen.
            isFajrAlarmSet = AppUtils.getPreferenceBoolean(context, "isfajralarmset");

            isJuhrAlarmSet = AppUtils.getPreferenceBoolean(context, "isjuhralarmset");

            isAsarAlarmSet = AppUtils.getPreferenceBoolean(context, "isasaralarmset");

            isMagribAlarmSet = AppUtils.getPreferenceBoolean(context, "ismagribalarmset");

            isIshaAlarmSet = AppUtils.getPreferenceBoolean(context, "isishaalarmset");



            String fajrAlarm = "";
            String juhrAlarm = "";
            String asarAlarm = "";
            String magribAlarm = "";
            String ishaAlarm = "";

            fajrAlarm = AppUtils.getPreferenceString(context, "setfajralarm");

            juhrAlarm = AppUtils.getPreferenceString(context, "setjuhralarm");

            asarAlarm = AppUtils.getPreferenceString(context, "setasaralarm");

            magribAlarm = AppUtils.getPreferenceString(context, "setmagribalarm");

            ishaAlarm = AppUtils.getPreferenceString(context, "setishaalarm");


            // Written with the current time on every broadcast, even when no prayer alarm matches
            // below.
            RingingJamatAlarmActivity.alarmTime = currentTime;

            System.out.println("json calendar fajr " + fajrAlarm);
            System.out.println("json calendar juhr " + juhrAlarm);
            System.out.println("json calendar asar " + asarAlarm);
            System.out.println("json calendar magrib " + magribAlarm);
            System.out.println("json calendar isha " + ishaAlarm);
            //====================
            if (isFajrAlarmSet || isJuhrAlarmSet || isAsarAlarmSet || isMagribAlarmSet || isIshaAlarmSet) {
                Log.d("FFFFFFFF", "alarminfo2");

                // Prayers are tried in the order fajr, juhr, asar, magrib, isha, and only the
                // first whose own flag is set and whose stored time matches one of the three
                // strings fires.
                if (isFajrAlarmSet && (fajrAlarm.equals(currentTime) || fajrAlarm.equals(currentTimeMinus) || fajrAlarm.equals(currentTimePlus))) {

                    // The static fields and the extras carry the same event key, flag key and
                    // name. The alarmTime extra holds the stored prayer time, which can differ by
                    // one minute from the static alarmTime set to currentTime above.
                    RingingJamatAlarmActivity.eventKey = "setfajralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isfajralarmset";
                    RingingJamatAlarmActivity.eventName = "fajr";
                    System.out.println("json calendar fajr true");
                    Intent intentJamat = new Intent(context, RingingJamatAlarmActivity.class);
                    Log.d("FFFFalarmTime", fajrAlarm + " " + currentTime);
                    intentJamat.putExtra("alarm", "fajr");
                    intentJamat.putExtra("alarmTime", fajrAlarm);
                    intentJamat.putExtra("eventkey", "setfajralarm");
                    intentJamat.putExtra("booleaneventkey", "isfajralarmset");
                    intentJamat.putExtra("eventname", "fajr");

                    Log.d("FFFFalarmTime", fajrAlarm + " " + currentTime);
                    intentJamat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJamat);

                } else if (isJuhrAlarmSet && (juhrAlarm.equals(currentTime) || juhrAlarm.equals(currentTimeMinus) || juhrAlarm.equals(currentTimePlus))) {

                    RingingJamatAlarmActivity.eventKey = "setjuhralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isjuhralarmset";
                    RingingJamatAlarmActivity.eventName = "juhr";
                    System.out.println("json calendar juhr true");
                    Intent intentJamat = new Intent(context, RingingJamatAlarmActivity.class);
                    intentJamat.putExtra("alarm", "juhr");
                    intentJamat.putExtra("alarmTime", juhrAlarm);
                    intentJamat.putExtra("eventkey", "setjuhralarm");
                    intentJamat.putExtra("booleaneventkey", "isjuhralarmset");
                    intentJamat.putExtra("eventname", "juhr");

                    Log.d("FFFFalarmTime", juhrAlarm + " " + currentTime);
                    intentJamat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJamat);

                } else if (isAsarAlarmSet && (asarAlarm.equals(currentTime) || asarAlarm.equals(currentTimeMinus) || asarAlarm.equals(currentTimePlus))) {

                    RingingJamatAlarmActivity.eventKey = "setasaralarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isasaralarmset";
                    RingingJamatAlarmActivity.eventName = "asar";
                    System.out.println("json calendar asar true");
                    Intent intentJamat = new Intent(context, RingingJamatAlarmActivity.class);
                    intentJamat.putExtra("alarm", "asar");
                    intentJamat.putExtra("alarmTime", asarAlarm);
                    intentJamat.putExtra("eventkey", "setasaralarm");
                    intentJamat.putExtra("booleaneventkey", "isasaralarmset");
                    intentJamat.putExtra("eventname", "asar");

                    Log.d("FFFFalarmTime", asarAlarm + " " + currentTime);
                    intentJamat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJamat);


                } else if (isMagribAlarmSet && (magribAlarm.equals(currentTime) || magribAlarm.equals(currentTimeMinus) || magribAlarm.equals(currentTimePlus))) {


                    RingingJamatAlarmActivity.eventKey = "setmagribalarm";
                    RingingJamatAlarmActivity.booleanEventKey = "ismagribalarmset";
                    RingingJamatAlarmActivity.eventName = "magrib";
                    System.out.println("json calendar magrib true");
                    Intent intentJamat = new Intent(context, RingingJamatAlarmActivity.class);
                    intentJamat.putExtra("alarm", "magrib");
                    intentJamat.putExtra("alarmTime", magribAlarm);
                    intentJamat.putExtra("eventkey", "setmagribalarm");
                    intentJamat.putExtra("booleaneventkey", "ismagribalarmset");
                    intentJamat.putExtra("eventname", "magrib");

                    Log.d("FFFFalarmTime", magribAlarm + " " + currentTime);
                    intentJamat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJamat);

                } else if (isIshaAlarmSet && (ishaAlarm.equals(currentTime) || ishaAlarm.equals(currentTimeMinus) || ishaAlarm.equals(currentTimePlus))) {


                    RingingJamatAlarmActivity.eventKey = "setishaalarm";
                    RingingJamatAlarmActivity.booleanEventKey = "isishaalarmset";
                    RingingJamatAlarmActivity.eventName = "isha";
                    System.out.println("json calendar isha true");
                    Intent intentJamat = new Intent(context, RingingJamatAlarmActivity.class);
                    intentJamat.putExtra("alarm", "isha");
                    intentJamat.putExtra("alarmTime", ishaAlarm);
                    intentJamat.putExtra("eventkey", "setishaalarm");
                    intentJamat.putExtra("booleaneventkey", "isishaalarmset");
                    intentJamat.putExtra("eventname", "isha");

                    Log.d("FFFFalarmTime", ishaAlarm + " " + currentTime);
                    intentJamat.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentJamat);
                }


            }
            //=============

        } catch (Exception e) {
            // Any exception, such as a parse failure on the time string, is printed and ends the
            // remaining checks. An activity already started before the failure stays started.
            e.printStackTrace();
        }


    }


    /**
     * Pads a value below 10 with a leading zero: 5 gives "05", 12 gives "12".
     */
    private static String padTwoDigits(int number) {
        return (number >= 10) ? String.valueOf(number) : "0" + String.valueOf(number);
    }


}
