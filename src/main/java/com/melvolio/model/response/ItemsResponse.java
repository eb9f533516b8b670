/*
 * Gson model mapping the JSON array "value" to a list of Adjustment objects; the list is null when
 * the key is absent.
 */
package com.melvolio.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ItemsResponse {

    @Expose
    @SerializedName("value")
    private List<Adjustment> items;

    public List<Adjustment> getItems() {
        return items;
    }
}
