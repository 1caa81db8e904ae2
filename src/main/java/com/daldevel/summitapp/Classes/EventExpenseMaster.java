/*
 * Holds the header of one event expense: date, description, total, a paid marker as text and an
 * approval flag.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class EventExpenseMaster {
	public int EVENT_EXPM_ID;
	public int EVENT_EXPM_EVENT_ID;
	public int EVENT_EXPM_CONTRACTOR_ID;
	public Date EVENT_EXPM_DATE;
	public String EVENT_EXPM_DESCRIPTION;
	public Double EVENT_EXPM_TOTAL_AMOUNT;
	public String ISPaid;
	public boolean ISAPPROVED;
}
