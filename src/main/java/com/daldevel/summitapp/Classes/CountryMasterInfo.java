/*
 * Holds one country's id, name and abbreviation, and toString yields the name, or null if unset.
 */
package com.daldevel.summitapp.Classes;

public class CountryMasterInfo {
	public int COUNTRY_ID;
	public String COUNTRY_NAME;
	public String COUNTRY_ABBREVIATION;
	
	@Override
    public String toString()
	{
        return COUNTRY_NAME;
    }
}
