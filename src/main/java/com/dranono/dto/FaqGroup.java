/*
 * Names a group of Faq entries: question-title fills groupName and sub_categories fills faqs.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FaqGroup implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("question-title")
    public String groupName;

    @SerializedName("sub_categories")
    public ArrayList<Faq> faqs;

    /**
     * Starting with an empty list means a JSON object without sub_categories gives no items
     * instead of null.
     */
    public FaqGroup()
    {
        faqs = new ArrayList<>();
    }
}
