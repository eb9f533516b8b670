package com.melvolio.widget.weather;

/**
 * This class is used to convert the temperature value from Kelvin to Celsius
 *
 */
public class TemperatureConverter {
    /**
     * Convert from Kelvin to Celsius.
     *
     * @param kelvin The temperature value in Kelvin.
     * @return The temperature value in Celsius.
     */
    static public float kelvinToCelsius(float kelvin) {
        // Offset between the scales, e.g. 300 K gives 26.85 °C.
        return kelvin - 273.15f;
    }
}
