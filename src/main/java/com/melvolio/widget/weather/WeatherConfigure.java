/*
 * Runs a short-lived screen that refreshes the weather widget's data and then closes itself.
 * onCreate ends at once when a stored next-fetch time is still ahead or there is no internet
 * connection. Otherwise a launch carrying the weather bundle value calls startRefresh, which shows
 * a cancellable progress dialog, sends one request through a lazily created Volley queue and arms
 * a 15-second timer. The response, an error, the timer and a dialog cancel each end in
 * finishWidget, which asks WidgetService to update widgets and removes the task.
 */
package com.melvolio.widget.weather;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.melvolio.widget.WidgetService;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class WeatherConfigure extends AppCompatActivity {


    /**
     * Points at the most recently created instance, is overwritten on each onCreate and is cleared
     * in onDestroy.
     */
    private static WeatherConfigure instance;
    private String logTag = "DREG";
    /**
     * Created on the first fetch and reused by later ones; cancelRequests cancels only its
     * weather_tag requests, and onDestroy stops the whole queue.
     */
    private RequestQueue requestQueue;
    private Handler handler;
    private Runnable timeoutTask;
    private KProgressHUD progressDialog;
    /**
     * Holds the time onCreate ran; onWeatherResponse adds 15 minutes to it and stores the result
     * as the earliest time of the next fetch.
     */
    private Calendar calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;

        AppUtils.setTranslucentNavigationBar(this);

        calendar = Calendar.getInstance();

        // If the stored earliest-next-fetch time is still ahead, the last data counts as fresh:
        // the screen reports success and closes without a request.
        Calendar calendarWidget = AppUtils.parseDateTime(AppUtils.getOrSetDefaultDate(this, AppConstants.keyWeatherCalendarUpdate));
        if (calendar.before(calendarWidget)) {
            AppHelper.showToast(this, getResources().getString(R.string.widget_updated_successfully), Toast.LENGTH_LONG);
            finishWidget();
            return;
        }

        if (!AppUtils.isInternetConnected((Context) this)) {
            if (AppConfig.playerState != null)
                AppHelper.showToast(this, AppConfig.playerState.getNoInternetMessage(), Toast.LENGTH_LONG);
            else
                AppHelper.showToast(this, getResources().getString(R.string.no_internet_connection), Toast.LENGTH_LONG);

            finishWidget();
            return;
        }

        // Only a launch whose keyWidgetBundle extra equals bundleWeather starts a fetch.
        Bundle bundleExtra = getIntent().getExtras();
        if (bundleExtra != null && bundleExtra.containsKey(AppConstants.keyWidgetBundle)) {
            String bundleValue = bundleExtra.getString(AppConstants.keyWidgetBundle);
            if (bundleValue != null && bundleValue.equals(AppConstants.bundleWeather)) {
                startRefresh();
            }
        }
    }

    /**
     * Clears any earlier timer, dialog and request first, so an older timeout cannot close this
     * refresh.
     */
    private void startRefresh() {
        cancelPending();
        showProgress();
        fetchWeather();
        startTimeout();
    }

    public void fetchWeather() {
        float latitude = AppUtils.getBaseTextSize(this, "lat");
        float longitude = AppUtils.getBaseTextSize(this, "lng");

        Log.d(logTag, "lat: " + latitude + ", lng: " + longitude);

        StringBuilder urlBuilder = new StringBuilder();
        // AppConstants.isCurrentWeather picks the current-weather endpoint when true and the
        // forecast endpoint otherwise.
        urlBuilder.append("http://api.openweathermap.org/data/2.5/")
                .append((AppConstants.isCurrentWeather) ? "weather" : "forecast")
                .append("?lat=")
                .append(latitude)
                .append("&lon=")
                .append(longitude)
                .append("&mode=json&cnt=365&appid=")
                .append("YOUR_OPENWEATHERMAP_APP_ID");

        // Method 0 is GET in Volley.
        StringRequest strReq = new StringRequest(0,
                urlBuilder.toString(),
                response -> onWeatherResponse(response), error -> onWeatherError(error));

        // Initial timeout 0 ms, one retry, backoff multiplier 1; the 15-second timer armed in
        // startRefresh ends the wait on its own.
        strReq.setRetryPolicy(new DefaultRetryPolicy(0, 1, 1.0F));
        // The tag lets cancelRequests drop this request, and Volley delivers no callback for a
        // cancelled request, so a reply arriving after a timeout is ignored.
        strReq.setTag((Object) "weather_tag");
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(strReq);
    }


    private void onWeatherResponse(String response) {
        Log.d(logTag, "onResponse: " + response);

        cancelPending();

        AppUtils.savePreferenceString(getApplicationContext(), AppConstants.keyWeatherData, response);

        AppHelper.showToast(this, getResources().getString(R.string.weather_updated_successfully), Toast.LENGTH_LONG);

        // Example: onCreate at 10:00:00 stores 10:15:00, so a launch at 10:10 closes early in
        // onCreate and one at 10:16 fetches again.
        calendar.add(Calendar.MINUTE, 15);

        // remember when the weather may be fetched again
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            AppUtils.savePreferenceString(this, AppConstants.keyWeatherCalendarUpdate, sdf.format(calendar.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        finishWidget();
    }


    private void onWeatherError(VolleyError error) {
        cancelPending();
        Log.d(logTag, "Error: " + error.getMessage());

        // ServerError and timeout or network errors get a message; any other VolleyError closes
        // the screen without one.
        if (error instanceof ServerError) {
            AppHelper.showToast(this, getResources().getString(R.string.failed_to_connect_with_server), Toast.LENGTH_LONG);
        } else if (!(error instanceof AuthFailureError) && !(error instanceof ParseError)
                && (error instanceof TimeoutError || error instanceof NetworkError)) {
            AppHelper.showToast(this, getResources().getString(R.string.error_msg_timeout), Toast.LENGTH_LONG);
        }

        finishWidget();
    }


    private void startTimeout() {
        if (handler != null) {
            if (timeoutTask != null)
                handler.removeCallbacks(timeoutTask);
        }

        // The new Handler binds to the calling thread's Looper, here the main thread, so onTimeout
        // runs there after 15000 ms unless removed first.
        handler = new Handler();
        timeoutTask = () -> onTimeout();
        handler.postDelayed(timeoutTask, 15000);
    }

    /**
     * Like the other endings, this path calls finishWidget.
     */
    private void onTimeout() {
        cancelPending();
        AppHelper.showToast(this, getResources().getString(R.string.error_msg_timeout), Toast.LENGTH_LONG);
        finishWidget();
    }


    /**
     * Called first by startRefresh and by the response, error and timeout paths; it drops the
     * timer, hides the dialog and cancels tagged requests, so neither the timer nor the request
     * fires afterwards.
     */
    private void cancelPending() {
        if (handler != null) {
            if (timeoutTask != null)
                handler.removeCallbacks(timeoutTask);
        }

        dismissProgress();
        cancelRequests();
    }


    private void showProgress() {
        try {
            // The cancel listener set below closes the screen; failures while building or showing
            // the dialog are swallowed, so the refresh goes on without it.
            progressDialog = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Updating Weather\u2026")
                    .setCancellable(true)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

            progressDialog.setCancellable(dialog -> onProgressCancelled(dialog));


        } catch (Exception e) {
        }
    }

    private void onProgressCancelled(DialogInterface dialog) {
        finishWidget();
    }

    private void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    private void cancelRequests() {
        if (requestQueue != null) {
            requestQueue.cancelAll("weather_tag");
        }
    }


    void finishWidget() {
        WidgetService.updateWidgets(this);

        finishTask();
    }

    private void finishTask() {
        // finishAndRemoveTask exists from API 21 and also takes the task out of the recents list;
        // older versions only finish.
        if (Build.VERSION.SDK_INT >= 21)
            finishAndRemoveTask();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared only when it still points here, since a newer instance may already have replaced
        // it in onCreate.
        if (instance == this)
            instance = null;
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

}
