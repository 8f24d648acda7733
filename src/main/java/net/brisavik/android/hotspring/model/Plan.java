/*
 * A plain holder of one plan with its room, rates, deposit, cancellation and child pricing as
 * received. The three list fields start empty, so a parser can add to them directly. Other object
 * fields stay null, ints 0 and booleans false until set.
 */
package net.brisavik.android.hotspring.model;

import java.util.ArrayList;
import java.util.LinkedList;

import jp.co.velravik.rs1.androidlib.commons.NameValueBean;

/**
 * One plan of the plan-detail response with its daily prices. Text stays as received; fields
 * without a response element stay null.
 */
public final class Plan {
    public String name;
    /** Photos: value is the URL, name the caption. */
    public LinkedList<NameValueBean> photoUrls = new LinkedList<NameValueBean>();
    public String planUrl;
    public String serviceFee;
    public String taxAmount;
    public String chargeNote;
    /**
     * Both stay 0 when the answer lacks them, so a stored 0 cannot be told apart from a missing
     * value.
     */
    public int shortLngSty;
    public int longestLngSty;
    public String lngStyMemo;
    public String meal;
    public String checkInTime;
    public String checkOutTime;
    public String roomCd;
    public String roomName;
    public String roomType;
    public ArrayList<String> features = new ArrayList<String>();
    public String notes;
    public String payment;
    public String smallChildPrice;
    public String smallChildLabel;
    public String lowChildBedMealPrice;
    public String lowChildBedMealLabel;
    public String lowChildMealOnlyPrice;
    public String lowChildMealOnlyLabel;
    public String lowChildBedOnlyPrice;
    public String lowChildBedOnlyLabel;
    public String lowChildNoBedMealPrice;
    public String lowChildNoBedMealLabel;
    /**
     * False both when the answer says no and when it omits the element.
     */
    public boolean depositRequired;
    public String depositSv;
    public String depositGw;
    public String depositYeb;
    public String depositOt;
    public String depositConfirm;
    public String depositValue;
    public String depositTerm;
    public String depositMethod;
    public String rateType;
    public boolean cancelFee;
    /**
     * Five fixed pairs of term and detail; unused pairs stay null.
     */
    public String cancelTerm1;
    public String cancelDetail1;
    public String cancelTerm2;
    public String cancelDetail2;
    public String cancelTerm3;
    public String cancelDetail3;
    public String cancelTerm4;
    public String cancelDetail4;
    public String cancelTerm5;
    public String cancelDetail5;
    public String cancelMemo;
    public boolean pointUsable;
    /**
     * Non-null from the start; an answer without prices leaves it empty.
     */
    public ArrayList<DatedEntry> dailyPrices = new ArrayList<DatedEntry>();
    public String bath;
    public String capacity;
    public String contact;
    public String parking;
    public String childPolicy;
    public String smokingPolicy;
    /**
     * Integer rather than int, so null can mark an absent rate.
     */
    public Integer childChargeRate;
    public Integer lowChildChargeRate;
}
