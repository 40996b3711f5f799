/*
 * Holds one vaccination entry: inoculation place, vaccination and mop-up date strings, pilgrims
 * number and cover number, each filled by Gson from its annotated key.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VaccinationSchedule implements Serializable
{
    @SerializedName("inoculation_place")
    public String place;

    @SerializedName("vac_date")
    public String vacccinationDate;

    @SerializedName("mopup_date")
    public String mopupDate;

    @SerializedName("pilgrims_no")
    public String pilgrimNumber;

    @SerializedName("cover_no")
    public String coverNumber;
}
