/*
 * Holds one store's details with retailer and user ids, a checked flag and a mileage limit, and
 * toString shows the store name.
 */
package com.daldevel.summitapp.Classes;

public class FavoriteStoreDetailsInfo {
	public int ID;
	public int STORE_ID;
	public String STORE_NAME;
	public String STORE_ADDRESS;
	public String ZIP_CODE;
	public String STORE_PHONE_NUMBER;
	public String STORE_WINE_MANAGER;
	public int RETAILER_ID;
	public String STORE_NUMBER;
	public String RETAILER_NAME;
	public int USERFSD_ID;
	public int USER_ID;
	public boolean IS_CHECKED;
	/**
	 * A primitive double, so it reads 0.0 when never set.
	 */
	public double MAX_ONE_WAY_MILEAGE;
	
	@Override
    public String toString()
	{
        return STORE_NAME;
    }
}
