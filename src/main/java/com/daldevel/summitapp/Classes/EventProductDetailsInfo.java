/*
 * Links a product to a customer with an assigned flag, and toString shows the product name.
 */
package com.daldevel.summitapp.Classes;

public class EventProductDetailsInfo {
	public int CUST_ID;
	public String CUST_NAME;
	public int PROD_ID;
	public String PROD_NAME;
	public Boolean PROD_IS_ASSIGNED;
	
	@Override
    public String toString()
	{
        return PROD_NAME;
    }
}
