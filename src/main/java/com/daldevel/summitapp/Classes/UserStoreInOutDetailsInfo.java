/*
 * Records one user's store in and out entry for an event, with the date, in and out times kept as
 * strings, and three boolean flags.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class UserStoreInOutDetailsInfo {
	public int USERSINOUT_ID;
	public int USERSINOUT_STORE_ID;
	public int USERSINOUT_USER_ID;
	public Date USERSINOUT_DATE;
	public String USERSINOUT_IN_TIME;
	public String USERSINOUT_OUT_TIME;
	public boolean USERINOUT_IS_PARKING;
	public boolean USERINOUT_IS_SAMPLES;
	public boolean USERINOUT_IS_ICE_MIXERS;
	public int USERINOUT_EVENT_ID;
}
