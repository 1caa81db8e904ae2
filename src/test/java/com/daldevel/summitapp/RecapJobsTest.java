/*
 * Robolectric tests that drive the event recap through the real screens: the drawer, then the
 * events list, then the detail for event 1004, then its Recap button. Each test types into views,
 * presses buttons and polls with the inherited waitUntil until the fragment's asynchronous loads
 * have bound their rows. Server state is seeded and checked through authenticated calls to the
 * Events API, so the assertions see what the app really saved. openRecap sets the shared activity
 * field, so it must run before current() or takeReceiptPhoto. The authorization token is fetched
 * on the first call and reused for the rest of the test.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.EventButtonStatusInfo;
import com.daldevel.summitapp.Classes.EventExpenseDetailsInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/** The event recap, opened from the event detail's Recap button. */
public class RecapJobsTest extends AppTestCase {

    /**
     * The waits compare this against txtEventName on both the detail and the recap, while the API
     * calls address the same event by its id, 1004.
     */
    private static final String EVENT = "Valley Crest Pinot Noir Tasting"; // event 1004: yesterday, no recap yet
    /**
     * Expected choices in the order the multi-select lists them; pickComments picks by index, so
     * positions 0 and 3 are "Customers loved the product" and "Store staff were helpful".
     */
    private static final String[] COMMENTS = {"Customers loved the product", "Price was a concern", "Many repeat buyers",
            "Store staff were helpful", "Low foot traffic", "Product not on shelf"};

    /**
     * Read by current() and takeReceiptPhoto, so those helpers only work once openRecap has
     * started the activity.
     */
    private MainActivity activity;
    /**
     * Holds "token_type access_token", built by call() on first use and sent with every later
     * request in the same test.
     */
    private String token;

    /**
     * Checks what a recap with no saved values shows, alongside one stored expense line.
     */
    @Test
    public void loadsTheEventsProductsCommentsAndExpenseLines() throws Exception {
        // Seeding happens before openRecap, so the recap's first load already returns this line.
        storeExpenseLine(1004, "Parking", "12.5");
        View v = openRecap();

        // The expected date is formatted with the test's default locale and time zone, so it
        // matches only if the app formats the event date the same way.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(yesterday.getTime()), text(v, R.id.txtEventDate));
        assertEquals("12:00 PM To 03:00 PM", text(v, R.id.txtEventTime));
        View product = row(v, R.id.list_events, 0);
        assertEquals(1, list(v, R.id.list_events).getAdapter().getItemCount());
        assertEquals("Valley Crest Pinot Noir 2020", text(product, R.id.txtProduct));
        // A product with no saved recap shows an empty price and a sold count of zero.
        assertEquals("", text(product, R.id.txtPrice));
        assertEquals("0", text(product, R.id.txtSold));
        assertEquals("Samples Delivered to Store", text(v, R.id.txtSampleStatus));
        assertEquals("0", text(v, R.id.txtTotalTasters));
        // commentChoices opens the spinner's dialog and cancels it, so no choice is picked here.
        assertArrayEquals(COMMENTS, commentChoices(v));
        assertTrue(checked(v, R.id.chkSamples));
        assertFalse(checked(v, R.id.chkIceMixers));
        assertTrue(checked(v, R.id.chkParking));

        // A stored expense makes the screen open on its expense part, with the button reading
        // Submit; without one the first press saves the recap alone.
        assertEquals(View.VISIBLE, v.findViewById(R.id.lvExpenseDetails).getVisibility());
        assertEquals("Submit", text(v, R.id.btn_Save));
        assertEquals(1, list(v, R.id.list_expenses).getAdapter().getItemCount());
        View line = row(v, R.id.list_expenses, 0);
        assertEquals("Parking", text(line, R.id.txtDescription));
        assertEquals("12.5", text(line, R.id.txtAmount));
        // A line whose receipt filename is stored shows the view icon and hides the upload icon.
        assertEquals(View.VISIBLE, line.findViewById(R.id.imgViewExpense).getVisibility());
        assertEquals(View.GONE, line.findViewById(R.id.imgUploadExpense).getVisibility());
    }

    /**
     * Saves in two presses, the recap and then its expense lines with receipts, and reopens the
     * recap to check what came back.
     */
    @Test
    public void savesTheRecapThenItsExpenseLinesWithAReceipt() throws Exception {
        View v = openRecap();
        View product = row(v, R.id.list_events, 0);
        ((TextView) product.findViewById(R.id.txtPrice)).setText("19.99");
        // Two clicks raise sold from 0 to 2, which is asserted after the reload.
        product.findViewById(R.id.btn_more).performClick();
        product.findViewById(R.id.btn_more).performClick();
        TextView tasters = v.findViewById(R.id.txtTotalTasters);
        // 25 plus one click of its own btn_more gives the 26 asserted after the reload.
        tasters.setText("25");
        ((View) tasters.getParent()).findViewById(R.id.btn_more).performClick(); // the product rows have their own btn_more
        // Picks the first and fourth choices; they come back joined as "Customers loved the
        // product, Store staff were helpful".
        pickComments(v, 0, 3);
        // Parking starts checked, so this click unchecks it, and the reload shows it unchecked.
        v.findViewById(R.id.chkParking).performClick();

        // "Next": the recap alone, then the screen reloads with the event's (new) expense.
        v.findViewById(R.id.btn_Save).performClick();
        // Presses OK on "Your results were submitted.", after which the screen reloads with the
        // expense part.
        confirmSubmitted();
        waitUntil("the expense part", () -> "Submit".equals(text(v, R.id.btn_Save))
                && v.findViewById(R.id.lvExpenseDetails).getVisibility() == View.VISIBLE);

        // Each add waits until its row is bound, because row() reads view holders and throws if
        // the position is not bound yet.
        v.findViewById(R.id.btn_AddExpense).performClick();
        waitUntil("the new line", () -> list(v, R.id.list_expenses).findViewHolderForAdapterPosition(0) != null);
        v.findViewById(R.id.btn_AddExpense).performClick();
        waitUntil("the second line", () -> list(v, R.id.list_expenses).findViewHolderForAdapterPosition(1) != null);
        v.findViewById(R.id.btn_AddExpense).performClick();
        waitUntil("the third line", () -> list(v, R.id.list_expenses).findViewHolderForAdapterPosition(2) != null);
        // Only the first two of the three added lines get values; the third is deleted unsaved
        // below.
        String[][] lines = {{"Ice for samples", "9.80"}, {"Cups", "12.00"}};
        for (int i = 0; i < lines.length; i++) {
            // The wait's lambda needs an effectively final copy of the loop index.
            final int position = i;
            View line = row(v, R.id.list_expenses, i);
            ((TextView) line.findViewById(R.id.txtDescription)).setText(lines[i][0]);
            ((TextView) line.findViewById(R.id.txtAmount)).setText(lines[i][1]);
            takeReceiptPhoto(line);
            // The view icon appears once the app has taken the camera result for that row.
            waitUntil("the receipt", () -> row(v, R.id.list_expenses, position).findViewById(R.id.imgViewExpense).getVisibility() == View.VISIBLE);
        }
        // Deleting the unsaved third line leaves two; the wait also needs row 1 bound so the later
        // reads find it.
        row(v, R.id.list_expenses, 2).findViewById(R.id.imgDeleteExpense).performClick();
        waitUntil("two lines", () -> list(v, R.id.list_expenses).getAdapter().getItemCount() == 2
                && list(v, R.id.list_expenses).findViewHolderForAdapterPosition(1) != null);

        // This Submit saves the expense lines, and OK on the message returns to the event detail.
        v.findViewById(R.id.btn_Save).performClick();
        confirmSubmitted();
        // Column 8 turns green once the recap is marked done; the assertion reads which drawable
        // resource made its background.
        waitForDetail();
        View column = current().getView().findViewById(R.id.ltColButton8);
        assertEquals(R.drawable.button_background_green, shadowOf(column.getBackground()).getCreatedFromResId());

        current().getView().findViewById(R.id.btnEventRecap).performClick();
        // Reopening reloads everything from the server, so the checks below read saved data and
        // not the typed text.
        View again = waitForRecap();
        View saved = row(again, R.id.list_events, 0);
        assertEquals("19.99", text(saved, R.id.txtPrice));
        assertEquals("2", text(saved, R.id.txtSold));
        assertEquals("26", text(again, R.id.txtTotalTasters));
        assertEquals("Customers loved the product, Store staff were helpful",
                ((MultiSelectionSpinnerNew) again.findViewById(R.id.spinnerComments)).getSelectedItem());
        assertTrue(checked(again, R.id.chkSamples));
        assertFalse(checked(again, R.id.chkParking));
        assertEquals(2, list(again, R.id.list_expenses).getAdapter().getItemCount());
        // The lines are saved by parallel calls, so they come back in either order.
        Set<String> savedLines = new HashSet<>();
        for (int i = 0; i < 2; i++) {
            View savedLine = row(again, R.id.list_expenses, i);
            savedLines.add(text(savedLine, R.id.txtDescription) + " " + text(savedLine, R.id.txtAmount));
        }
        // Amounts come back as numbers, so "9.80" reads "9.8" and "12.00" reads "12.0".
        assertEquals(new HashSet<>(Arrays.asList("Ice for samples 9.8", "Cups 12.0")), savedLines);
        // The expense keeps the total of its lines that the app sent.
        JSONObject recap = api("EventRecapData", "{\"EVENT_ID\":1004,\"CONTRACTOR_ID\":2}");
        // 9.80 + 12.00 = 21.8, compared within 0.001 because the value is a double.
        assertEquals(21.8, recap.getJSONObject("ExpensesDetails").getDouble("EVENT_EXPM_TOTAL_AMOUNT"), 0.001);
        // The adapter's values list holds the line as loaded, including the receipt names that the
        // row views don't show.
        EventExpenseDetailsInfo stored = ((EditRecapAndExpensesWizardRecycleAdapter) list(again, R.id.list_expenses).getAdapter()).values.get(0);
        assertTrue(stored.EVENTEXPD_RECEIPT_FILENAME.startsWith("IMG_"));
        // The receipt file must be downloadable from the server and not empty.
        assertTrue(download("/Files/ExpenseDocs/" + stored.EVENTEXPD_RECEIPT_PATH) > 0);
    }

    /**
     * After a save, the recap's status record must carry the id the server stored for it.
     */
    @Test
    public void keepsTheButtonStatusIdThatTheSaveReturns() throws Exception {
        View v = openRecap();
        ((TextView) row(v, R.id.list_events, 0).findViewById(R.id.txtPrice)).setText("18");
        v.findViewById(R.id.btn_Save).performClick();
        // OK is not pressed here, so the fragment is still current and still holds its status
        // data.
        waitUntil("the submitted message", () -> submittedDialog() != null);

        // The private array is read through reflection; the first entry is the event's status.
        EventButtonStatusInfo status = ((EventButtonStatusInfo[]) field(current(), "_EventButtonStatusData"))[0];
        JSONObject server = api("EventButtonStatusData", "{\"EVENT_ID\":1004,\"CONTRACTOR_ID\":2}")
                .getJSONArray("EventButtonStatusData").getJSONObject(0);
        assertEquals(server.getInt("EVENTBSD_ID"), status.EVENTBSD_ID);
        assertEquals(1004, status.EVENTBSD_EVENT_ID);
        // The server must also have marked the recap as done for this event.
        assertTrue(server.getBoolean("EVENTBSD_RECAP_STATUS"));
    }

    /**
     * Invalid and missing values are all listed in one dialog, and the server is left unchanged.
     */
    @Test
    public void missingValuesAreListedAndNothingIsSaved() throws Exception {
        storeExpenseLine(1004, "Parking", "12.5");
        View v = openRecap();
        // Less and more leave a count that is no whole number of int size as it is.
        View product = row(v, R.id.list_events, 0);
        TextView sold = product.findViewById(R.id.txtSold), tasters = v.findViewById(R.id.txtTotalTasters);
        // 12345678901 is larger than the int maximum of 2147483647.
        sold.setText("12345678901");
        tasters.setText("-");
        // Both counters, the product row's sold and the total tasters, get one less click and one
        // more click.
        for (View counter : new View[] {product, (View) tasters.getParent()}) {
            counter.findViewById(R.id.btn_less).performClick();
            counter.findViewById(R.id.btn_more).performClick();
        }
        assertEquals("12345678901", sold.getText().toString());
        assertEquals("-", tasters.getText().toString());
        // Adds a blank second line beside the stored one, so the line checks fail on amount,
        // description and image.
        v.findViewById(R.id.btn_AddExpense).performClick();
        waitUntil("the new line", () -> list(v, R.id.list_expenses).findViewHolderForAdapterPosition(1) != null);

        v.findViewById(R.id.btn_Save).performClick();
        // Validation runs on the click itself, so the dialog is already there and no wait is
        // needed.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Messages come one per line in this order: price, sold, tasters, then the expense line's
        // amount, description and image.
        assertEquals("Please enter valid price value.\nPlease enter valid sold value.\nPlease enter total tasters value.\n"
                        + "Please enter valid expense line item amount.\nPlease enter expense line item description.\n"
                        + "Please upload expense line item image.\n",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button only dismisses the dialog, so nothing is sent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        JSONObject recap = api("EventRecapData", "{\"EVENT_ID\":1004,\"CONTRACTOR_ID\":2}");
        // A feedback detail id of 0 shows that no recap comments were saved.
        assertEquals(0, recap.getJSONArray("RecapCommentsData").getJSONObject(0).getInt("EVENT_FEEDBK_DETAIL_ID"));
        // Still only the one line seeded at the start.
        assertEquals(1, recap.getJSONArray("ExpenseDetailsList").length());
    }

    /**
     * Deleting a stored line depends on the server's reply, and the line stays in the list when
     * the delete call fails.
     */
    @Test
    public void deletingAStoredLineRemovesItOnTheServer() throws Exception {
        storeExpenseLine(1004, "Parking", "12.5");
        View v = openRecap();
        // With no server answering, the line stays.
        String standIn = AppConfig.SERVER_URL;
        // closedPort gives a URL where nothing answers, so the delete call fails.
        AppConfig.SERVER_URL = closedPort();
        row(v, R.id.list_expenses, 0).findViewById(R.id.imgDeleteExpense).performClick();
        // The count is only read after the progress dialog hides, that is, after the failed call
        // has finished.
        waitForLoads();
        assertEquals(1, list(v, R.id.list_expenses).getAdapter().getItemCount());

        AppConfig.SERVER_URL = standIn;
        // With the server back, the same click removes the line both from the list and from the
        // server.
        row(v, R.id.list_expenses, 0).findViewById(R.id.imgDeleteExpense).performClick();
        waitUntil("the line removed", () -> list(v, R.id.list_expenses).getAdapter().getItemCount() == 0);

        JSONObject recap = api("EventRecapData", "{\"EVENT_ID\":1004,\"CONTRACTOR_ID\":2}");
        assertEquals(0, recap.getJSONArray("ExpenseDetailsList").length());
    }

    /**
     * Cancel asks for confirmation: No keeps the recap open and Yes returns to the event detail.
     */
    @Test
    public void cancelAsksThenGoesBackToTheEventDetail() throws Exception {
        View v = openRecap();
        v.findViewById(R.id.btn_Cancel).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel Y/N ?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative answer (No) leaves the recap as the current fragment.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the dialog closed", () -> !dialog.isShowing());
        assertTrue(current() instanceof EventRecapFragment);

        v.findViewById(R.id.btn_Cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForDetail();

        // With no server answering, the recap opens with nothing to save.
        current().getView().findViewById(R.id.btnEventRecap).performClick();
        // The URL is switched after the click, so the detail has already loaded and only the
        // recap's own calls fail.
        AppConfig.SERVER_URL = closedPort();
        waitUntil("the recap", () -> current() instanceof EventRecapFragment && current().getView() != null);
        waitForLoads();
        // With nothing loaded, Save stays on the recap instead of moving on.
        current().getView().findViewById(R.id.btn_Save).performClick();
        assertTrue(current() instanceof EventRecapFragment);
    }

    // ---------------------------------------------------------------- helpers

    /** Drawer Events, the event's row button Details (as the list's row does), then the detail's Recap button. */
    private View openRecap() throws Exception {
        // Starts the main activity at fixed coordinates before going through the drawer.
        activity = startMainActivity(41.9365, -87.6440);
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Runs the drawer menu's Events action directly, without opening the drawer.
        nav.getMenu().performIdentifierAction(R.id.btnEvents, 0);
        // The list is only searched once its first row is bound, which means the events have
        // loaded.
        waitUntil("the events list", () -> current() instanceof EventFragment
                && list(current().getView(), R.id.list_events).findViewHolderForAdapterPosition(0) != null);
        RecyclerView events = list(current().getView(), R.id.list_events);
        // The last row whose EVENT_ID is 1004 wins; if none matches, or the row is not bound, the
        // view holder is null and the click throws NullPointerException.
        int position = -1;
        for (int i = 0; i < events.getAdapter().getItemCount(); i++) {
            if (((EventsRecycleAdapter) events.getAdapter()).values.get(i).EVENT_ID == 1004) {
                position = i;
            }
        }
        events.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btnEventDetails).performClick();
        waitForDetail();
        current().getView().findViewById(R.id.btnEventRecap).performClick();
        return waitForRecap();
    }

    /** The event detail with its button statuses loaded (they colour the recap column). */
    private void waitForDetail() {
        // The background on ltColButton8 is only set once the button statuses have loaded, so the
        // wait also covers that call.
        waitUntil("the event detail", () -> current() instanceof EventFragmentDetail
                && EVENT.equals(text(current().getView(), R.id.txtEventName))
                && current().getView().findViewById(R.id.ltColButton8).getBackground() != null);
    }

    private View waitForRecap() {
        // Also waits for _EventButtonStatusData, so tests that save or read that field find it
        // loaded.
        waitUntil("the recap", () -> current() instanceof EventRecapFragment
                && EVENT.equals(text(current().getView(), R.id.txtEventName))
                && list(current().getView(), R.id.list_events).findViewHolderForAdapterPosition(0) != null
                && field(current(), "_EventButtonStatusData") != null);
        return current().getView();
    }

    /** The multi-select's choices, read from the dialog it opens (then cancelled). */
    private static String[] commentChoices(View v) {
        v.findViewById(R.id.spinnerComments).performClick();
        // The spinner opens a platform android.app.AlertDialog, not the support one the other
        // dialogs use.
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        String[] out = new String[items.getAdapter().getCount()];
        for (int i = 0; i < out.length; i++) {
            out[i] = items.getAdapter().getItem(i).toString();
        }
        dialog.cancel();
        return out;
    }

    private static void pickComments(View v, int... positions) {
        v.findViewById(R.id.spinnerComments).performClick();
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : positions) {
            // Clicking a row of the multi-choice list toggles that choice.
            dialog.getListView().performItemClick(null, p, p);
        }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog passes the OK click on through the looper
    }

    /** The row's camera icon, "Take Photo", and the camera's result: a JPEG written where the app asked. */
    private void takeReceiptPhoto(View line) throws Exception {
        line.findViewById(R.id.imgUploadExpense).performClick();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser offers three options; the first, at position 0, is "Take Photo".
        assertEquals(3, chooser.getListView().getAdapter().getCount());
        chooser.getListView().performItemClick(null, 0, 0);
        // The app starts a chooser, and the camera intent it wraps is carried in EXTRA_INTENT.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent camera = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The photo goes in Pictures/CameraDemo, named after the last segment of the output URI
        // the app passed to the camera.
        File photo = new File(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "CameraDemo"),
                output.getLastPathSegment());
        // A blank 40 by 30 bitmap saved as JPEG at quality 90 is enough for the app to read a real
        // image file.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries an empty intent, because the app reads the file it named instead of
        // any returned data.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for "Your results were submitted." and presses its OK. */
    private static void confirmSubmitted() {
        waitUntil("the submitted message", () -> submittedDialog() != null);
        submittedDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * Returns null unless the latest dialog is a showing AlertDialog with exactly this message, so
     * waitUntil can poll it.
     */
    private static AlertDialog submittedDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && d.isShowing()) {
            TextView message = d.findViewById(android.R.id.message);
            if (message != null && "Your results were submitted.".equals(message.getText().toString())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** Waits until the recap's progress dialog is gone. */
    private void waitForLoads() {
        // Reads the recap's private prgDialog; this needs the recap to be current and its dialog
        // created.
        waitUntil("the calls", () -> !((Dialog) field(current(), "prgDialog")).isShowing());
    }

    private Fragment current() {
        // The fragment currently shown in content_frame, which the waits check by its type.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView list(View parent, int id) {
        return parent.findViewById(id);
    }

    private static View row(View parent, int list, int position) {
        // Throws NullPointerException if that position has no bound view holder.
        return list(parent, list).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean checked(View parent, int id) {
        return ((CheckBox) parent.findViewById(id)).isChecked();
    }

    private static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared on the fragment class.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test as an assertion error.
            throw new AssertionError(e);
        }
    }

    /** Jane's stored expense for the event with one line (its receipt named), made on the stand-in. */
    private void storeExpenseLine(int eventId, String description, String amount) throws Exception {
        // An EVENT_EXPM_ID of 0 asks the server to create the expense, and the id it returns links
        // the line to that expense.
        int id = api("SaveEventExpenseData", "{\"EVENT_EXPM_ID\":0,\"EVENT_EXPM_EVENT_ID\":" + eventId
                + ",\"EVENT_EXPM_CONTRACTOR_ID\":2,\"EVENT_EXPM_DESCRIPTION\":\"Samples Purchased\"}").getInt("EVENT_EXPM_ID");
        // The line is sent form-encoded; the description is URL-encoded, while the amount and the
        // receipt names go as they are.
        call("SaveEventExpenseDetails", "application/x-www-form-urlencoded", "EVENTEXPD_EVENT_EXPM_ID=" + id
                + "&EVENTEXPD_TEMP_ID=0&EVENTEXPD_ID=1&EVENTEXPD_DESCRIPTION=" + URLEncoder.encode(description, "UTF-8")
                + "&EVENTEXPD_AMOUNT=" + amount + "&EVENTEXPD_RECEIPT_FILENAME=parking.png&EVENTEXPD_RECEIPT_PATH=parking.png");
    }

    private JSONObject api(String action, String json) throws Exception {
        // The Events API's reply is parsed as a single JSON object.
        return new JSONObject(call(action, "application/json", json));
    }

    private String call(String action, String type, String body) throws Exception {
        // The first call logs in with USER and PASSWORD; later calls reuse the saved header.
        if (token == null) {
            JSONObject t = token(USER, PASSWORD);
            token = t.getString("token_type") + " " + t.getString("access_token");
        }
        return request("/SWSServiceQA/api/Events/" + action, token, type, body);
    }

    private static int download(String path) throws Exception {
        // A plain GET against whatever SERVER_URL holds at the time, returning the body's length
        // in bytes.
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.SERVER_URL + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes().length;
        }
    }
}
