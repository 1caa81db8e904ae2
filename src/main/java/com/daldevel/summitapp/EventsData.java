/*
 * A plain holder of one event's values as public fields, with no methods or checks;
 * EventsRecycleAdapter reads these fields to fill one list row.
 */
package com.daldevel.summitapp;

import java.util.Date;

/**
 * Holds the details of a single event shown in the events list.
 */
public class EventsData {

    public Date EVENT_DATE;
    public Boolean EVENT_IS_ACTIVE;
    public String EVENT_NAME;
    /**
     * The start and end times are text, which the adapter parses as HH:mm:ss, e.g. "18:05:00".
     */
    public String EVENT_END_TIME;
    public String EVENT_START_TIME;
    public int EVENT_USER_Id;
    public String EVENT_LOCATION_NAME;
    public String EVENT_LOCATION_TYPE;
    public String EVENT_LOCATION_ADDRESS;
    public String LOCATION_CITY_STATE_ZIP;
    public String EVENT_CUSTOMER;
    public String EVENT_RETAILER;
    public String EVENT_PRODUCT;
    public String EVENT_PRODUCT_NEW;
    public String EVENT_STATUS_NAME;
    public int EVENT_LOCATION_ID;
    public String EVENT_CONTRACTOR_NAME;
    public String EVENT_CONTRACTOR_INSTRUCTIONS;
    public int EVENT_ID;
    public String EVENT_DESCRIPTION;
    public String EVENT_TYPE_NAME;
    public int EVENT_STATUS_ID;
    public String EVENT_ATTENTION_COMMENTS;
    public boolean EVENT_IS_CHECKED_IN;
    public boolean EVENT_IS_RECONFIRMED;
    public  String SAMPLE_STATUS;
    /**
     * The adapter compares this with "Assigned", "No" and "Yes", so it must be non-null by the
     * time a row is bound.
     */
    public String EVENT_RECAP_RECEIVED;
    public String EVENT_SPECIAL_INSTRUCTIONS;
    public int IS_SELECTED;

}
