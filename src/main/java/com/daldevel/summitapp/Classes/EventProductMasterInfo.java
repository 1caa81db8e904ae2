/*
 * Describes one product with its brand, customer, distributor and type names, an active flag and
 * an int selection marker.
 */
package com.daldevel.summitapp.Classes;

public class EventProductMasterInfo {
	public int PROD_ID;
	public String PROD_NAME;
	public String PROD_ITEM_NUMBER;
	public String PD_VARETIAL_NAME;
	public String BRAND_NAME;
	public String CUST_NAME;
	public String Distributor_Name;
	public String PROD_TYPE_NAME;
	public boolean PROD_IS_ACTIVE;
	public String PROD_TECH_SHEET_PATH;
	public int IS_SELECTED;
}
