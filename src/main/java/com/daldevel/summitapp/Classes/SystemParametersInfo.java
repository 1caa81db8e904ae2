/*
 * Holds one system parameter, and toString returns its value rather than its name, so displays
 * show the value.
 */
package com.daldevel.summitapp.Classes;

public class SystemParametersInfo {
	public int SYS_PARAMETER_ID;
	public String SYSP_PARAMETER_NAME;
	public String SYSP_PARAMETER_VALUE;
	public String SYSP_PARAMETER_DESCRIPTION;
	
	@Override
    public String toString()
	{
        return SYSP_PARAMETER_VALUE;
    }
}
