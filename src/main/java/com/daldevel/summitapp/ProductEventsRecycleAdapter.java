/*
 * Binds a List of product records to a RecyclerView, showing each product's name and description
 * in a productevents row with alternating background shades. Each row's download icon carries the
 * product id as its tag; the holder reads the tag back on a click and calls the owning fragment's
 * displayProductTechSheet. The list and the fragment both come from the constructor, and
 * getItemCount and onBindViewHolder read the list directly.
 */
package com.daldevel.summitapp;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventProductMasterInfo;

import java.util.List;

public class ProductEventsRecycleAdapter
        extends RecyclerView.Adapter<ProductEventsRecycleAdapter.ProductEventsViewHolder> {
    public List<EventProductMasterInfo> values;
    private ProductEventFragment _ProductEventFragment;

    /**
     * The fragment reference is what lets a row click reach displayProductTechSheet; passing null
     * makes icon clicks throw.
     */
    public ProductEventsRecycleAdapter(List<EventProductMasterInfo> messages, ProductEventFragment _ProductEventFragment) {
        values = messages;
        this._ProductEventFragment = _ProductEventFragment;
    }

    @Override
    public ProductEventsRecycleAdapter.ProductEventsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.productevents, parent, false);
        return new ProductEventsRecycleAdapter.ProductEventsViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductEventsRecycleAdapter.ProductEventsViewHolder holder, final int position) {
        EventProductMasterInfo EventProductinfo = values.get(position);

        holder.txtEventProductName.setText(EventProductinfo.PROD_NAME);
        holder.txtProductDescription.setText(EventProductinfo.PD_VARETIAL_NAME);

        // product id used to look up the techsheet on click
        holder.imgDownload.setTag(EventProductinfo.PROD_ID);


        // Odd rows are light grey and even rows white; both branches set all three views because
        // holders are recycled.
        int colorPos = position % 2;

        if (colorPos == 1) {
            holder.ltEventProducts.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtEventProductName.setBackgroundColor(Color.parseColor("#F4F1F1"));
            holder.txtProductDescription.setBackgroundColor(Color.parseColor("#F4F1F1"));
        } else if (colorPos == 0) {
            holder.ltEventProducts.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtEventProductName.setBackgroundColor(Color.parseColor("#FFFFFF"));
            holder.txtProductDescription.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
    }

    @Override
    public int getItemCount() {
        return values.size();
    }

    /**
     * Holds the row views and acts as the click listener for the download icon only.
     */
    public class ProductEventsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ProductEventsViewHolder(View view) {
            super(view);
            txtEventProductName = view.findViewById(R.id.txtEventProductName);
            txtProductDescription = view.findViewById(R.id.txtProductDescription);
            imgDownload=view.findViewById(R.id.imgDownload);
            ltEventProducts = view.findViewById(R.id.ltEventProducts);

            // Registering once here suffices because onClick reads the tag, which each bind
            // refreshes for the current product.
            imgDownload.setOnClickListener(this);
            view.setClickable(true);
        }

        private TextView txtEventProductName;
        private TextView txtProductDescription;
        private ImageView imgDownload;
        private LinearLayout ltEventProducts;
        @Override
        public void onClick(View view) {

            if(view.getId()==R.id.imgDownload)
            {
                // The int tag set at bind is boxed as an Integer, so toString and parseInt turn it
                // back into the same id, for example 42.
                int prod_id = Integer.parseInt(imgDownload.getTag().toString());

                _ProductEventFragment.displayProductTechSheet(prod_id);
            }
        }
    }
}
