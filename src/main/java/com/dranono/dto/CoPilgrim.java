/*
 * Holds one co-pilgrim's name, id, passport number and image path, each filled by Gson from its
 * annotated key; it is Serializable, which User's list of these needs.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoPilgrim implements Serializable
{
    @SerializedName("name")
    public String name;
    @SerializedName("id")
    public String id;
    @SerializedName("passport_no")
    public String passportNumber;
    @SerializedName("pilgrim_image")
    public String profileImage;
}
