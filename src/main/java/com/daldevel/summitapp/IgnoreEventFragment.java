package com.daldevel.summitapp;

/**
 * The events the user has skipped (ignored), fetched with GET IgnoreEventsData. Their rows have the
 * fields of IgnoreEventMasterInfo, which are those of ActiveBidEventMasterInfo, so they are read and
 * shown (ActiveBidEventsRecycleAdapter) as the active bids are.
 */
public class IgnoreEventFragment extends ActiveBidEventFragment {

    public IgnoreEventFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ignore_event;
    }

    @Override
    protected String getDataKey() {
        return "IgnoreEventsData";
    }

    @Override
    protected int getListId() {
        return R.id.list_ignore_events;
    }
}
