/*
 * Holds a submitted query with its ticket number, the sender's name, passport and cover numbers,
 * and the replies made to it. The query key fills description, and regd_dt fills queryDate as a
 * string.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Query implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("regd_dt")
    public String queryDate;

    @SerializedName("ticket_no")
    public String ticketNumber;

    @SerializedName("query")
    public String description;

    @SerializedName("name")
    public String name;

    @SerializedName("passport_no")
    public String passportNumber;

    @SerializedName("cover_no")
    public String coverNumber;

    @SerializedName("user_id")
    public String userId;

    /**
     * No constructor sets this list, so a query without reply_details has null here rather than an
     * empty list.
     */
    @SerializedName("reply_details")
    public ArrayList<ReplyQuery> replyQueries;

}
