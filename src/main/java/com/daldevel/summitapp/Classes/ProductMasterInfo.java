/*
 * Holds a product id and name, and toString returns the name.
 */
package com.daldevel.summitapp.Classes;

public class ProductMasterInfo {
	public int PRODUCT_ID;
	public String PRODUCT_NAME;

	@Override
    public String toString()
	{
        return PRODUCT_NAME;
    }
}
