/*
 * Holds an event's store and retailer details with coordinates, and the latitude and longitude are
 * boxed Doubles that may be null.
 */
package com.daldevel.summitapp.Classes;

public class EventStoreListDataInfo {
	public int EVENT_ID;
	public String EVENT_NAME;
	public String EVENT_RETAILER;
	public String EVENT_LOCATION_NAME;
	public int EVENT_LOCATION_ID;
	public int EVENT_USER_ID;
	public String EVENT_LOCATION_TYPE;
	public int EVENT_RETAILER_ID;
	public Double STORE_LATITUDE;
	public Double STORE_LONGITUDE;
}
