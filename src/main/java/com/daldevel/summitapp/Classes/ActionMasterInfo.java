/*
 * Holds one action's ids and name; toString returns the name, or null when it is unset.
 */
package com.daldevel.summitapp.Classes;

public class ActionMasterInfo {
	public int ACTION_ID;
	public String ACTION_NAME;
	public int EVENT_ID;
	public int USEREVENTD_ID;
	public int CONTRACTOR_ID;
	
	@Override
    public String toString()
	{
        return ACTION_NAME;
    }
}
