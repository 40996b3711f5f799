/*
 * Holds one contact: the mobile key fills number, and image_file and thumb_image fill image_url
 * and thumb_url. Gson uses each annotation as the JSON key.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contact implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("mobile")
    public String number;

    @SerializedName("address")
    public String address;

    @SerializedName("image_file")
    public String image_url;

    @SerializedName("thumb_image")
    public String thumb_url;

}
