package com.melvolio.model;

public class Option {

    private int order;


    private String label;


    private String value;

    public void setOrder(int order) {
        this.order = order;
    }


    public String getLabel() {
        return label;
    }


    public void setLabel(String label) {
        this.label = label;
    }


    public String getValue() {
        return value;
    }


    public void setValue(String value) {
        this.value = value;
    }

}
