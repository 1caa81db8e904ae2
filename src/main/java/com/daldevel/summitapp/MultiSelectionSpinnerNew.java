/*
 * Three fields move together: _items holds the choices, mSelection the live ticks that the dialog
 * edits, and mSelectionAtStart the ticks last confirmed. setItems resizes both boolean arrays, so
 * it must come before setSelection for any tick to match. performClick builds a new dialog from
 * the current arrays each time. OK confirms by copying the live ticks over the start state, while
 * cancelling copies the other way. Every change calls showSelection, which rewrites the adapter's
 * single row.
 */
package com.daldevel.summitapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A spinner that lets the user tick several items. A tap opens a dialog of check boxes; OK keeps
 * the ticks and tells the listener, Cancel (or back) puts the earlier ticks back. The spinner shows
 * the ticked items joined by ", " as its single adapter row.
 */
public class MultiSelectionSpinnerNew extends AppCompatSpinner implements DialogInterface.OnMultiChoiceClickListener {

    public interface OnMultipleItemsSelectedListener {
        void selectedIndices(List<Integer> indices);
        void selectedStrings(List<String> strings);
    }

    /**
     * The three arrays always have the same length, since setItems replaces them together.
     */
    private String[] _items = new String[0];
    private boolean[] mSelection = new boolean[0];
    private boolean[] mSelectionAtStart = new boolean[0];
    /**
     * Holds exactly one string after each showSelection call.
     */
    private final ArrayAdapter<String> simple_adapter;
    private OnMultipleItemsSelectedListener listener;

    public MultiSelectionSpinnerNew(Context context) {
        super(context);
        simple_adapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        super.setAdapter(simple_adapter);
    }

    public MultiSelectionSpinnerNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        simple_adapter = new ArrayAdapter<String>(context, R.layout.spinner_item);
        super.setAdapter(simple_adapter);
    }

    public void setListener(OnMultipleItemsSelectedListener listener) {
        this.listener = listener;
    }

    // Replaces the choices and clears every tick.
    public void setItems(String[] items) {
        // A null array is treated as no choices, giving three empty arrays.
        _items = (items == null) ? new String[0] : items;
        mSelection = new boolean[_items.length];
        mSelectionAtStart = new boolean[_items.length];
        showSelection();
    }

    // Ticks exactly the items equal to one of the given strings; the others are unticked.
    public void setSelection(List<String> selection) {
        // Example: items {"A","B","C"} and selection ["C","A","X"] give ticks {true,false,true}
        // and the text "A, C". "X" matches nothing, and equal duplicate items are all ticked.
        Arrays.fill(mSelection, false);
        if (selection != null) {
            for (String sel : selection) {
                for (int j = 0; j < _items.length; ++j) {
                    if (_items[j].equals(sel)) {
                        mSelection[j] = true;
                    }
                }
            }
        }
        // The new ticks also become the start state, so a later Cancel returns to them.
        System.arraycopy(mSelection, 0, mSelectionAtStart, 0, mSelection.length);
        showSelection();
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        // A which beyond the item count throws instead of writing past the array.
        if (mSelection != null && which < mSelection.length) {
            mSelection[which] = isChecked;
            // The spinner text follows each tick while the dialog is still open.
            showSelection();
        } else {
            throw new IllegalArgumentException("Argument 'which' is out of bounds.");
        }
    }

    @Override
    public boolean performClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMultiChoiceItems(_items, mSelection, this);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirms the live ticks before telling the listener, which gets the indices
                // first and then the strings.
                System.arraycopy(mSelection, 0, mSelectionAtStart, 0, mSelection.length);
                if (listener != null) {
                    listener.selectedIndices(getSelectedIndices());
                    listener.selectedStrings(getSelectedStrings());
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // cancel() fires the OnCancelListener below, so Cancel and back share one restore
                // path.
                dialog.cancel();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Puts back the ticks from the last confirm or setSelection, undoing any taps made
                // since.
                System.arraycopy(mSelectionAtStart, 0, mSelection, 0, mSelectionAtStart.length);
                showSelection();
            }
        });
        builder.show();
        // Returning true marks the click as handled, so the spinner's own drop-down is not opened.
        return true;
    }

    private List<Integer> getSelectedIndices() {
        List<Integer> selection = new ArrayList<Integer>();
        for (int i = 0; i < _items.length; ++i) {
            if (mSelection[i]) {
                selection.add(i);
            }
        }
        return selection;
    }

    private List<String> getSelectedStrings() {
        List<String> selection = new ArrayList<String>();
        for (int i = 0; i < _items.length; ++i) {
            if (mSelection[i]) {
                selection.add(_items[i]);
            }
        }
        return selection;
    }

    // The spinner's only row is the ticked items joined by ", " (empty when none is ticked).
    private void showSelection() {
        StringBuilder sb = new StringBuilder();
        boolean foundOne = false;
        for (int i = 0; i < _items.length; ++i) {
            if (mSelection[i]) {
                if (foundOne) {
                    sb.append(", ");
                }
                foundOne = true;
                sb.append(_items[i]);
            }
        }
        simple_adapter.clear();
        simple_adapter.add(sb.toString());
        // Row 0 is the only row, and selecting it makes the spinner show the new text.
        super.setSelection(0);
    }
}
