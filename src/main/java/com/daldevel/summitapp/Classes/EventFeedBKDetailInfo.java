/*
 * Holds one feedback row for an event sample, and the taster count is a nullable Double rather
 * than an int.
 */
package com.daldevel.summitapp.Classes;

public class EventFeedBKDetailInfo {
	public int EVENT_FEEDBK_DETAIL_ID;
	public int EVENT_FEEDBK_EVENT_ID;
	public int EVENT_FEEDBK_USER_ID;
	public int EVENT_FEEDBK_SAMPM_ID;
	public String EVENT_FEEDBK_SAMPLE_STATUS;
	public Double EVENT_FEEDBK_TASTERS;
	public String EVENT_FEEDBKD_COMMENTS;
}
