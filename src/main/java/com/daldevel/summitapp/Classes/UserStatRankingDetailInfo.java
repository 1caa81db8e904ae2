/*
 * Holds one statistic or ranking row for a user, and toString shows the description while sorting
 * orders rows by RECORD_ID ascending.
 */
package com.daldevel.summitapp.Classes;

public class UserStatRankingDetailInfo implements Comparable<UserStatRankingDetailInfo>  {
	public int RECORD_ID;
	public String USERSRD_CATEGORY;
	public String USERSRD_TYPE;
	public String USERSRD_DESCRIPTION;
	public Double USERSRD_VALUE;
	public int USERSRD_USER_ID;
	
	@Override
    public String toString()
	{
        return USERSRD_DESCRIPTION;
    }

	@Override
	public int compareTo(UserStatRankingDetailInfo compareStatRankDetails)
	{
		int compareID=(Integer)compareStatRankDetails.RECORD_ID;
		// Integer.compareTo returns only the sign, so ids 4 and 9 give a negative value without
		// subtraction overflow.
		return Integer.valueOf(RECORD_ID).compareTo(compareID);
	}
}
