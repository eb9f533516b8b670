/*
 * Gson model for one entry of a current-weather response's weather array, mapping only its numeric
 * id.
 */
package com.melvolio.widget.weather.model.current;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CurrentCondition {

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
