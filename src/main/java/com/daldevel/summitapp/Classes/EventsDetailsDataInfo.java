/*
 * Carries one event's full details as public fields, including location, retailer, contractor and
 * instruction text, with no methods, so callers set and read each field directly.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class EventsDetailsDataInfo {
	/**
	 * An int selection marker, not a boolean, and it reads 0 until set.
	 */
	public int IS_SELECTED;
	public int EVENT_ID;
	public String EVENT_NAME;
	public String EVENT_DESCRIPTION;
	public int EVENT_STATUS_ID;
	public String EVENT_STATUS_NAME;
	public Date EVENT_DATE;
	public String EVENT_START_TIME;
	public String EVENT_END_TIME;
	public String EVENT_LOCATION_NAME;
	public String EVENT_LOCATION_TYPE;
	public String EVENT_LOCATION_ADDRESS;
	public String LOCATION_CITY_STATE_ZIP;
	public int EVENT_LOCATION_ID;
	public String EVENT_TYPE_NAME;
	public int EVENT_USER_Id;
	public String EVENT_RECAP_RECEIVED;
	/**
	 * Boxed and possibly null, unlike the primitive reconfirmed and checked-in flags, which start
	 * false.
	 */
	public Boolean EVENT_IS_ACTIVE;
	public String EVENT_PRODUCT;
	public String EVENT_PRODUCT_NEW;
	public String EVENT_RETAILER;
	public String EVENT_CUSTOMER;
	public String EVENT_CONTRACTOR_NAME;
	public String EVENT_ATTENTION_COMMENTS;
	public String LOCATION_PHONE;
	public String WINE_MANAGER;
	public String EVENT_CONTRACTOR_INSTRUCTIONS;
	public boolean EVENT_IS_RECONFIRMED;
	public boolean EVENT_IS_CHECKED_IN;
	public String SAMPLE_STATUS;
	public String EVENT_SPECIAL_INSTRUCTIONS;
	
}
