/*
 * Gson model for a JSON object with one string field, "adjust".
 */
package com.melvolio.model.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Adjustment {

    @Expose
    @SerializedName("adjust")
    private String adjust;

    public String getAdjust() {
        return adjust;
    }
}
