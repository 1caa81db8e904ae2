/*
 * Holds one state's id, name and abbreviation, and toString yields the name.
 */
package com.daldevel.summitapp.Classes;

public class StateMasterInfo {
	public int STATE_ID;
	public String STATE_NAME;
	public String STATE_ABBREVIATION;
	
	@Override
    public String toString()
	{
        return STATE_NAME;
    }
	
}
