package com.melvolio.importantdays.photo_details;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * The zoomable page view of the Mushaf pager (layout quran_item_pager_image).
 */
public class HackyPhotoView extends PhotoView {

    public HackyPhotoView(Context context) {
        super(context);
    }

    public HackyPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
