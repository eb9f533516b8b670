/*
 * Gson model for one entry of a forecast item's weather array, mapping only its numeric id.
 */
package com.melvolio.widget.weather.model.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ForecastCondition {

    @Expose
    @SerializedName("id")
    private Integer id;


    /**
     * @return id
     */
    public Integer getId() {
        return id;
    }

}
