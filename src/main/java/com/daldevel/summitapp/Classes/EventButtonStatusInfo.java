/*
 * Holds a set of boolean status flags for one event, keyed by its own id and an event id.
 */
package com.daldevel.summitapp.Classes;

public class EventButtonStatusInfo {
	public int EVENTBSD_ID;
	public int EVENTBSD_EVENT_ID;
	/**
	 * Primitive booleans, so every flag starts false until set.
	 */
	public boolean EVENTBSD_DIRECTIONS_STATUS;
	public boolean EVENTBSD_PRODUCTS_STATUS;
	public boolean EVENTBSD_ATTACH_DOCS_STATUS;
	public boolean EVENTBSD_RECONFIRM_STATUS;
	public boolean EVENTBSD_RECAP_STATUS;
	public boolean EVENTBSD_CHECKED_IN_STATUS;
	public boolean EVENTBSD_CHECKED_OUT_STATUS;
	public boolean EVENTBSD_EXPENSE_STATUS;
}
