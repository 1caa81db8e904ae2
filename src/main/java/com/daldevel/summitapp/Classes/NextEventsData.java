/*
 * Carries one event's details and keeps the date and times both as values and as separate strings,
 * with no methods, so callers fill and read the fields.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class NextEventsData {
	/**
	 * A text form of a check-in time with no matching Date field in this class.
	 */
	public String EVENT_CHECK_IN_TIME_TRING;
	public int IS_SELECTED;
	public int EVENT_ID;
	public String EVENT_NAME;
	public String EVENT_DESCRIPTION;
	public Date EVENT_DATE;
	public String EVENT_START_TIME;
	public String EVENT_END_TIME;
	public String EVENT_LOCATION_NAME;
	public String EVENT_LOCATION_TYPE;
	public String EVENT_LOCATION_ADDRESS;
	public int EVENT_LOCATION_ID;
	public String LOCATION_PHONE;
	public String EVENT_TYPE_NAME;
	public int EVENT_USER_Id;
	public String EVENT_RECAP_RECEIVED;
	public Boolean EVENT_IS_ACTIVE;
	public String EVENT_PRODUCT;
	public String EVENT_PRODUCT_NEW;
	public String EVENT_RETAILER;
	public String EVENT_CUSTOMER;
	public String EVENT_CONTRACTOR_NAME;
	public boolean EVENT_IS_RECONFIRMED;
	public boolean EVENT_IS_CHECKED_IN;
	public int EVENT_STATUS_ID;
	public String EVENT_STATUS_NAME;
	public String SAMPLE_STATUS;
	public String LOCATION_WINE_MANAGER;
	/**
	 * These strings sit beside EVENT_DATE and the time fields but are not derived from them here,
	 * so each must be set on its own.
	 */
	public String EVENT_DATE_STRING;
	public String EVENT_START_TIME_STRING;
	public String EVENT_END_TIME_STRING;
}
