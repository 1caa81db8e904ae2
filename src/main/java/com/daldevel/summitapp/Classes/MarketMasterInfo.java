package com.daldevel.summitapp.Classes;

public class MarketMasterInfo {
	public int MARKET_ID;
	public String MARKET_NAME;
	
	/**
	 * Display text is MARKET_NAME; MARKET_ID never appears in it.
	 */
	@Override
    public String toString()
	{
        return MARKET_NAME;
    }
}
