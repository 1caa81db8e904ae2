/*
 * Binds each UserStatRankingDetailInfo to a statranking row. The view holder looks up the
 * description and value TextViews once per row view. onBindViewHolder then only sets text when
 * RecyclerView reuses that view for another position.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.UserStatRankingDetailInfo;

import java.util.List;

/**
 * One row (R.layout.statranking) per stat or ranking: its description and its value. Whole
 * values show without decimals, others with two; a missing value shows empty.
 */
public class StatRankingRecycleAdapter extends RecyclerView.Adapter<StatRankingRecycleAdapter.StatRankingViewHolder> {

    /**
     * This is the caller's list itself, not a copy. Changes to it show only after a notify call on
     * the adapter.
     */
    public List<UserStatRankingDetailInfo> values;

    public StatRankingRecycleAdapter(List<UserStatRankingDetailInfo> details) {
        values = details;
    }

    @Override
    public StatRankingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StatRankingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.statranking, parent, false));
    }

    @Override
    public void onBindViewHolder(StatRankingViewHolder holder, int position) {
        UserStatRankingDetailInfo obj = values.get(position);
        Double value = obj.USERSRD_VALUE;
        holder.txtDescription.setText(obj.USERSRD_DESCRIPTION);
        // A value equal to its rint is whole: 12.0 shows "12". Otherwise two decimals are shown:
        // 3.456 shows "3.46" and 2.5 shows "2.50". String.format uses the default locale, so the
        // decimal separator follows the device.
        holder.txtValue.setText(value == null ? ""
                : value == Math.rint(value) ? String.valueOf(value.longValue())
                : String.format("%.2f", value));
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    public class StatRankingViewHolder extends RecyclerView.ViewHolder {
        private TextView txtDescription, txtValue;

        public StatRankingViewHolder(View v) {
            super(v);
            txtDescription = (TextView) v.findViewById(R.id.txtDescription);
            txtValue = (TextView) v.findViewById(R.id.txtValue);
        }
    }
}
