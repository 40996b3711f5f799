/*
 * Titles a list of Contact entries. With no constructor, a missing contacts key leaves the list
 * null.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactGroup implements Serializable
{
    @SerializedName("title")
    public String title;

    @SerializedName("contacts")
    public ArrayList<Contact> contacts;

}
