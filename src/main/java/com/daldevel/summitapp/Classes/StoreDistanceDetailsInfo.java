/*
 * Pairs a store's coordinates with a location's coordinates and a distance value, all nullable
 * Doubles.
 */
package com.daldevel.summitapp.Classes;

public class StoreDistanceDetailsInfo {
	public int STORE_ID;
	public String STORE_NAME;
	public Double STORE_LATITUDE;
	public Double STORE_LONGITUDE;
	public Double LOCATION_LATITUDE;
	public Double LOCATION_LONGITUDE;
	public Double USERDIST_VALUE;
}
