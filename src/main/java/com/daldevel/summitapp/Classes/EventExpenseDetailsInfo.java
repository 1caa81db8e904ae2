/*
 * Describes one expense line of an event and orders lines by EVENTEXPD_ID, so sorting a list of
 * them puts lower ids first.
 */
package com.daldevel.summitapp.Classes;

public class EventExpenseDetailsInfo implements Comparable<EventExpenseDetailsInfo>  {
	public int EVENTEXPD_ID;
	public int EVENTEXPD_TEMP_ID;
	public int EVENTEXPD_EVENT_EXPM_ID;
	/**
	 * Boxed Double, null until set, so arithmetic on it unboxes and fails on null.
	 */
	public Double EVENTEXPD_AMOUNT;
	public String EVENTEXPD_BILLABLE_TYPE;
	public String EVENTEXPD_DESCRIPTION;
	public boolean EVENTEXPD_IS_REIMBURSABLE;
	public String EVENTEXPD_RECEIPT_PATH;
	public String EVENTEXPD_RECEIPT_FILENAME;
	public String ISReceiptAdded;
	public String ReceiptImagePath;
	public boolean EVENTEXPD_SYSTEM_GENERATED;
	
	@Override
	public int compareTo(EventExpenseDetailsInfo compareEventExpenseDetailsInfo)
	{
		// The cast boxes the int and the assignment unboxes it again, so compareID is just the
		// other line's id.
		int compareID=(Integer)compareEventExpenseDetailsInfo.EVENTEXPD_ID;
		// Integer.compareTo gives the sign without subtracting, so ids 3 and 7 give a negative
		// result and equal ids give 0.
		return Integer.valueOf(EVENTEXPD_ID).compareTo(compareID);
	}
}
