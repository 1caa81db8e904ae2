/*
 * Holds one store's address, contact, state, country and status details, and toString returns the
 * store name.
 */
package com.daldevel.summitapp.Classes;

public class StoreMasterInfo {
	public int STORE_ID;
	public int STORE_RETAILER_ID;
	public String STORE_NAME;
	public String STORE_ADDRESS;
	public String STORE_ZIP_CODE;
	public String STORE_CITY;
	public String STATE_NAME;
	public String EVENT_TYPE_NAME;
	public String STORE_PHONE_NUMBER;
	public String STORE_WINE_MANAGER;
	public String STORE_NUMBER;
	public boolean STORE_IS_ACTIVE;
	public String COUNTRY_NAME;
	/**
	 * Text rather than a boolean, so its meaning depends on the string stored.
	 */
	public String STORE_BASSET_CERTIFIED;
	
	@Override
    public String toString()
	{
        return STORE_NAME;
    }
	
}
