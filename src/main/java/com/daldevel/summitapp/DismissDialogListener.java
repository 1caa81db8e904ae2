/*
 * Closes the dialog whenever any of its buttons is clicked, whatever button id arrives.
 */
package com.daldevel.summitapp;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final EventFragmentDetail fragment;

    DismissDialogListener(EventFragmentDetail fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }

}
