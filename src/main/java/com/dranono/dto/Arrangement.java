package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the arrangement list. The date stays the raw string.
 */
public class Arrangement implements Serializable
{
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("regd_dt")
    public String date;
}
