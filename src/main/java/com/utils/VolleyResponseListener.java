package com.utils;

import com.android.volley.VolleyError;

/**
 * Result of a Volley string request made by AppUtils.
 */
public interface VolleyResponseListener {

    void onResponse(String response);

    void onError(VolleyError error);
}
