/*
 * Holds one recap comment option for an event and whether it is checked.
 */
package com.daldevel.summitapp.Classes;

public class EventRecapCommentsDetailsInfo {
	public int EVENTCD_ID;
	public int EVENT_ID;
	public int COMMENT_ID;
	public String COMMENT_TYPE;
	public boolean IS_CHECKED;
	public String COMMENT_NAME;
}
