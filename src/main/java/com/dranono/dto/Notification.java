package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A notification from the list or from a push message. Push messages are stored as a list of
 * these, so it is Serializable.
 */
public class Notification implements Serializable
{
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;
    @SerializedName("description")
    public String description;
    @SerializedName("regd_dt")
    public String date;
    @SerializedName("image_files")
    public ArrayList<Guide> images;
    /**
     * Not part of the JSON: false only for one that arrived by push and has not been seen yet.
     */
    public boolean isViewed = true;
}
