/*
 * Holds one event type's id and name, and toString returns the name.
 */
package com.daldevel.summitapp.Classes;

public class EventTypeMasterInfo {
	public int EVENT_TYPE_ID;
	public String EVENT_TYPE_NAME;
	
	@Override
    public String toString()
	{
        return EVENT_TYPE_NAME;
    }
}
