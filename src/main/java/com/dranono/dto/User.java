/*
 * Holds a pilgrim's profile: personal details, onward and return flight data, passport and cover
 * numbers, session id, payment totals, co-pilgrims and schedules. Gson fills each annotated field
 * from its JSON key, and everything is kept as a string except isGuest. The nested lists use
 * Serializable types, so the whole object can go through Java serialization.
 */
package com.dranono.dto;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class User implements Serializable
{
    @SerializedName("id")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("mobile")
    public String mobileNumber;

    @SerializedName("age")
    public String age;

    @SerializedName("gender")
    public String gender;

    @SerializedName("district")
    public String district;

    @SerializedName("onward_reporting_time")
    public String reportingTime;

    @SerializedName("onward_reporting_date")
    public String reportingDate;

    @SerializedName("onward_reporting_place")
    public String reportingPlace;

    @SerializedName("onward_flight_no")
    public String flightNumber;

    @SerializedName("onward_flight_date")
    public String flightSchedule;

    @SerializedName("return_flight_no")
    public String returnFlightNumber;

    @SerializedName("return_flight_date")
    public String returnFlightSchedule;

    @SerializedName("passport_no")
    public String passportNumber;

    @SerializedName("pilgrim_photo")
    public String image;

    @SerializedName("session_id")
    public String sessionId;

    @SerializedName("cover_no")
    public String coverNumber;

    @SerializedName("training_schedule")
    public ArrayList<TrainingSchedule> trainingSchedules;

    @SerializedName("vaccination_schedule")
    public ArrayList<VaccinationSchedule> vaccinationSchedules;

    /**
     * This field has no annotation, so it keeps this fixed text unless a JSON key named
     * reportingDocument is present.
     */
    public String reportingDocument = "1. Last payment slip of HCoI.\n" + "2. Intimation Card sent by HCoI.\n" + "3. Vaccination Card. ";

    /**
     * Starts with this carrier name, which stays in place whenever air_carrier is absent from the
     * JSON.
     */
    @SerializedName("air_carrier")
    public String flightCarrier = "Saudia Airlines";

    /**
     * Stored as an int, so the isGuest key must hold a number.
     */
    @SerializedName("isGuest")
    public int isGuest;

    @SerializedName("co_pilgrim")
    public ArrayList<CoPilgrim> coPilgrims;

    @SerializedName("amount_to_pay")
    public String amountToPay;

    @SerializedName("total_amount_paid")
    public String totalAmountPaid;

    @SerializedName("total_to_pay")
    public String totalToPay;

    @SerializedName("year")
    public String year;

    /**
     * Starting all three lists empty means profiles without schedules or co-pilgrims give empty
     * lists instead of null.
     */
    public User()
    {
        trainingSchedules = new ArrayList<>();
        vaccinationSchedules = new ArrayList<>();
        coPilgrims = new ArrayList<>();
    }
}
