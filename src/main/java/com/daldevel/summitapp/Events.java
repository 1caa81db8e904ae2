/*
 * Builds a fixed array of twenty sample event records with ids 1 to 20, each with name,
 * description and product text derived from its id and a location and customer chosen by its
 * index.
 */
package com.daldevel.summitapp;

import java.util.Date;

public class Events {

    /**
     * Returns a new array on every call; each entry's EVENT_ID is its index plus one, e.g. index 4
     * gives id 5, EVENT 5 and Product 5.
     */
    public EventsData[] getEvents()
    {
        EventsData[] ed = new EventsData[20];
        for(int i=0;i<20;i++)
        {
            EventsData e = new EventsData();
            e.EVENT_ID = i+1;
            e.EVENT_NAME = "EVENT "+e.EVENT_ID;
            e.EVENT_DESCRIPTION = "Description "+e.EVENT_ID;
            e.EVENT_CONTRACTOR_NAME = "Casey Example";
            e.EVENT_PRODUCT ="Product "+e.EVENT_ID;
            // Each record takes the time at which its loop step runs as its date.
            e.EVENT_DATE = new Date();
            // Every branch below replaces this customer, so this value never reaches a returned
            // record.
            e.EVENT_CUSTOMER ="Jordan Lee Sample";
            // The chain starts at index 1, so index 0 and indexes 9 to 19 all take the final else;
            // indexes 1 to 3 get a customer built from the id, e.g. index 2 gives Customer 3.
            if(i==1)
            {
               e.EVENT_LOCATION_NAME="8505Market'sNorthville";

                e.EVENT_CUSTOMER = "Customer "+e.EVENT_ID;

            }
            else
            if(i==2)
            {
              e.EVENT_LOCATION_NAME="8501Market'sEastfield";
                e.EVENT_CUSTOMER = "Customer "+e.EVENT_ID;
            }
            else
            if(i==3)
            {
               e.EVENT_LOCATION_NAME="Pine HillGrocer'sPine Hill";
                e.EVENT_CUSTOMER = "Customer "+e.EVENT_ID;
            }
            else if(i==4)
            {
                e.EVENT_LOCATION_NAME="8506Market'sWestbrook";

                e.EVENT_CUSTOMER = "Acme Imports";
            }
            else if(i==5)
            {
                e.EVENT_LOCATION_NAME="8505Market'sNorthville";
                e.EVENT_CUSTOMER = "Northwind Cellars";
            }
            else if(i==6)
            {
                e.EVENT_LOCATION_NAME="8506Market'sWestbrook";
                e.EVENT_CUSTOMER ="Acme Imports";
            }

            else if(i==7)
            {
               e.EVENT_LOCATION_NAME="8501Market'sEastfield";
                e.EVENT_CUSTOMER ="Contoso Estates, Fabrikam Estates";
            }

            else if(i==8)
            {
                e.EVENT_LOCATION_NAME="8501Market'sEastfield";
                e.EVENT_CUSTOMER ="Contoso Estates, Fabrikam Estates";
            }

            else
                {
                    e.EVENT_LOCATION_NAME="8501Market'sEastfield";
                    e.EVENT_CUSTOMER ="Tailspin Drinks";

                }

            ed[i] = e;
        }
        return ed;
    }
}
