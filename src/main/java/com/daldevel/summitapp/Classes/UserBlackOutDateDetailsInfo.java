/*
 * Describes one blackout entry for a user, holding the date, day and times both as text and as
 * Date or Time values, and sorts entries by ID.
 */
package com.daldevel.summitapp.Classes;

import java.sql.Time;
import java.util.Date;

public class UserBlackOutDateDetailsInfo implements Comparable<UserBlackOutDateDetailsInfo>  {
	public int ID;
	public int USER_ID;
	public int USERBODD_ID;
	public String BLACKOUT_DATE_STRING;
	public Date BLACKOUT_DATE;
	public int DAY_NUMBER;
	public String START_TIME_STRING;
	public String END_TIME_STRING;
	public Time START_TIME;
	public Time END_TIME;
	public String START_TIME_AM_PM_STRING;
	public String END_TIME_AM_PM_STRING;
	/**
	 * Time values kept beside the AM/PM strings, and nothing here keeps the two forms in step.
	 */
	public Time START_TIME_AM_PM;
	public Time END_TIME_AM_PM;
	public boolean ALL_DAY;
	public String RECORD_TYPE;
	public String WEEK_DAY_NAME;
	public int WEEK_DAY_NUMBER;
	
	@Override
    public String toString()
	{
        // Returns the weekday name, or null when it is unset.
        return WEEK_DAY_NAME;
    }

	@Override
	public int compareTo(UserBlackOutDateDetailsInfo compareBlackDateDetails)
	{
		// The boxed cast unboxes straight back to int, and ordering is by ID ascending, so 2 sorts
		// before 5 and equal IDs compare as 0.
		int compareDayID=(Integer)compareBlackDateDetails.ID;
		return Integer.valueOf(ID).compareTo(compareDayID);
	}
}
