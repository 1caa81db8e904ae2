/*
 * Holds two int identifiers and eight Boolean flags as public fields, with no behaviour.
 */
package com.daldevel.summitapp.Classes;

public class UserToolTipSettingDetailsInfo {
    public int USERTTSD_ID;
    public int USERTTSD_USER_ID;
    /**
     * These boxed flags start as null, so unboxing an unset one throws.
     */
    public Boolean USERTTSD_BID_ON_EVENT;
    public Boolean USERTTSD_ASSIGNED_EVENTS;
    public Boolean USERTTSD_SKIPPED_EVENTS;
    public Boolean USERTTSD_BLACK_OUT_DATES;
    public Boolean USERTTSD_RECAP_EXPENSE;
    public Boolean USERTTSD_EVENT_DETAILS;
    public Boolean USERTTSD_ACTIVE_BIDS;
    public Boolean USERTTSD_COMPLETED_EVENTS;
}
