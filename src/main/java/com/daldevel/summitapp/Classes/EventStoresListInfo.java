/*
 * Pairs an event id with a store name that toString returns.
 */
package com.daldevel.summitapp.Classes;

public class EventStoresListInfo {
	public int EVENT_ID;
	public String EventStoreName;
	
	@Override
    public String toString()
	{
        return EventStoreName;
    }
}
