/*
 * Holder filled through setters. The country name is read back through getValue, while id can be
 * set but has no getter.
 */
package com.melvolio.model;

/**
 * One all_countries row: id, country code and country name.
 */
public class Option {

    private int id;


    private String countryCode;


    private String countryName;

    public void setId(int id) {
        this.id = id;
    }


    public String getCountryCode() {
        return countryCode;
    }


    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }



    /**
     * Returns countryName under the generic name getValue.
     */
    public String getValue() {
        return countryName;
    }


    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

}
