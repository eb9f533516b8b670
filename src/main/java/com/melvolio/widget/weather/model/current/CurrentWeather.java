/*
 * Gson model for the top of a current-weather response: the main block with the temperature and
 * the weather list of condition entries. Either getter returns null when its key is missing.
 */
package com.melvolio.widget.weather.model.current;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CurrentWeather {

    @Expose
    @SerializedName("main")
    private CurrentMain main;

    @Expose
    @SerializedName("weather")
    private List<CurrentCondition> weather = null;


    /**
     * @return weather
     */
    public List<CurrentCondition> getWeather() {
        return weather;
    }


    /**
     * @return main
     */
    public CurrentMain getMain() {
        return main;
    }

}
