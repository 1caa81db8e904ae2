/*
 * Plain holder for one event assignment list row: public fields only, with no methods or checks.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class UsersEventAssignmentListInfo {
    public int ROW_ID;
    public String IS_BlueColor;
    public int USEREVENTD_ID;
    public int USREVENTD_ASSIGNED_STATUS_ID;
    public String EVENT_STATUS_NAME;
    public int USREVENTD_STATUS_ID;
    public int EVENT_ID;
    public int EVENT_USER_ID;
    public String EVENT_NAME;
    public String EVENT_DESCRIPTION;
    public Date EVENT_DATE;
    public String EVENT_START_TIME;
    public String EVENT_END_TIME;
    public String EVENT_LOCATION_NAME;
    public String EVENT_LOCATION_TYPE;
    public int EVENT_ACTION_ID;
    /**
     * Boxed Boolean, so it stays null until set, unlike the int fields that default to 0.
     */
    public Boolean IS_UNASSIGNED;
    public int TotalEvents;
    public int BidCount;
    public String CONTRACTOR_NAME;
    public int InviteCount;
    public Date EVENT_BID_ON_DATE;

}
