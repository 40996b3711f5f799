/*
 * Titles a list of PresetQuery entries read from the complains key; the constructor makes a
 * missing key give an empty list.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PresetQueryGroup implements Serializable
{
    /**
     * Unlike the String ids elsewhere, this is an int, so Gson needs a numeric JSON value here.
     */
    @SerializedName("id")
    public int id;
    @SerializedName("title")
    public String title;

    @SerializedName("complains")
    public ArrayList<PresetQuery> presetQueries;

    public PresetQueryGroup()
    {
        presetQueries = new ArrayList<>();
    }
}
