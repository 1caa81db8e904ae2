/*
 * Holds an event's id, store name, times and date for expense lists, and toString shows the store
 * name.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class ExpenseEventsListInfo {
	public int EVENT_ID;
	public String EventStoreName;
	public String EVENT_START_TIME;
	public String EVENT_END_TIME;
	public Date EVENT_DATE;
	
	@Override
    public String toString()
	{
        return EventStoreName;
    }
}
