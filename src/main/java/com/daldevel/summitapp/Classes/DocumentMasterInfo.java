/*
 * Describes one document entry, and IS_SELECTED is an int rather than a boolean, read by its
 * numeric value.
 */
package com.daldevel.summitapp.Classes;

public class DocumentMasterInfo {
	public int ROW_ID;
	public int DM_ID;
	public String DM_NAME;
	public String DM_DESCRIPTION;
	public String DM_FILENAME;
	public int DM_TYPE_ID;
	public String DM_PATH;
	public String DOC_TYPE_NAME;
	public int IS_SELECTED;
}
