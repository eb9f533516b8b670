/*
 * Gson model for a forecast response, mapping only its list key to the ordered forecast entries;
 * null when the key is absent.
 */
package com.melvolio.widget.weather.model.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ForecastResponse {
    @Expose
    @SerializedName("list")
    private ArrayList<ForecastItem> list = null;

    public ArrayList<ForecastItem> getList() {
        return list;
    }
}
