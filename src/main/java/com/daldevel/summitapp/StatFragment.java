/*
 * Fills the stats list. UserDataListFragment fetches the data key's array, and getAdapter turns
 * each object into a UserStatRankingDetailInfo, sorts them and wraps them in
 * StatRankingRecycleAdapter. RankingFragment changes only the layout and the key, so the parsing
 * and list id here serve both screens.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;

import com.daldevel.summitapp.Classes.UserStatRankingDetailInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's stats (GET UserStatsData): each description with its value, in RECORD_ID order.
 * RankingFragment reuses all of it for UserRankingsData.
 */
public class StatFragment extends UserDataListFragment {

    public StatFragment() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_stat;
    }

    @Override
    protected String getDataKey() {
        return "UserStatsData";
    }

    @Override
    protected int getListId() {
        // RankingFragment does not override this, so its layout must also contain
        // list_stat_ranking.
        return R.id.list_stat_ranking;
    }

    @Override
    protected RecyclerView.Adapter<?> getAdapter(JSONArray jsnArray) throws Exception {
        List<UserStatRankingDetailInfo> details = new ArrayList<UserStatRankingDetailInfo>();
        for (int i = 0; i < jsnArray.length(); i++) {
            JSONObject json = jsnArray.getJSONObject(i);
            UserStatRankingDetailInfo obj = new UserStatRankingDetailInfo();
            obj.RECORD_ID = json.optInt("RECORD_ID");
            obj.USERSRD_CATEGORY = json.optString("USERSRD_CATEGORY");
            obj.USERSRD_TYPE = json.optString("USERSRD_TYPE");
            obj.USERSRD_DESCRIPTION = json.optString("USERSRD_DESCRIPTION");
            // Missing or JSON null values stay null, and the row then shows an empty value cell.
            obj.USERSRD_VALUE = json.isNull("USERSRD_VALUE") ? null : json.getDouble("USERSRD_VALUE");
            obj.USERSRD_USER_ID = json.optInt("USERSRD_USER_ID");
            details.add(obj);
        }
        // The order comes from UserStatRankingDetailInfo's compareTo. Collections.sort is stable,
        // so rows that compare equal keep the reply's order.
        Collections.sort(details);
        return new StatRankingRecycleAdapter(details);
    }
}
