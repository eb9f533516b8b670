/*
 * Plain bean for one place: an id, a country, a city, and latitude and longitude as doubles. It
 * has only the default constructor, so it is filled through setters. Until they are called, id
 * reads as 0, the coordinates as 0.0 and the names as null.
 */
package com.melvolio.model;

public class Location {
    private int id;
    private String country;
    private String city;
    private double latitude;
    private double longitude;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
