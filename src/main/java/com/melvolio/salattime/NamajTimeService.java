/*
 * Checks whether an alarm is due at the current minute and opens the activity that rings it, then
 * stops itself. Each start opens a new AppDatabase and looks up stored alarm records for today at
 * the current minute, the minute after and the minute before. It starts RingingAlarmActivity for
 * the first match. It then compares five prayer times kept in preferences, each with its own
 * on/off flag, against the current time. On the first exact match it sets static fields on
 * RingingJamatAlarmActivity and starts that activity. onDestroy closes the database that
 * onStartCommand opened.
 */
package com.melvolio.salattime;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.melvolio.database.AppDatabase;
import com.melvolio.model.AyatRecord;
import com.utils.AppUtils;

import java.util.ArrayList;

public class NamajTimeService extends Service 
{
	private Context serviceContext;
	/**
	 * Opened anew on every start and closed again in onDestroy, or at the next start if it is
	 * still open.
	 */
	private AppDatabase store;
	private ArrayList<AyatRecord> alarmInfos;
	private int retryCount=0;
	@Override
	public void onCreate() {
		super.onCreate();

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		System.out.println("service started");
		// Any database left open by an earlier start is closed before a new one is opened, so each
		// pass reads through a fresh AppDatabase.
		serviceContext=this;
		if (store!=null){
			 
			AppDatabase.closeDatabases();
			store=null;
		}
		store=new AppDatabase();

		alarmInfos =new ArrayList<AyatRecord>();
		try
		{

			String currentTime= AppUtils.getCurrentTime();
			String currentDate=AppUtils.getCurrentDateString();
			// The current time is split on ':' into hour and minute. A value without ':' makes
			// parts[1] throw; the catch below takes it, and the service still stops itself.
			String[] parts = currentTime.split(":");
			String currentTimeHour = parts[0];
			String currentTimeMinute = parts[1];


			int currentTimeHourPlus_int=Integer.parseInt(currentTimeHour);
			int currentTimeMinutePlus_int=Integer.parseInt(currentTimeMinute);


			// One minute later, with the minute wrapping past 59: "9:59" gives hour 10, minute 0,
			// written "10:00" below.
			currentTimeMinutePlus_int=currentTimeMinutePlus_int+1;
			if (currentTimeMinutePlus_int>=60){
				currentTimeMinutePlus_int=currentTimeMinutePlus_int-60;
				currentTimeHourPlus_int=currentTimeHourPlus_int+1;
			}

			int currentTimeHourMinus_int=Integer.parseInt(currentTimeHour);
			int currentTimeMinuteMinus_int=Integer.parseInt(currentTimeMinute);
			// One minute earlier, with the minute wrapping below 0: "9:00" gives hour 8, minute
			// 59, written "8:59".
			currentTimeMinuteMinus_int=currentTimeMinuteMinus_int-1;
			if (currentTimeMinuteMinus_int<0){
				currentTimeMinuteMinus_int=59;
				currentTimeHourMinus_int=currentTimeHourMinus_int-1;
			}

			// The hour is written without padding and the minute is padded to two digits, so hour
			// 9 and minute 5 give "9:05". The two neighbouring lookups only match stored times
			// kept in this same form.
			String currentTime_hour_plus_minute= String.valueOf(currentTimeHourPlus_int)+":"+padTwoDigits(currentTimeMinutePlus_int);
			String currentTime_hour_minus_minute= String.valueOf(currentTimeHourMinus_int)+":"+padTwoDigits(currentTimeMinuteMinus_int);

			System.out.println("json calendar current time "+currentTime);
			System.out.println("json calendar current time plus "+currentTime_hour_plus_minute);
			System.out.println("json calendar current time  minus "+currentTime_hour_minus_minute);

			// Three lookups on today's date widen the match to one minute either side, so an alarm
			// still rings when the service runs a minute early or late.
			AyatRecord alarmInfo_currentTime=store.getAlarm(currentTime,currentDate);
			AyatRecord alarmInfo_currentTime_plus_minute=store.getAlarm(currentTime_hour_plus_minute,currentDate);
			AyatRecord alarmInfo_currentTime_minus_minute=store.getAlarm(currentTime_hour_minus_minute,currentDate);

			// Only one RingingAlarmActivity is started: the exact minute wins, then the minute
			// after, then the minute before. The record travels as the "alarminfoObject" extra.
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from outside an
			// activity.
			if (alarmInfo_currentTime!=null) {
				Log.d("alarm", "play alarm tone");

				Intent intent_2 = new Intent(getBaseContext(), RingingAlarmActivity.class);
				intent_2.putExtra("alarminfoObject", alarmInfo_currentTime);
				intent_2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent_2);
			} else if (alarmInfo_currentTime_plus_minute!=null) {
				Log.d("alarm", "play alarm tone");

				Intent intent_2 = new Intent(getBaseContext(), RingingAlarmActivity.class);
				intent_2.putExtra("alarminfoObject", alarmInfo_currentTime_plus_minute);
				intent_2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent_2);
			} else if (alarmInfo_currentTime_minus_minute!=null) {
				Log.d("alarm", "play alarm tone");

				Intent intent_2 = new Intent(getBaseContext(), RingingAlarmActivity.class);
				intent_2.putExtra("alarminfoObject", alarmInfo_currentTime_minus_minute);
				intent_2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				getApplication().startActivity(intent_2);
			} else{
				Log.d("no alarm", "no alarm tone");

			}

			// Separately from the database alarms above, five jamat alarms live in preferences,
			// each as an on/off flag plus a time string.
			boolean fajralarmflag=AppUtils.getPreferenceBoolean(serviceContext,"isfajralarmset");
			boolean juhralarmflag=AppUtils.getPreferenceBoolean(serviceContext,"isjuhralarmset");
			boolean asaralarmflag=AppUtils.getPreferenceBoolean(serviceContext,"isasaralarmset");
			boolean magribalarmflag=AppUtils.getPreferenceBoolean(serviceContext,"ismagribalarmset");
			boolean ishaarlarmflag=AppUtils.getPreferenceBoolean(serviceContext,"isishaalarmset");

			String fajr=AppUtils.getPreferenceString(serviceContext,"setfajralarm");
			String juhr=AppUtils.getPreferenceString(serviceContext,"setjuhralarm");
			String asar=AppUtils.getPreferenceString(serviceContext,"setasaralarm");
			String magrib=AppUtils.getPreferenceString(serviceContext,"setmagribalarm");
			String isha=AppUtils.getPreferenceString(serviceContext,"setishaalarm");

			// This static field is set on every start, before any time is compared, so it changes
			// even when nothing rings.
			RingingJamatAlarmActivity.alarmTime=currentTime;

            System.out.println("json calendar fajr "+fajr);
            System.out.println("json calendar juhr "+juhr);
            System.out.println("json calendar asar "+asar);
            System.out.println("json calendar magrib "+magrib);
            System.out.println("json calendar isha "+isha);



			// The flags decide whether any prayer time is compared. Each time below is compared
			// only when its own flag is set.
			if (fajralarmflag || juhralarmflag || asaralarmflag  || magribalarmflag || ishaarlarmflag  ) {

				Log.d("FFFFFFFF", "alarminfo2");
				// These times need an exact string match with the current time, with no one-minute
				// window. At most one activity starts, checked in the order fajr, juhr, asar,
				// magrib, isha. Before starting, the activity's static eventKey, booleanEventKey
				// and eventName are set to that prayer's preference keys and name; the intent
				// carries the name and time as extras too.
				if (fajralarmflag && fajr.equals(currentTime) ) {

					RingingJamatAlarmActivity.eventKey="setfajralarm";
					RingingJamatAlarmActivity.booleanEventKey="isfajralarmset";
					RingingJamatAlarmActivity.eventName="fajr";

					System.out.println("json calendar fajr true");

					Intent intent_2 = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
					Log.d("FFFFalarmTime", fajr + " " + currentTime);

					intent_2.putExtra("alarm", "fajr");
					intent_2.putExtra("alarmTime", fajr);

					Log.d("FFFFalarmTime", fajr + " " + currentTime);
					intent_2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent_2);

				} else if (juhralarmflag && juhr.equals(currentTime)) {

					RingingJamatAlarmActivity.eventKey="setjuhralarm";
					RingingJamatAlarmActivity.booleanEventKey="isjuhralarmset";
					RingingJamatAlarmActivity.eventName="juhr";
					System.out.println("json calendar juhr true");

					Intent intent_3 = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
					intent_3.putExtra("alarm", "juhr");
					intent_3.putExtra("alarmTime", juhr);

					Log.d("FFFFalarmTime", juhr + " " + currentTime);
					intent_3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent_3);
				} else if (asaralarmflag && asar.equals(currentTime)) {

					RingingJamatAlarmActivity.eventKey="setasaralarm";
					RingingJamatAlarmActivity.booleanEventKey="isasaralarmset";
					RingingJamatAlarmActivity.eventName="asar";
					System.out.println("json calendar asar true");

					Intent intent_4 = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
					intent_4.putExtra("alarm", "asar");
					intent_4.putExtra("alarmTime", asar);

					Log.d("FFFFalarmTime", asar + " " + currentTime);
					intent_4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent_4);
				}  else if (magribalarmflag && magrib.equals(currentTime)) {

					RingingJamatAlarmActivity.eventKey="setmagribalarm";
					RingingJamatAlarmActivity.booleanEventKey="ismagribalarmset";
					RingingJamatAlarmActivity.eventName="magrib";
					System.out.println("json calendar magrib true");

					Intent intent_5 = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
					intent_5.putExtra("alarm", "magrib");
					intent_5.putExtra("alarmTime", magrib);

					Log.d("FFFFalarmTime", magrib + " " + currentTime);
					intent_5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent_5);
				} else if (ishaarlarmflag && isha.equals(currentTime)) {

					RingingJamatAlarmActivity.eventKey="setishaalarm";
					RingingJamatAlarmActivity.booleanEventKey="isishaalarmset";
					RingingJamatAlarmActivity.eventName="isha";
					System.out.println("json calendar isha true");

					Intent intent_6 = new Intent(getBaseContext(), RingingJamatAlarmActivity.class);
					intent_6.putExtra("alarm", "isha");
					intent_6.putExtra("alarmTime", isha);

					Log.d("FFFFalarmTime", isha + " " + currentTime);
					intent_6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getApplication().startActivity(intent_6);
				}

			}

		}catch(Exception e)
		{e.printStackTrace();}

		// Reached after the try block whether or not it threw, so each start is a single check of
		// the current minute followed by a stop.
		stopSelf();

		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {

		// Closes the database only if this instance opened one and it was not already closed.
		if (store!=null){
			
			AppDatabase.closeDatabases();
			store=null;
		}

		System.out.println("service stopped");
		super.onDestroy();

	}

	/**
	 * Pads 0 to 9 with a leading zero, so 5 gives "05" and 12 gives "12". Both callers pass
	 * minutes that the wrapping above keeps between 0 and 59.
	 */
	private static String padTwoDigits(int num) {
		return (num >= 10 ? String.valueOf(num) : "0" + String.valueOf(num));
	}

}
