/*
 * Screen for setting, updating or removing a daily one-shot alarm for one prayer, whose name,
 * display name and time arrive as intent extras. setupViews derives per-prayer preference keys
 * from the name, then shows either the saved alarm time and sound or a default time a few minutes
 * after the prayer. A time picker and two sound buttons change the hour, minute and sound fields.
 * The save button writes these to preferences and schedules an exact broadcast to AlarmReceiver
 * through AlarmManager. The remove button deletes those preferences and cancels the broadcast
 * under the same per-prayer request code.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.utils.swipeback.BaseActivity;
import com.melvolio.azan.AzanAdapter;
import com.melvolio.home.HomeActivity;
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
import java.util.StringTokenizer;

@SuppressLint("NewApi")
public class AlarmJamatActivity extends BaseActivity {

	private TextView titleView;
	private Button setAlarmButton;
	private Button removeAlarmButton;
	private Button azanSoundButton;
	private Button defaultSoundButton;
	private TextView timeButtonText;
	/**
	 * Prayer time text in "H:mm" form, e.g. "13:05", as parsed in setupViews.
	 */
	private String eventTime;
	private String eventName;
	private String eventNameToShow;
	private String alarmSoundKey;
	private String setAlarmKey;
	private String isAlarmSetKey;
	private LinearLayout timeButton;
	private Typeface typeface;
	private TextView eventTimeView;
	private Activity activity;

	private String[] azanSounds = {"azan_1", "azan_2", "azan_3", "fajr_azan"};
	/**
	 * Either "default" or "azan" from the buttons, or whatever string was saved earlier; anything
	 * but "default" highlights the azan button.
	 */
	private String selectedSound = "default";

	private String isAlarmSet;
	private Intent intent;
	private int alarmFlagCode;
	private int requestCode;
	
	/**
	 * True only while an instance is between onResume and onPause; shared by all instances because
	 * it is static.
	 */
	public static boolean resumed;

	/**
	 * Alarm time in 24-hour form; seeds the picker and is what the save button schedules.
	 */
	private int hour;
	private int minute;

	/**
	 * Converts a 24-hour hour to a two-digit 12-hour label: 0 gives "12", 9 gives "09", 12 stays
	 * "12", 13 gives "01", 23 gives "11".
	 */
	private static String formatHour(int hour) {
		String s = null;
		if (hour == 0)
			s = String.valueOf("12");
		else if (hour < 10)
			s = "0" + String.valueOf(hour);
		else if (hour > 12) {
			hour = hour - 12;
			if (hour < 10)
				s = "0" + String.valueOf(hour);
			else
				s = String.valueOf(hour);
		} else
			s = String.valueOf(hour);

		return s;
	}

	/**
	 * Pads to two digits, e.g. 7 gives "07".
	 */
	private static String formatMinute(int minute) {
		String s = null;
		if (minute < 10)
			s = "0" + String.valueOf(minute);
		else
			s = String.valueOf(minute);

		return s;
	}

	public boolean pending = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		if (Build.VERSION.SDK_INT >= 21) {
		    Window window = getWindow();
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    window.setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
		}
		// Kept in a field because setupViews reads all its extras from it, so it must be set
		// before that call.
		intent = getIntent();
		setContentView(R.layout.alarmjamatactivity);

		setupViews();
	}

	public void setupViews() {

		if (AppUtils.isPlayServicesAvailable(activity))
			isAlarmSet = intent.getStringExtra("isalarmset");

		// The Bangla font is used only for the "bn" translation; a null typeface makes setTypeface
		// fall back to the default font.
		if (AppConfig.translationFolderName.equals("bn")) {
			typeface = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		} else {
			typeface = null;
		}

		eventName = intent.getStringExtra("eventname");

		eventNameToShow = intent.getStringExtra("eventnametoshow");
		eventTime = intent.getStringExtra("eventtime");
		// Preference key under which the save button later stores the alarm time in milliseconds.
		AppConstants.keyTime = eventTime+"kealarm";
		
		// Per-prayer keys; for eventName "fajr" these are "setfajralarm", "isfajralarmset" and
		// "fajralarmsound".
		setAlarmKey = "set" + eventName + "alarm";
		isAlarmSetKey = "is" + eventName + "alarmset";
		alarmSoundKey = eventName + "alarmsound";

		titleView = (TextView) findViewById(R.id.textView1);
		eventTimeView = (TextView) findViewById(R.id.eventtimeTv);
		
		defaultSoundButton = (Button) findViewById(R.id.btnDefault);
		azanSoundButton = (Button) findViewById(R.id.btnAzan);

		timeButton = (LinearLayout) findViewById(R.id.timeButton);
		timeButtonText = (TextView) findViewById(R.id.timeBtnText);

		setAlarmButton = (Button) findViewById(R.id.btnSetAlarm);
		removeAlarmButton = (Button) findViewById(R.id.btnRemoveAlarm);

		TextView selectToneText = (TextView) findViewById(R.id.select_tone);
		AppUtils.setTranslatedText(activity, selectToneText, "এলার্ম টোন সেলেক্ট করুন");
		AppUtils.setTranslatedText(activity, defaultSoundButton, "সাধারন");
		AppUtils.setTranslatedText(activity, azanSoundButton, "আজান");

		if (AppUtils.getPreferenceBoolean(getApplicationContext(), isAlarmSetKey)) {

			String setSound = AppUtils.getPreferenceString(getApplicationContext(), alarmSoundKey);
			selectedSound = setSound;

			String setAlarm = AppUtils.getPreferenceString(getApplicationContext(), setAlarmKey);

			// The saved value is "hour:minute" with an unpadded hour, e.g. "5:07"; each loop pass
			// reads one pair, so a value with an odd token count makes nextToken throw.
			StringTokenizer tokens = new StringTokenizer(setAlarm, ":");

			while (tokens.hasMoreTokens()) {
				hour = Integer.parseInt(tokens.nextToken());
				minute = Integer.parseInt(tokens.nextToken());
			}

			timeButtonText.setText(formatHour(hour) + ":" + formatMinute(minute) + " " + amPm(hour));

			AppUtils.setTranslatedText(activity, setAlarmButton, "আপডেট");
			AppUtils.setTranslatedText(activity, removeAlarmButton, "মুছে দিন");

		} else {
			StringTokenizer tokens;
			// Without a saved alarm the default is 20 minutes after the prayer for fajr, juhr and
			// isha and 5 minutes after for the others.
			if(eventName.equals("fajr") || eventName.equals("juhr") || eventName.equals("isha"))
			    tokens = new StringTokenizer(AppUtils.shiftTimeByMinutes(eventTime, "20", "after"), ":");
			else
				tokens = new StringTokenizer(AppUtils.shiftTimeByMinutes(eventTime, "5", "after"), ":");

			while (tokens.hasMoreTokens()) {
				hour = Integer.parseInt(tokens.nextToken());
				minute = Integer.parseInt(tokens.nextToken());
			}

			timeButtonText.setText(formatHour(hour) + ":" + formatMinute(minute) + " " + amPm(hour));

			AppUtils.setTranslatedText(activity, setAlarmButton, "সংরক্ষন");
			AppUtils.setTranslatedText(activity, removeAlarmButton, "বাদ দিন");

		}

		if (selectedSound.equals("default")) {
			defaultSoundButton.setBackgroundColor(Color.GRAY);
			azanSoundButton.setBackgroundColor(Color.WHITE);

			defaultSoundButton.setTextColor(Color.WHITE);
			azanSoundButton.setTextColor(Color.BLACK);
		} else {
			azanSoundButton.setBackgroundColor(Color.GRAY);
			defaultSoundButton.setBackgroundColor(Color.WHITE);

			azanSoundButton.setTextColor(Color.WHITE);
			defaultSoundButton.setTextColor(Color.BLACK);

		}

		TextView helpText = (TextView) findViewById(R.id.textView2);

		helpText.setTypeface(typeface);

		helpText.setText(BanglaText.convert("অ্যালার্ম কখন শুরু হবে?"));
		titleView.setTypeface(typeface);

		titleView.setText(BanglaText.convert(eventNameToShow + " অ্যালার্ম সেটিংস"));
		eventTimeView.setTypeface(typeface);
		try {
			Date d = new SimpleDateFormat("H:mm").parse(eventTime);
			// "K:mm" shows hours 0 to 11, so 13:05 becomes 1:05; a 12 o'clock time would print as
			// 0, so the raw text is shown instead.
			if(d.getHours() != 12)
			{
				Log.d("FFFFF",String.valueOf(d.getHours()));
				eventTimeView.setText(BanglaText.convert("\u09b8\u09ae\u09df\u0983 "+new SimpleDateFormat("K:mm").format(d)+" মিনিট"));
			}
			else
				eventTimeView.setText(BanglaText.convert("\u09b8\u09ae\u09df\u0983 "+eventTime+" মিনিট"));
		} catch (ParseException e1) {
			e1.printStackTrace();
			// Time text that cannot be parsed is shown as received.
			eventTimeView.setText(BanglaText.convert("\u09b8\u09ae\u09df\u0983 "+eventTime+" মিনিট"));
		}


		timeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Managed dialog 99 comes from onCreateDialog; Android creates it once and reuses
				// it, so hour and minute only seed it on first open.
				showDialog(99);
			}
		});

		bindSoundButtons();
		bindAlarmButtons();

	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		resumed = false;
	}

	private void bindSoundButtons() {
		azanSoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSound = "azan";
				azanSoundButton.setBackgroundColor(Color.GRAY);
				defaultSoundButton.setBackgroundColor(Color.WHITE);

				azanSoundButton.setTextColor(Color.WHITE);
				defaultSoundButton.setTextColor(Color.BLACK);
			}
		});

		defaultSoundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedSound = "default";
				azanSoundButton.setBackgroundColor(Color.WHITE);
				defaultSoundButton.setBackgroundColor(Color.GRAY);

				azanSoundButton.setTextColor(Color.BLACK);
				defaultSoundButton.setTextColor(Color.WHITE);
			}
		});
	}

	private void bindAlarmButtons() {
		setAlarmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Hour is stored unpadded and minute padded, matching what the tokenizer in
				// setupViews reads back.
				AppUtils.savePreferenceString(getApplicationContext(), setAlarmKey, hour + ":" + formatMinute(minute));
				AppUtils.savePreferenceString(getApplicationContext(), alarmSoundKey, selectedSound);
				// Builds the same key as isAlarmSetKey.
				AppUtils.savePreferenceBoolean(getApplicationContext(), "is" + eventName + "alarmset", true);

				Intent intent = new Intent(activity, AlarmReceiver.class);

				Calendar calendar = Calendar.getInstance();
				// The calendar starts at the current moment, so only hour, minute and second are
				// replaced and the date stays today.
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);

				calendar.set(Calendar.SECOND, 0);

				Calendar calendar2 = Calendar.getInstance();
				// Negative when the chosen time is earlier than now; e.g. at 21:00 an alarm for
				// 05:20 gives a negative difference, so it is scheduled for 05:20 tomorrow.
				long j = calendar.getTimeInMillis() - calendar2.getTimeInMillis();
				long deltaTime = calendar.getTimeInMillis();

				// Time already passed today: schedule for tomorrow
				if (j < 0)
					deltaTime = calendar.getTimeInMillis() + (24 * 60 * 60 * 1000L);

				// Each prayer gets its own request code (1 to 5, else 20), so alarms for different
				// prayers live in separate PendingIntent slots and saving one replaces only that
				// prayer's earlier alarm.
				if (eventName.equalsIgnoreCase("fajr")) {
					alarmFlagCode = 1;
					requestCode = 1;
				} else if (eventName.equalsIgnoreCase("juhr")) {
					alarmFlagCode = 2;
					requestCode =2;
				} else if (eventName.equalsIgnoreCase("asar")) {
					alarmFlagCode = 3;
					requestCode =3;
				} else if (eventName.equalsIgnoreCase("magrib")) {
					alarmFlagCode = 4;
					requestCode =4;
				} else if (eventName.equalsIgnoreCase("isha")) {
					alarmFlagCode = 5;
					requestCode =5;
				} else{
					alarmFlagCode = 20;
					requestCode =20;	
				}
				
				System.out.println("json calendar event name "+eventName);
				System.out.println("json calendar flagcode "+requestCode);

				// FLAG_CANCEL_CURRENT drops any existing broadcast with this code and intent
				// before creating the new one.
				PendingIntent earlierIntent = PendingIntent.getBroadcast(activity, alarmFlagCode, intent,
						PendingIntent.FLAG_CANCEL_CURRENT);
				AlarmManager alarmManager = (AlarmManager) activity.getSystemService(ALARM_SERVICE);
				AlarmManager alarmManager2 =(AlarmManager) getSystemService(ALARM_SERVICE);
				// One-shot alarm at deltaTime; from API 19 plain set may be deferred, so the exact
				// variants are used there, while below API 19 set already fires on time.
				if (android.os.Build.VERSION.SDK_INT >= 23) {
					    // Wake from Doze to ensure that the alarm is triggered
					    alarmManager2.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, deltaTime, earlierIntent);
				} else if (android.os.Build.VERSION.SDK_INT >= 19) {
					alarmManager.setExact(AlarmManager.RTC_WAKEUP, deltaTime, earlierIntent);
				} else {
					alarmManager.set(AlarmManager.RTC_WAKEUP, deltaTime, earlierIntent);
				}
				System.out.println("json calendar time milliseconds "+deltaTime);
				// Stores the time for today's date, before the one-day shift that deltaTime may
				// carry.
				AppUtils.savePreferenceLong(AlarmJamatActivity.this, AppConstants.keyTime, calendar.getTimeInMillis());
				
				runOnUiThread(new Runnable(){

					@Override
					public void run() {
						AlertDialog.Builder builder1 = new AlertDialog.Builder(AlarmJamatActivity.this);
						builder1.setTitle("নামাজের অ্যালার্ম");
						builder1.setMessage(AppUtils.getPrayerNameBangla(eventName)+" অ্যালার্ম সেট করা \u09b9\u09df\u09c7\u099b\u09c7")
						.setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								finish();
								// After the screen closes, an interstitial ad that is already
								// loaded is announced with a sound and a toast, shown once,
								// cleared and replaced by a new load.
								if (AppUtils.interstitialAd != null) {
					            	
					                try {
										AppUtils.playNotificationSound(AlarmJamatActivity.this);
										AppUtils.showToast(AlarmJamatActivity.this, "Ad may be displayed in few seconds", true);
									} catch (IllegalArgumentException e) {
										e.printStackTrace();
									} catch (SecurityException e) {
										e.printStackTrace();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
					                
					                AppUtils.interstitialAd.show();
					                AppUtils.interstitialAd = null;
					                HomeActivity.adShowCount++;
					                AppUtils.loadInterstitialAd(AlarmJamatActivity.this);
					            }
							}
						});
						AlertDialog alert11 = builder1.create();
						alert11.show();
					}
				});
			}
		});

		removeAlarmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Only a saved alarm has anything to remove; otherwise the screen just closes.
				if (AppUtils.getPreferenceBoolean(activity, isAlarmSetKey)) {
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
					// commit writes synchronously, so the keys are gone before the activity
					// finishes.
					preferences.edit().remove(setAlarmKey).remove(isAlarmSetKey).remove(alarmSoundKey).commit();
					// FLAG_NO_CREATE only looks up an existing PendingIntent; the intent matches
					// the save button's because both target AlarmReceiver with no extras, and
					// requestCodeFor gives the same code.
					PendingIntent scheduled = PendingIntent.getBroadcast(activity, requestCodeFor(eventName),
							new Intent(activity, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
					if (scheduled != null) {
						((AlarmManager) activity.getSystemService(ALARM_SERVICE)).cancel(scheduled);
						// Cancelling the PendingIntent as well as the alarm leaves no stale entry
						// for later FLAG_NO_CREATE lookups.
						scheduled.cancel();
					}
					finish();
				} else
					finish();
			}
		});
	}

	/**
	 * Same per-prayer request code the save button uses (1..5, otherwise 20).
	 */
	private static int requestCodeFor(String name) {
		if (name.equalsIgnoreCase("fajr"))
			return 1;
		else if (name.equalsIgnoreCase("juhr"))
			return 2;
		else if (name.equalsIgnoreCase("asar"))
			return 3;
		else if (name.equalsIgnoreCase("magrib"))
			return 4;
		else if (name.equalsIgnoreCase("isha"))
			return 5;
		return 20;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 99:
			// false selects the 12-hour picker; hour and minute are passed as 24-hour values.
			return new TimePickerDialog(this, timeSetListener, hour, minute, false);
		}
		return null;
	}

	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int _hour, int _minute) {

			// Updates the fields the save button reads; nothing is stored until save is pressed.
			hour = _hour;
			minute = _minute;
			Log.d("TIME", hour + ":" + minute);
			timeButtonText.setText(formatHour(hour) + ":" + formatMinute(minute) + " " + amPm(hour));
		}

	};

	/**
	 * Hours 0 to 11 give "am", 12 to 23 give "pm".
	 */
	private static String amPm(int hour) {
		String s = "am";
		if (hour >= 12) {
			s = "pm";
		}

		return s;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		System.out.println("focus changed");
		// Any focus change, such as a dialog opening, stops a sound that AzanAdapter is still
		// playing.
		if (AzanAdapter.player != null && AzanAdapter.player.isPlaying()) {
			AzanAdapter.player.stop();
			System.out.println("stop OnItemSelected");
		}
	}

}
