/*
 * Gson model for one entry of a forecast response's list: dt_txt keeps the entry's time as raw
 * text, main holds the temperature and weather the condition entries. Fields whose keys are absent
 * stay null, and the getters return them as parsed.
 */
package com.melvolio.widget.weather.model.forecast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ForecastItem {
    @Expose
    @SerializedName("dt_txt")
    private String dtTxt;

    @Expose
    @SerializedName("main")
    private ForecastMain main;

    @Expose
    @SerializedName("weather")
    private ArrayList<ForecastCondition> weather = null;
    private String logTag = "DREG";


    /**
     * @return dtTxt
     */
    public String getDtTxt() {
        return dtTxt;
    }

    /**
     * @return main
     */
    public ForecastMain getMain() {
        return main;
    }


    /**
     * @return weather
     */
    public ArrayList<ForecastCondition> getWeather() {
        return weather;
    }

}
