/*
 * Holds one guide image path and its thumbnail. The JSON id key fills title, and guide_thumb stays
 * an empty string if its key is absent.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Guide implements Serializable
{
    @SerializedName("id")
    public String title;

    @SerializedName("asset_image")
    public String guide_image;

    @SerializedName("thumb_image_file")
    public String guide_thumb = "";
}
