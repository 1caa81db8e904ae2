/*
 * Binds a list of FavoriteStoreDetailsInfo items to rows showing retailer name, address, phone and
 * a favorite checkbox, with alternating row backgrounds. The constructor keeps the caller's list
 * by reference, so the fragment and the adapter see the same items. Each row tags its name view
 * and checkbox with STORE_ID. When saving, the fragment reads that tag back to match a bound row's
 * checkbox to its item.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.FavoriteStoreDetailsInfo;

import java.util.List;

public class FavoriteStoresRecycleAdapter extends RecyclerView.Adapter<FavoriteStoresRecycleAdapter.FavoriteStoreViewHolder> {

    /**
     * The caller's list, not a copy; getItemCount and onBindViewHolder read it directly.
     */
    public List<FavoriteStoreDetailsInfo> values;
    private Context context;
    private FavoriteStoreFragment _FavoriteStoreFragment;

    public FavoriteStoresRecycleAdapter(List<FavoriteStoreDetailsInfo> list_stores) {
        this.values = list_stores;
    }

    @Override
    public FavoriteStoreViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        context = parent.getContext();
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_stores, parent, false);
        return new FavoriteStoreViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(FavoriteStoreViewHolder holder, int position) {
        FavoriteStoreDetailsInfo info = values.get(position);
        // The name view shows RETAILER_NAME and carries STORE_ID as its tag, so the fragment finds
        // items by id rather than by row position.
        holder.txtStoreName.setText(info.RETAILER_NAME);
        holder.txtStoreName.setTag(info.STORE_ID);
        holder.txtStoreAddress.setText(info.STORE_ADDRESS);
        holder.txtPhoneNumber.setText(info.STORE_PHONE_NUMBER);
        holder.chkfavStore.setTag(info.STORE_ID);

        // Both states are set explicitly because holders are recycled and would otherwise keep the
        // previous row's state. Toggling the box does not write back to info.IS_CHECKED; the
        // fragment reads the box at save time.
        if (info.IS_CHECKED) {
            holder.chkfavStore.setChecked(true);
        } else {
            holder.chkfavStore.setChecked(false);
        }

        // Odd positions get #F1EEEE and even positions #FFFFFF, so rows 0 and 2 match and rows 1
        // and 3 match. The colors are set on every bind because recycled holders keep whatever
        // color their previous row had.
        if (position % 2 == 1) {
            holder.ltStore.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltStoreMain.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtStoreName.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtStoreAddress.setBackgroundColor(Color.parseColor("#F1EEEE"));
            holder.txtPhoneNumber.setBackgroundColor(Color.parseColor("#F1EEEE"));
        } else {
            holder.ltStore.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltStoreMain.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.ltPostedCol2.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtStoreName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtStoreAddress.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtPhoneNumber.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }

    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Looks up the row's views once so onBindViewHolder can reuse them. The text views and
     * checkbox are public because the fragment reads them when saving.
     */
    public class FavoriteStoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtStoreName, txtStoreAddress, txtPhoneNumber;
        public CheckBox chkfavStore;
        private LinearLayout ltStore, ltStoreMain, ltPostedCol1, ltPostedCol2;
        public FavoriteStoreViewHolder(View v) {
            super(v);
            txtStoreName = (TextView) v.findViewById(R.id.txtStoreName);
            txtStoreAddress = (TextView) v.findViewById(R.id.txtStoreAddress);
            txtPhoneNumber = (TextView) v.findViewById(R.id.txtPhoneNumber);
            chkfavStore = (CheckBox) v.findViewById(R.id.chkFavStore);

            ltStore = (LinearLayout) v.findViewById(R.id.ltStore);
            ltStoreMain = (LinearLayout) v.findViewById(R.id.ltStoreMain);
            ltPostedCol1 = (LinearLayout) v.findViewById(R.id.ltPostedCol1);
            ltPostedCol2 = (LinearLayout) v.findViewById(R.id.ltPostedCol2);
            v.setClickable(true);

        }
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.imgUploadExpense:

            }
        }
    }
}
