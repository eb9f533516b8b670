/*
 * Lets the user set, update or remove the alarm for one prayer-time event, then schedules it with
 * AlarmManager. The intent brings the event name, display name, time as "H:mm", start date and
 * whether an alarm is already saved. initViews fills in the direction, the sound and the default
 * minutes, from the database or from per-event defaults, and setListeners wires the buttons.
 * Saving runs on an AsyncTask: saveEvent finds today's trigger time as the event time plus or
 * minus the offset and stores the record, then scheduleAlarm sets a one-shot broadcast to
 * AlarmReceiver under a per-event request code. Removing a saved alarm deletes the record and
 * cancels the broadcast found with that same code.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.swipeback.BaseActivity;
import com.melvolio.azan.AzanAdapter;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.AyatRecord;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.utils.AppUtils;
import com.utils.BanglaText;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class AlarmActivity extends BaseActivity {

	private Intent intent;
	private Button afterBeforeButton;
	private Button beforeButton;
	private Button afterButton;
	private Button defaultSoundButton;
	private Button azanSoundButton;
	private EditText minuteEdit;
	private EditText dayEdit;

	private Spinner spinner;

	private int currentYear;
	private int currentMonth;
	private int currentDay;
	private int eventHour;
	private int eventMinute;

	// Minutes typed in minuteEdit, kept as text. saveEvent and scheduleAlarm both parse it, so
	// anything non-numeric throws NumberFormatException on the background thread.
	private String offset;
	private String dayEditRepeat;
	// Direction of the offset. Both time calculations test it with equalsIgnoreCase("before"), so
	// every other value, including "after", moves the alarm later than the event.
	private String beforeOrAfter = "before";
	private String eventName;
	private String eventNameBangla;
	private String startDate;
	// Holds "yes" or "no" from the intent extra. initViews, onCreate and the remove handler call
	// equals on it, so the extra must be present.
	private String isAlarmSet;
	// Sender of the intent, from the "from" extra. In saveEvent it decides whether the old record
	// is deleted before the new one is added.
	private String source;
	private String alarmSound;
	// Set by scheduleAlarm from the event name and used as the PendingIntent request code.
	// flagCode receives the same number and is only printed.
	private int requestCode;
	private int flagCode;

	private TextView textView1;
	private TextView text_eventTime;
	private TextView textView3;
	private LinearLayout dateButton;
	private TextView dateText;
	private Button btnSetAlarm;
	private Button btnRemoveAlarm;
	private AppDatabase eventStore;
	private Activity activity;
	private Typeface typeFace;

	// Sound names stored with the alarm. The spinner's selected position indexes this array
	// directly, so the spinner must offer no more than four items, in this order.
	private String[] azanSounds = new String[] { "azan_1", "azan_2", "azan_3", "fajr_azan" };
	private ProgressDialog progressDialog;
	public boolean isEditing = false;
	// Holds "default" or "azan", set by the two sound buttons or read from the database. initViews
	// highlights the azan button for any value other than "default".
	private String soundType = "default";
	private String eventTime;

	private String logTag = "ALARM";
    // Static, so other classes can see whether this screen is in the foreground: true from
    // onResume until onPause.
    public static boolean isResumed;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		intent = getIntent();
		setContentView(R.layout.alarmactivity);
		activity = this;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(getResources().getColor(R.color.primaryColorDark));
		}

		// The Bangla font is loaded only when the translation folder is "bn". Otherwise views get
		// a null typeface, which leaves them on the default font.
		if (AppConfig.translationFolderName.equals("bn")) {
			typeFace = Typeface.createFromAsset(getAssets(), "fonts/bangla/bensen_handwriting.ttf");
		} else {
			typeFace = null;
		}
		// Today's date is taken once here. It seeds the date picker and is the base from which
		// saveEvent builds tomorrow's date.
		Calendar currentDateTime = Calendar.getInstance(Locale.ENGLISH);
		currentYear = currentDateTime.get(Calendar.YEAR);
		currentMonth = currentDateTime.get(Calendar.MONTH);
		currentDay = currentDateTime.get(Calendar.DAY_OF_MONTH);

		// initViews must run first: it looks up the views that setListeners and the block below
		// use, and it assigns eventStore and isAlarmSet.
		initViews();

		setListeners();
		spinner.setAdapter(new AzanAdapter(this));
		// "mainactivity" and "allalarmactivity" both fill in the event fields here. The save handler
		// also accepts "allalarmactivity" as a source that replaces an existing record.
		source = intent.getStringExtra("from");
		if (source.equalsIgnoreCase("mainactivity")
				|| source.equalsIgnoreCase("allalarmactivity")) {
			eventName = intent.getStringExtra("eventname");
			eventNameBangla = intent.getStringExtra("eventnametoshow");
			eventTime = intent.getStringExtra("eventtime");
			System.out.println("json calendar alarm " + eventTime);
			// Expects "H:mm" with a colon. For example, "05:10" splits into "05" and "10", giving
			// hour 5 and minute 10; a value without a colon throws ArrayIndexOutOfBoundsException.
			String[] items = eventTime.split(":");
			String hour = items[0];
			eventHour = Integer.parseInt(hour);
			String minutue = items[1];
			eventHour = Integer.parseInt(hour);
			eventMinute = Integer.parseInt(minutue);
			System.out.println("json calendar hour " + eventHour);
			System.out.println("json calendar minut " + eventMinute);
			startDate = intent.getStringExtra("startingdate");

			textView1.setTypeface(typeFace);
			textView1.setText(BanglaText
					.convert(eventNameBangla + " " + "অ্যালার্ম সেটিংস"));

			text_eventTime.setTypeface(typeFace);
			DateFormat f1 = new SimpleDateFormat("H:mm");
			try {

				Date d = f1.parse(eventTime);

			// "K:mm" shows hours 0 to 11, so 13:05 becomes 1:05. At hour 12 it would print 0, so
			// the raw string is kept instead and 12:30 stays 12:30.
			if (d.getHours()!=12){

				Log.d("FFFFF", "" + d.getHours());
				DateFormat f2 = new SimpleDateFormat("K:mm");
				text_eventTime.setText(BanglaText.convert("সময়ঃ "
						+ f2.format(d) + " মিনিট"));
			}
			else {
		            text_eventTime.setText(BanglaText.convert("সময়ঃ "
		            + eventTime + " মিনিট"));
			}

			} catch (ParseException e1) {
				e1.printStackTrace();
				text_eventTime.setText(BanglaText.convert("সময়ঃ "
						+ eventTime + " মিনিট"));
			}
			isAlarmSet = intent.getStringExtra("isalarmset");
			if (isAlarmSet.equals("yes")) {
				AppUtils.setTranslatedText(activity, btnSetAlarm, "আপডেট");
				AppUtils.setTranslatedText(activity, btnRemoveAlarm, "মুছে দিন");
				// Reads the saved record by event name to refill the form. The direction and sound
				// type were already loaded from the database in initViews.
				AyatRecord record = eventStore.getAlarmDetails(eventName);
				minuteEdit.setText(record.getAudioUrl()); // before
				dayEdit.setText(record.getSurahName()); // repeat
				dateText.setText(record.getTransliteration()); // starting
				// surahNumber holds the saved sound name. Any other stored value leaves the spinner
				// at its initial position.
				String chosenSound = record.getSurahNumber();
				if (chosenSound.equals(azanSounds[0])) {
					spinner.setSelection(0);
				} else if (chosenSound.equals(azanSounds[1])) {
					spinner.setSelection(1);
				} else if (chosenSound.equals(azanSounds[2])) {
					spinner.setSelection(2);
				} else if (chosenSound.equals(azanSounds[3])) {
					spinner.setSelection(3);
				}
				// Puts the cursor after the restored text in both fields; for example, "20" leaves
				// the cursor at position 2.
				int length1 = record.getAudioUrl().length();
				int length2 = record.getSurahName().length();
				minuteEdit.setSelection(length1, length1);
				dayEdit.setSelection(length2, length2);
			} else if (isAlarmSet.equals("no")) {

				AppUtils.setTranslatedText(activity, btnSetAlarm, "সংরক্ষন");
				AppUtils.setTranslatedText(activity, btnRemoveAlarm, "বাদ দিন");
				// For a new alarm the start date shown is the one passed in the intent, which the
				// date picker can replace.
				dateText.setText(startDate);
			}
		}
		logStoredEvents();
	}

	// Debug output only. For each of the ten event names it prints the stored start date, the
	// direction (read through getAyatNumber), the offset and the repeat days. Existence is checked
	// on a fresh AppDatabase, while the details come from eventStore.
	public void logStoredEvents() {

		
System.out.println("json current date "+AppUtils.getCurrentDateString());


		
		AppDatabase database=new AppDatabase();
		String currentDateStr=AppUtils.getCurrentDateString();
		Log.d("KKNU",currentDateStr);

		if (database.alarmExists("tahajjud")) {
			AyatRecord record = eventStore.getAlarmDetails("tahajjud");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("sahri")) {
			AyatRecord record = eventStore.getAlarmDetails("sahri");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("fajr")) {
			AyatRecord record = eventStore.getAlarmDetails("fajr");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("sunrise")) {
			AyatRecord record = eventStore.getAlarmDetails("sunrise");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		
		if (database.alarmExists("ishraq")) {
			AyatRecord record = eventStore.getAlarmDetails("ishraq");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("makruh")) {
			AyatRecord record = eventStore.getAlarmDetails("makruh");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("juhr")) {
			AyatRecord record = eventStore.getAlarmDetails("juhr");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("asar")) {
			AyatRecord record = eventStore.getAlarmDetails("asar");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		
		if (database.alarmExists("magrib")) {
			AyatRecord record = eventStore.getAlarmDetails("magrib");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}
		if (database.alarmExists("isha")) {
			AyatRecord record = eventStore.getAlarmDetails("isha");
			System.out.println("json test event date "+record.getTransliteration());
			System.out.println("json test after before "+record.getAyatNumber());
			System.out.println("json test  before "+record.getAudioUrl());
			System.out.println("json test  repeat days "+record.getSurahName());
		}	
	}

	@Override
	public void onResume() {
		super.onResume();
		eventStore=new AppDatabase();
        // The static flag is raised on every resume and cleared in onPause.
        isResumed=true;
		
		eventStore = new AppDatabase();
	}
	
	@Override
	public void onPause(){
		super.onPause();
        isResumed=false;
	}

	// Looks up the views and fixes the starting state. For a saved alarm the direction and sound
	// come from the database; for a new one, each known event name gets its own offset and
	// direction. It also sets the eventStore that onCreate relies on.
	@SuppressLint("ResourceAsColor")
	public void initViews() {

		spinner = (Spinner) findViewById(R.id.spinner1);

		minuteEdit = (EditText) findViewById(R.id.editText1);
		dayEdit = (EditText) findViewById(R.id.editText2);
		afterBeforeButton = (Button) findViewById(R.id.afterBeforeButton);
		beforeButton = (Button) findViewById(R.id.btnBefore);
		afterButton = (Button) findViewById(R.id.btnAfter);
		defaultSoundButton = (Button) findViewById(R.id.btnDefault);
		azanSoundButton = (Button) findViewById(R.id.btnAzan);

		minuteEdit.setTypeface(typeFace);
		dayEdit.setTypeface(typeFace);
		afterBeforeButton.setTypeface(typeFace);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			minuteEdit.setEllipsize(TextUtils.TruncateAt.END);

		TextView textView7 = (TextView) findViewById(R.id.select_tone);
		AppUtils.setTranslatedText(activity, (TextView) textView7,
				"এলার্ম টোন সেলেক্ট করুন");
		AppUtils.setTranslatedText(activity, (Button) beforeButton, "আগে");
		AppUtils.setTranslatedText(activity, (Button) afterButton, "পরে");
		AppUtils.setTranslatedText(activity, (Button) defaultSoundButton,
				"সাধারন");
		AppUtils.setTranslatedText(activity, (Button) azanSoundButton, "আজান");
		intent = getIntent();
		// Read here as well because initViews runs before onCreate reaches its own read of the
		// extra.
		isAlarmSet = intent.getStringExtra("isalarmset");

		if (isAlarmSet.equals("yes")) {
			eventName = intent.getStringExtra("eventname");

			eventStore = new AppDatabase();
			beforeOrAfter = eventStore.getAlarmAfterBefore(eventName);
			soundType = eventStore.getAlarmGetSound(eventName);
			

		}
		// A selected option is drawn gray with white text and the other white with black text. The
		// single toggle button and the hint show the same choice.
		if (beforeOrAfter.equals("before")) {
			beforeButton.setBackgroundColor(Color.GRAY);
			afterButton.setBackgroundColor(Color.WHITE);
			beforeButton.setTextColor(Color.WHITE);
			afterButton.setTextColor(Color.BLACK);
			minuteEdit.setHint(BanglaText.convert("কত মিনিট আগে অ্যালার্ম বাজবে?"));
			afterBeforeButton.setText(BanglaText.convert("আগে"));
		} else {
			afterButton.setBackgroundColor(Color.GRAY);
			beforeButton.setBackgroundColor(Color.WHITE);
			afterButton.setTextColor(Color.WHITE);
			beforeButton.setTextColor(Color.BLACK);
			minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
			afterBeforeButton.setText(BanglaText.convert("পরে"));
		}
		if (soundType.equals("default")) {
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
		// Defaults for a new alarm: sahri 25 and tahajjud 20 minutes before; fajr, juhr and isha
		// 20 after; sunrise, ishraq, asar and magrib 5 after. Other names, such as makruh, keep
		// "before" and an empty minute field.
		if (isAlarmSet.equals("no")) {
			eventName = intent.getStringExtra("eventname");
			if (eventName.equals("sahri")) {
				minuteEdit.setText("25");
				beforeButton.setBackgroundColor(Color.GRAY);
				afterButton.setBackgroundColor(Color.WHITE);
				beforeButton.setTextColor(Color.WHITE);
				afterButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট আগে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("আগে"));
				beforeOrAfter = "before";
			} else if (eventName.equals("sunrise")) {
				minuteEdit.setText("5");
				afterButton.setBackgroundColor(Color.GRAY);
				beforeButton.setBackgroundColor(Color.WHITE);
				afterButton.setTextColor(Color.WHITE);
				beforeButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("পরে"));
				beforeOrAfter = "after";
			} else if (eventName.equals("ishraq")) {
				minuteEdit.setText("5");
				afterButton.setBackgroundColor(Color.GRAY);
				beforeButton.setBackgroundColor(Color.WHITE);
				afterButton.setTextColor(Color.WHITE);
				beforeButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("পরে"));
				beforeOrAfter = "after";
			} else if (eventName.equals("tahajjud")) {
				minuteEdit.setText("20");
				beforeButton.setBackgroundColor(Color.GRAY);
				afterButton.setBackgroundColor(Color.WHITE);
				beforeButton.setTextColor(Color.WHITE);
				afterButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট আগে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("আগে"));
				beforeOrAfter = "before";
			} else if (eventName.equals("fajr")
					|| eventName.equals("juhr")
					|| eventName.equals("isha")) {
				minuteEdit.setText("20");
				afterButton.setBackgroundColor(Color.GRAY);
				beforeButton.setBackgroundColor(Color.WHITE);
				afterButton.setTextColor(Color.WHITE);
				beforeButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("পরে"));
				beforeOrAfter = "after";
			} else if (eventName.equals("asar") || eventName.equals("magrib")) {
				minuteEdit.setText("5");
				afterButton.setBackgroundColor(Color.GRAY);
				beforeButton.setBackgroundColor(Color.WHITE);
				afterButton.setTextColor(Color.WHITE);
				beforeButton.setTextColor(Color.BLACK);
				minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
				afterBeforeButton.setText(BanglaText.convert("পরে"));
				beforeOrAfter = "after";
			}
		}
		// The single toggle button and the pair of before/after buttons all write beforeOrAfter,
		// so whichever was tapped last decides the saved direction.
		afterBeforeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				toggleBeforeAfter();
			}
		});
		afterButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAfter();
			}
		});
		beforeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectBefore();
			}
		});

		azanSoundButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectAzan();
			}
		});

		defaultSoundButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				selectDefaultSound();
			}
		});
		dayEdit.setHint(BanglaText.convert("কতদিন প্রযোজ্য?"));

		textView1 = (TextView) findViewById(R.id.textView1);
		text_eventTime = (TextView) findViewById(R.id.eventtimeTv);
		textView3 = (TextView) findViewById(R.id.textView3);
		// Hidden from the start, although onCreate still sets its text.
		text_eventTime.setVisibility(View.GONE);
		textView3.setTypeface(typeFace);
		textView3.setText(BanglaText.convert("সেটিংস"));
		dateButton = (LinearLayout) findViewById(R.id.dateButton);
		dateText = (TextView) findViewById(R.id.dateBtnText);
		btnSetAlarm = (Button) findViewById(R.id.btnSetAlarm);
		btnRemoveAlarm = (Button) findViewById(R.id.btnRemoveAlarm);
		// This assignment is what onCreate and logStoredEvents rely on, because onResume has not
		// run yet when they use eventStore. The alarm table is made here too, as the prayer
		// screens do, for a start that comes straight to this screen.
		eventStore = new AppDatabase();
		eventStore.createAlarmTable();
		TextView textView = (TextView) findViewById(R.id.textView2);
		textView.setTypeface(typeFace);
		textView.setText(BanglaText.convert("অ্যালার্ম কবে শুরু হবে?"));
	}

	// Must run after initViews, since dateButton, btnSetAlarm and btnRemoveAlarm are still null
	// before it.
	public void setListeners() {
		// Listeners

		dateButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// showDialog calls onCreateDialog with this id on first use and then reuses the
				// dialog it built.
				showDialog(99);
			}
		});
		

		btnSetAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				offset = minuteEdit.getText().toString();
				// The repeat count is a constant here and the text in dayEdit is not read. The
				// length and positive checks below therefore always pass for it, and only an empty
				// minute field can stop the save.
				dayEditRepeat = "100";
				startDate = dateText.getText().toString();
				// Spinner positions 0 to 3 map to the names in azanSounds.
				alarmSound = (String) azanSounds[spinner
						.getSelectedItemPosition()];
				System.out.println("alarmsound: " + alarmSound);
				if (offset.length() > 0 && dayEditRepeat.length() > 0) {

					System.out.println(currentYear + " " + currentMonth + " "
							+ currentDay);
						if (Integer.parseInt(dayEditRepeat) > 0) {

							// onPreExecute shows a progress dialog on the UI thread and
							// doInBackground runs saveEvent off it. onPostExecute then hands the
							// result to showSavedDialog, which also dismisses the progress dialog.
							new AsyncTask() {
								String savedResult = "";

								@Override
								protected Object doInBackground(Object[] params) {

									return saveEvent((String[]) params);
								}

								@Override
								protected void onPostExecute(Object result) {
									showSavedDialog((String) result);

								}

								@Override
								protected void onPreExecute() {
									super.onPreExecute();

									progressDialog = new ProgressDialog(
											AlarmActivity.this);
									progressDialog.setCancelable(true);
									progressDialog.setMessage("Please wait...");
									progressDialog.show();
								}

								// Works out whether today's trigger time has passed and moves the
								// start date to tomorrow if it has. It then stores the record and
								// schedules the broadcast; the params are ignored.
								protected String saveEvent(String... params) {

									int offsetInMinute = Integer
											.parseInt(offset);

									
									// Today at the event's hour and minute, seconds zeroed, then
									// moved by the offset. For example, fajr at 05:10 with 20
									// minutes before gives 04:50, and 20 after gives 05:30.
									Calendar calendar = Calendar.getInstance();
									calendar.set(Calendar.HOUR_OF_DAY,
											eventHour);
									calendar.set(Calendar.MINUTE, eventMinute);
									calendar.set(Calendar.SECOND, 0);
									
									if (beforeOrAfter
											.equalsIgnoreCase("before")) {
										calendar.add(Calendar.MINUTE,
												-offsetInMinute);
									} else {
										calendar.add(Calendar.MINUTE,
												offsetInMinute);
									}

									// if time passed
									Calendar currentCal = Calendar.getInstance();
									long diff = calendar.getTimeInMillis()
											- currentCal.getTimeInMillis();
									// A negative difference means that time has already passed
									// today, for example 04:50 checked at 06:00, so the stored
									// start date becomes tomorrow.
									if (diff < 0) {
										// add one day
										SimpleDateFormat sdf = new SimpleDateFormat(
												"MMM-dd", Locale.ENGLISH);

										// Only month and day are formatted, and Date normalises an
										// out-of-range day. The day after the last of a month
										// therefore comes out as the first of the next month, for
										// example "Feb-01" after the 31st of January.
										startDate = sdf
												.format(new Date(
														currentYear,
														currentMonth,
														currentDay + 1));
										// Parses the same eventTime again, so eventHour and
										// eventMinute keep the values onCreate gave them.
										String[] items = eventTime.split(":");
										String hour = items[0];
										eventHour = Integer.parseInt(hour);
										String minutue = items[1];
										eventHour = Integer.parseInt(hour);
										eventMinute = Integer.parseInt(minutue);
										System.out.println("json calendar hour "
												+ eventHour);
										System.out
												.println("json calendar minut "
														+ eventMinute);

									}
									Log.d("DRWG",
											"SAVE: "
													+ (diff < 0 ? true : false)
													+ " " + eventTime);

									System.out.println(eventName + " "
											+ eventTime + " " + startDate + " "
											+ offset + " " + dayEditRepeat);
									// A record that already exists is deleted first, so the add
									// replaces it rather than making a second one for the same
									// event name.
									if (source.equalsIgnoreCase("allalarmactivity")
											|| (source.equalsIgnoreCase("mainactivity") && isAlarmSet
													.equals("yes"))) {
										eventStore.deleteAlarm(eventName);
										savedResult = eventStore
												.addAlarm(new AyatRecord(
														eventName, eventTime,
														startDate, offset,
														dayEditRepeat,
														alarmSound,
														beforeOrAfter,
														soundType));

									} else {
										savedResult = eventStore
												.addAlarm(new AyatRecord(
														eventName, eventTime,
														startDate, offset,
														dayEditRepeat,
														alarmSound,
														beforeOrAfter,
														soundType));
									}

									Log.d(logTag, "json envent name " + eventName);
									Log.d(logTag, "json envent time " + eventTime);
									Log.d(logTag, "json envent starting date " + startDate);
									Log.d(logTag, "json envent time before event " + offset);
									Log.d(logTag, "json envent after before " + beforeOrAfter);

									// saving all events finished

									scheduleAlarm();

									// onPostExecute always receives null here; the message shown
									// does not depend on the save result.
									return null;
								}

								protected void showSavedDialog(
										final String result) {

									// Called from onPostExecute, already on the UI thread, where
									// runOnUiThread runs the block at once.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {

											AlertDialog.Builder alert = new AlertDialog.Builder(
													AlarmActivity.this);
											alert.setTitle("নামাজের অ্যালার্ম");
											alert.setMessage(
													AppUtils.getPrayerNameBangla(eventName)
															+ " অ্যালার্ম সেট করা হয়েছে") 

											.setCancelable(false)
													.setPositiveButton(
															"OK",
															new DialogInterface.OnClickListener() {
																public void onClick(
																		DialogInterface dialog,
																		int id) {

																	// The screen closes first. When an interstitial is
																	// loaded, it is shown afterwards with a sound and a
																	// toast, and a new one is requested for the next
																	// save.
																	finish();

																	if (AppUtils.interstitialAd != null) {
																		try {
																			AppUtils.playNotificationSound((Context) AlarmActivity.this);
																			AppUtils.showToast(AlarmActivity.this, "Ad may be displayed in few seconds", true);
																		} catch (IllegalArgumentException e) {
																			e.printStackTrace();
																		} catch (SecurityException e) {
																			e.printStackTrace();
																		} catch (IllegalStateException e) {
																			e.printStackTrace();
																		} catch (IOException e) {
																			e.printStackTrace();
																		}
																		// display ad when the alarm is saved
																		AppUtils.interstitialAd.show();
                                                                        AppUtils.loadInterstitialAd(AlarmActivity.this);
																	}
																}
															});

											AlertDialog alertDialog = alert
													.create();
											alertDialog.show();

										}

									});

									// The progress dialog was shown in onPreExecute; this closes
									// it after the confirmation dialog has been shown.
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}
							}.execute(new String[0]);

						} else {
							Toast.makeText(
									AlarmActivity.this,
									"Set atleast 1 day to play this alarm",
									Toast.LENGTH_SHORT).show();
						}
				} else {
					Toast.makeText(AlarmActivity.this,
							"Please enter all fields", Toast.LENGTH_SHORT)
							.show();
				}
				// Flips "isPrefChanged" between "yes" and "no" on every tap, whether or not the
				// save went ahead, so the stored value differs from the previous one each time.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this);
				String getPreference = prefs.getString("isPrefChanged", "no");
				if (getPreference.equals("no")) {
					PreferenceManager
							.getDefaultSharedPreferences(
									AlarmActivity.this)
							.edit()
							.putString("isPrefChanged", "yes")
							.commit();
				} else {
					PreferenceManager
							.getDefaultSharedPreferences(
									AlarmActivity.this)
							.edit()
							.putString("isPrefChanged", "no")
							.commit();

				}
			}
		});

		/**
		 * remove alarm
		 */
		btnRemoveAlarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a saved alarm has a record to delete and a broadcast to cancel. For a new one
				// this button just closes the screen.
				if (isAlarmSet.equals("yes")) {

					eventStore.deleteAlarm(eventName);
					// FLAG_NO_CREATE returns an existing PendingIntent or null. The request code
					// and AlarmReceiver intent match the ones scheduleAlarm used, which is what
					// lets this lookup find the scheduled alarm.
					PendingIntent scheduled = PendingIntent.getBroadcast(activity, requestCodeFor(eventName),
							new Intent(activity, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE);
					// Cancelling through AlarmManager removes the pending alarm, and cancelling
					// the PendingIntent itself stops it from being reused.
					if (scheduled != null) {
						((AlarmManager) activity.getSystemService(ALARM_SERVICE)).cancel(scheduled);
						scheduled.cancel();
					}
				}
				// Same preference flip as after saving, done for both saved and new alarms.
				finish();
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(AlarmActivity.this);
				String getPreference = prefs.getString("isPrefChanged", "no");
				if (getPreference.equals("no")) {
					PreferenceManager
							.getDefaultSharedPreferences(
									AlarmActivity.this)
							.edit()
							.putString("isPrefChanged", "yes")
							.commit();
				} else {
					PreferenceManager
							.getDefaultSharedPreferences(
									AlarmActivity.this)
							.edit()
							.putString("isPrefChanged", "no")
							.commit();

				}
			}

		});

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		// Case 99 is the start-date picker opened from dateButton. It starts on the date read in
		// onCreate, with Calendar's zero-based month.
		switch (id) {
		case 99:
			// The start date is kept as "MMM-dd", the form saveEvent writes and the alarm lookup
			// compares.
			return new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
					Calendar picked = Calendar.getInstance();
					picked.set(year, month, dayOfMonth);
					dateText.setText(new SimpleDateFormat("MMM-dd", Locale.ENGLISH).format(picked.getTime()));
				}
			}, currentYear, currentMonth, currentDay);
		}
		// Any other id has no dialog.
		return null;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		System.out.println("focus changed");
		// Whenever the window gains or loses focus, for example when the spinner's list closes,
		// this stops a sound preview still playing from the spinner's adapter.
		if ((AzanAdapter.player != null) && AzanAdapter.player.isPlaying()) {
			AzanAdapter.player.stop();
			System.out.println("stop OnItemSelected");
		}
	}

	// Changes only the direction, the toggle label and the hint. The gray/white highlight on the
	// separate before and after buttons is left as it was.
	private void toggleBeforeAfter() {
		if (beforeOrAfter.equals("before")) {
			afterBeforeButton.setText(BanglaText.convert("পরে"));
			beforeOrAfter = "after";
			minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
		} else {
			minuteEdit.setHint(BanglaText.convert("কত মিনিট আগে অ্যালার্ম বাজবে?"));
			afterBeforeButton.setText(BanglaText.convert("আগে"));
			beforeOrAfter = "before";
		}
	}

	// Sets "after" and redraws all three direction controls and the hint to match.
	private void selectAfter() {
		afterBeforeButton.setText(BanglaText.convert("পরে"));
		beforeOrAfter = "after";

		afterButton.setBackgroundColor(Color.GRAY);
		beforeButton.setBackgroundColor(Color.WHITE);
		afterButton.setTextColor(Color.WHITE);
		beforeButton.setTextColor(Color.BLACK);
		minuteEdit.setHint(BanglaText.convert("কত মিনিট পরে অ্যালার্ম বাজবে?"));
	}

	// Mirror of selectAfter for "before".
	private void selectBefore() {
		afterBeforeButton.setText(BanglaText.convert("আগে"));

		beforeOrAfter = "before";

		afterButton.setBackgroundColor(Color.WHITE);
		beforeButton.setBackgroundColor(Color.GRAY);
		afterButton.setTextColor(Color.BLACK);
		beforeButton.setTextColor(Color.WHITE);
		minuteEdit.setHint(BanglaText.convert("কত মিনিট আগে অ্যালার্ম বাজবে?"));

	}

	// Only the highlight and soundType change; the spinner's chosen sound is saved separately as
	// alarmSound.
	private void selectAzan() {
		soundType = "azan";
		azanSoundButton.setBackgroundColor(Color.GRAY);
		defaultSoundButton.setBackgroundColor(Color.WHITE);
		azanSoundButton.setTextColor(Color.WHITE);
		defaultSoundButton.setTextColor(Color.BLACK);

	}

	private void selectDefaultSound() {
		soundType = "default";
		azanSoundButton.setBackgroundColor(Color.WHITE);
		defaultSoundButton.setBackgroundColor(Color.GRAY);
		azanSoundButton.setTextColor(Color.BLACK);
		defaultSoundButton.setTextColor(Color.WHITE);
	}

	/**
	 * Same per-event request code scheduleAlarm uses (30..39, otherwise 40).
	 */
	private static int requestCodeFor(String name) {
		// The code is the position in this array plus 30; for example, "asar" at index 2 gives 32.
		// The order must match the if chain in scheduleAlarm, or removal will not find the alarm;
		// matching ignores case there too.
		String[] names = { "fajr", "juhr", "asar", "magrib", "isha", "tahajjud", "sahri", "sunrise", "ishraq", "makruh" };
		for (int i = 0; i < names.length; i++) {
			if (names[i].equalsIgnoreCase(name))
				return 30 + i;
		}
		return 40;
	}

	private void scheduleAlarm() {
		// The direction comes back from the record just saved rather than from the field, so the
		// scheduled time agrees with what is stored.
		beforeOrAfter = eventStore.getAlarmAfterBefore(eventName);
		int offsetInMinute = Integer.parseInt(offset);
		System.out.println("json calendar time adding " + offsetInMinute);

		Intent alarmIntent = new Intent(activity, AlarmReceiver.class);
		// Set the alarm here.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, eventHour);
		calendar.set(Calendar.MINUTE, eventMinute);
		calendar.set(Calendar.SECOND, 0);
		if (beforeOrAfter.equalsIgnoreCase("before")) {
			calendar.add(Calendar.MINUTE, -offsetInMinute);
		} else {
			calendar.add(Calendar.MINUTE, offsetInMinute);
		}
		// if time passed
		Calendar currentCal = Calendar.getInstance();
		// Same computation as in saveEvent. For example, isha at 19:40 with 20 minutes after gives
		// 20:00; checked at 21:00, the difference is negative.
		long diff = calendar.getTimeInMillis() - currentCal.getTimeInMillis();
		long targetTimeMilliseconds = calendar.getTimeInMillis();
		if (diff < 0) {
			// add one day
			targetTimeMilliseconds += AlarmManager.INTERVAL_DAY;

		}
		// One fixed code per event name, 30 to 39, and 40 for any other name, so all unlisted
		// names share one slot.
		if (eventName.equalsIgnoreCase("fajr")) {
			requestCode = 30;
			flagCode = 30;
		} else if (eventName.equalsIgnoreCase("juhr")) {
			requestCode = 31;
			flagCode = 31;
		} else if (eventName.equalsIgnoreCase("asar")) {
			requestCode = 32;
			flagCode = 32;
		} else if (eventName.equalsIgnoreCase("magrib")) {
			requestCode = 33;
			flagCode = 33;
		} else if (eventName.equalsIgnoreCase("isha")) {
			requestCode = 34;
			flagCode = 34;
		} else if (eventName.equalsIgnoreCase("tahajjud")) {
			requestCode = 35;
			flagCode = 35;
		} else if (eventName.equalsIgnoreCase("sahri")) {
			requestCode = 36;
			flagCode = 36;
		} else if (eventName.equalsIgnoreCase("sunrise")) {
			requestCode = 37;
			flagCode = 37;
		} else if (eventName.equalsIgnoreCase("ishraq")) {
			requestCode = 38;
			flagCode = 38;
		} else if (eventName.equalsIgnoreCase("makruh")) {
			requestCode = 39;
			flagCode = 39;
		} else {
			requestCode = 40;
			flagCode = 40;
		}
		System.out.println("json calendar event name " + eventName);
		System.out.println("json calendar flagcode " + flagCode);

		// FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this code first. Saving an
		// event again therefore replaces its alarm, while other events, with their own codes, are
		// untouched.
		PendingIntent alarmPIntent = PendingIntent.getBroadcast(
				getApplicationContext(), requestCode, alarmIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		AlarmManager alarmMgr = (AlarmManager) activity
				.getSystemService(ALARM_SERVICE);
		// From API 23 the alarm also fires while the device idles. From API 19 a plain set may be
		// delayed, so setExact is used, and older versions are exact with set. Each branch sets a
		// single one-shot alarm.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP,
					targetTimeMilliseconds, alarmPIntent);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmMgr.setExact(AlarmManager.RTC_WAKEUP, targetTimeMilliseconds,
					alarmPIntent);
		} else {
			alarmMgr.set(AlarmManager.RTC_WAKEUP, targetTimeMilliseconds,
					alarmPIntent);
		}

		System.out.println("json calendar time milliseconds "
				+ targetTimeMilliseconds);

	}
}
