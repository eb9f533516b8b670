/*
 * Shows a static info layout whose action bar title is the app name tinted with the toolbar text
 * color, with a chevron as the home button that closes the screen.
 */
package com.melvolio.salattime;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.melvolio.quran.R;
import com.utils.swipeback.BaseActivity;

public class InfoActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String s = getString(R.string.app_name);
            SpannableString text = new SpannableString(s);
            // The span runs from 0 to the name's length, so every character takes the color.
            text.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.toolbar_text_color)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            actionBar.setTitle(text);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_chevron_left);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the activity, and every item, handled or not, is reported as consumed by
        // returning true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return true;
    }
}
