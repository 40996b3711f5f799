/*
 * Holds one reply to a Query. Its text comes from the query key, and the type string is kept
 * exactly as received.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplyQuery implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("regd_dt")
    public String replyDate;

    @SerializedName("query")
    public String replyMessage;

    @SerializedName("type")
    public String type;

}
