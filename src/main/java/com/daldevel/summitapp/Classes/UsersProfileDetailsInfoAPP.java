/*
 * Plain holder for one user's profile details, exposing public fields only with no methods or
 * validation.
 */
package com.daldevel.summitapp.Classes;

import java.util.Date;

public class UsersProfileDetailsInfoAPP   {

    public int USER_ID;
    public String USER_NAME;
    public int USER_ROLE_ID;
    public String USER_ROLE_NAME;
    public boolean USER_IS_ACTIVE;
    public String USER_FIRST_NAME;
    public String USER_LAST_NAME;
    public String USER_ADDRESS;
    public String USER_PHONE_NUMBER;
    public String USER_EMAIL_ADDRESS;
    public int USER_COUNTRY_ID;
    public int USER_STATE_ID;
    public String USER_CITY;
    public String USER_DESIGNATION;
    public String USER_NOTES;
    public String USER_ZIP_CODE;
    /**
     * Boxed Double, null when unset, unlike the primitive int and boolean fields that default to 0
     * and false.
     */
    public Double USER_RADIOUS_VALUE;
    public boolean USER_OVERRIDE_RADIUS;
    public int USER_MARKET_ID;
    public String USER_PHOTO_FILENAME;
    public String USER_PHOTO_PATH;
    public String USER_DEVICE_ID;
    public String USER_USERNAME;
    public String USER_PASSWORD;
    public String USER_APARTMENT_NUMBER;
    public String USER_ALCHOOL_LICENSE_NUMBER;
    public Date USER_ALCHOOL_LICENSE_EXPIRATION_DATE;
    public Date USER_VACCINATION_DATE;
    /**
     * Held as a String, while USER_IS_ACTIVE and USER_OVERRIDE_RADIUS are primitive booleans.
     */
    public String USER_IS_FULL_VACCINATED;
    public String USER_VACCINATION_CERTIFICATE_FILENAME;
    public String USER_VACCINATION_CERTIFICATE_PATH;
    public String USER_ALCHOOL_LICENSE_FILENAME;
    public String USER_ALCHOOL_LICENSE_PATH;
    public int USER_EVENT_TYPE_ID;
    public String USER_BASSET_CERTIFIED;
    public String USER_BONUS_ELEGIBILE;
    public Double USER_HOURS_RATE;

    /**
     * String forms of the two Date fields above; nothing in this class keeps them in step with
     * those Dates.
     */
    public String USER_ALCHOOL_LICENSE_EXPIRATION_DATE_STRING;
    public String USER_VACCINATION_DATE_STRING;

}
