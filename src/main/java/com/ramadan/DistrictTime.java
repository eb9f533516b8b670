package com.ramadan;

/**
 * One row of the district table: a district (city) of a division with its sahri and iftar times
 * and the minutes it differs from them.
 */
public class DistrictTime {

    private String id;
    private String city;
    private String sahri;
    private String iftar;
    private String plusMinus;

    public DistrictTime() {
    }

    public DistrictTime(String id, String city, String sahri, String iftar, String plusMinus) {
        this.id = id;
        this.city = city;
        this.sahri = sahri;
        this.iftar = iftar;
        this.plusMinus = plusMinus;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setSahri(String sahri) {
        this.sahri = sahri;
    }

    public void setIftar(String iftar) {
        this.iftar = iftar;
    }

    public void setPlusMinus(String plusMinus) {
        this.plusMinus = plusMinus;
    }

    public String getPlusMinus() {
        return plusMinus;
    }
}
