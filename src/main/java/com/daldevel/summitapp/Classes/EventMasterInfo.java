/*
 * Holds an event's ids and names, and toString returns the store name, not the event name.
 */
package com.daldevel.summitapp.Classes;

public class EventMasterInfo {
	public int EVENT_ID;
	public int CONTRACTOR_ID;
	public String EVENT_NAME;
	public String EVENT_LOCATION_NAME;
	public String EVENT_STORE_NAME;
	
	@Override
    public String toString()
	{
        return EVENT_STORE_NAME;
    }
}
