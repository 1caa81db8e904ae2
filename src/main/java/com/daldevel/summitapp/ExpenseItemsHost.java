package com.daldevel.summitapp;

import android.content.Intent;

import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;

/**
 * A screen that shows expense line items through EditRecapAndExpensesWizardRecycleAdapter. These
 * are the members the adapter calls on its screen. Implemented by EventRecapFragment,
 * EditExpenseFragmentWizard, EditExpenseFragment and NewExpenseFragment.
 */
public interface ExpenseItemsHost {

    /** Copies the text in every visible row back into the screen's list of items. */
    void UpdateSessionExpenseEventData();

    /** Stores the item's edited fields (and new receipt) in the list and redraws the rows. */
    void UpdateExpenseItemsData(EventExpenseDetailsInfo item);

    /** The row's delete icon: removes the line with this EVENTEXPD_ID (and on the server if saved). */
    void DeleteExpenseItemData(int Expense_ID, int TEMP_ID);

    /**
     * Starts the camera or gallery picker. A Fragment already has this method; the result comes
     * back to the fragment's onActivityResult, which passes it to the adapter.
     */
    void startActivityForResult(Intent intent, int requestCode);
}
