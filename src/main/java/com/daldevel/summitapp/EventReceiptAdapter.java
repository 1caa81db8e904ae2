/*
 * Binds an array of receipt records to list rows, each showing a file name with a view icon and a
 * delete icon. The delete icon passes the record's event id and receipt detail id to the owning
 * fragment's DeleteEventReceiptsData. The view icon downloads the receipt image from the server's
 * receipts folder with Picasso and then shows it in a dialog, or shows an error dialog if the load
 * fails. Both icons find their record through the row position stored in their view tag each time
 * a row is bound.
 */
package com.daldevel.summitapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventReceiptsInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

public class EventReceiptAdapter extends ArrayAdapter<EventReceiptsInfo> {
    private final Context context;
    private final EventReceiptsInfo[] values;
    /**
     * Overwritten on each delete click with the ids of the tapped record, so these two fields hold
     * only the latest selection.
     */
    private int EVENT_RECEIPT_ID;
    private int EVENT_ID;
    private EventReceiptFragment _EventReceiptFragment;


    public EventReceiptAdapter(Context context, EventReceiptsInfo[] values,EventReceiptFragment EventReceiptFragmentObj) {
        // The resource id -1 is never read here because getView inflates its own row layout for
        // every new row.
        super(context, -1, values);
        this.context = context;
        this.values = values;
        _EventReceiptFragment = EventReceiptFragmentObj;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        final EventReceiptsInfo events = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the list adds the returned row itself; a reused
            // convertView skips inflation and only has its text, tags and listeners reset below.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.receiptevents, parent, false);
        }
        TextView txtReceiptFileName =  convertView.findViewById(R.id.txtReceiptFileName);
         txtReceiptFileName.setTag(events.ROW_ID);
         txtReceiptFileName.setText(events.EVENT_RECEIPT_FILENAME);
        ImageView imgViewReceipt =  convertView.findViewById(R.id.imgViewReceipt);
        // The position tag is rewritten on every bind, so the icons of a recycled row point at the
        // record now shown, not the one the row was first built for.
        imgViewReceipt.setTag(position);

       ImageView imgDeleteReceipt =  convertView.findViewById(R.id.imgDeleteReceipt);
        imgDeleteReceipt.setTag(position);
        imgDeleteReceipt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int positionIndex =(int) v.getTag();
                EventReceiptsInfo eventdetails = getItem(positionIndex);
                EVENT_ID =   eventdetails.EVENT_RECEIPT_EVENT_ID;
                EVENT_RECEIPT_ID = eventdetails.EVENT_RECEIPT_DETAIL_ID;

                _EventReceiptFragment.DeleteEventReceiptsData(EVENT_ID,EVENT_RECEIPT_ID);

            }
        });

imgViewReceipt.setOnClickListener(new View.OnClickListener() {
    @Override
    public void onClick(View v) {

        int positionIndex = (int)v.getTag();
        EventReceiptsInfo eventobj = getItem(positionIndex);
        final AlertDialog.Builder builder = new AlertDialog.Builder(_EventReceiptFragment.getActivity());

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
        // The receipt path is appended as is, e.g. a path of r1.jpg gives SERVER_URL followed by
        // /Files/Receipts/r1.jpg.
        String url =AppConfig.SERVER_URL + "/Files/Receipts/";


        String ReceiptPath = eventobj.EVENT_RECEIPT_PATH;


        // The dialog is shown only once the receipt image has loaded
        Picasso.get().load(url + ReceiptPath).into(imageView, new Callback() {

            @Override public void onSuccess() {
                // The image loads asynchronously, so by now the fragment may be detached or its
                // activity finishing; the dialog is skipped in either case.
                if (!_EventReceiptFragment.isAdded() || _EventReceiptFragment.getActivity().isFinishing()) {
                    return;
                }
                builder.setView(dialoglayout);
                builder.show();
            }
            @Override
            public void onError(Exception e)
            {
                // Reports the load error in a dialog with one OK button; if building or showing
                // that dialog throws, the catch builds the same dialog again with that second
                // exception's text.
                try
                { android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(_EventReceiptFragment.getActivity()).create();
                    dialog.setTitle("View Receipt ");
                    dialog.setMessage("Error occurred:"+ e.toString());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialogInterface, int i) {

                            dialogInterface.dismiss();

                        }
                    });
                    dialog.show();
                }
                catch (Exception ex)
                {
                    android.support.v7.app.AlertDialog dialog=new android.support.v7.app.AlertDialog.Builder(_EventReceiptFragment.getActivity()).create();
                    dialog.setTitle("View Receipt ");
                    dialog.setMessage("Error occurred:"+ ex.toString());
                    dialog.setButton(AlertDialog.BUTTON_POSITIVE,"OK",new DialogInterface.OnClickListener(){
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
        return convertView;
    }
}
