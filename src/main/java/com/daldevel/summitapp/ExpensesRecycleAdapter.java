/*
 * A RecyclerView adapter that shows a list of expense records, one row each. onCreateViewHolder
 * inflates the expenses row layout, and ExpenseViewHolder looks up its six text views once.
 * onBindViewHolder then fills those views from the record at each position, formatting dates,
 * times and the amount. It paints selected rows gray and all other rows white.
 */
package com.daldevel.summitapp;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventExpenseMasterInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class ExpensesRecycleAdapter extends  RecyclerView.Adapter<ExpensesRecycleAdapter.ExpenseViewHolder>
{
    /**
     * The constructor keeps a reference to the caller's list, and the list is public. getItemCount
     * and onBindViewHolder read it live, so RecyclerView must be notified after any change to it.
     */
    public List<EventExpenseMasterInfo> values;
    private ExpenseFragment _ExpenseFragment;

    public ExpensesRecycleAdapter(List<EventExpenseMasterInfo> values)
    {

        this.values = values;
    }


    @Override
    public ExpenseViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        //Inflate a new view holder
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.expenses, parent, false);
        // The row is inflated with attachToRoot false because RecyclerView attaches the returned
        // view itself.
        ExpenseViewHolder v = new ExpenseViewHolder(inflatedView);
        return v;
    }

    @Override
    public void onBindViewHolder(ExpenseViewHolder holder, int position)
    {
        // position must be below values.size(), which getItemCount reports.
        EventExpenseMasterInfo info = values.get(position);

        if (info.ISAPPROVED)
            holder.txtApproved.setText("Yes");
        else
            holder.txtApproved.setText("No");

        holder.txtDescription.setText(info.EVENT_EXPM_DESCRIPTION);
        holder.txtEventName.setText(info.EVENT_NAME);

        // A null amount leaves the text empty rather than showing "$null"; otherwise the value's
        // toString gets a dollar prefix.
        if (info.EVENT_EXPM_TOTAL_AMOUNT != null)
            holder.txtAmount.setText("$" + info.EVENT_EXPM_TOTAL_AMOUNT.toString());
        else
            holder.txtAmount.setText("");


        // The pattern gives a zero-padded month and day and a four-digit year. Both
        // EVENT_EXPM_DATE and EVENT_DATE must be non-null for format to succeed.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        String eventDate = sdf.format(info.EVENT_EXPM_DATE);

        holder.txtExpenseDateTime.setText(eventDate );

        eventDate = sdf.format(info.EVENT_DATE);
        // substring(0, 5) keeps the hours and minutes, so "14:30:00" becomes "14:30". Each time
        // string needs at least five characters or substring throws, giving text such as "<date>,
        // 14:30-16:00".
        holder.txtEventDateTime.setText(eventDate + ", " + info.EVENT_START_TIME.substring(0, 5)+ "-" + info.EVENT_END_TIME.substring(0, 5)) ;


        // Only a value of exactly 1 counts as selected. Both branches set every color because
        // holders are recycled: a row last bound as selected would otherwise stay gray.
        if (info.IS_SELECTED == 1)
        {
            holder.itemView.setBackgroundColor(Color.parseColor("#E7E7E7"));

            holder.txtApproved.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtDescription.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtExpenseDateTime.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtEventName.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtEventDateTime.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtAmount.setTextColor(Color.parseColor("#1f1f1f"));
            holder.txtApproved.setBackgroundColor(Color.parseColor("#E7E7E7"));
            holder.txtDescription.setBackgroundColor(Color.parseColor("#E7E7E7"));
            holder.txtExpenseDateTime.setBackgroundColor(Color.parseColor("#E7E7E7"));
            holder.txtEventName.setBackgroundColor(Color.parseColor("#E7E7E7"));
            holder.txtEventDateTime.setBackgroundColor(Color.parseColor("#E7E7E7"));
            holder.txtAmount.setBackgroundColor(Color.parseColor("#E7E7E7"));
        }
        else
        {
                holder.itemView.setBackgroundColor(Color.WHITE);
                holder.txtApproved.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtDescription.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtExpenseDateTime.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtEventName.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtEventDateTime.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtAmount.setTextColor(Color.parseColor("#1f1f1f"));
                holder.txtApproved.setBackgroundColor(Color.WHITE);
                holder.txtDescription.setBackgroundColor(Color.WHITE);
                holder.txtExpenseDateTime.setBackgroundColor(Color.WHITE);
                holder.txtEventName.setBackgroundColor(Color.WHITE);
                holder.txtEventDateTime.setBackgroundColor(Color.WHITE);
                holder.txtAmount.setBackgroundColor(Color.WHITE);
        }

    }

    @Override
    public int getItemCount()
    {
        // Item count follows the current size of the shared list.
        return values.size();
    }

    /**
     * Caches the row's text views so each bind avoids repeated findViewById calls.
     */
    public class ExpenseViewHolder extends RecyclerView.ViewHolder
{
    private TextView txtDescription;
    private TextView txtApproved;
    private TextView txtEventName;
    private TextView txtAmount;
    private TextView txtExpenseDateTime;
    private TextView txtEventDateTime;

    public ExpenseViewHolder(View v)
    {
        super(v);
        txtApproved = (TextView) v.findViewById(R.id.txtApproved);
        txtDescription = (TextView) v.findViewById(R.id.txtDescription);
        txtExpenseDateTime = (TextView) v.findViewById(R.id.txtExpenseDateTime);
        txtEventName = (TextView) v.findViewById(R.id.txtEventName);
        txtEventDateTime = (TextView) v.findViewById(R.id.txtEventDateTime);
        txtAmount = (TextView) v.findViewById(R.id.txtAmount);
        // Makes the whole row respond to touches; no click listener is attached in this adapter.
        v.setClickable(true);

    }
}

}
