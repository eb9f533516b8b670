package com.melvolio.salattime;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.utils.swipeback.BaseActivity;
import com.melvirex.PushNotificationActivity;
import com.melvolio.database.AppDatabase;
import com.melvolio.home.HomeActivity;
import com.melvolio.quran.R;
import com.melvolio.quran.necessary.AppConfig;
import com.melvolio.quran.necessary.AppHelper;
import com.utils.AppConstants;
import com.utils.AppUtils;

import java.util.Calendar;

public class Splash extends BaseActivity {

    private long startTime;
    private Activity activity;

    private AppCompatTextView statusText;
    private String logTag = "DREG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Taken before super.onCreate so the one-second minimum counts from the earliest point.
        startTime = System.currentTimeMillis();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        AppUtils.refreshHijriDate((Context) this);
        activity = this;
        statusText = (AppCompatTextView) findViewById(R.id.tvSplash);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        if(year >= 2018) {
            AppCompatTextView copyText = (AppCompatTextView) findViewById(R.id.splash2);
            copyText.setText("© " + year + ", Acme Apps Inc.");
        }
        // The thread pool executor runs this task in parallel rather than queueing it behind other
        // AsyncTasks.
        new PrepareDataTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void showLowMemoryDialog(){
        Splash activity1 = this;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity1);
        // Not cancelable, so OK, which finishes the splash, is the only way out.
        builder.setMessage("Your device has not much memory to run the app.").setCancelable(false).setPositiveButton("OK", (dialogInterface, i) -> activity1.onDialogOk(dialogInterface,i));
        AlertDialog alert = builder.create();
        alert.setTitle("Sorry");
        alert.show();
    }

    private void onDialogOk(DialogInterface dialog, int i){
        finish();
    }

    // Opens a pushed URL or store page if the launch intent carries one, else the home screen
    private void handleLaunchIntent(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key: extras.keySet())
            {
                Log.e("DREG_KEY_VALUE", "Key: " + key + " Value: " + extras.get(key));
            }
            Log.e(logTag,extras.get("click_action")+"");
            // The URL is put in a shared static field before PushNotificationActivity starts. This
            // branch and the store branch open at once, without the one-second wait.
            if(extras.getString("url") != null) {
                AppConstants.pendingCity = extras.get("url")+"";
                startActivity(new Intent(activity,PushNotificationActivity.class));
            }else if(extras.get("playstore") != null) {
                String appUrl = extras.getString("playstore");
                Log.e(logTag,"packageName: " + appUrl);
                // Opens the store listing through a market URI built from the package id in the
                // extra.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appUrl)));
            }
            else {
                openHomeDelayed(extras);
            }
        } else {
            openHomeDelayed(extras);
        }
    }

    // Keeps the splash visible for at least one second
    private void openHomeDelayed(Bundle extras){
        final Bundle b = extras;
        // Example: 300 ms already elapsed gives a 700 ms delay, and 1500 ms elapsed gives no
        // delay.
        long neededTime = System.currentTimeMillis() - startTime;
        if(neededTime < 1000)
            neededTime = 1000 - neededTime;
        else
            neededTime = 0;
        new Handler().postDelayed(()->openHome(b),neededTime);
    }

    private void openHome(Bundle extras){
        Intent homeIntent = new Intent(activity, HomeActivity.class);
        // Notification extras are passed on to HomeActivity; with no extras the intent goes bare.
        if(extras != null)
            homeIntent.putExtras(extras);
        startActivity(homeIntent);
    }

    @SuppressLint("StaticFieldLeak")
    private class PrepareDataTask extends AsyncTask<String, Integer, String> {

        /**
         * Set on the background thread in prepareData and read in onPostExecute. AsyncTask makes
         * the write visible by then.
         */
        private boolean failed;

        @Override
        protected void onPreExecute() {
            failed = false;
        }

        @Override
        protected String doInBackground(String... params) {
            return prepareData(params);
        }

        @Override
        protected void onPostExecute(final String message) {
            finishLoading(message);
        }

        protected String prepareData(String...args){
            AppHelper.initAppLanguage(Splash.this);
            // The status view can only be changed on the UI thread, so the update is posted there.
            runOnUiThread(()->updateStatus());
            AppHelper.setEnglishLocale(activity,AppConfig.translationFolderName);
            try {
                AppDatabase.initDatabase(Splash.this,"assets_database");
            }
            catch (Exception e){
                failed = true;
                e.printStackTrace();
            }
            // The result is always null; the outcome travels through failed.
            return null;
        }

        private void updateStatus(){
            statusText.setText(AppConfig.playerState.getPleaseWait());
        }

        protected void finishLoading(String message){
            if(failed)
                showLowMemoryDialog();
            else
                handleLaunchIntent();
        }
    }
}
