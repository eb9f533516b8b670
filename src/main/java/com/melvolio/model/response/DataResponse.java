/*
 * Gson model for the top-level reply: a "status" flag and a "data" object parsed into
 * ItemsResponse. Both stay null when absent.
 */
package com.melvolio.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DataResponse {
    @Expose
    @SerializedName("data")
    private ItemsResponse data;

    @Expose
    @SerializedName("status")
    private Boolean status;

    public ItemsResponse getData() {
        return data;
    }

    public Boolean getStatus() {
        return status;
    }
}
