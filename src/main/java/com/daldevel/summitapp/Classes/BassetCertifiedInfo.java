/*
 * Pairs a display name with a value, and toString returns only the name.
 */
package com.daldevel.summitapp.Classes;

public class BassetCertifiedInfo {
	public String Name;
	public String Value;
	
	@Override
    public String toString()
	{
        return Name;
    }
}
