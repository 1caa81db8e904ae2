/*
 * Drives the event screens of MainActivity under Robolectric, reaching each one through the
 * navigation drawer and checking the views, dialogs and started intents it produces. Each test
 * starts the activity at a latitude and longitude through startMainActivity. It then opens a
 * screen with openUpcoming or openDetail, clicks views, and passes conditions to waitUntil,
 * because the screens load behind a fragment's prgDialog. Server-side effects are read back
 * through buttonStatus, which asks for the event's button status record. Every row helper lays the
 * RecyclerView out first, because a RecyclerView only has child views after measure and layout.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** The event screens as the drawer opens them: upcoming and completed lists, detail, products, check-in/out, receipts. */
public class EventJobsTest extends AppTestCase {
    /** Store 1, where jane's event 1001 runs now. */
    private static final double STORE1_LAT = 41.9365, STORE1_LNG = -87.6440;

    @Test
    public void upcomingEventsListAndDateSearch() throws Exception {
        // Store 1's coordinates put the device at the event's own store, which the check-in tests
        // rely on.
        EventFragment list = openUpcoming(startMainActivity(STORE1_LAT, STORE1_LNG));
        View row = row(list.getView(), "Valley Crest Chardonnay Tasting");
        // The counter shows the size of the unfiltered list, 4 here, and the date search below
        // shrinks it to 1.
        assertEquals("4", text(list.getView(), R.id.txtEventsUpcoming));
        // The day number follows the device clock, so the expected value is formatted from today
        // rather than fixed.
        assertEquals(new SimpleDateFormat("dd").format(new Date()), text(row, R.id.txtEventDayNumber));
        assertEquals("Summit Wine & Spirits 3030 N Broadway\nChicago, IL 60657", text(row, R.id.txtAddress));
        // Only the shape of this row's time range is checked, while the next row's times are
        // compared exactly.
        assertTrue(text(row, R.id.txtEventTime).matches("\\d\\d:\\d\\d [AP]M to \\d\\d:\\d\\d [AP]M"));
        assertEquals("Status: Please Submit Your Recap", text(row, R.id.txtEventStatus));
        assertEquals("04:00 PM to 07:00 PM", text(row(list.getView(), "Copper Still Bourbon Sampling"), R.id.txtEventTime));

        // pickDate goes through the real DatePickerDialog, so the fragment's own listener fills
        // from_date, in the unpadded month/day/year form that mdy produces.
        pickDate(list.getView(), R.id.btn_fromdate, LocalDate.now().plusDays(1));
        pickDate(list.getView(), R.id.btn_todate, LocalDate.now().plusDays(3));
        assertEquals(mdy(LocalDate.now().plusDays(1)), text(list.getView(), R.id.from_date));
        // The search reloads behind prgDialog, so the assertions on names and count wait for it to
        // close.
        list.getView().findViewById(R.id.btn_Search).performClick();
        waitUntil("the searched list", () -> !list.prgDialog.isShowing());
        assertEquals(List.of("Copper Still Bourbon Sampling"), names(list.getView()));
        assertEquals("1", text(list.getView(), R.id.txtEventsUpcoming));
    }

    @Test
    public void upcomingSearchNeedsBothDates() throws Exception {
        EventFragment list = openUpcoming(startMainActivity(STORE1_LAT, STORE1_LNG));
        // With both fields empty the from-date check fires, and once a from date is typed the
        // to-date check fires. Neither search runs, so all 4 rows stay.
        list.getView().findViewById(R.id.btn_Search).performClick();
        assertEquals("Please Enter From Date", alertMessage());
        setText(list.getView(), R.id.from_date, mdy(LocalDate.now()));
        list.getView().findViewById(R.id.btn_Search).performClick();
        assertEquals("Please Enter To Date", alertMessage());
        assertEquals(4, names(list.getView()).size());
    }

    @Test
    public void confirmReconfirmsTheEventAndSpecialInstructionsShowItsText() throws Exception {
        EventFragment list = openUpcoming(startMainActivity(STORE1_LAT, STORE1_LNG));
        // The button starts enabled, and after the reconfirm and the list reload it must be
        // disabled, which the wait below looks for.
        assertTrue(row(list.getView(), "Copper Still Bourbon Sampling").findViewById(R.id.btnConfirm).isEnabled());
        row(list.getView(), "Copper Still Bourbon Sampling").findViewById(R.id.btnConfirm).performClick();
        AlertDialog done = awaitAlert("the reconfirmed dialog", "Event Status Reconfirmed successfully.");
        // The reload is only awaited after the success dialog's negative button is pressed.
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the reloaded list", () -> !list.prgDialog.isShowing()
                && !row(list.getView(), "Copper Still Bourbon Sampling").findViewById(R.id.btnConfirm).isEnabled());

        row(list.getView(), "Valley Crest Chardonnay Tasting").findViewById(R.id.btnSpecialInst).performClick();
        assertEquals("Set up the table next to the wine aisle entrance. Pour 1 oz samples only.", alertMessage());
        // An event with no special instructions has its button disabled, so it is only checked,
        // never clicked.
        assertFalse(row(list.getView(), "North Shore IPA Demo").findViewById(R.id.btnSpecialInst).isEnabled());
    }

    @Test
    public void tastingNotesListProductsAndOpenTechSheets() throws Exception {
        MainActivity activity = startMainActivity(STORE1_LAT, STORE1_LNG);
        EventFragment list = openUpcoming(activity);
        row(list.getView(), "Valley Crest Chardonnay Tasting").findViewById(R.id.btnTastingNotes).performClick();
        // Checking the fragment type alone is not enough, because the list is read right after and
        // its adapter must already be set.
        waitUntil("the products", () -> screen(activity) instanceof ProductEventFragment
                && ((RecyclerView) screen(activity).getView().findViewById(R.id.list_event_products)).getAdapter() != null);
        RecyclerView products = laidOut((RecyclerView) screen(activity).getView().findViewById(R.id.list_event_products));
        // The layout width of 1080 gives room for all three product rows to exist as children.
        assertEquals(3, products.getChildCount());
        View chardonnay = products.getChildAt(0);
        assertEquals("Valley Crest Chardonnay 2021", text(chardonnay, R.id.txtEventProductName));
        assertEquals("Chardonnay", text(chardonnay, R.id.txtProductDescription));
        assertEquals("Rose", text(products.getChildAt(2), R.id.txtProductDescription));

        chardonnay.findViewById(R.id.imgDownload).performClick();
        // A tech sheet opens as an ACTION_VIEW intent whose data is the PDF URL under SERVER_URL.
        // The third product has none and gets an alert instead.
        Intent sheet = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sheet.getAction());
        assertEquals(AppConfig.SERVER_URL + "/Files/TechSheets/ValleyCrest_Chardonnay_2021.pdf", sheet.getDataString());
        products.getChildAt(2).findViewById(R.id.imgDownload).performClick();
        assertEquals("Product Techsheet does not exists.", alertMessage());
    }

    @Test
    public void eventDetailSavesProductsAndOpensItsLinks() throws Exception {
        MainActivity activity = startMainActivity(STORE1_LAT, STORE1_LNG);
        EventFragmentDetail detail = openDetail(activity, "Valley Crest Chardonnay Tasting");
        View v = detail.getView();
        // The long date is built from today, matching an event dated today.
        assertEquals(new SimpleDateFormat("EEEE, MMMM dd, yyyy").format(new Date()), text(v, R.id.txtEventDate));
        assertEquals("Summit Wine & Spirits\n3030 N Broadway\nChicago, IL 60657", text(v, R.id.txtEventAddress));
        assertEquals("Maria Lopez", text(v, R.id.txtWineManager));
        assertEquals("Samples Delivered to Store", text(v, R.id.txtEventSample));

        v.findViewById(R.id.imgPlusProduct).performClick();
        RecyclerView products = (RecyclerView) v.findViewById(R.id.list_products);
        // The plus icon shows the product checklist, in which the first two products start ticked.
        assertEquals(List.of(true, true, false), ticks(products));
        ((CheckBox) laidOut(products).getChildAt(0).findViewById(R.id.chkProduct)).performClick();
        ((CheckBox) products.getChildAt(2).findViewById(R.id.chkProduct)).performClick();
        // Clicking rows 0 and 2 turns true,true,false into false,true,true. Saving installs a new
        // adapter, so the wait compares against the old one.
        RecyclerView.Adapter<?> before = products.getAdapter();
        v.findViewById(R.id.btnSaveProducts).performClick();
        waitUntil("the reloaded products", () -> products.getAdapter() != before && !detail.prgDialog.isShowing());
        assertEquals(List.of(false, true, true), ticks(products));

        v.findViewById(R.id.btnCheckList).performClick();
        assertEquals(AppConfig.SERVER_URL + "/Files/ChecklistItems/EventChecklist_2022.pdf",
                shadowOf(activity).getNextStartedActivity().getDataString());
        v.findViewById(R.id.btnCallStore).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:773-555-0101", dial.getDataString());
        // The directions flag is read from the server before and after the click, which shows that
        // the click itself records it.
        assertFalse(buttonStatus(detail, 1001).getBoolean("EVENTBSD_DIRECTIONS_STATUS"));
        v.findViewById(R.id.btnDirections).performClick();
        Intent maps = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // Start and destination are both store 1, where the activity was started. The double's
        // trailing zero drops, so -87.6440 prints as -87.644.
        assertTrue(maps.getDataString(), maps.getDataString().startsWith("https://maps.google.com/maps?f=d&saddr=41.9365,-87.644&daddr=41.9365,-87.644"));
        waitUntil("the saved status", () -> !detail.prgDialog.isShowing());
        assertTrue(buttonStatus(detail, 1001).getBoolean("EVENTBSD_DIRECTIONS_STATUS"));

        // Opening the products screen also records EVENTBSD_PRODUCTS_STATUS, so the wait covers
        // both the fragment swap and that save.
        v.findViewById(R.id.btnProducts).performClick();
        waitUntil("the tech sheets", () -> screen(activity) instanceof ProductEventFragment && !detail.prgDialog.isShowing());
        assertTrue(buttonStatus(detail, 1001).getBoolean("EVENTBSD_PRODUCTS_STATUS"));
    }

    @Test
    public void saveProductsNeedsOneTicked() throws Exception {
        EventFragmentDetail detail = openDetail(startMainActivity(STORE1_LAT, STORE1_LNG), "Valley Crest Chardonnay Tasting");
        View v = detail.getView();
        v.findViewById(R.id.imgPlusProduct).performClick();
        // Unticking rows 0 and 1, the two that start ticked, leaves none ticked, so the save is
        // refused with an alert.
        RecyclerView products = laidOut((RecyclerView) v.findViewById(R.id.list_products));
        ((CheckBox) products.getChildAt(0).findViewById(R.id.chkProduct)).performClick();
        ((CheckBox) products.getChildAt(1).findViewById(R.id.chkProduct)).performClick();
        v.findViewById(R.id.btnSaveProducts).performClick();
        assertEquals("Please Select Atleast One Product", alertMessage());
    }

    @Test
    public void detailReconfirmButtonReconfirmsOnce() throws Exception {
        EventFragmentDetail detail = openDetail(startMainActivity(STORE1_LAT, STORE1_LNG), "Copper Still Bourbon Sampling");
        detail.getView().findViewById(R.id.btnEventReconfirmed).performClick();
        // The detail screen words its success message differently from the list's, with a
        // lower-case "status", so each test matches its own text.
        AlertDialog done = awaitAlert("the reconfirmed dialog", "Event status reconfirmed successfully.");
        waitUntil("the saved status", () -> !detail.prgDialog.isShowing());
        // The flag is checked while the success dialog is still up. After the reload, a second
        // press is answered by the already-reconfirmed alert.
        assertTrue(buttonStatus(detail, 1002).getBoolean("EVENTBSD_RECONFIRM_STATUS"));
        done.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the reloaded event", () -> !detail.prgDialog.isShowing());
        detail.getView().findViewById(R.id.btnEventReconfirmed).performClick();
        assertEquals("Event details already reconfirmed.", alertMessage());
    }

    @Test
    public void checkInAndOutAtTheEventStoreWithPhotos() throws Exception {
        MainActivity activity = startMainActivity(STORE1_LAT, STORE1_LNG);
        EventFragmentDetail detail = openDetail(activity, "Valley Crest Chardonnay Tasting");
        // Checking in at the event's store leads to the photo screen. After the upload the detail
        // comes back with the button disabled and its column green.
        assertTrue(detail.getView().findViewById(R.id.btnStoreCheckIn).isEnabled());
        detail.getView().findViewById(R.id.btnStoreCheckIn).performClick();
        uploadPhoto(activity, "Check In Photo");
        waitUntil("the detail again", () -> screen(activity) == detail && loaded(detail, "Valley Crest Chardonnay Tasting"));
        assertFalse(detail.getView().findViewById(R.id.btnStoreCheckIn).isEnabled());
        assertTrue(isGreen(detail.getView().findViewById(R.id.ltColButton3)));

        detail.getView().findViewById(R.id.btnStoreCheckOut).performClick();
        // Checking out right after checking in gives a warning reporting 0 hours, and its positive
        // button goes on to the check-out photo.
        AlertDialog early = awaitAlert("the early check-out warning", null);
        assertTrue(((TextView) early.findViewById(android.R.id.message)).getText().toString().startsWith("You have been checked in for 0 hours"));
        early.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        uploadPhoto(activity, "Check Out Photo");
        waitUntil("the detail again", () -> screen(activity) == detail && loaded(detail, "Valley Crest Chardonnay Tasting"));
        assertFalse(detail.getView().findViewById(R.id.btnStoreCheckOut).isEnabled());
        assertTrue(isGreen(detail.getView().findViewById(R.id.ltColButton6)));
    }

    @Test
    public void checkInAtAnotherStoreIsRefused() throws Exception {
        // Harbor Market - Evanston, store 2, far from store 1 where event 1001 runs.
        MainActivity activity = startMainActivity(42.047, -87.682);
        EventFragmentDetail detail = openDetail(activity, "Valley Crest Chardonnay Tasting");
        detail.getView().findViewById(R.id.btnStoreCheckIn).performClick();
        // The refusal names both stores, the detail stays current, and the checked-in flag on the
        // server stays false.
        AlertDialog refused = awaitAlert("the refusal", null);
        assertEquals("You Checked In to Wrong Store.\nYour current location.Harbor Market - Evanston\n"
                + "Your Event location.Summit Wine & Spirits - Lakeview\n",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        assertTrue(screen(activity) == detail);
        assertFalse(buttonStatus(detail, 1001).getBoolean("EVENTBSD_CHECKED_IN_STATUS"));
    }

    @Test
    public void receiptsAreAddedViewedAndDeleted() throws Exception {
        MainActivity activity = startMainActivity(STORE1_LAT, STORE1_LNG);
        EventFragmentDetail detail = openDetail(activity, "Valley Crest Chardonnay Tasting");
        detail.getView().findViewById(R.id.btnAttachDocs).performClick();
        // Opening receipts records EVENTBSD_ATTACH_DOCS_STATUS, which is read only after the
        // detail's progress dialog has closed.
        waitUntil("the receipts", () -> screen(activity) instanceof EventReceiptFragment
                && screen(activity).getView().findViewById(R.id.emptyText).getVisibility() == View.VISIBLE
                && !detail.prgDialog.isShowing());
        assertTrue(buttonStatus(detail, 1001).getBoolean("EVENTBSD_ATTACH_DOCS_STATUS"));
        View screen = screen(activity).getView();
        RecyclerView receipts = (RecyclerView) screen.findViewById(R.id.list_event_receipts);

        // takePhoto answers the camera chooser, after which the list holds 1 receipt.
        screen.findViewById(R.id.btnReceiptCamera).performClick();
        takePhoto(activity);
        waitUntil("the camera receipt", () -> receipts.getAdapter() != null && receipts.getAdapter().getItemCount() == 1);

        // The gallery result carries a file URI to a JPEG in the app's files directory, bringing
        // the count to 2.
        File picked = new File(activity.getFilesDir(), "picked.jpg");
        writeJpeg(picked);
        screen.findViewById(R.id.btnReceiptGallery).performClick();
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitUntil("the gallery receipt", () -> receipts.getAdapter().getItemCount() == 2);
        assertEquals("Receipt", text(laidOut(receipts).getChildAt(1), R.id.txtReceiptType));

        receipts.getChildAt(0).findViewById(R.id.imgViewReceipt).performClick();
        waitUntil("the receipt image", () -> {
            // Picasso's dispatcher hands its results over in timed batches, so the clock must move.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog d = latestShowing(android.app.AlertDialog.class);
            // ProgressDialog is itself an android.app.AlertDialog, so it is excluded, leaving only
            // the image dialog once its drawable is set.
            return d != null && !(d instanceof ProgressDialog)
                    && ((ImageView) d.findViewById(R.id.imageurlview)).getDrawable() != null;
        });
        latestShowing(android.app.AlertDialog.class).dismiss();

        // Deleting the second receipt leaves 1.
        laidOut(receipts).getChildAt(1).findViewById(R.id.imgDeleteReceipt).performClick();
        waitUntil("the list after the delete", () -> receipts.getAdapter().getItemCount() == 1);
    }

    @Test
    public void completedEventsInTheRangeOpenTheirDetail() throws Exception {
        MainActivity activity = startMainActivity(STORE1_LAT, STORE1_LNG);
        // performIdentifierAction fires the menu item as if it were chosen in the drawer, and the
        // visible counter marks the list as loaded.
        activity.navigationView.getMenu().performIdentifierAction(R.id.btnCompletedEvents, 0);
        waitUntil("the completed events", () -> screen(activity) instanceof EventCompletedFragment
                && screen(activity).getView().findViewById(R.id.txtCompletedEvents).getVisibility() == View.VISIBLE);
        EventCompletedFragment completed = (EventCompletedFragment) screen(activity);
        // 1006 is on the 1st of this month, 1007 forty days ago.
        assertTrue(names(completed.getView()).contains("Valley Crest Rose Tasting"));
        assertFalse(names(completed.getView()).contains("North Shore Lager Tasting"));

        // Moving the from date back 60 days widens the range to include the event dated forty days
        // ago.
        setText(completed.getView(), R.id.from_date, mdy(LocalDate.now().minusDays(60)));
        completed.getView().findViewById(R.id.btn_Search).performClick();
        waitUntil("the wider range", () -> !completed.prgDialog.isShowing());
        assertTrue(names(completed.getView()).contains("North Shore Lager Tasting"));

        row(completed.getView(), "North Shore Lager Tasting").findViewById(R.id.imgViewEvent).performClick();
        waitUntil("the detail", () -> screen(activity) instanceof EventFragmentDetail
                && loaded((EventFragmentDetail) screen(activity), "North Shore Lager Tasting"));
        // The detail of a completed event at another store shows that store's address.
        assertEquals("Harbor Market\n1600 Sherman Ave\nEvanston, IL 60201",
                text(screen(activity).getView(), R.id.txtEventAddress));
    }

    // ---------------------------------------------------------------- helpers

    private EventFragment openUpcoming(MainActivity activity) {
        // The wait requires the upcoming counter to be visible, not just the fragment, so that row
        // lookups that follow find loaded rows.
        activity.navigationView.getMenu().performIdentifierAction(R.id.btnEvents, 0);
        waitUntil("the upcoming events", () -> screen(activity) instanceof EventFragment
                && screen(activity).getView().findViewById(R.id.txtEventsUpcoming).getVisibility() == View.VISIBLE);
        return (EventFragment) screen(activity);
    }

    private static Fragment screen(MainActivity activity) {
        // content_frame holds the current screen, and tests compare it with known fragments to
        // tell that navigation happened.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // A RecyclerView only creates children during layout, so the list is measured at an exact
        // width of 1080 and up to 20000 high, enough for every row these tests use.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list;
    }

    private static RecyclerView eventList(View screen) {
        // Every lookup goes through laidOut, so rows that arrived since the last layout are
        // present.
        return laidOut((RecyclerView) screen.findViewById(R.id.list_events));
    }

    private static List<String> names(View screen) {
        RecyclerView list = eventList(screen);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.txtEventName));
        return out;
    }

    private static View row(View screen, String name) {
        RecyclerView list = eventList(screen);
        for (int i = 0; i < list.getChildCount(); i++)
            if (text(list.getChildAt(i), R.id.txtEventName).equals(name)) return list.getChildAt(i);
        // The failure lists the names actually shown, so a missing event reports what the list
        // held.
        throw new AssertionError("no row " + name + " in " + names(screen));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void setText(View parent, int id, String value) {
        ((EditText) parent.findViewById(id)).setText(value);
    }

    /** Opens the screen's date picker, sets the date and presses its positive button. */
    private static void pickDate(View screen, int button, LocalDate date) {
        screen.findViewById(button).performClick();
        // This is the newest showing DatePickerDialog. updateDate takes zero-based months, so
        // month 3 is passed as 2.
        DatePickerDialog picker = (DatePickerDialog) latestShowing(DatePickerDialog.class);
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the click posted before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String mdy(LocalDate d) {
        // No zero padding: month 3, day 5 gives 3/5/ followed by the year.
        return d.getMonthValue() + "/" + d.getDayOfMonth() + "/" + d.getYear();
    }


    private EventFragmentDetail openDetail(MainActivity activity, String name) {
        // The detail is reached from the upcoming list, so only events listed there can be opened
        // this way.
        EventFragment list = openUpcoming(activity);
        row(list.getView(), name).findViewById(R.id.btnEventDetails).performClick();
        waitUntil("the detail of " + name, () -> screen(activity) instanceof EventFragmentDetail
                && loaded((EventFragmentDetail) screen(activity), name));
        return (EventFragmentDetail) screen(activity);
    }

    private static boolean loaded(EventFragmentDetail detail, String name) {
        // The name check keeps a detail still showing an empty or different event from counting as
        // loaded.
        return detail.getView() != null && text(detail.getView(), R.id.txtEventName).equals(name) && !detail.prgDialog.isShowing();
    }

    private static List<Boolean> ticks(RecyclerView products) {
        // Laying out first ensures each product row exists before its checkbox is read.
        laidOut(products);
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < products.getChildCount(); i++)
            out.add(((CheckBox) products.getChildAt(i).findViewById(R.id.chkProduct)).isChecked());
        return out;
    }

    private static boolean isGreen(View column) {
        // Drawables are compared by ConstantState, because each getDrawable call returns a new
        // Drawable while drawables from the same resource share one state.
        return column.getBackground().getConstantState().equals(
                ContextCompat.getDrawable(column.getContext(), R.drawable.button_background_green).getConstantState());
    }

    /** Take Photo on the check-in/out photo screen, the camera's result, Upload; the screen closes. */
    private void uploadPhoto(MainActivity activity, String title) throws Exception {
        // The title tells check-in from check-out, since both use the same photo fragment.
        waitUntil(title, () -> screen(activity) instanceof EventCheckedInOutImageFragment);
        View screen = screen(activity).getView();
        assertEquals(title, text(screen, R.id.txtCheckInOutTitle));
        screen.findViewById(R.id.btnTakeCheckInOutPhoto).performClick();
        takePhoto(activity);
        assertNotNull(((ImageView) screen.findViewById(R.id.imgCheckInOutPhoto)).getDrawable());
        screen.findViewById(R.id.btnUploadCheckInOutPhoto).performClick();
        // The upload is finished once the photo screen is no longer current. Success shows a
        // custom toast whose txtToast view holds the message.
        waitUntil("the upload", () -> !(screen(activity) instanceof EventCheckedInOutImageFragment));
        assertEquals("Photo uploaded.", text(ShadowToast.getLatestToast().getView(), R.id.txtToast));
    }

    /** Plays the camera: writes a photo where the capture intent asks for it and returns RESULT_OK. */
    private static void takePhoto(MainActivity activity) throws Exception {
        // The started activity is a chooser that carries the capture intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent capture = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.daldevel.summitapp.qa.provider", output.getAuthority());
        // The photo is written under Pictures/CameraDemo with the output URI's last path segment.
        // The result is an empty Intent because the file is already in place.
        writeJpeg(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "CameraDemo/" + output.getLastPathSegment()));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void writeJpeg(File file) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // A blank 64 by 48 bitmap compressed to JPEG at quality 90 is enough to decode as an
            // image.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The event's button status record as the stand-in keeps it. */
    private static JSONObject buttonStatus(EventFragmentDetail detail, int eventId) throws Exception {
        // Posts the event id as JSON with the detail fragment's authorization and returns the
        // first entry of EventButtonStatusData.
        return new JSONObject(request("/ServiceQA/api/Events/EventButtonStatusData", detail.get_Authorization(),
                "application/json", "{\"EVENT_ID\":" + eventId + "}")).getJSONArray("EventButtonStatusData").getJSONObject(0);
    }

    private static Dialog latestShowing(Class<? extends Dialog> type) {
        // Scans the shown dialogs newest first, skipping dismissed ones, and returns null when
        // none of the type is showing.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    /** The message of the alert showing now. */
    private static String alertMessage() {
        Dialog d = latestShowing(AlertDialog.class);
        // Fails with "an alert" when none is showing, rather than with a NullPointerException.
        assertNotNull("an alert", d);
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for an alert (with that message, if given) to show. */
    private static AlertDialog awaitAlert(String what, String message) {
        // A null message accepts any showing alert, as the check-in tests use when matching only
        // part of the text.
        waitUntil(what, () -> latestShowing(AlertDialog.class) != null && (message == null
                || message.equals(((TextView) latestShowing(AlertDialog.class).findViewById(android.R.id.message)).getText().toString())));
        return (AlertDialog) latestShowing(AlertDialog.class);
    }
}
