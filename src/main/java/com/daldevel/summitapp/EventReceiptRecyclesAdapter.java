/*
 * RecyclerView adapter over a list of receipt records, showing each record's receipt type with
 * view and delete icons while the file name view stays hidden. Each view holder routes icon taps
 * by view id to a MyClickListener created in onCreateViewHolder, passing the holder's layout
 * position at tap time. The delete handler sends the record's event id and receipt detail id to
 * the fragment's DeleteEventReceiptsData; the view handler downloads the receipt image with
 * Picasso and shows it in a dialog once loaded, or an error dialog on failure. The dialog context
 * is captured from the parent in onCreateViewHolder, which runs before any holder exists to be
 * tapped.
 */
package com.daldevel.summitapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventReceiptsInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

        public class EventReceiptRecyclesAdapter extends RecyclerView.Adapter<EventReceiptRecyclesAdapter.EventReciptViewHolder>{

            private EventReceiptFragment _EventReceiptFragment;
            public List<EventReceiptsInfo> values;
            /**
             * Overwritten on each delete tap, so these fields hold only the ids of the record most
             * recently chosen for deletion.
             */
            private int EVENT_RECEIPT_ID;
            private int EVENT_ID;
            /**
             * Set from the parent view in onCreateViewHolder and read by the view handler for both
             * the dialog builders and the inflater; it stays null until the first holder is
             * created.
             */
            private Context context ;

            /**
             * Holds one row's views and is itself the click listener for both icons, so each row
             * dispatches its own taps by the id of the tapped view.
             */
            public static class EventReciptViewHolder extends RecyclerView.ViewHolder
                    implements View.OnClickListener {
                public EditText txtDescription;
                public EditText txtAmount;
                public TextView txtReceiptFileName;
                public TextView txtReceiptType;
                public ImageView imgDeleteReceipt;
                public ImageView imgViewReceipt;
                public String EVENTEXPD_RECEIPT_PATH;
                public String ISReceiptAdded;
                /**
                 * Supplied by the adapter when the holder is created; onClick forwards every
                 * handled tap to it.
                 */
                MyClickListener listener;
                public EventReciptViewHolder(View view,MyClickListener listener) {
                    super(view);
                    // The row view and both icons are tagged with this holder, though
                    // onBindViewHolder later replaces the icon tags with positions.
                    view.setTag(this);
                    this.listener = listener;
                    txtReceiptFileName = (TextView) view.findViewById(R.id.txtReceiptFileName);
                    // The file name stays hidden on every row, so only the receipt type is visible
                    // even though bind still sets the file name text.
                    txtReceiptFileName.setVisibility(View.GONE);
                    txtReceiptType = (TextView) view.findViewById(R.id.txtReceiptType);
                    imgViewReceipt = (ImageView) view.findViewById(R.id.imgViewReceipt);
                    imgDeleteReceipt = (ImageView) view.findViewById(R.id.imgDeleteReceipt);
                    imgViewReceipt.setTag(this);
                    imgDeleteReceipt.setTag(this);
                    imgViewReceipt.setOnClickListener(this);
                    imgDeleteReceipt.setOnClickListener(this);

                }

                @Override
                public void onClick(View v) {
                    // Only the two icon ids are handled; the position comes from getLayoutPosition
                    // when the tap happens rather than from any tag set on bind.
                    int id = v.getId();
                    switch (id) {
                        case R.id.imgDeleteReceipt:
                            listener.onDeleteReceipt(getLayoutPosition(), this);
                            break;
                        case R.id.imgViewReceipt:
                            listener.onViewReceipt(getLayoutPosition(),this);
                            break;

                    }

                }


                /**
                 * Lets the adapter, which owns the data and the fragment, handle the taps, while
                 * the static holder class keeps no reference to the adapter.
                 */
                public interface MyClickListener {
                    public void onDeleteReceipt(int position, EventReciptViewHolder holder);
                    public void onViewReceipt(int position, EventReciptViewHolder holder);
                }
            }

            public EventReceiptRecyclesAdapter(List<EventReceiptsInfo> myDataset,EventReceiptFragment EventReceiptFragmentObj) {
                // The list is kept by reference, so items the caller adds or removes show up in
                // getItemCount and the next bind.
                values = myDataset;
                _EventReceiptFragment = EventReceiptFragmentObj;
            }

            // Create new views (invoked by the layout manager)
            @Override
            public EventReciptViewHolder onCreateViewHolder(ViewGroup parent,
                                                                int viewType) {
                // create a new view
                context = parent.getContext();
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.receiptevents, parent, false);
                EventReciptViewHolder vh = new EventReciptViewHolder(v,new EventReciptViewHolder.MyClickListener() {
                    @Override
                    public void onDeleteReceipt(int position, EventReciptViewHolder holder) {
                        // position is the holder's layout position, used directly as an index into
                        // values.
                        EventReceiptsInfo splt_event = values.get(position);
                        EVENT_ID =   splt_event.EVENT_RECEIPT_EVENT_ID;
                        EVENT_RECEIPT_ID = splt_event.EVENT_RECEIPT_DETAIL_ID;

                        _EventReceiptFragment.DeleteEventReceiptsData(EVENT_ID,EVENT_RECEIPT_ID);
                    }

                    @Override
                    public void onViewReceipt(int position, EventReciptViewHolder holder) {
                        EventReceiptsInfo eventobj = values.get(position);
                        // Uses the context captured in onCreateViewHolder, which is the
                        // RecyclerView's own context.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(context);

                        builder.setPositiveButton("CLOSE",

                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                        LayoutInflater inflater = (LayoutInflater)
                                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        final View dialoglayout =
                                inflater.inflate(R.layout.custom_dialog,null);
                        ImageView imageView = (ImageView)dialoglayout.findViewById(R.id.imageurlview);
                        // The receipt path is appended as is, e.g. a path of r1.jpg gives
                        // SERVER_URL followed by /Files/Receipts/r1.jpg.
                        String url =AppConfig.SERVER_URL + "/Files/Receipts/";

                        String ReceiptPath = eventobj.EVENT_RECEIPT_PATH;
                        // The dialog is shown only once the receipt image has loaded
                        Picasso.get().load(url + ReceiptPath).into(imageView, new Callback() {

                            // setView and show happen only here, so this dialog opens only with an
                            // image already in place.
                            @Override public void onSuccess() {
                                builder.setView(dialoglayout);
                                builder.show();
                            }
                            @Override
                            public void onError(Exception e)
                            {
                                // Reports the failure in a dialog titled View Recap with one CLOSE
                                // button; if building or showing it throws, the catch builds it
                                // again with that second exception's message.
                                try
                                { android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(context).create();
                                    dialog.setTitle("View Recap ");
                                    dialog.setMessage("Error occurred:"+ e.toString());
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,"CLOSE",new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();

                                        }
                                    });
                                    dialog.show();
                                }
                                catch (Exception ex)
                                {
                                    android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(context).create();
                                    dialog.setTitle("View Recap ");
                                    dialog.setMessage("Error occurred:"+ ex.toString());
                                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,"CLOSE",new DialogInterface.OnClickListener(){
                                        public void onClick(DialogInterface dialogInterface, int i) {

                                            dialogInterface.dismiss();

                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });

                    }
                });
                return vh;
            }

            // Replace the contents of a view (invoked by the layout manager)
            @Override
            public void onBindViewHolder(EventReciptViewHolder holder, final int position) {
                // - get data from your itemsData at this position
                // - replace the contents of the view with that itemsData
                EventReceiptsInfo splt_event = values.get(position);
                holder.txtReceiptFileName.setText(splt_event.EVENT_RECEIPT_FILENAME);
                holder.txtReceiptType.setText(splt_event.EVENT_RECEIPT_TYPE);
                // The record's row id is kept as the tag of the file name view.
                holder.txtReceiptFileName.setTag(splt_event.ROW_ID);


                // These position tags replace the holder tags set in the constructor; the holder's
                // onClick does not read them and takes its position from getLayoutPosition.
                holder.imgViewReceipt.setTag(position);

                holder.imgDeleteReceipt.setTag(position);

            }

            // Return the size of your itemsData (invoked by the layout manager)
            @Override
            public int getItemCount() {
                // Counts the shared list each time it is asked, so the count follows the caller's
                // changes to it.
                return values.size();
            }
        }
