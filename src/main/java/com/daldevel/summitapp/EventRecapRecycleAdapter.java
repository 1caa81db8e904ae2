/*
 * Lists feedback rows, each with a product label, an editable price and a sold count stepped by
 * minus and plus buttons. Binding copies each item of the public values list into its row, showing
 * an empty price, or 0 sold, when the value is null. One text watcher per row writes what is typed
 * back into the item at the row's current position. The buttons only change the sold text, so
 * every edit reaches values through that watcher.
 */
package com.daldevel.summitapp;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventFeedBackDetailsInfo;

import java.util.List;

public class EventRecapRecycleAdapter extends
        RecyclerView.Adapter<EventRecapRecycleAdapter.EventRecapViewHolder> {

    /**
     * Edited in place by the row watchers, so after editing it holds what the user entered.
     */
    public List<EventFeedBackDetailsInfo> values;


    public EventRecapRecycleAdapter(List<EventFeedBackDetailsInfo> values) {
        this.values = values;
    }

    @Override
    public EventRecapViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.recapevent, parent, false);
        return new EventRecapViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventRecapViewHolder holder, int position) {
        EventFeedBackDetailsInfo dataValue = values.get(position);
            holder.txtProduct.setText(dataValue.EVENT_PRODUCT);
        // The row id travels on the product label's tag.
        holder.txtProduct.setTag(Integer.valueOf( dataValue.ROW_ID));
        if(dataValue.EVENT_FEEDBKD_PRICE != null) {
                holder.txtPrice.setText(dataValue.EVENT_FEEDBKD_PRICE.toString());
            }
            else
            {
                holder.txtPrice.setText("");
            }


            if(dataValue.EVENT_FEEDBKD_SOLD != null) {
                int sRet = Integer.parseInt(dataValue.EVENT_FEEDBKD_SOLD.toString());
                holder.txtSold.setText(Integer.toString(sRet));
            }
            else
            {
                // A missing count shows 0 rather than an empty field, because the minus and plus
                // buttons only step text that is a whole number.
                holder.txtSold.setText("0");
            }


    }

    @Override
    public int getItemCount() {
        return this.values.size();
    }

    public class EventRecapViewHolder extends RecyclerView.ViewHolder
            implements
            View.OnClickListener {
        public TextView txtProduct;
        public EditText txtPrice;
        public EditText txtSold;
        /**
         * Both buttons carry this holder as their tag and send their clicks to onClick below.
         */
        ImageView btn_less, btn_more;

        public EventRecapViewHolder(View v) {
            super(v);
            txtProduct = (TextView) v.findViewById(R.id.txtProduct);
            txtPrice = (EditText) v.findViewById(R.id.txtPrice);
            txtSold = (EditText) v.findViewById(R.id.txtSold);
            txtSold.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
            // What is typed or stepped is kept in values too, as the Save reads it, so a row bound
            // again after scrolling shows it.
            TextWatcher keepInValues = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A holder that is no longer bound to a row has no item to update, and
                    // values.get would fail on NO_POSITION.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION)
                        return;
                    EventFeedBackDetailsInfo dataValue = values.get(getAdapterPosition());
                    String text = s.toString();
                    // One watcher serves both fields, so it tells them apart by comparing the
                    // changed Editable with the price field's own. Price keeps only unsigned
                    // digits with an optional fraction: "12.5" stores 12.5, while "12." or "-3"
                    // stores null. Sold keeps one to nine unsigned digits: "40" stores 40, while
                    // "-1" or an empty field stores null.
                    if (s == txtPrice.getText())
                        dataValue.EVENT_FEEDBKD_PRICE = text.matches("^\\d+(\\.\\d+)?$") ? Double.valueOf(text) : null;
                    else
                        dataValue.EVENT_FEEDBKD_SOLD = text.matches("^\\d{1,9}$") ? Integer.valueOf(text) : null;
                }
            };
            txtPrice.addTextChangedListener(keepInValues);
            txtSold.addTextChangedListener(keepInValues);
            btn_less = (ImageView) v.findViewById(R.id.btn_less);
            btn_more = (ImageView) v.findViewById(R.id.btn_more);
            btn_less.setTag(this);
            btn_more.setTag(this);
            btn_less.setOnClickListener(this);
            btn_more.setOnClickListener(this);

            v.setClickable(true);
        }


        @Override
        public void onClick(View v) {

            // The buttons change the text field, whose watcher keeps the count in `values`.
            switch (v.getId()) {
                case R.id.btn_less:
                    // Only a whole number that fits an int is stepped; an empty field, a lone "-"
                    // or a longer number is left as it is. Decrementing can go below zero, for
                    // example 0 becomes -1.
                    if (txtSold.getText().toString().matches("-?\\d{1,9}")) {
                        int sold = Integer.parseInt(txtSold.getText().toString()) - 1;
                        txtSold.setText(Integer.toString(sold));
                    }
                    break;
                case R.id.btn_more:
                    // Same check as for minus; the largest accepted text, 999999999, steps to
                    // 1000000000, which still fits an int.
                    if (txtSold.getText().toString().matches("-?\\d{1,9}")) {
                        int sold = Integer.parseInt(txtSold.getText().toString()) + 1;
                        txtSold.setText(Integer.toString(sold));
                    }
                    break;
                default:
                    break;
            }
        }

    }
}
