/*
 * Gson model of one banner entry. It reads title, subtitle, image and language code from the JSON
 * keys named in @SerializedName, and it has no setters, so Gson fills it through reflection.
 */
package com.melvolio.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner {

  @SerializedName("title")
  @Expose
  private String title;

  @SerializedName("subtitle")
  @Expose
  private String subtitle;

  @SerializedName("image")
  @Expose
  private String image;

  @SerializedName("lang_code")
  @Expose
  private String langCode;

  public String getImage() {
    return image;
  }

  public String getLangCode() {
    return langCode;
  }

  public String getTitle() {
    return title;
  }

  public String getSubtitle() {
    return subtitle;
  }
}
