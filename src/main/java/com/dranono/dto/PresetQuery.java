/*
 * Holds one selectable preset query title. isSelected has no annotation and starts false.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PresetQuery implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("title")
    public String title;

    /**
     * This is a plain field without a key mapping; Gson still reads and writes it under its own
     * field name.
     */
    public boolean isSelected = false;
}
