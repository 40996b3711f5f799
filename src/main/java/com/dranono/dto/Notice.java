/*
 * Holds one notice's image, thumbnail and regd_dt date string. notice_thumb stays an empty string
 * when thumb_image_file is missing.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Notice implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("asset_image")
    public String notice_image;

    @SerializedName("thumb_image_file")
    public String notice_thumb = "";

    @SerializedName("regd_dt")
    public String date;
}
