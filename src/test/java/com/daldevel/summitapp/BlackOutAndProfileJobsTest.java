/*
 * Runs the drawer's blackout calendar and profile screens end to end against the test server's
 * seed data for the main test user. Each test starts MainActivity through the base class, opens a
 * screen from the drawer menu, and acts on its views, popups and dialogs. It then reopens the
 * screen, or logs in again, so that what it checks comes back from the server and not from
 * leftover view state. The helpers keep one order of steps: click, idle the main looper, then poll
 * with waitUntil until the progress dialog has closed and the fetched data is shown.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.Locale;

/** The drawer's Black out dates and Profile jobs, through the screens as the drawer opens them. */
public class BlackOutAndProfileJobsTest extends AppTestCase {

    // Half a mile from store 1, where jane's event 1001 runs now.
    private static final double LAT = 41.9400, LNG = -87.6500;
    /**
     * Sunday first. cell() joins each name to a week number to build the id names of the calendar
     * grid (txtWeek1Sunday to txtWeek6Saturday), so the spelling must match those ids exactly.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};

    // ------------------------------------------------------------------ 1. blackout dates

    @Test
    public void blackOutDatesShowTheStoredDaysAndSaveAnAddedOne() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        BlackOutDateFragment screen = openBlackOutDates(activity);
        LocalDate today = LocalDate.now();
        // The header reads as the full month name in US English followed by the four-digit year,
        // the same format that title() builds.
        assertEquals(title(YearMonth.from(today)), text(screen.getView(), R.id.txtMonthName));
        // Jane's seeded dates: 20 days ago (all day), in 7 days (all day), in 14 days (09:00-12:00).
        assertEquals("2", text(screen.getView(), R.id.txtBlackOutDates));

        // Each arrow fetches the new month, so click() waits for the progress dialog to close
        // before the header is read.
        click(screen, R.id.imgMonthPrev);
        assertEquals(title(YearMonth.from(today).minusMonths(1)), text(screen.getView(), R.id.txtMonthName));
        // Twenty days back can fall in the month already shown or in an earlier one. showMonth
        // clicks an arrow only while the header differs from that day's month.
        showMonth(screen, today.minusDays(20));
        assertTrue(marked(screen, today.minusDays(20)));
        showMonth(screen, today.plusDays(7));
        assertTrue(marked(screen, today.plusDays(7)));
        showMonth(screen, today.plusDays(14));
        assertTrue(marked(screen, today.plusDays(14)));
        // A day tapped while another day's popup is still open takes the popup over.
        tapDay(screen, today.plusDays(14).withDayOfMonth(today.plusDays(14).getDayOfMonth() == 1 ? 2 : 1));
        // The tap above opened the popup for another day of the same month: the 1st, or the 2nd
        // when the timed day is itself the 1st. This tap must replace the popup's content with the
        // timed day's stored 09:00 to 12:00 entry.
        tapDay(screen, today.plusDays(14));
        // Times show on a 12-hour clock with a zero-padded hour and AM or PM.
        assertEquals("09:00 AM", popupText(screen, R.id.txtStartTime));
        assertEquals("12:00 PM", popupText(screen, R.id.txtEndTime));
        popupClick(screen, R.id.btn_Cancel);
        // popupWindow is the fragment's own field, read directly to see whether the day popup is
        // open.
        assertFalse(screen.popupWindow.isShowing());

        // The first of the month after next: past the seeded days, and reached through two months.
        LocalDate added = YearMonth.from(today).plusMonths(2).atDay(1);
        showMonth(screen, added);
        // Nothing is seeded for that day, so it starts unmarked, and the mark checked after Update
        // can only come from the new entry.
        assertFalse(marked(screen, added));
        tapDay(screen, added);
        // The picker takes 24-hour values: 9:30 shows as 09:30 AM, and 17:15 shows as 05:15 PM.
        pickTime(screen, R.id.btn_StartTime, 9, 30);
        pickTime(screen, R.id.btn_EndTime, 17, 15);
        assertEquals("09:30 AM", popupText(screen, R.id.txtStartTime));
        assertEquals("05:15 PM", popupText(screen, R.id.txtEndTime));
        // Update closes the popup and fetches the month again, so waitLoaded must pass before the
        // grid and the count are read.
        popupClick(screen, R.id.btn_UpdateDate);
        assertFalse(screen.popupWindow.isShowing());
        waitLoaded(screen);
        assertTrue(marked(screen, added));
        // The count goes from 2 to 3 once the new day is stored.
        assertEquals("3", text(screen.getView(), R.id.txtBlackOutDates));
        click(screen, R.id.btn_SaveDate);
        // The mark is still there after Save Date and the reload that follows it.
        assertTrue(marked(screen, added));

        drawer(activity, R.id.btnDashboard);
        // The dashboard fetches its counts after it opens, so the test polls until the label reads
        // 3 and does not read it once.
        waitUntil("the dashboard count", () -> screen(activity) instanceof FragmentDashboard
                && text(screen(activity).getView(), R.id.txtBlackOutDates).equals("3"));
        assertEquals("Black Out Dates (3)", activity.navigationView.getMenu().findItem(R.id.btnBlackOutDates).getTitle().toString());

        // Opening the screen again fetches from the server, so the mark and the times below come
        // from the stored entry.
        BlackOutDateFragment again = openBlackOutDates(activity);
        showMonth(again, added);
        assertTrue(marked(again, added));
        tapDay(again, added);
        // custom_black_out_date_dialog is the popup's content view, kept as a field of the
        // fragment.
        assertFalse(((CheckBox) again.custom_black_out_date_dialog.findViewById(R.id.chkAllDay)).isChecked());
        assertEquals("09:30 AM", popupText(again, R.id.txtStartTime));
        assertEquals("05:15 PM", popupText(again, R.id.txtEndTime));
    }

    @Test
    public void theDayPopupAsksForTimesTurnsADayAllDayAndRemovesADay() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        BlackOutDateFragment screen = openBlackOutDates(activity);
        LocalDate today = LocalDate.now();

        // A day with no entry and no times: Update asks for both and keeps the popup open.
        LocalDate free = today.plusDays(30);
        showMonth(screen, free);
        tapDay(screen, free);
        popupClick(screen, R.id.btn_UpdateDate);
        // The validation dialog is the support-library AlertDialog. It lists each missing time on
        // its own line, each line ending with a newline.
        android.support.v7.app.AlertDialog check = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Black Out Date Save Validation", ((TextView) check.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Please enter start time.\nPlease enter end time.\n",
                ((TextView) check.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes only the validation dialog; the day popup stays open for the
        // times to be entered.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(screen.popupWindow.isShowing());
        // Delete on a day without an entry does nothing.
        popupClick(screen, R.id.btn_DeletetDate);
        assertTrue(screen.popupWindow.isShowing());
        popupClick(screen, R.id.btn_Cancel);
        // Cancel stored nothing, so the free day stays unmarked.
        assertFalse(marked(screen, free));

        // The timed day becomes all day: the times are cleared and the clocks disabled.
        LocalDate timed = today.plusDays(14);
        showMonth(screen, timed);
        tapDay(screen, timed);
        CheckBox allDay = screen.custom_black_out_date_dialog.findViewById(R.id.chkAllDay);
        // Ticking All day clears both times and disables both clocks; the start side stands in the
        // assertions for the pair.
        allDay.performClick();
        assertEquals("", popupText(screen, R.id.txtStartTime));
        assertFalse(screen.custom_black_out_date_dialog.findViewById(R.id.btn_StartTime).isEnabled());
        popupClick(screen, R.id.btn_UpdateDate);
        waitLoaded(screen);
        tapDay(screen, timed);
        // allDay was looked up before the reload. Checking it again works because the popup reuses
        // the same content view for each tap.
        assertTrue(allDay.isChecked());
        assertEquals("", popupText(screen, R.id.txtEndTime));

        // Delete removes the day from the month and from the count.
        popupClick(screen, R.id.btn_DeletetDate);
        waitLoaded(screen);
        assertFalse(marked(screen, timed));
        // With the timed day gone, the count drops to 1.
        assertEquals("1", text(screen.getView(), R.id.txtBlackOutDates));

        // Close asks first; No stays, Yes goes back to the dashboard.
        click(screen, R.id.btn_Close);
        confirm("No");
        // No leaves the blackout screen in the content frame.
        assertTrue(screen(activity) instanceof BlackOutDateFragment);
        click(screen, R.id.btn_Close);
        confirm("Yes");
        waitUntil("the dashboard", () -> screen(activity) instanceof FragmentDashboard);
    }

    // ------------------------------------------------------------------ 2. profile

    @Test
    public void profileSavesAChangedFieldAndChoiceAndShowsThemOnTheNextLoad() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        fragment_edit_profile profile = openProfile(activity);
        View v = profile.getView();
        assertEquals("Doe", text(v, R.id.txtLastName));
        assertEquals("Chicago", text(v, R.id.txtCity));
        assertEquals("Illinois", ((Spinner) v.findViewById(R.id.cmbState)).getSelectedItem().toString());
        // The rate reads back as the server's number, written with its decimal part.
        assertEquals("22.5", text(v, R.id.txtHourlyRate));
        assertEquals("basset_certificate.png", text(v, R.id.txtLicenseFileName));
        assertTrue(((RadioButton) v.findViewById(R.id.rdAlcoholCertYes)).isChecked());
        assertTrue(((RadioButton) v.findViewById(R.id.rdVaccinationYes)).isChecked());

        ((EditText) v.findViewById(R.id.txtCity)).setText("Evanston");
        ((EditText) v.findViewById(R.id.txtHourlyRate)).setText("24.0");
        ((Spinner) v.findViewById(R.id.cmbState)).setSelection(2);
        v.findViewById(R.id.rdAlcoholCertNo).performClick();
        // save() waits for the server's confirmation and answers it, which returns to the
        // dashboard.
        save(profile);

        // Reopening fetches the profile again, so each value below is the one the server stored.
        View next = openProfile(activity).getView();
        assertEquals("Evanston", text(next, R.id.txtCity));
        assertEquals("24.0", text(next, R.id.txtHourlyRate));
        assertEquals("Indiana", ((Spinner) next.findViewById(R.id.cmbState)).getSelectedItem().toString());
        assertTrue(((RadioButton) next.findViewById(R.id.rdAlcoholCertNo)).isChecked());
        // With the certificate answer set to No, the license-number marker label loads empty.
        assertEquals("", text(next, R.id.txtLicenseNumberRequired));
    }

    @Test
    public void profileSavesTheTickedFavouriteStoresAndTheNotPreferChoice() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        // Jane's seeded favourites are stores 1 and 2; the dashboard puts their count on Milestones.
        assertEquals("Milestones (2)", activity.navigationView.getMenu().findItem(R.id.btnMileStones).getTitle().toString());
        fragment_edit_profile profile = openProfile(activity);
        View v = profile.getView();

        // The favourite-store picker opens a platform AlertDialog with a multiple-choice list, not
        // the support-library one.
        v.findViewById(R.id.cmbMultiFavStores).performClick();
        android.app.AlertDialog stores = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Prairie Foods - Oak Park", stores.getListView().getAdapter().getItem(2).toString());
        // Taps the row at list position 2. After OK the spinner shows that store, and the later
        // login counts one favourite.
        stores.getListView().performItemClick(null, 2, 2);
        stores.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the OK handler, which updates the spinner's shown item.
        idle();
        assertEquals("Prairie Foods - Oak Park", ((Spinner) v.findViewById(R.id.cmbMultiFavStores)).getSelectedItem().toString());
        v.findViewById(R.id.rdVaccinationNotPrefer).performClick();
        save(profile);

        View next = openProfile(activity).getView();
        RadioButton notPrefer = next.findViewById(R.id.rdVaccinationNotPrefer);
        assertTrue(notPrefer.isChecked());
        int links = activity.getResources().getColor(R.color.links_color);
        int grey = activity.getResources().getColor(R.color.border_grey_color);
        // The picked answer's button is tinted with the links colour, and the other answers are
        // tinted grey.
        assertEquals(links, notPrefer.getButtonTintList().getDefaultColor());
        assertEquals(grey, ((RadioButton) next.findViewById(R.id.rdVaccinationNo)).getButtonTintList().getDefaultColor());
        // The vaccination-date marker loads empty for the Not prefer answer.
        assertEquals("", text(next, R.id.txtVaccinationDateRequired));

        // The next login counts the one favourite store now kept.
        MainActivity nextLogin = startMainActivity(LAT, LNG);
        assertEquals("Milestones (1)", nextLogin.navigationView.getMenu().findItem(R.id.btnMileStones).getTitle().toString());
    }

    @Test
    public void profileRefusesMissingRequiredFieldsAndCancelAsksFirst() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        fragment_edit_profile profile = openProfile(activity);
        View v = profile.getView();
        ((EditText) v.findViewById(R.id.txtFirstName)).setText("");
        ((EditText) v.findViewById(R.id.txtHourlyRate)).setText("");
        ((EditText) v.findViewById(R.id.txtLicenseNumber)).setText("");
        v.findViewById(R.id.btn_SaveUser).performClick();
        idle();
        android.support.v7.app.AlertDialog check = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Save Validation", ((TextView) check.findViewById(R.id.alertTitle)).getText().toString());
        // The lines follow the form's order, each with a trailing newline. The license number is
        // required because the seeded certificate answer is Yes and this test leaves it unchanged.
        assertEquals("Enter First Name.\nEnter Hourly Rate.\nEnter Alcohol License Number.\n",
                ((TextView) check.findViewById(android.R.id.message)).getText().toString());
        // The negative button closes the validation dialog, and the form keeps its edits.
        check.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        v.findViewById(R.id.btn_CloseSignIn).performClick();
        confirm("No");
        assertTrue(screen(activity) instanceof fragment_edit_profile);
        v.findViewById(R.id.btn_CloseSignIn).performClick();
        confirm("Yes");
        waitUntil("the dashboard", () -> screen(activity) instanceof FragmentDashboard);
        // Yes also checks the Dashboard item in the drawer.
        assertTrue(activity.navigationView.getMenu().findItem(R.id.btnDashboard).isChecked());
        // Nothing was saved.
        assertEquals("Jane", text(openProfile(activity).getView(), R.id.txtFirstName));

        // With no server answering, the profile opens with nothing loaded.
        ShadowDialog.reset();
        // ShadowDialog.reset() above cleared the earlier dialogs, so the progress dialog of this
        // load becomes the latest one.
        activity.navigationView.getMenu().performIdentifierAction(R.id.btnProfile, 0);
        // The server setting changes after the drawer action and before any idling;
        // waitForProgressToClose does the idling. The base class sets the address again before the
        // next test.
        AppConfig.SERVER_URL = closedPort();
        waitForProgressToClose("the failed load");
        // The failed load leaves the first-name field empty.
        assertEquals("", text(screen(activity).getView(), R.id.txtFirstName));
    }

    @Test
    public void profileDocumentsOpenFromTheStandInAndAPickedOneIsUploaded() throws Exception {
        MainActivity activity = startMainActivity(LAT, LNG);
        fragment_edit_profile profile = openProfile(activity);
        View v = profile.getView();

        // The stored vaccination picture is fetched through Picasso, so its dialog appears only
        // after the image has been loaded.
        v.findViewById(R.id.imgViewVaccination).performClick();
        android.app.AlertDialog stored = waitForImageDialog();
        // The positive button closes the picture dialog.
        stored.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(stored.isShowing());

        // The file goes into public Pictures, which the base class places inside external storage,
        // where the FileProvider's external path finds it.
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "new_selfie.jpg");
        picked.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(picked)) {
            // A filled 64 by 48 bitmap, saved as JPEG, gives the app a small image it can decode.
            Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(30, 90, 150));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        v.findViewById(R.id.imgUploadSelfie).performClick();
        android.support.v7.app.AlertDialog choice = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Add Photo/Selfie", ((TextView) choice.findViewById(R.id.alertTitle)).getText().toString());
        // The item at position 1 starts an activity for a result; the test answers it with the
        // file's URI.
        choice.getListView().performItemClick(null, 1, 1);
        idle();
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        // receiveResult hands the reply to the activity, which passes it on to the profile screen;
        // the label then shows the file's name.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals("new_selfie.jpg", text(v, R.id.txtSelfieFileName));
        // Saving uploads the picked file along with the profile.
        save(profile);

        View next = openProfile(activity).getView();
        assertEquals("new_selfie.jpg", text(next, R.id.txtSelfieFileName));
        // The selfie viewer loads the uploaded picture back from the server.
        next.findViewById(R.id.imgViewSelfie).performClick();
        waitForImageDialog();
    }

    // ------------------------------------------------------------------ helpers

    private static Fragment screen(MainActivity activity) {
        // The screen is whichever fragment fills content_frame.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static void drawer(MainActivity activity, int item) {
        // performIdentifierAction runs the drawer item's handler without the drawer being opened.
        activity.navigationView.getMenu().performIdentifierAction(item, 0);
        idle();
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static BlackOutDateFragment openBlackOutDates(MainActivity activity) {
        drawer(activity, R.id.btnBlackOutDates);
        // The count label is checked as well as the fragment type, since the fragment is in place
        // before its first fetch is shown.
        waitUntil("the black out dates", () -> screen(activity) instanceof BlackOutDateFragment
                && screen(activity).getView().findViewById(R.id.txtBlackOutDates).getVisibility() == View.VISIBLE);
        BlackOutDateFragment screen = (BlackOutDateFragment) screen(activity);
        waitLoaded(screen);
        return screen;
    }

    /** Waits until the month's fetch has been shown: the count label is back and the progress is gone. */
    private static void waitLoaded(BlackOutDateFragment screen) {
        // prgDialog is the fragment's own progress dialog.
        waitUntil("the month", () -> !screen.prgDialog.isShowing()
                && screen.getView().findViewById(R.id.txtBlackOutDates).getVisibility() == View.VISIBLE);
    }

    private static void click(BlackOutDateFragment screen, int id) {
        // Every click on the main view waits for a fetch to finish. When a click fetches nothing,
        // the wait passes on its first poll, since no progress is showing.
        screen.getView().findViewById(id).performClick();
        idle();
        waitLoaded(screen);
    }

    private static String title(YearMonth month) {
        // Gives the same format as the calendar header: the full month name in US English, then
        // the year.
        return month.getMonth().getDisplayName(TextStyle.FULL, Locale.US) + " " + month.getYear();
    }

    /** Moves the calendar with its arrows until it shows the month of the day. */
    private static void showMonth(BlackOutDateFragment screen, LocalDate day) {
        YearMonth target = YearMonth.from(day);
        // At most 24 steps, so a header that never reaches the target fails the assertion below
        // rather than looping forever.
        for (int i = 0; i < 24 && !text(screen.getView(), R.id.txtMonthName).equals(title(target)); i++) {
            YearMonth shown = YearMonth.from(java.time.format.DateTimeFormatter.ofPattern("MMMM yyyy", Locale.US)
                    .parse(text(screen.getView(), R.id.txtMonthName)));
            // Steps toward the target, so a month two ahead takes two clicks on the next arrow.
            click(screen, shown.isBefore(target) ? R.id.imgMonthNext : R.id.imgMonthPrev);
        }
        assertEquals(title(target), text(screen.getView(), R.id.txtMonthName));
    }

    /** The grid cell that shows the day's number (the calendar must show the day's month). */
    private static TextView cell(BlackOutDateFragment screen, LocalDate day) {
        View v = screen.getView();
        TextView found = null;
        // Six weeks of seven days give 42 cells. Each cell whose text equals the day number counts
        // as a match.
        for (int week = 1; week <= 6; week++) {
            for (String name : DAYS) {
                // For week 3 and Tuesday the id name is txtWeek3Tuesday, looked up in the app's
                // package.
                TextView c = v.findViewById(v.getResources().getIdentifier("txtWeek" + week + name, "id", v.getContext().getPackageName()));
                if (c.getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                    // A day number must appear in only one cell; a grid that also printed the days
                    // of the next or previous month would fail here.
                    assertNull("one cell per day", found);
                    found = c;
                }
            }
        }
        assertNotNull("the cell of " + day, found);
        return found;
    }

    private static boolean marked(BlackOutDateFragment screen, LocalDate day) {
        TextView c = cell(screen, day);
        // A cell counts as marked only when it has a background and its text is white; either one
        // alone does not count.
        return c.getBackground() != null && c.getCurrentTextColor() == c.getResources().getColor(R.color.white);
    }

    private static void tapDay(BlackOutDateFragment screen, LocalDate day) {
        cell(screen, day).performClick();
        idle();
        // Any tap on a day cell must open the popup, whether or not the day has an entry.
        assertTrue(screen.popupWindow.isShowing());
    }

    private static String popupText(BlackOutDateFragment screen, int id) {
        // Popup texts are read from the popup's content view, not from the fragment's view.
        return text(screen.custom_black_out_date_dialog, id);
    }

    private static void popupClick(BlackOutDateFragment screen, int id) {
        screen.custom_black_out_date_dialog.findViewById(id).performClick();
        idle();
    }

    private static void pickTime(BlackOutDateFragment screen, int clock, int hour, int minute) {
        popupClick(screen, clock);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime takes 24-hour values, and the positive button hands them to the popup's
        // listener.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Answers the "Confirmation !" dialog. */
    private static void confirm(String answer) {
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Confirmation !", ((TextView) d.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Are you sure you want to cancel Y/N ?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // Yes presses the positive button; any other answer presses the negative one.
        d.getButton(answer.equals("Yes") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    private static fragment_edit_profile openProfile(MainActivity activity) {
        drawer(activity, R.id.btnProfile);
        // Waits until the first-name field is filled, which shows that the profile fetch has
        // reached the form.
        waitUntil("the profile", () -> screen(activity) instanceof fragment_edit_profile
                && !text(screen(activity).getView(), R.id.txtFirstName).isEmpty());
        return (fragment_edit_profile) screen(activity);
    }

    /** Saves the profile and answers the "Update Contractor" dialog, which goes back. */
    private static void save(fragment_edit_profile profile) {
        profile.getView().findViewById(R.id.btn_SaveUser).performClick();
        // The save goes through the server off the main thread, so the test polls. The latest
        // dialog can be null, or one without a message view, such as the progress dialog.
        waitUntil("the saved profile", () -> {
            Dialog d = ShadowDialog.getLatestDialog();
            View m = d == null ? null : d.findViewById(android.R.id.message);
            return d instanceof android.support.v7.app.AlertDialog && d.isShowing() && m instanceof TextView
                    && ((TextView) m).getText().toString().equals("Your Profile Has Been Updated.");
        });
        android.support.v7.app.AlertDialog done = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update Contractor", ((TextView) done.findViewById(R.id.alertTitle)).getText().toString());
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Waits for the Keep/Retake dialog that shows a document's picture. */
    private static android.app.AlertDialog waitForImageDialog() {
        waitUntil("the document's picture", () -> {
            // Picasso's dispatcher hands its results over in timed batches, so the clock must move.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog extends the platform AlertDialog, so it is excluded; the image view
            // must also hold a drawable, which shows the picture has loaded.
            return d instanceof android.app.AlertDialog && !(d instanceof ProgressDialog) && d.isShowing()
                    && d.findViewById(R.id.imageurlview) != null
                    && ((ImageView) d.findViewById(R.id.imageurlview)).getDrawable() != null;
        });
        return (android.app.AlertDialog) ShadowDialog.getLatestDialog();
    }
}
