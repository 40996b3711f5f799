/*
 * Holds one media item's type, title, file path and thumbnail path. The two constants name the
 * type strings "image" and "video".
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Media implements Serializable
{
    public static final String MEDIA_TYPE_IMAGE = "image";
    public static final String MEDIA_TYPE_VIDEO = "video";

    @SerializedName("type")
    public String type;

    @SerializedName("title")
    public String title;

    @SerializedName("asset_file")
    public String url;

    @SerializedName("thumb_file")
    public String thumb_url;
}
