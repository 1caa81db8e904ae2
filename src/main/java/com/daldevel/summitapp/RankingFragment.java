package com.daldevel.summitapp;

/**
 * The user's rankings (GET UserRankingsData): the same list as StatFragment, from its own
 * endpoint and with its own title.
 */
public class RankingFragment extends StatFragment {

    public RankingFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking;
    }

    @Override
    protected String getDataKey() {
        return "UserRankingsData";
    }
}
