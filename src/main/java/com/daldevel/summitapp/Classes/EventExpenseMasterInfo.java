/*
 * Holds the same expense header fields plus the event's name, times and date, and an int selection
 * marker.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class EventExpenseMasterInfo {
	public int EVENT_EXPM_ID;
	public int EVENT_EXPM_EVENT_ID;
	public int EVENT_EXPM_CONTRACTOR_ID;
	public Date EVENT_EXPM_DATE;
	public String EVENT_EXPM_DESCRIPTION;
	public Double EVENT_EXPM_TOTAL_AMOUNT;
	public String ISPaid;
	public boolean ISAPPROVED;
	public String EVENT_NAME;
	public String EVENT_START_TIME;
	public String EVENT_END_TIME;
	public Date EVENT_DATE;
	/**
	 * An int rather than a boolean, and it reads 0 until set.
	 */
	public int IS_SELECTED;
}
