/*
 * Lists Location search results and, on a tap, turns the chosen city's stored settings into a
 * saved location with a timezone offset. The click loads a ReaderSettings through
 * AppDatabase.getCitySettings, then getPrayerSettings chooses between an online TimezoneDB lookup
 * and offline selection through chooseZone. chooseZone either uses the stored offset or asks the
 * user with a timezone dialog, and applyTimezone may add a DST adjustment dialog. A path that
 * completes ends in saveLocation, which writes coordinates, offset, calculation method and
 * per-prayer adjustments to preferences, then refreshes PrayerTimesActivity and the widget.
 */
package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.melvolio.database.AppDatabase;
import com.melvolio.model.Chapter;
import com.melvolio.model.Location;
import com.melvolio.model.ReaderSettings;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.strings.Messages;
import com.melvolio.widget.WidgetService;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class TimezoneCityAdapter extends RecyclerView.Adapter<TimezoneCityAdapter.ViewHolder>
{
    private Context context;
    private ArrayList<Location> cities;
    /**
     * Its time, converted to seconds, is sent as the lookup timestamp, so the returned offset is
     * the one for that instant.
     */
    private Calendar calendar;
    private String label;
    private String logTag="TREMG";
    private String suffix;
    /**
     * Created anew by each getTimeZone call and dismissed by that request's response or error
     * callback.
     */
    private ProgressDialog progressDialog;

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // getCountry() is both the displayed text and the string in which the suffix is
        // highlighted.
        String cityCountryName=cities.get(position).getCountry();
        AppUtils.highlightMatch(holder.cityText,cityCountryName,suffix);
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    TimezoneCityAdapter(Context context, ArrayList<Location> cities, Calendar calendar, String label)
    {
        this.context=context;
        this.cities=cities;
        this.calendar=calendar;
        this.label=label;
        suffix="";
    }

    /**
     * The last argument is stored as the highlight suffix.
     */
    TimezoneCityAdapter(Context context, ArrayList<Location> cities, Calendar calendar, String label, String brand)
    {
        this.context=context;
        this.cities=cities;
        this.calendar=calendar;
        this.label=label;
        this.suffix=brand;
    }

    class ViewHolder extends RecyclerView.ViewHolder
    {
        private TextView cityText;

        ViewHolder(View itemView)
        {
            super(itemView);

            cityText=itemView.findViewById(R.id.txtCountryCity);
            itemView.setOnClickListener(this::handleClick);
        }

        private void handleClick(View view)
        {
            AppUtils.hideKeyboard((Activity)context);
            // The position is read at click time so the city matches the row's current place in
            // the list.
            Log.d(logTag, String.valueOf(cities.get(getAdapterPosition()).getId()));

            // getCitySettings may return null, which getPrayerSettings ignores, so the tap then
            // does nothing further.
            getPrayerSettings(AppDatabase.getCitySettings(cities.get(getAdapterPosition())));
        }
    }

    /**
     * Offline choice: an empty getThemeName() means there is no stored offset, so the user must
     * pick one; otherwise the string is parsed as hours, e.g. "5.5" gives 5.5f. A non-numeric
     * string throws NumberFormatException.
     */
    private void chooseZone(ReaderSettings readerSettings)
    {
        String hjYear= readerSettings.getThemeName();
        if(hjYear.isEmpty()) {
            openZoneDialog(readerSettings);
        }
        else
        {
            float timezone=Float.parseFloat(hjYear);
            applyTimezone(readerSettings,timezone);
        }
    }

    /**
     * With internet access, the service is asked when no offset is stored or when getAudioUrl() is
     * non-empty, the same value applyTimezone checks for "yes" before offering a DST adjustment.
     * In every other case, including no connection, chooseZone decides.
     */
    private void getPrayerSettings(final ReaderSettings readerSettings)
    {
        if (readerSettings != null)
        {
            if(AppUtils.isInternetConnected(context))
            {
                if(readerSettings.getThemeName().isEmpty() || !readerSettings.getAudioUrl().isEmpty())
                {
                    getTimeZone(readerSettings);
                }
                else
                {
                    chooseZone(readerSettings);
                }
            }
            else {
                chooseZone(readerSettings);
            }

        }
    }
    private void getTimeZone(final ReaderSettings readerSettings)
    {
        // The Material dialog theme exists only from API 21; older devices use the AppCompat
        // theme.
        if(Build.VERSION.SDK_INT>=21){
            progressDialog = new ProgressDialog(context,android.R.style.Theme_Material_Light_Dialog_Alert);
        }else{
            progressDialog = new ProgressDialog(context,R.style.Theme_AppCompat_Light_Dialog_Alert);
        }

        progressDialog.setMessage("Processing.......");
        progressDialog.show();

         // A new queue is made for each lookup, and both callbacks stop it once the single request
         // is answered.
         RequestQueue queue =  Volley.newRequestQueue(context);
        // Latitude comes from getFontSize() and longitude from getLineSpacing(). The timestamp is
        // in seconds, as the service expects.
        String url ="https://api.timezonedb.com/v2/get-time-zone?key=YOUR_TIMEZONEDB_API_KEY&format=json&by=position&lat="+
                readerSettings.getFontSize()+"&lng="+readerSettings.getLineSpacing()+"&timestamp="+calendar.getTimeInMillis() / 1000;

        // the API key is masked so it does not end up in the log
        Log.d(logTag, url.replaceFirst("key=[^&]*", "key=***"));


        // Volley runs both callbacks on the main thread, so they can show toasts and dialogs
        // directly.
        StringRequest strRequest = new StringRequest(Request.Method.POST, url,
                        response -> {
                            // One request per queue, so its threads are stopped once it is answered.
                            queue.stop();
                            // Result handling
                            Log.d(logTag, "Response is: "+ response);

                            try
                            {
                                JSONObject json= new JSONObject(response);

                                // Any status other than OK falls back to the offline choice, so
                                // the user still ends up with a timezone.
                                if(!json.getString("status").equalsIgnoreCase("OK"))
                                {
                                    Toast.makeText(context, "An unexpected error occured.", Toast.LENGTH_SHORT).show();
                                    chooseZone(readerSettings);
                                } else {
                                    int offsetSec = json.getInt("gmtOffset");
                                    // Division by 3600.0 keeps fractional zones; e.g. gmtOffset
                                    // 19800 gives 5.5 hours and -12600 gives -3.5.
                                    double offsetHourD = offsetSec / 3600.0;

                                    Log.d(logTag, readerSettings.getFontSize()+" : "+ readerSettings.getLineSpacing()+" :  : "+offsetHourD);
                                    // This path calls saveLocation directly and skips
                                    // applyTimezone, so no DST dialog follows an online lookup.
                                    saveLocation(readerSettings,(float) offsetHourD);
                                }
                                // Reached after either branch, including when chooseZone has just
                                // opened a selection dialog.
                                progressDialog.dismiss();
                            }
                            catch (JSONException e)
                            {
                                Toast.makeText(context, Messages.errorMessage(), Toast.LENGTH_SHORT).show();
                                // Malformed JSON gets the same fallback to the offline choice as
                                // an error status.
                                chooseZone(readerSettings);
                                progressDialog.dismiss();
                                e.printStackTrace();
                            }
                        }, error -> {
                            queue.stop();
                            // Error handling
                            Log.d(logTag, error.toString());
                            Toast.makeText(context, "An unexpected error occured.", Toast.LENGTH_SHORT).show();
                            chooseZone(readerSettings);
                            progressDialog.dismiss();

                        });

        // Add the request to the queue
        strRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Ten seconds per attempt with one retry; with backoff multiplier 1 the retry's timeout
        // grows to 20 s, so a dead connection can take about 30 s before the error callback falls
        // back to chooseZone.
        queue.add(strRequest);
    }

    private void openZoneDialog(ReaderSettings readerSettings)
    {
        // getFontPath() selects the timezone list, and saveLocation stores the same value as
        // country_code.
        ArrayList<Chapter> timezoneList= AppDatabase.getTimezones(readerSettings.getFontPath());

        ArrayList<CharSequence> timezones = new ArrayList<>();
        timezones.clear();

        for(Chapter timeZone:timezoneList) {
            // Each entry shows the name with getArabicName() in parentheses; that same string is
            // parsed as the offset when the entry is chosen.
            timezones.add(timeZone.getName()+" ("+timeZone.getArabicName()+")");
        }

        // Array indices match timezoneList, so the clicked index selects the zone directly.
        final CharSequence[] zoneArray = timezones.toArray(new CharSequence[timezones.size()]);
        AlertDialog.Builder builder= new AlertDialog.Builder(context, R.style.PauseDialog);
        builder.setTitle("Select TimeZone");
        builder.setSingleChoiceItems(zoneArray, -1,
                (dialog, item) -> {
                    String timezoneString=timezoneList.get(item).getArabicName();
                    // e.g. "-3.5" gives -3.5f; a string that is not a number throws
                    // NumberFormatException.
                    float timezone=Float.valueOf(Float.parseFloat(timezoneString));

                    applyTimezone(readerSettings,timezone);
                    dialog.dismiss();
                });
        builder.create().show();
    }

    private void applyTimezone(ReaderSettings readerSettings,float timezone)
    {
        String dstText= readerSettings.getAudioUrl();
        // Only the exact string "yes" leads to the DST dialog; any other value saves the offset
        // unchanged.
        if(!TextUtils.isEmpty(dstText) && dstText.equals("yes"))
        {
            openDstDialog(readerSettings,timezone);
        }
        else
        {
            saveLocation(readerSettings,timezone);
        }
    }

    private void openDstDialog(ReaderSettings readerSettings,float timezone)
    {
        final CharSequence[] hourArray = {"-2 Hour","-1 Hour","-1/2 Hour","No Offset","+1/2 Hour","+1 Hour","+2 Hour"};

        AlertDialog.Builder builder= new AlertDialog.Builder(context, R.style.PauseDialog);

        //Set Title
        String title="Timezone: "+timezone;
        SpannableStringBuilder dialogTitle=new SpannableStringBuilder(title);
        dialogTitle.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The red span starts at the first space, so for "Timezone: 5.5" only " 5.5" turns red
        // over the black title.
        dialogTitle.setSpan(new ForegroundColorSpan(Color.RED), title.indexOf(" "), title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        dialogTitle.append("   \n");
        String subtitle="DST Offset";
        dialogTitle.append(subtitle);

        builder.setTitle(dialogTitle);
        builder.setSingleChoiceItems(hourArray, -1,
                (dialog, item) ->
                {
                    float hour;
                    // Index 3, "No Offset", falls to the default of 0; e.g. timezone 5.0 with
                    // "+1/2 Hour" saves 5.5.
                    switch (item)
                    {
                        case 0:
                            hour = -2f;
                            break;
                        case 1:
                            hour=-1f;
                            break;
                        case 2:
                            hour=-0.5f;
                            break;
                        case 4:
                            hour=0.5f;
                            break;
                        case 5:
                            hour=1;
                            break;
                        case 6:
                            hour=2f;
                            break;
                        default:hour=0;
                            break;
                    }

                    saveLocation(readerSettings,timezone+hour);
                    dialog.dismiss();
                });

        builder.create().show();
    }

    /**
     * Writes the chosen city to preferences, then refreshes the prayer times, closes the city
     * dialog and starts the widget service.
     */
    private void saveLocation(ReaderSettings readerSettings,Float zone)
    {
        //Save Location
        if(!AppUtils.getPreferenceString(context,"city_name").equals(readerSettings.getTitle()))
        {
            AppUtils.savePreferenceString(context, AppConstants.keyWeatherData,"");
            AppUtils.savePreferenceString(context, AppConstants.keyWeatherCalendarUpdate,"");
        }
        AppUtils.savePreferenceString(context,"country_code",readerSettings.getFontPath());
        AppUtils.savePreferenceString(context,"city_name",readerSettings.getTitle());
        AppUtils.savePreferenceString(context,"country_code",readerSettings.getFontPath());
        // Latitude and longitude come from getFontSize() and getLineSpacing(), the same values
        // sent to the timezone service.
        AppUtils.savePreferenceFloat(context,"lat",(float)readerSettings.getFontSize());
        AppUtils.savePreferenceFloat(context,"lng",(float)readerSettings.getLineSpacing());
        Log.d(logTag,readerSettings.getTitle()+" : "+zone);
        AppUtils.savePreferenceFloat(context,"zone",zone);
        AppUtils.savePreferenceString(context,"calc_method",readerSettings.getLanguageCode());
        // The six per-prayer adjustments are stored as ints, each under its own key, from the
        // matching ReaderSettings getters.
        AppUtils.savePreferenceInt(context,"fajr_plus_minus",readerSettings.getStartPage());
        AppUtils.savePreferenceInt(context,"sunrise_plus_minus",readerSettings.getEndPage());
        AppUtils.savePreferenceInt(context,"dhuhr_plus_minus",readerSettings.getBookmarkPage());
        AppUtils.savePreferenceInt(context,"asr_plus_minus",readerSettings.getFontWeight());
        AppUtils.savePreferenceInt(context,"magrib_plus_minus",readerSettings.getScrollSpeed());
        AppUtils.savePreferenceInt(context,"isha_plus_minus",readerSettings.getColumnCount());

        // The cast requires an Activity context. loadSettings runs only when that activity is a
        // PrayerTimesActivity, but getInstance() is used below in every case.
        Activity activity=(Activity) context;

        if(activity instanceof PrayerTimesActivity)
        {
            ((PrayerTimesActivity)activity).loadSettings();
        }

        // locationChanged is set before loadPrayerTimes runs. A failure in the update is only
        // printed, so the location dialog is still dismissed and the widget service still started.
        PrayerTimesActivity.getInstance().locationChanged = true;
        try {
            PrayerTimesActivity.getInstance().loadPrayerTimes(false);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        PrayerTimesActivity.getInstance().cityDialog.dismiss();
        // Started only after every preference above is written, so the widget service reads the
        // new location.
        WidgetService.start(activity);


    }
}
