package com.melvolio.quran;

import android.app.Activity;
import android.os.Bundle;

import uk.co.senab.photoview.PhotoView;

/**
 * Full-screen pinch and double-tap zoom of the page HafiziActivity hands over in its static
 * currentBitmap.
 */
public class MultiTouch extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PhotoView pageView = new PhotoView(this);
        pageView.setMaximumScale(15.0f);
        pageView.setImageBitmap(HafiziActivity.currentBitmap);
        setContentView(pageView);
    }
}
