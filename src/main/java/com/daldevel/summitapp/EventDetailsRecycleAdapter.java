/*
 * Shows each product as a checkbox labelled with its name, tagged with its id and ticked when the
 * product is assigned. Ticking or unticking a box writes the new state straight back into the
 * matching item of the public values list. Whoever holds that list afterwards reads the user's
 * choices from it, not from the views.
 */
package com.daldevel.summitapp;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.daldevel.summitapp.Classes.EventProductDetailsInfo;

import java.util.List;

public class EventDetailsRecycleAdapter extends
        RecyclerView.Adapter<EventDetailsRecycleAdapter.EventDetailsViewHolder> {

    /**
     * Held by reference from the constructor, so checkbox changes edit these same items in place.
     */
    public List<EventProductDetailsInfo> values;

    private Context context;
    private EventFragmentDetail _EventFragmentDetail;

    public EventDetailsRecycleAdapter(List<EventProductDetailsInfo> values) {
        this.values = values;
    }

    @Override
    public EventDetailsViewHolder onCreateViewHolder(ViewGroup parent,
                                                     int viewType) {
        context = parent.getContext();
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.event_details, parent, false);
        return new EventDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventDetailsRecycleAdapter.EventDetailsViewHolder holder, int position) {
        EventProductDetailsInfo dataValue = values.get(position);
        holder.chkProduct.setText(dataValue.PROD_NAME);
        // The product id rides on the checkbox tag, so it can be read from the view alone.
        holder.chkProduct.setTag(dataValue.PROD_ID);
        // Both branches are needed: a recycled holder may still show the previous row's tick, so
        // an unassigned row has to be cleared explicitly.
        if(dataValue.PROD_IS_ASSIGNED){
            holder.chkProduct.setChecked(true);
        }
        else{
            holder.chkProduct.setChecked(false);
        }
    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    public class EventDetailsViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener   {

        public CheckBox chkProduct;

        public EventDetailsViewHolder(View v) {
            super(v);
            // The row view carries its holder as a tag, so code handed only the view can reach the
            // holder and its checkbox.
            v.setTag(this);
            chkProduct = (CheckBox)v.findViewById(R.id.chkProduct);
            v.setClickable(true);
            // Keep the item's assigned flag in sync with the checkbox
            chkProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    // The position is looked up when the box changes rather than captured here,
                    // because one holder is reused for different rows as the list scrolls.
                    int pos = getAdapterPosition();
                    EventProductDetailsInfo eventProductDetailsInfo = values
                            .get(pos);
                    eventProductDetailsInfo.PROD_IS_ASSIGNED =  isChecked;
                }
            });
        }

        @Override
        public void onClick(View v) {
        }
    }
}
