/*
 * Robolectric tests that start MainActivity at a chosen device position, drive it through its
 * drawer menu, dashboard cards and tapped messages, and check the screen shown in the content
 * frame, the menu titles and visibility, the dialogs and toasts, and the started intents. Where a
 * result is saved, the test reads it back with direct HTTP calls to the server's Events API, using
 * the token the activity was started with. Each test runs its own activity but shares the static
 * AsyncTask pool, ShadowDialog's list of shown dialogs and AppConfig.SERVER_URL. The start helpers
 * wait with settle() for the dashboard to load before a test acts, and settleScreens waits again
 * after each test so no request spills into the next one.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldevel.summitapp.Classes.UsersEventListInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The jobs of the main screen: the dashboard, the drawer and the screens that they open. */
public class MainScreenJobsTest extends AppTestCase {

    // Store 1, where jane's event 1001 runs now, and a spot half a mile from it.
    private static final double STORE_LAT = 41.9365, STORE_LNG = -87.6440;
    /**
     * The device position used by most tests; it also becomes the saddr of the expected directions
     * link.
     */
    private static final double NEAR_LAT = 41.9400, NEAR_LNG = -87.6500;
    /**
     * Expected in the check-in success dialog and, with no space after the prefix, in the
     * wrong-store message.
     */
    private static final String STORE_1 = "Summit Wine & Spirits - Lakeview";

    // ------------------------------------------------------------------ 1. dashboard

    @Test
    public void dashboardShowsTheCountsOnTheCardsAndInTheDrawer() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        Map<String, Integer> counts = new HashMap<>();
        // The expected counts come from the server's own AppDashBoardData rows, keyed by
        // DASH_DESCRIPTION, so the test compares the screen with live data rather than fixed
        // numbers.
        JSONArray rows = new JSONObject(get(activity, "AppDashBoardData")).getJSONArray("DashBoardSummaryData");
        for (int i = 0; i < rows.length(); i++)
            counts.put(rows.getJSONObject(i).getString("DASH_DESCRIPTION"), rows.getJSONObject(i).getInt("DASH_VALUE"));
        // Both counts must be non-zero, so an empty or zeroed screen cannot match by chance; a key
        // missing from the rows would throw NullPointerException when unboxed here.
        assertTrue(counts.get("UpComing") > 0 && counts.get("BlackOutDates") > 0);

        View dash = waitForScreen(activity, FragmentDashboard.class).getView();
        // Only the upcoming card is waited for; the other cards are asserted at once, so they must
        // already be filled when it shows.
        waitUntil("the counts", () -> text(dash, R.id.txtUpcomingEvents).equals(String.valueOf(counts.get("UpComing"))));
        assertEquals(String.valueOf(counts.get("Completed")), text(dash, R.id.txtCompletedEvents));
        assertEquals(String.valueOf(counts.get("ActiveBids")), text(dash, R.id.txtActiveBids));
        assertEquals(String.valueOf(counts.get("BidOnEvents")), text(dash, R.id.txtBidOnEvents));
        assertEquals(String.valueOf(counts.get("SkippedEvents")), text(dash, R.id.txtSkippedEvents));
        assertEquals(String.valueOf(counts.get("BlackOutDates")), text(dash, R.id.txtBlackOutDates));
        // The milestones card shows the FavoriteStores value.
        assertEquals(String.valueOf(counts.get("FavoriteStores")), text(dash, R.id.txtMileStones));

        // Each drawer title carries its count in brackets: an UpComing value of 3 gives "Upcoming
        // Events (3)".
        assertEquals("Upcoming Events (" + counts.get("UpComing") + ")", title(activity, R.id.btnEvents));
        assertEquals("Completed Events (" + counts.get("Completed") + ")", title(activity, R.id.btnCompletedEvents));
        assertEquals("Active Bids (" + counts.get("ActiveBids") + ")", title(activity, R.id.btnActiveBids));
        assertEquals("Posted Events (" + counts.get("BidOnEvents") + ")", title(activity, R.id.btnPostedEvents));
        assertEquals("Ignored Events (" + counts.get("SkippedEvents") + ")", title(activity, R.id.btnIgnoredEvents));
        assertEquals("Black Out Dates (" + counts.get("BlackOutDates") + ")", title(activity, R.id.btnBlackOutDates));
        assertEquals("Milestones (" + counts.get("FavoriteStores") + ")", title(activity, R.id.btnMileStones));
        // The drawer header shows the logged-in user's e-mail.
        assertEquals("jane.doe@example.com", ((TextView) activity.findViewById(R.id.txtusername)).getText().toString());
    }

    @Test
    public void eachDashboardCardOpensItsScreen() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // Each row pairs a card's view id with the fragment class it must put in the content
        // frame.
        Object[][] cards = {
                {R.id.crdUpcomingEvents, EventFragment.class},
                {R.id.crdCompletedEvents, EventCompletedFragment.class},
                {R.id.crdBidOnEvents, PostedEventFragment.class},
                {R.id.crdActiveBids, ActiveBidEventFragment.class},
                {R.id.crdSkippedEvents, IgnoreEventFragment.class},
                {R.id.crdBlackOutDates, BlackOutDateFragment.class},
                {R.id.crdDocuments, DocumentFragment.class},
                {R.id.crdExpenses, ExpenseFragment.class},
                {R.id.crdProfile, fragment_edit_profile.class}};
        for (Object[] card : cards) {
            // The dashboard is looked up again each round, because the pop below returns to a
            // dashboard whose view may not be the one seen before.
            View dash = waitForScreen(activity, FragmentDashboard.class).getView();
            dash.findViewById((Integer) card[0]).performClick();
            waitForScreen(activity, (Class<?>) card[1]);
            // The opened screen's loading is allowed to finish before it is popped, so no request
            // runs against a detached screen.
            settle();
            // Returns to the dashboard; this needs each card to have added its screen to the back
            // stack.
            activity.getFragmentManager().popBackStackImmediate();
        }
        // The milestones card opens a dialog instead of a screen.
        waitForScreen(activity, FragmentDashboard.class).getView().findViewById(R.id.crdMilestones).performClick();
        assertNotNull(dialogSaying("Milestones are coming soon!"));
    }

    @Test
    public void theListsAndTheDashboardStayUpWhenTheServerCannotBeReached() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // From here on every request the app makes fails to connect; the test passes if no screen
        // crashes and the dashboard stays.
        AppConfig.SERVER_URL = closedPort();
        for (int card : new int[] {R.id.crdUpcomingEvents, R.id.crdCompletedEvents}) {
            waitForScreen(activity, FragmentDashboard.class).getView().findViewById(card).performClick();
            settle();
            activity.getFragmentManager().popBackStackImmediate();
            settle();
        }
        assertNotNull(waitForScreen(activity, FragmentDashboard.class));
        // The drawer's check-in and radius, and the app started again (as the screen turns).
        drawer(activity, R.id.btnCheckedIN);
        settle();
        drawer(activity, R.id.btnUserRadius);
        settle();
        // Recreating the activity while requests fail covers a screen turn during failure.
        activity.recreate();
        settle();
    }

    @Test
    public void aDashboardLeftWhileItLoadsStillTakesItsCounts() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // The MenuItem is taken before the recreate and its title cleared, so the wait below
        // passes only when a count title is written into this item after the turn.
        android.view.MenuItem upcoming = item(activity, R.id.btnEvents);
        upcoming.setTitle("");
        activity.navigationView.getMenu().performIdentifierAction(R.id.btnDashboard, 0); // a new dashboard asks for its counts,
        activity.recreate(); // and the screen turns before they arrive
        waitUntil("the counts", () -> upcoming.getTitle().length() > 0);
    }

    // ------------------------------------------------------------------ 2. next event

    @Test
    public void nextEventOpensTheDetailOfTheNextEventFromTheDrawerAndTheCard() throws Exception {
        // Uses the main user, whose next event is 1001.
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        drawer(activity, R.id.btnNextEvent);
        assertDetailOf(activity, 1001, "Valley Crest Chardonnay Tasting");

        // The detail's loading finishes before the pop, so the card is tapped on a quiet
        // dashboard.
        settle();
        activity.getFragmentManager().popBackStackImmediate();
        waitForScreen(activity, FragmentDashboard.class).getView().findViewById(R.id.crdNextevent).performClick();
        assertDetailOf(activity, 1001, "Valley Crest Chardonnay Tasting");
    }

    @Test
    public void nextEventWithNoUpcomingEventShowsTheNotExistsDialog() throws Exception {
        // This user has no events, so there is no next event to open.
        MainActivity activity = startAsNewContractor(NEAR_LAT, NEAR_LNG);
        drawer(activity, R.id.btnNextEvent);
        waitUntil("the dialog", () -> dialogSaying("Next event data not exists.") != null);
        // No screen is opened; the dashboard stays in the content frame.
        assertTrue(screen(activity) instanceof FragmentDashboard);

        waitForScreen(activity, FragmentDashboard.class).getView().findViewById(R.id.crdNextevent).performClick();
        // The first dialog stays in ShadowDialog's list, so the card's own dialog is proven only
        // when two shown dialogs carry the message.
        waitUntil("the card's dialog", () -> ShadowDialog.getShownDialogs().stream()
                .filter(d -> message(d).contains("Next event data not exists.")).count() == 2);
    }

    // ------------------------------------------------------------------ 3. store check-in

    @Test
    public void checkedInAtTheStoreOfTheEventNowSavesTheCheckIn() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // Before any check-in, neither check-out nor the store locator is offered.
        assertFalse(item(activity, R.id.btnCheckedOUT).isVisible());
        assertFalse(item(activity, R.id.btnStoreLocator).isVisible());

        // The position is near store 1, where event 1001 runs now, so the check-in matches both
        // store and event.
        checkIn(activity);
        assertTrue(item(activity, R.id.btnStoreLocator).isVisible());
        assertFalse(item(activity, R.id.btnCheckedIN).isVisible());
        // Reads the saved check-in back from the server: one open record for event 1001 at store
        // 1.
        JSONArray open = openCheckIns(activity);
        assertEquals(1, open.length());
        assertEquals(1001, open.getJSONObject(0).getInt("USERINOUT_EVENT_ID"));
        assertEquals(1, open.getJSONObject(0).getInt("USERSINOUT_STORE_ID"));
    }

    @Test
    public void checkedOutSavesTheCheckOut() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // A check-out needs an open check-in first.
        checkIn(activity);

        drawer(activity, R.id.btnCheckedOUT);
        // The hidden check-out item marks the end of the request; the server must then hold no
        // open check-in.
        waitUntil("the check-out", () -> !item(activity, R.id.btnCheckedOUT).isVisible());
        assertTrue(item(activity, R.id.btnCheckedIN).isVisible());
        assertEquals(0, openCheckIns(activity).length());
    }

    @Test
    public void storeLocatorOpensTheDirectionsFromThePositionToTheStore() throws Exception {
        // The store locator only appears after a check-in, which sets the store it points to.
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        checkIn(activity);
        drawer(activity, R.id.btnStoreLocator);
        // With no maps package installed, the app shows an error dialog naming the package and
        // starts nothing.
        assertNotNull("without the maps app", dialogSaying("Error: com.google.android.apps.maps"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Installing an enabled maps package lets the next tap start the directions intent.
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        maps.applicationInfo = new ApplicationInfo();
        maps.applicationInfo.packageName = maps.packageName;
        maps.applicationInfo.enabled = true;
        shadowOf(activity.getPackageManager()).installPackage(maps);
        drawer(activity, R.id.btnStoreLocator);
        Intent directions = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("com.google.android.apps.maps", directions.getComponent().getPackageName());
        // The doubles are joined with Java's default formatting, so NEAR gives
        // "saddr=41.94,-87.65" and the store gives "daddr=41.9365,-87.644".
        assertEquals("http://maps.google.com/maps?f=d&saddr=" + NEAR_LAT + "," + NEAR_LNG
                + "&daddr=" + STORE_LAT + "," + STORE_LNG + "&dirflg=d&layer=t", directions.getDataString());
    }

    @Test
    public void checkedInFarFromEveryStoreMatchesNoStore() throws Exception {
        // A position far from every store, so the distance check matches none.
        MainActivity activity = start(44.9778, -93.2650);
        drawer(activity, R.id.btnCheckedIN);
        waitUntil("the dialog", () -> dialogSaying("No Store Matched With Current Location.") != null);
        // No store matched, so the locator stays hidden and nothing is saved.
        assertFalse(item(activity, R.id.btnStoreLocator).isVisible());
        assertEquals(0, openCheckIns(activity).length());
    }

    @Test
    public void checkedInAtAnotherStoreThanTheEventsIsTheWrongStore() throws Exception {
        // Harbor Market - Evanston (store 2): no event of jane's runs there now.
        MainActivity activity = start(42.0470, -87.6820);
        drawer(activity, R.id.btnCheckedIN);
        waitUntil("the dialog", () -> dialogSaying("You Checked In to Wrong Store.") != null);
        // The dialog names the store where the user's current event runs.
        assertTrue(dialogSaying("You Checked In to Wrong Store.").contains("Your Event location." + STORE_1));
        // The check-in item stays offered, so the user can try again at the right store.
        assertTrue(item(activity, R.id.btnCheckedIN).isVisible());
        assertEquals(0, openCheckIns(activity).length());
    }

    @Test
    public void checkedInAtAStoreWithNoEventNowSavesNothing() throws Exception {
        // At store 1 itself but as a user with no events: the store matches while no event does.
        MainActivity activity = startAsNewContractor(STORE_LAT, STORE_LNG);
        drawer(activity, R.id.btnCheckedIN);
        waitUntil("the dialog", () -> dialogSaying("No Event is scheduled for current time.") != null);
        // The store match alone reveals the locator; with no event nothing is saved and check-out
        // stays hidden.
        assertTrue(item(activity, R.id.btnStoreLocator).isVisible());
        assertFalse(item(activity, R.id.btnCheckedOUT).isVisible());
        assertEquals(0, openCheckIns(activity).length());
    }

    // ------------------------------------------------------------------ 4. user radius

    @Test
    public void userRadiusShowsTheRadiusAndSavesANewOne() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // The main user's saved radius is 2, and the dialog opens with it filled in.
        Dialog dialog = openRadiusDialog(activity);
        EditText input = editText(dialog.getWindow().getDecorView());
        assertEquals("2", input.getText().toString());

        // The new value is saved through the dialog's negative button.
        input.setText("5");
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertFalse(dialog.isShowing());
        // The server field is spelled USER_RADIOUS_VALUE; the save is proven in the stored user
        // data, not only on screen.
        waitUntil("the save", () -> get(activity, "UserData").contains("\"USER_RADIOUS_VALUE\":5"));
        // Reopening the dialog must show the saved value instead of the old one.
        assertEquals("5", editText(openRadiusDialog(activity).getWindow().getDecorView()).getText().toString());
    }

    @Test
    public void userRadiusWithoutAValueAsksForOne() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        Dialog dialog = openRadiusDialog(activity);
        // An empty field is refused before any request is made.
        editText(dialog.getWindow().getDecorView()).setText("");
        ((android.support.v7.app.AlertDialog) dialog).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        assertEquals("Please Enter Radius Value", ShadowToast.getTextOfLatestToast());
        // The dialog stays open for a new value, and the server still holds 2.
        assertTrue(dialog.isShowing());
        assertTrue(get(activity, "UserData").contains("\"USER_RADIOUS_VALUE\":2"));
    }

    @Test
    public void userRadiusIsNotApplicableWhenTheUserOverridesIt() throws Exception {
        // A second user whose radius is overridden; for this user the drawer item shows only a
        // message dialog.
        MainActivity activity = startAs("john.smith@example.com", "Tasting#2024", NEAR_LAT, NEAR_LNG);
        drawer(activity, R.id.btnUserRadius);
        waitUntil("the dialog", () -> dialogSaying("User Radius not applicable. User Override the radius value.") != null);
        // That dialog has no input field, which is why openRadiusDialog, which waits for one, is
        // not used here.
        assertNull(editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    // ------------------------------------------------------------------ 5. milestones, logout

    @Test
    public void milestonesShowsItsDialog() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        drawer(activity, R.id.btnMileStones);
        assertNotNull(dialogSaying("Milestones are coming soon!"));
    }

    @Test
    public void logoutReturnsToTheLoginScreen() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // Logout works from the layout's button as well as from the drawer item below; each
        // finishes the activity.
        activity.findViewById(R.id.btnLogout).performClick();
        assertTrue(activity.isFinishing());

        // A fresh activity, since the first one is finishing.
        MainActivity again = start(NEAR_LAT, NEAR_LNG);
        drawer(again, R.id.btnLogout);
        assertTrue(again.isFinishing());
    }

    // ------------------------------------------------------------------ 6. lists

    @Test
    public void postedEventsListsTheEventsOfferedForBids() throws Exception {
        // Row counts and names are the server's seeded data for the main user.
        RecyclerView list = openList(R.id.btnPostedEvents, PostedEventFragment.class, R.id.list_posted_events);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0).contains("Valley Crest Weekend Tasting"));
        assertTrue(rowText(list, 1).contains("Copper Still Holiday Sampling"));
    }

    @Test
    public void activeBidsListsTheEventsBidOn() throws Exception {
        RecyclerView list = openList(R.id.btnActiveBids, ActiveBidEventFragment.class, R.id.list_active_bid_events);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0).contains("North Shore Summer Demo"));
        assertTrue(rowText(list, 1).contains("Valley Crest Evening Tasting"));
    }

    @Test
    public void ignoredEventsListsTheSkippedEvent() throws Exception {
        RecyclerView list = openList(R.id.btnIgnoredEvents, IgnoreEventFragment.class, R.id.list_ignore_events);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0).contains("Copper Still Bourbon Demo"));
    }

    @Test
    public void documentsListsTheDocumentsAndATapOpensTheFile() throws Exception {
        RecyclerView list = openList(R.id.btnDocuments, DocumentFragment.class, R.id.list_documents);
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(rowText(list, 0).contains("Contractor Handbook"));

        // The list needs a measure and layout pass before it has child views to click.
        layOut(list);
        list.getChildAt(0).performClick();
        // The file is opened through the application context, so the intent is read from the
        // application's shadow.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        // The link is built from the current SERVER_URL plus the document's file path.
        assertEquals(AppConfig.SERVER_URL + "/Files/Documents/Contractor_Handbook_2024.pdf", open.getDataString());
        // The file must also be downloadable from that link, not only linked.
        HttpURLConnection file = (HttpURLConnection) new URL(open.getDataString()).openConnection();
        assertEquals(200, file.getResponseCode());
    }

    @Test
    public void statsListsTheUsersStats() throws Exception {
        RecyclerView list = openList(R.id.btnStats, StatFragment.class, R.id.list_stat_ranking);
        assertTrue(list.getAdapter().getItemCount() > 0);
        // rowText joins the row's texts with spaces, so a label and its value read as "Events
        // Completed 3".
        assertEquals("Events Completed 3", rowText(list, 0));
    }

    @Test
    public void rankingsListsTheUsersRanks() throws Exception {
        RecyclerView list = openList(R.id.btnRankings, RankingFragment.class, R.id.list_stat_ranking);
        assertEquals(3, list.getAdapter().getItemCount());
        // The main user ranks first of the two contractors by events completed.
        assertEquals("Rank by Events Completed (of 2 contractors) 1", rowText(list, 0));
    }

    // ------------------------------------------------------------------ 7. location, messages

    /** A geocoder that knows the street address of store 1. */
    @Implements(Geocoder.class)
    public static class StoreGeocoder {
        /**
         * Reporting a geocoder as present lets the app ask it for an address.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            // The exact double comparison holds because the test passes the same constants as the
            // position.
            if (latitude == STORE_LAT && longitude == STORE_LNG) address.setAddressLine(0, "3030 N Broadway, Chicago, IL 60657");
            // Address reports a max line index of -1 when no line was set, which selects the empty
            // list.
            return address.getMaxAddressLineIndex() < 0 ? Collections.emptyList() : Collections.singletonList(address);
        }
    }

    @Test
    @Config(shadows = StoreGeocoder.class)
    public void locationShowsThePositionAndItsAddress() throws Exception {
        // The position is store 1, where the shadow geocoder knows an address.
        MainActivity activity = start(STORE_LAT, STORE_LNG);
        drawer(activity, R.id.btnLocation);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocationActivity.class.getName(), intent.getComponent().getClassName());

        // The drawer only starts LocationActivity, so the test builds it from the started intent.
        LocationActivity location = Robolectric.buildActivity(LocationActivity.class, intent).setup().get();
        assertEquals(String.valueOf(STORE_LAT), text(location, R.id.txtLocationLatitude));
        assertEquals(String.valueOf(STORE_LNG), text(location, R.id.txtLocationLongitude));
        // The address arrives later than the coordinates, so it is waited for.
        waitUntil("the address", () -> text(location, R.id.txtLocationAddress).equals("3030 N Broadway, Chicago, IL 60657"));
    }

    @Test
    public void messagesListsTheMessagesAndATapRoutesItByItsTitle() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        // Each tap delivers its intent to the running activity through onNewIntent, as a message
        // tap would.
        activity.onNewIntent(tapMessage(activity, "New Event Assigned"));
        waitForScreen(activity, EventFragment.class);

        Intent bidding = tapMessage(activity, "Event Bidding");
        activity.onNewIntent(bidding);
        RecyclerView posted = waitForScreen(activity, PostedEventFragment.class).getView().findViewById(R.id.list_posted_events);
        waitUntil("the posted events", () -> posted.getAdapter() != null);
        boolean listed = false;
        // The tapped message's EventID extra must match an event in the posted list's adapter
        // values.
        for (UsersEventListInfo e : ((PostedEventsRecycleAdapter) posted.getAdapter()).values)
            listed |= String.valueOf(e.EVENT_ID).equals(bidding.getStringExtra("EventID"));
        assertTrue("the message's event on Posted Events", listed);

        // A cancel message opens the detail of the event it names.
        activity.onNewIntent(tapMessage(activity, "Cancel Event"));
        assertDetailOf(activity, 1013, "North Shore IPA Tasting");
    }

    // ------------------------------------------------------------------ 8. the message's event

    @Test
    public void aMessageAboutAnEventOpensThatEvent() throws Exception {
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        Intent tapped = tapMessage(activity, "Change Event");
        // The message carries its event id as a string extra.
        assertEquals("1002", tapped.getStringExtra("EventID"));
        activity.onNewIntent(tapped);
        assertDetailOf(activity, 1002, "Copper Still Bourbon Sampling");
    }

    // ------------------------------------------------------------------ helpers

    /** No screen left loading when the test ends (and its stand-in stops). */
    @After
    public void settleScreens() {
        // Waits out any screen still loading, so its requests and dialogs do not reach the next
        // test.
        settle();
    }

    /** MainActivity after the login of the main test user, once its dashboard has loaded. */
    private MainActivity start(double latitude, double longitude) throws Exception {
        // Returns only once the dashboard's requests and progress dialogs are done.
        MainActivity activity = startMainActivity(latitude, longitude);
        settle();
        return activity;
    }

    /** Idles until no progress dialog shows and no AsyncTask runs, for a moment in a row. */
    private static void settle() {
        // The default AsyncTask executor is cast so its active count and queue can be read.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long[] quietSince = {System.currentTimeMillis()};
        waitUntil("the screens to settle", () -> {
            boolean busy = tasks.getActiveCount() > 0 || tasks.getQueue().size() > 0;
            for (Dialog d : ShadowDialog.getShownDialogs()) busy |= d instanceof ProgressDialog && d.isShowing();
            if (busy) quietSince[0] = System.currentTimeMillis();
            // Busy work pushes the quiet mark forward; the wait passes only after 300 ms with no
            // task and no showing progress dialog, e.g. busy at 1000 ms then idle gives true at
            // the first check after 1300 ms.
            return System.currentTimeMillis() - quietSince[0] > 300;
        });
    }

    /** Opens Messages from the drawer, taps the first message with the title and returns what the tap sends. */
    private Intent tapMessage(MainActivity activity, String title) {
        // Messages opens as its own activity, so the drawer only leaves a started intent.
        drawer(activity, R.id.btnNotification);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
        // Builds MessageActivity from that intent, so it loads the same user's messages.
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
        ListView list = messages.findViewById(R.id.lstMessages);
        waitUntil("the messages", () -> list.getAdapter().getCount() > 0);
        int position = -1;
        // The loop stops at the first message with the title.
        for (int i = 0; i < list.getAdapter().getCount() && position < 0; i++)
            if (((MessageActivity.MessageInfo) list.getAdapter().getItem(i)).MessageTitle.equals(title)) position = i;
        assertTrue("a message titled " + title, position >= 0);
        // The row is created through the adapter with no view to reuse, so its title binding is
        // checked.
        View row = list.getAdapter().getView(position, null, list);
        assertEquals(title, ((TextView) row.findViewById(R.id.txtMessageTitle)).getText().toString());
        // Tapping closes Messages and starts MainActivity with the message's title and data as
        // extras.
        list.performItemClick(row, position, position);
        assertTrue(messages.isFinishing());
        Intent tapped = shadowOf(messages).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
        assertEquals(title, tapped.getStringExtra("MessageTitle"));
        return tapped;
    }

    /**
     * Waits until the detail is shown for the event id and its name is bound from the loaded data.
     */
    private void assertDetailOf(MainActivity activity, int eventId, String name) {
        Fragment detail = waitForScreen(activity, EventFragmentDetail.class);
        assertEquals(eventId, detail.getArguments().getInt("SelectedEventID"));
        waitUntil("the event's name", () -> detail.getView() != null && text(detail.getView(), R.id.txtEventName).equals(name));
    }

    private void checkIn(MainActivity activity) {
        drawer(activity, R.id.btnCheckedIN);
        // Both the success dialog and the change in the drawer must appear before the server
        // record is checked.
        waitUntil("the check-in", () -> dialogSaying("You Successfully checked into Store :" + STORE_1) != null
                && item(activity, R.id.btnCheckedOUT).isVisible());
        // The record is awaited separately, since the screen may update before the save is visible
        // on the server.
        waitUntil("the saved check-in", () -> openCheckIns(activity).length() == 1);
    }

    /** The user's open check-ins, as the stand-in holds them (StoreDistanceData's StoreCheckedInData). */
    private JSONArray openCheckIns(MainActivity activity) {
        try {
            // Posting zero coordinates still returns the user's open check-ins in
            // StoreCheckedInData; any failure becomes an AssertionError so the test fails with its
            // cause.
            return new JSONObject(call(activity, "StoreDistanceData", "{\"LOCATION_LATITUDE\":0,\"LOCATION_LONGITUDE\":0}"))
                    .getJSONArray("StoreCheckedInData");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Dialog openRadiusDialog(MainActivity activity) {
        drawer(activity, R.id.btnUserRadius);
        // Waits for a showing AlertDialog with an input field, which only the editable radius
        // dialog has.
        waitUntil("the radius dialog", () -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing() && editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()) != null);
        return ShadowDialog.getLatestDialog();
    }

    private RecyclerView openList(int item, Class<?> screen, int listId) throws Exception {
        // Each list test logs in afresh as the main user near store 1.
        MainActivity activity = start(NEAR_LAT, NEAR_LNG);
        drawer(activity, item);
        View view = waitForScreen(activity, screen).getView();
        RecyclerView list = view.findViewById(listId);
        // The adapter is set once the list's data has loaded.
        waitUntil("the list", () -> list.getAdapter() != null);
        return list;
    }

    /** A new contractor, signed up by the administrator, with no events: MainActivity as after its login. */
    private MainActivity startAsNewContractor(double latitude, double longitude) throws Exception {
        // An administrator token is needed to create a contractor.
        JSONObject admin = token("Administrator", "<ADMIN_PASSWORD>");
        String body = new JSONObject().put("USER_USERNAME", "new.contractor@example.com").put("USER_PASSWORD", "New#2024")
                .put("USER_FIRST_NAME", "New").put("USER_LAST_NAME", "Contractor").toString();
        // The authorization header is the token type and the access token joined by a space.
        assertTrue(call(admin.getString("token_type") + " " + admin.getString("access_token"), "SaveContractorData", body)
                .contains("Contractor Saved Successfully"));
        return startAs("new.contractor@example.com", "New#2024", latitude, longitude);
    }

    /** MainActivity as LoginActivity starts it after the user's login, once its dashboard has loaded. */
    private MainActivity startAs(String user, String password, double latitude, double longitude) throws Exception {
        // Logs in as the given user, starts MainActivity and waits for the dashboard to settle.
        MainActivity activity = startMainActivity(user, password, latitude, longitude);
        settle();
        return activity;
    }

    private static void drawer(MainActivity activity, int id) {
        // Runs the drawer item as a tap would; idling the main looper then runs the work that the
        // action posts.
        activity.navigationView.getMenu().performIdentifierAction(id, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static android.view.MenuItem item(MainActivity activity, int id) {
        return activity.navigationView.getMenu().findItem(id);
    }

    private static String title(MainActivity activity, int id) {
        return item(activity, id).getTitle().toString();
    }

    private static Fragment screen(MainActivity activity) {
        // Every screen is shown in content_frame, and this returns whichever fragment is there
        // now.
        return activity.getFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static Fragment waitForScreen(MainActivity activity, Class<?> type) {
        // The screen must also have a view, so callers can use getView() right away.
        waitUntil(type.getSimpleName(), () -> type.isInstance(screen(activity)) && screen(activity).getView() != null);
        return screen(activity);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        View message = dialog.findViewById(android.R.id.message);
        // Dialogs without a standard message view give an empty string, so they never match a
        // search.
        return message instanceof TextView ? ((TextView) message).getText().toString() : "";
    }

    /** The message of a shown dialog that contains the text, or null. */
    private static String dialogSaying(String text) {
        // Returns the first shown dialog whose message contains the text; closed dialogs remain in
        // the list and can still match.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (message(d).contains(text)) return message(d);
        return null;
    }

    /**
     * Depth-first search that returns the first EditText under the view, or null when there is
     * none.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    /** The texts of a row as the list binds it, joined by spaces. */
    @SuppressWarnings("unchecked")
    private static String rowText(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // A new holder is created and bound for the position, so the row is read whether or not it
        // is on screen.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        StringBuilder sb = new StringBuilder();
        collectText(holder.itemView, sb);
        return sb.toString().trim();
    }

    private static void collectText(View view, StringBuilder sb) {
        // Only visible, non-empty texts are kept, and buttons are skipped so their labels do not
        // join the row text.
        if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE
                && ((TextView) view).getText().length() > 0)
            sb.append(((TextView) view).getText()).append(' ');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), sb);
    }

    private static void layOut(View view) {
        // A fixed 1080 by 1920 size gives the list room to lay out its first rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private String get(MainActivity activity, String action) {
        return call(activity, action, null);
    }

    private String call(MainActivity activity, String action, String json) {
        // Uses the token that login passed to the activity in its _Authorization extra.
        return call(activity.getIntent().getStringExtra("_Authorization"), action, json);
    }

    /** A call to the stand-in's /ServiceQA/api/Events/ with the token: a GET, or a JSON POST. */
    private static String call(String authorization, String action, String json) {
        try {
            // A null body makes a GET; any other body is sent as a JSON POST.
            return request("/ServiceQA/api/Events/" + action, authorization, "application/json", json);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
