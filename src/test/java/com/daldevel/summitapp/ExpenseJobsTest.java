/*
 * Exercises the expense screens of MainActivity under Robolectric: the drawer's expense list with
 * its date filter, the editor a row opens, saving an edit with a receipt picked from the gallery,
 * and the editor reached from a completed event's detail. Screens are found through content_frame
 * and driven by clicks, touch events and dialog buttons. settle advances the main looper by 500 ms
 * after most steps so that posted work, layout and animations complete. Saves are checked by
 * reloading the list or editor and, for a receipt, by fetching the stored file from SERVER_URL.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

/**
 * The expense jobs: the list from the drawer, the editor it opens, saving an edit with a
 * receipt photo, and the event detail's Expense button, each through the app's own screens against
 * the stand-in. Jane's expenses in the seed: 501 for event 1005 ("Copper Still Rye Launch", three
 * days ago, approved, lines 44.99 and 12.25) and 502 for event 1006 ("Valley Crest Rose Tasting",
 * the 1st of this month, line "Ice" 8.99), both with stored receipts.
 */
public class ExpenseJobsTest extends AppTestCase {

    /**
     * The same coordinates as store 1 in the event tests.
     */
    private static final double LAT = 41.9365, LNG = -87.6440;
    private static final String RYE = "Copper Still Rye Launch", ROSE = "Valley Crest Rose Tasting";

    @Test
    public void listShowsTheExpensesOfTheRangeAndSearchReloadsIt() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        ExpenseFragment screen = openExpenses(activity);
        RecyclerView list = view(screen, R.id.list_expenses);
        // The default range holds both expenses, 501 and 502.
        assertEquals(2, list.getAdapter().getItemCount());
        View rye = row(list, RYE);
        // The expected date is three days ago, zero padded, and the event's row repeats it before
        // the time range.
        String ryeDate = mdy("MM/dd/yyyy", daysFromToday(-3));
        assertEquals("Yes", text(rye, R.id.txtApproved));
        assertEquals("Samples Purchased", text(rye, R.id.txtDescription));
        assertEquals(ryeDate, text(rye, R.id.txtExpenseDateTime));
        assertEquals(ryeDate + ", 11:00-14:00", text(rye, R.id.txtEventDateTime));
        // The row total is the sum of the lines: 44.99 + 12.25 = 57.24.
        assertEquals("$57.24", text(rye, R.id.txtAmount));
        assertEquals("No", text(row(list, ROSE), R.id.txtApproved));
        assertEquals("$8.99", text(row(list, ROSE), R.id.txtAmount));

        // The filter panel starts hidden, and each tap on lvFilters toggles it. settle lets the
        // toggle apply before visibility is read.
        View panel = view(screen, R.id.lvFilterDetails);
        assertEquals(View.GONE, panel.getVisibility());
        view(screen, R.id.lvFilters).performClick();
        settle();
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A range after today holds none of her expenses; the range of the 1st holds 502.
        search(screen, mdy("M/d/yyyy", daysFromToday(1)), mdy("M/d/yyyy", daysFromToday(30)));
        assertEquals(0, list.getAdapter().getItemCount());
        search(screen, mdy("M/d/yyyy", firstOfMonth()), mdy("M/d/yyyy", firstOfMonth()));
        assertEquals(ROSE, text(list.getChildAt(0), R.id.txtEventName));

        view(screen, R.id.lvFilters).performClick();
        settle();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void searchWithAnEmptyDateShowsValidation() throws Exception {
        ExpenseFragment screen = openExpenses(startMainActivity(LAT, LNG));
        // The adapter is kept so the end of the test can show that failed validation never
        // reloaded the list.
        RecyclerView.Adapter shown = ((RecyclerView) view(screen, R.id.list_expenses)).getAdapter();
        ((EditText) view(screen, R.id.from_date)).setText("");
        view(screen, R.id.btn_Search).performClick();
        assertDialog("Please Enter From Date");

        ((EditText) view(screen, R.id.from_date)).setText(mdy("M/d/yyyy", firstOfMonth()));
        ((EditText) view(screen, R.id.To_date)).setText("");
        view(screen, R.id.btn_Search).performClick();
        assertDialog("Please Enter To Date");
        settle();
        assertSame(shown, ((RecyclerView) view(screen, R.id.list_expenses)).getAdapter());
    }

    @Test
    public void aRowOpensTheEditorOnThatExpense() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        EditExpenseFragmentWizard editor = openEditor(activity, openExpenses(activity), ROSE);

        // The spinner item's text begins with the event name, so only that prefix is compared.
        assertTrue(((Spinner) view(editor, R.id.cmbEvents)).getSelectedItem().toString().startsWith(ROSE));
        assertEquals("Samples Purchased", text(editor, R.id.txtExpenseDescription));
        assertEquals(mdy("MM/dd/yyyy", firstOfMonth()), text(editor, R.id.txtExpenseDate));
        assertEquals(mdy("MM/dd/yyyy", firstOfMonth()), text(editor, R.id.txtEventDate));
        assertEquals("10:00 AM", text(editor, R.id.txtEventStartTime));
        assertEquals("01:00 PM", text(editor, R.id.txtEventEndTime));
        RecyclerView lines = view(editor, R.id.list_edit_expenses);
        assertEquals(1, lines.getAdapter().getItemCount());
        assertEquals("Ice", text(lines.getChildAt(0), R.id.txtDescription));
        assertEquals("8.99", text(lines.getChildAt(0), R.id.txtAmount));
        assertEquals(View.VISIBLE, lines.getChildAt(0).findViewById(R.id.imgViewExpense).getVisibility());

        // With no server answering, the editor stays, with nothing to save or add to.
        activity.getFragmentManager().popBackStackImmediate();
        // The list is awaited again before SERVER_URL is pointed at a closed port, so only the
        // editor's loads fail.
        RecyclerView list = waitForRows((ExpenseFragment) current(activity));
        AppConfig.SERVER_URL = closedPort();
        tap(list, ROSE);
        waitUntil("the expense editor", () -> current(activity) instanceof EditExpenseFragmentWizard);
        EditExpenseFragmentWizard offline = (EditExpenseFragmentWizard) current(activity);
        // Once the latest dialog has closed the loads have failed. Add and Save must then leave
        // the same editor current.
        waitUntil("the failed loads", () -> !ShadowDialog.getLatestDialog().isShowing());
        ((Button) view(offline, R.id.btn_AddExpense)).performClick();
        ((Button) view(offline, R.id.btn_SaveExpense)).performClick();
        settle();
        assertSame(offline, current(activity));
    }

    @Test
    public void editorSavesTheEditAndANewLineWithItsReceipt() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        ExpenseFragment list = openExpenses(activity);
        EditExpenseFragmentWizard editor = openEditor(activity, list, ROSE);
        ((EditText) view(editor, R.id.txtExpenseDescription)).setText("Samples and ice");
        RecyclerView lines = view(editor, R.id.list_edit_expenses);
        ((EditText) lines.getChildAt(0).findViewById(R.id.txtAmount)).setText("9.5");

        // Adding a line makes a second row, whose receipt comes from the second item of the upload
        // choice dialog.
        view(editor, R.id.btn_AddExpense).performClick();
        settle();
        assertEquals(2, lines.getAdapter().getItemCount());
        View added = lines.getChildAt(1);
        ((EditText) added.findViewById(R.id.txtDescription)).setText("Parking");
        ((EditText) added.findViewById(R.id.txtAmount)).setText("6");
        added.findViewById(R.id.imgUploadExpense).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 1, 1); // "Choose from Library"
        File photo = photo("parking.jpg");
        // The picked photo's bytes are kept to show at the end that the upload left the original
        // untouched.
        byte[] picked = Files.readAllBytes(photo.toPath());
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        settle();
        assertEquals(View.VISIBLE, lines.getChildAt(1).findViewById(R.id.imgViewExpense).getVisibility());
        assertEquals("9.5", text(lines.getChildAt(0), R.id.txtAmount));

        view(editor, R.id.btn_SaveExpense).performClick();
        waitUntil("the list again", () -> current(activity) instanceof ExpenseFragment);
        ExpenseFragment reloaded = (ExpenseFragment) current(activity);
        RecyclerView rows = waitForRows(reloaded);
        View rose = row(rows, ROSE);
        assertEquals("Samples and ice", text(rose, R.id.txtDescription));
        // The listed total is 9.5 + 6 = 15.5, shown as $15.5 without padded cents.
        assertEquals("$15.5", text(rose, R.id.txtAmount));

        EditExpenseFragmentWizard again = openEditor(activity, reloaded, ROSE);
        RecyclerView saved = view(again, R.id.list_edit_expenses);
        assertEquals(2, saved.getAdapter().getItemCount());
        assertEquals("9.5", text(saved.getChildAt(0), R.id.txtAmount));
        assertEquals("Parking", text(saved.getChildAt(1), R.id.txtDescription));
        // An amount typed as 6 comes back as 6.0.
        assertEquals("6.0", text(saved.getChildAt(1), R.id.txtAmount));
        assertEquals("parking.jpg", text(saved.getChildAt(1), R.id.txtViewReceipt));
        assertEquals(View.VISIBLE, saved.getChildAt(1).findViewById(R.id.imgViewExpense).getVisibility());
        // The shrunk copy went up with the line: the stand-in serves the stored file. The picked
        // photo itself is left as it was.
        String stored = ((EditRecapAndExpensesWizardRecycleAdapter.EditExpenseWizardViewHolder)
                saved.getChildViewHolder(saved.getChildAt(1))).EVENTEXPD_RECEIPT_PATH;
        // The cached copy keeps the picked file's name, parking.jpg, and the server path uses the
        // view holder's EVENTEXPD_RECEIPT_PATH.
        assertArrayEquals(Files.readAllBytes(new File(activity.getCacheDir(), "parking.jpg").toPath()),
                get("/Files/ExpenseDocs/" + stored));
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath()));
    }

    @Test
    public void aLineWithoutAmountOrABlankDescriptionSavesNothing() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        EditExpenseFragmentWizard editor = openEditor(activity, openExpenses(activity), ROSE);
        ((EditText) view(editor, R.id.txtExpenseDescription)).setText("");
        view(editor, R.id.btn_AddExpense).performClick();
        settle();
        // A blank description and an empty added line give one alert holding all three messages.
        // assertDialog checks the first, and the rest are checked on the returned text.
        view(editor, R.id.btn_SaveExpense).performClick();
        String message = assertDialog("Please enter expense description");
        assertTrue(message, message.contains("Please enter valid expense line item amount."));
        assertTrue(message, message.contains("Please enter expense line item description."));

        // Close, confirmed, goes back to the list, which still shows the expense as it was.
        view(editor, R.id.btn_CloseExpense).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the list again", () -> current(activity) instanceof ExpenseFragment);
        View rose = row(waitForRows((ExpenseFragment) current(activity)), ROSE);
        assertEquals("Samples Purchased", text(rose, R.id.txtDescription));
        assertEquals("$8.99", text(rose, R.id.txtAmount));
    }

    @Test
    public void aStoredReceiptIsShownByItsView() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        EditExpenseFragmentWizard editor = openEditor(activity, openExpenses(activity), ROSE);
        RecyclerView lines = view(editor, R.id.list_edit_expenses);
        // Viewing a stored receipt first shows a progress dialog. The wait ends once the latest
        // dialog is something else, which must then be the image dialog, not an error.
        lines.getChildAt(0).findViewById(R.id.imgViewExpense).performClick();
        // Picasso's dispatcher hands its results over in timed batches, so the clock must move.
        waitUntil("the receipt", () -> {
            settle();
            return !(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        });
        android.app.AlertDialog shown = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) shown.findViewById(R.id.imageurlview);
        assertNotNull("the receipt dialog, not an error", image);
        assertNotNull(image.getDrawable());
        assertEquals("Keep", shown.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void theEventDetailsExpenseButtonOpensTheEventsExpense() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        navigationView(activity).getMenu().performIdentifierAction(R.id.btnCompletedEvents, 0);
        // The wait needs rows to be present, then settle lays them out so row can search them.
        waitUntil("the completed events", () -> current(activity) instanceof EventCompletedFragment
                && ((RecyclerView) view(current(activity), R.id.list_events)).getChildCount() > 0);
        RecyclerView events = view(current(activity), R.id.list_events);
        settle();
        row(events, ROSE).findViewById(R.id.imgViewEvent).performClick();
        waitUntil("the event detail", () -> current(activity) instanceof EventFragmentDetail
                && ROSE.equals(text(current(activity), R.id.txtEventName)));

        // The detail's Expense button opens the editor on that event's expense, whose one line is
        // Ice.
        view(current(activity), R.id.btnEventExpense).performClick();
        EditExpenseFragmentWizard editor = waitForEditor(activity);
        assertTrue(((Spinner) view(editor, R.id.cmbEvents)).getSelectedItem().toString().startsWith(ROSE));
        RecyclerView lines = view(editor, R.id.list_edit_expenses);
        assertEquals("Ice", text(lines.getChildAt(0), R.id.txtDescription));
    }

    // ------------------------------------------------------------------ helpers

    private static NavigationView navigationView(MainActivity activity) {
        // The drawer view is looked up by id each time rather than read from a field.
        return (NavigationView) activity.findViewById(R.id.nav_view);
    }

    private static Fragment current(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * The cast is unchecked, so a mismatched type only fails where the result is assigned.
     */
    @SuppressWarnings("unchecked")
    private static <T extends View> T view(Fragment fragment, int id) {
        return (T) fragment.getView().findViewById(id);
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) view(fragment, id)).getText().toString();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Lets posted work, layout passes and short animations run. */
    private static void settle() {
        // Moving the clock 500 ms also releases timed batches such as image loads, which a plain
        // idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** The drawer's Expenses item, then the list once it is shown. */
    private ExpenseFragment openExpenses(MainActivity activity) {
        // Waits for the fragment, then for its rows, so callers can read the list at once.
        navigationView(activity).getMenu().performIdentifierAction(R.id.btnExpenses, 0);
        waitUntil("the expense list", () -> current(activity) instanceof ExpenseFragment);
        ExpenseFragment screen = (ExpenseFragment) current(activity);
        waitForRows(screen);
        return screen;
    }

    private static RecyclerView waitForRows(ExpenseFragment screen) {
        RecyclerView list = view(screen, R.id.list_expenses);
        // The adapter is set once the load has returned, and settle then lays out the rows so
        // getChildAt finds them.
        waitUntil("the expenses", () -> list.getAdapter() != null);
        settle();
        return list;
    }

    /** Sets the two dates, presses Search and waits for the new list. */
    private static void search(ExpenseFragment screen, String from, String to) {
        RecyclerView list = view(screen, R.id.list_expenses);
        // Each search installs a new adapter, even when the result is empty, so the wait compares
        // with the old one.
        RecyclerView.Adapter before = list.getAdapter();
        ((EditText) view(screen, R.id.from_date)).setText(from);
        ((EditText) view(screen, R.id.To_date)).setText(to);
        ((Button) view(screen, R.id.btn_Search)).performClick();
        waitUntil("the searched expenses", () -> list.getAdapter() != before);
        settle();
    }

    /** The laid-out row whose event name or description is the text. */
    private static View row(RecyclerView list, String text) {
        // Rows are matched on either the event name or the description, and only laid-out children
        // are searched.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            for (int id : new int[] {R.id.txtEventName, R.id.txtDescription}) {
                View v = child.findViewById(id);
                if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
                    return child;
                }
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row of the list, then waits for the editor it opens. */
    private EditExpenseFragmentWizard openEditor(MainActivity activity, ExpenseFragment screen, String event) {
        tap(view(screen, R.id.list_expenses), event);
        return waitForEditor(activity);
    }

    /** Taps the row of the list that shows the text, as a finger does. */
    private static void tap(RecyclerView list, String text) {
        View row = row(list, text);
        // ACTION_DOWN and ACTION_UP at the row's centre, 50 ms apart, reach the list as a real tap
        // through its touch handling.
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The editor, once its lines and its button status are loaded. */
    private static EditExpenseFragmentWizard waitForEditor(MainActivity activity) {
        // The editor counts as open only once its line list has an adapter, and settle lays its
        // rows out.
        waitUntil("the expense editor", () -> current(activity) instanceof EditExpenseFragmentWizard
                && ((RecyclerView) view(current(activity), R.id.list_edit_expenses)).getAdapter() != null);
        settle();
        return (EditExpenseFragmentWizard) current(activity);
    }

    /** The latest dialog shows the text; returns its whole message. */
    private static String assertDialog(String text) {
        // Settling first lets the dialog show. The latest dialog must be an AppCompat AlertDialog,
        // or the cast fails.
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(text));
        return message;
    }

    /** A small JPEG written where a gallery keeps its pictures. */
    private static File photo(String name) throws Exception {
        // The file lives in the app's external files directory under Gallery, and the length check
        // catches a failed compress.
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Gallery");
        assertTrue(dir.isDirectory() || dir.mkdirs());
        File file = new File(dir, name);
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        assertFalse(file.length() == 0);
        return file;
    }

    /** A file as the stand-in serves it. */
    private static byte[] get(String path) throws Exception {
        // Reads the whole response body, and any connection failure is thrown to the test.
        try (InputStream in = new URL(AppConfig.SERVER_URL + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static Date daysFromToday(int days) {
        Calendar c = Calendar.getInstance();
        // Calendar carries the change across months, so on day 2 of a month, -3 lands in the
        // previous month.
        c.add(Calendar.DAY_OF_MONTH, days);
        return c.getTime();
    }

    private static Date firstOfMonth() {
        Calendar c = Calendar.getInstance();
        // Only the day moves to 1, and the time of day stays as it was.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();
    }

    private static String mdy(String pattern, Date date) {
        // A new SimpleDateFormat per call, in the default locale and time zone.
        return new SimpleDateFormat(pattern).format(date);
    }
}
