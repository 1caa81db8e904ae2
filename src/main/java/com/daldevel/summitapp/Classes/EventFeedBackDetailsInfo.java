/*
 * Holds one product feedback row for an event, with price, sold and opened counts, comments and
 * stock state.
 */
package com.daldevel.summitapp.Classes;

public class EventFeedBackDetailsInfo {
	public int ROW_ID;
	public int EVENT_FEEDBKD_ID;
	public int EVENT_ID;
	public int EVENT_USER_ID;
	public int EVENT_PRODUCT_ID;
	public boolean IS_NEW_PRODUCT;
	public String EVENT_FEEDBKD_STATUS;
	public Double EVENT_FEEDBKD_PRICE;
	/**
	 * Boxed Integers, so the sold and opened counts can be null, which is distinct from 0.
	 */
	public Integer EVENT_FEEDBKD_SOLD;
	public Integer EVENT_FEEDBKD_OPENED;
	public String EVENT_PRODUCT;
	public String EVENT_FEEDBKD_COMMENTS;
	public String PROD_TECH_SHEET_PATH;
	public String Contractor_Name;
	public boolean EVENT_FEEDBKD_PROD_IS_OUT_OF_STOCK;
}
