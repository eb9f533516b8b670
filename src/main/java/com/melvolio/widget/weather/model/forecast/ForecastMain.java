/*
 * Gson model for a forecast entry's main block; a missing temp reads as 0 because the field is a
 * primitive float.
 */
package com.melvolio.widget.weather.model.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForecastMain {

    @Expose
    @SerializedName("temp")
    private float temp;

    public float getTemp() {
        return temp;
    }

}
