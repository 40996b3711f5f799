/*
 * Titles a list of Notice entries read from image_files; the constructor makes a missing key give
 * an empty list.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeGroup implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    @SerializedName("image_files")
    public ArrayList<Notice> notices;

    public NoticeGroup()
    {
        notices = new ArrayList<>();
    }
}
