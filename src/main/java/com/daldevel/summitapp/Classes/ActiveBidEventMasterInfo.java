/*
 * Carries one event's details as plain public fields with no behaviour of its own, so callers fill
 * and read each field directly.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class ActiveBidEventMasterInfo {
	public int USEREVENTD_ID;
	public int EVENT_ID;
	public String EVENT_NAME;
	public String EVENT_DESCRIPTION;
	public String EVENT_STATUS_NAME;
	public Date EVENT_DATE;
	public String EVENT_START_TIME;
	public String EVENT_END_TIME;
	public String EVENT_LOCATION_NAME;
	public String EVENT_LOCATION_TYPE;
	public String EVENT_LOCATION_ADDRESS;
	public String LOCATION_CITY_STATE_ZIP;
	public String EVENT_TYPE_NAME;
	public int EVENT_USER_Id;
	public String EVENT_RECAP_RECEIVED;
	/**
	 * Boxed, so it may be null, and unboxing an unset value into a boolean throws
	 * NullPointerException.
	 */
	public Boolean EVENT_IS_ACTIVE;
	public String EVENT_PRODUCT;
	public String EVENT_PRODUCT_NEW;
	public String EVENT_RETAILER;
	public String EVENT_CUSTOMER;
	public int EVENT_CONTRACTOR_ID;
	public String EVENT_CONTRACTOR_NAME;
	/**
	 * Also boxed and null until set, unlike the int ids, which read 0 until assigned.
	 */
	public Double DISTANCE_VALUE;
}
