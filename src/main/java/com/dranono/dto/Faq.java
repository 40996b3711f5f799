/*
 * Holds one question and answer pair, filled by Gson from the id, question and answer keys.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Faq implements Serializable
{
    @SerializedName("id")
    public String id;
    @SerializedName("question")
    public String question;
    @SerializedName("answer")
    public String answer;
}
