/*
 * Holds a user's identity, role and a radius override flag with a nullable radius value.
 */
package com.daldevel.summitapp.Classes;

public class UserDetailInfo {
	public int USER_ID;
	public String USER_USERNAME;
	public String USER_FIRST_NAME;
	public String USER_LAST_NAME;
	public String USER_EMAIL_ADDRESS;
	public String USER_ROLE_NAME;
	public boolean USER_OVERRIDE_RADIUS;
	public Double USER_RADIOUS_VALUE;
}
