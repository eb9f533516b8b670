package com.ramadan;

/**
 * One row of the time table: the sahri and iftar times of a Ramadan date.
 */
public class DateTimeItem {

    private String id;
    private String date;
    private String sahri;
    private String iftar;

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSahri(String sahri) {
        this.sahri = sahri;
    }

    public void setIftar(String iftar) {
        this.iftar = iftar;
    }

    public String getDate() {
        return date;
    }

    public String getSahri() {
        return sahri;
    }

    public String getIftar() {
        return iftar;
    }
}
