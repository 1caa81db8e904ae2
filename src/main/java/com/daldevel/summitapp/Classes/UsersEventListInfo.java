/*
 * Plain holder for one event list row, exposing public fields only with no methods or validation.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class UsersEventListInfo {
    public int ROW_ID;
    public String IS_BlueColor;
    public int USEREVENTD_ID;
    public int EVENT_SCDH_STATUS_ID;
    public String EVENT_STATUS_NAME;
    public int EVENT_ACTION_ID;
    public int EVENT_ID;
    public int EVENT_USER_ID;
    public String EVENT_NAME;
    public String EVENT_DESCRIPTION;
    public Date EVENT_DATE;
    public String EVENT_START_TIME;
    public String EVENT_END_TIME;
    public String EVENT_LOCATION_NAME;
    public String EVENT_LOCATION_TYPE;
    public String EVENT_RETAILER;

    public String EVENT_LOCATION_ADDRESS;
    public String EVENT_LOCATION_CITY_STATE_ZIP;

    public Date EVENT_CREATED_DATE;
    /**
     * Boxed Double, so it may be null when unset; unboxing a null value throws
     * NullPointerException.
     */
    public Double DISTANCE_VALUE;
    public Date USER_LOGIN_DATE;
}
