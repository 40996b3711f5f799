/*
 * Holds one training date string and venue, filled by Gson from their keys.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TrainingSchedule implements Serializable
{
    @SerializedName("training_date")
    public String trainingDate;
    @SerializedName("venue")
    public String venue;
}
