/*
 * Holds one receipt of an event with its amount, type and file location, and the amount is a
 * nullable Double.
 */
package com.daldevel.summitapp.Classes;

public class EventReceiptsInfo {
	public int ROW_ID;
	public int EVENT_RECEIPT_DETAIL_ID;
	public int EVENT_RECEIPT_EVENT_ID;
	public int EVENT_RECEIPT_USER_ID;
	public Double EVENT_RECEIPT_AMOUNT;
	public String EVENT_RECEIPT_TYPE;
	public String EVENT_RECEIPT_PATH;
	public String EVENT_RECEIPT_FILENAME;
}
