/*
 * Gson model for the main block of a current-weather response; temp is a boxed Double, null when
 * absent.
 */
package com.melvolio.widget.weather.model.current;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentMain {

    @Expose
    @SerializedName("temp")
    private Double temp;


    /**
     * @return temp
     */
    public Double getTemp() {
        return temp;
    }

}
