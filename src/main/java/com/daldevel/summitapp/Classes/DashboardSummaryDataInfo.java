/*
 * Holds one dashboard entry, and toString returns its description, so displays show that text
 * rather than the number.
 */
package com.daldevel.summitapp.Classes;

public class DashboardSummaryDataInfo {
	public int DASH_ID;
	public String DASH_DESCRIPTION;
	public int DASH_VALUE;
	public String DASH_TYPE;
	
	@Override
    public String toString()
	{
        return DASH_DESCRIPTION;
    }
}
