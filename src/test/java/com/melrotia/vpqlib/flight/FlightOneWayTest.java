/*
 * Exercises the one-way flight flow against the StubServer's flight data. It covers the search
 * form reached from the dashboard's fourth tile, its airport, date, traveller and cabin pickers,
 * the results screen's sort and filter controls, and the hand-off of the chosen fare to the host's
 * checkout. FARES is the Economy result for one adult, cheapest first, and other expectations are
 * derived from it, such as doubled fares for two adults. Helpers drive the UI through Robolectric
 * shadows and the Screens utility. A reflective count of LocalBroadcastManager records checks that
 * screens neither register a receiver twice nor keep one after closing.
 */
package com.melrotia.vpqlib.flight;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.activity.travel.flight.FlightListOnWayActivity;
import com.melrotia.vpqlib.activity.travel.flight.FlightListTwoWayActivity;
import com.melrotia.vpqlib.adapter.FlightListAdapter;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightPaymentRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** A one-way flight from the airport pick to the host's checkout, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class FlightOneWayTest {

    // DEL -> BOM Economy, one adult, cheapest first (stubs/server/resources/stubdata/flight.json)
    private static final List<Double> FARES = Arrays.asList(3510.0, 3770.0, 4000.0, 4350.0, 5000.0, 5320.0, 5750.0, 6100.0, 8600.0);
    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        // The static airport list survives between tests; clearing it makes the first form of each
        // test fetch the airports itself, while a second form in the same test gets the kept list.
        AppMetadata.flightSaveModels = null;
        host = new HostApp(StubServer.shared().url());
    }

    /** Dashboard tile 4, waiting for the airports. */
    private Activity openForm(Activity dashboard) {
        ((RecyclerView) dashboard.findViewById(R.id.rvDashBoard)).getChildAt(3).findViewById(R.id.llDashBoard).performClick();
        Activity form = Screens.next();
        // The loading dialog shown while the airports are fetched closes when they arrive, so a
        // dialog that is no longer showing marks the form as ready.
        Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return form;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String day(int fromToday, String pattern) {
        // Calendar.getInstance starts at the current moment, so day(2, "dd-MM-yyyy") is the date
        // two days after today written day-month-year; Locale.ENGLISH keeps the formatting
        // independent of the device locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(c.getTime());
    }

    /** Taps the field, types into the airport search and picks the one row left. */
    private void pick(Activity form, int field, String query) {
        form.findViewById(field).performClick();
        Activity search = Screens.next();
        ((EditText) search.findViewById(R.id.etSearchFlightCity)).setText(query);
        ListView airports = search.findViewById(R.id.lvSearchFlightCity);
        // The list filters as the text changes; waiting for exactly one row makes position 0 the
        // intended airport.
        Screens.waitFor(() -> airports.getAdapter().getCount() == 1);
        airports.performItemClick(null, 0, 0);
        // The search screen finishes after the pick, and closeFinished takes it through
        // destruction before the form is used again.
        Screens.closeFinished();
    }

    private void pickDeparture(Activity form, int fromToday) {
        form.findViewById(R.id.etFlightDepartDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // Calendar months are zero-based, which is what DatePickerDialog.updateDate expects.
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        picker.getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle(); // dialog buttons report through the main looper
    }

    private void travellers(Activity form, int extraAdults) {
        form.findViewById(R.id.etFlightTraveller).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker starts at one adult, so one extra adult gives the "2 Adults, " label checked
        // in the full-flow test.
        for (int i = 0; i < extraAdults; i++) {
            picker.findViewById(R.id.btnTravellerAdultPlus).performClick();
        }
        picker.findViewById(R.id.btnTravellerDone).performClick();
    }

    /**
     * The item is a list position; positions 0, 1 and 2 give Economy, Business and Premium
     * Economy, as cabinClassIsTheSearchedCabin checks.
     */
    private void cabin(Activity form, int item) {
        form.findViewById(R.id.etFlightClass).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
    }

    private static Intent started() {
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so a null result shows that nothing new was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static List<Object> col(Activity list, Function<FlightListModel, Object> value) {
        RecyclerView rows = list.findViewById(R.id.lvListBus);
        Screens.waitFor(() -> rows.getAdapter() != null);
        // Reads the adapter's own list rather than the laid-out rows, so every result is compared,
        // including rows off screen.
        return ((FlightListAdapter) rows.getAdapter()).getFlightArray().stream().map(value).collect(Collectors.toList());
    }

    /** The results screen as the form opens it for DEL -> BOM today. */
    private Activity results(String cabin) {
        host.begin();
        // Starting the results screen directly with the extras the form sends skips the form;
        // "date" is today as dd-MM-yyyy and "dates" is the same day as yyyy-MM-dd.
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), FlightListOnWayActivity.class)
                .putExtra("source", "DEL").putExtra("destination", "BOM").putExtra("Class", cabin).putExtra("Adult", 1)
                .putExtra("date", day(0, "dd-MM-yyyy")).putExtra("dates", day(0, "yyyy-MM-dd")));
    }

    /** The action bar's Filter item, the given boxes and buttons, then the dialog's Filter button. */
    private void filter(Activity list, int spinnerItem, int... clicks) {
        // The Filter action is found by its label text, since the test holds no view id for it in
        // the action bar.
        find(list.getWindow().getDecorView(), list.getString(R.string.filter)).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((Spinner) dialog.findViewById(R.id.spDepature)).setSelection(spinnerItem);
        // Clicks run in the given order, so passing the same id twice ticks a box and then unticks
        // it.
        for (int id : clicks) {
            dialog.findViewById(id).performClick();
        }
        dialog.findViewById(R.id.btnFilter).performClick();
    }

    private static View find(View view, String text) {
        // contentEquals accepts any CharSequence, so styled text still matches; the search is
        // depth first and returns the first match, or null when there is none.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void oneWayFromAirportsToHostCheckout() {
        host.begin();
        Activity dashboard = Screens.next();
        Activity form = openForm(dashboard);
        pick(form, R.id.etFlightFroms, "delhi");
        pick(form, R.id.etFlightTo, "mumbai");
        pickDeparture(form, 2);
        travellers(form, 1);
        cabin(form, 0);
        assertEquals(Arrays.asList("DEL", "BOM", day(2, "dd-MM-yyyy"), "2 Adults, ", "Economy"),
                Arrays.asList(text(form, R.id.etFlightFroms), text(form, R.id.etFlightTo),
                        text(form, R.id.etFlightDepartDate), text(form, R.id.etFlightTraveller), text(form, R.id.etFlightClass)));

        form.findViewById(R.id.btnSearchFlight).performClick();
        Activity list = Screens.next();
        // Two adults double every fare, so the second result's 3770.0 appears as 7540.0.
        assertEquals(FARES.stream().map(f -> f * 2).collect(Collectors.toList()), col(list, FlightListModel::getFlightNetFare));
        assertEquals("DEL ➙ BOM\n" + day(2, "dd-MM-yyyy"), text(list, R.id.tvHeaderBusListDate));
        RecyclerView rows = list.findViewById(R.id.lvListBus);
        // RecyclerView lays out rows lazily; scrolling and then waiting for the view holder makes
        // row 1 exist before it is read.
        rows.scrollToPosition(1);
        Screens.waitFor(() -> rows.findViewHolderForAdapterPosition(1) != null);
        View second = rows.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(Screens.texts(second).containsAll(Arrays.asList("G8 339", "₹ 7540.0", "Non-Refundable")));

        second.findViewById(R.id.llFlightListMain).performClick();
        Activity price = Screens.next();
        assertTrue(Screens.texts(price.getWindow().getDecorView())
                .containsAll(Arrays.asList("G8 339", "New Delhi", "Mumbai", "15:05", "17:20", "₹ 7540.0")));
        price.findViewById(R.id.btnFlightBook).performClick();
        Screens.closeFinished();
        // host.last returns the latest intent sent with the checkout action; its amount is the
        // doubled fare, and its booking JSON carries the flight number and two adults.
        FlightPaymentRequest checkout = host.last(AppMetadata.A_INIT_FLIGHT_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ_FLIGHT);
        assertEquals("7540.0", checkout.getAmount());
        assertTrue(checkout.getBookingJson().contains("\"flightNumber\":\"339\""));
        assertTrue(checkout.getBookingJson().contains("\"adults\":2"));
        // Handing off to the host closes the whole flow, so every screen opened on the way is
        // destroyed.
        for (Activity screen : Arrays.asList(dashboard, form, list, price)) {
            assertTrue(screen.isDestroyed());
        }
    }

    @Test
    public void searchFormChecksAndCancellationInfo() {
        host.begin();
        Activity dashboard = Screens.next();
        openForm(dashboard);
        Activity form = openForm(dashboard); // the airports fetched before are kept: From and To come filled
        // The departure defaults to today when no date is picked.
        assertEquals(Arrays.asList("DEL", "BOM", day(0, "dd-MM-yyyy")), Arrays.asList(text(form, R.id.etFlightFroms),
                text(form, R.id.etFlightTo), text(form, R.id.etFlightDepartDate)));

        form.findViewById(R.id.btnCancelFlight).performClick();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) info.findViewById(android.R.id.message)).getText().toString().contains("PNR"));
        info.getButton(BUTTON_POSITIVE).performClick();

        // Picking the source city again as destination is refused with a toast and leaves To
        // empty.
        pick(form, R.id.etFlightTo, "delhi");
        assertTrue(ShadowToast.showedToast("Source and destination "));
        assertEquals("", text(form, R.id.etFlightTo));
        travellers(form, 0);
        cabin(form, 0);
        form.findViewById(R.id.btnSearchFlight).performClick();
        assertTrue(ShadowToast.showedToast("Select City for destination city"));
        assertNull(started());

        pick(form, R.id.etFlightTo, "mumbai");
        form.findViewById(R.id.rbFlightRoundTrip).performClick();
        form.findViewById(R.id.btnSearchFlight).performClick();
        Intent roundTrip = started();
        assertEquals(FlightListTwoWayActivity.class.getName(), roundTrip.getComponent().getClassName());
        // The return date defaults to one day after the departure, which is today here, so the
        // round-trip search carries tomorrow as yyyy-MM-dd.
        assertEquals(day(1, "yyyy-MM-dd"), roundTrip.getStringExtra("dateOfReturn"));

        // A departure three days out now falls after the default return one day out, and the form
        // rejects the search.
        pickDeparture(form, 3);
        form.findViewById(R.id.btnSearchFlight).performClick();
        assertTrue(ShadowToast.showedToast("Departure date should not be grater return date"));
        assertNull(started());
    }

    @Test
    public void cabinClassIsTheSearchedCabin() {
        host.begin();
        Activity form = openForm(Screens.next());
        pick(form, R.id.etFlightFroms, "delhi");
        pick(form, R.id.etFlightTo, "mumbai");
        travellers(form, 0);
        List<String> cabins = Arrays.asList("Economy", "Business", "Premium Economy");
        Intent search = null;
        // Each tap queues one intent and started() takes it, so every pass sees only its own
        // search.
        for (int i = 0; i < 3; i++) {
            cabin(form, i);
            form.findViewById(R.id.btnSearchFlight).performClick();
            search = started();
            assertEquals(cabins.get(i), search.getStringExtra("Class"));
        }
        // The last search, Premium Economy, is launched and returns a single fare.
        assertEquals(Collections.singletonList(8400.0), col(Screens.start(search), FlightListModel::getFlightNetFare));
    }

    @Test
    public void sortButtonsReorderTheResults() {
        Activity list = results("Economy");
        List<Object> departures = Arrays.asList("21:50", "19:30", "18:45", "15:05", "12:30", "10:00", "09:40", "07:00", "06:15");
        List<Double> highFirst = new ArrayList<>(FARES);
        Collections.reverse(highFirst);
        assertEquals(FARES, col(list, FlightListModel::getFlightNetFare));
        // The results arrive cheapest first, so the first price tap leaves the order unchanged and
        // the second reverses it.
        list.findViewById(R.id.Price).performClick();
        assertEquals(FARES, col(list, FlightListModel::getFlightNetFare));
        list.findViewById(R.id.Price).performClick();
        assertEquals(highFirst, col(list, FlightListModel::getFlightNetFare));

        list.findViewById(R.id.Departure).performClick(); // first tap: latest first
        assertEquals(departures, col(list, FlightListModel::getDepature));
        list.findViewById(R.id.Departure).performClick();
        Collections.reverse(departures);
        assertEquals(departures, col(list, FlightListModel::getDepature));

        list.findViewById(R.id.Duration).performClick(); // first tap: longest first
        // Only the ends of the duration order are checked: the three longest first, and the
        // shortest last.
        List<Object> durations = col(list, FlightListModel::getDuration);
        assertEquals(Arrays.asList("6h 10m", "5h 30m", "2h 35m"), durations.subList(0, 3));
        assertEquals("2h 10m", durations.get(8));
        list.findViewById(R.id.Duration).performClick();
        durations = col(list, FlightListModel::getDuration);
        assertEquals(Arrays.asList("2h 10m", "2h 15m"), durations.subList(0, 2));
        assertEquals(Arrays.asList("5h 30m", "6h 10m"), durations.subList(7, 9));
    }

    @Test
    public void filterNarrowsAndAnEmptyResultRestoresTheList() {
        Activity list = results("Economy");
        col(list, FlightListModel::getFlightNetFare); // loaded
        filter(list, 0, R.id.rbRefundable);
        // Refundable keeps five of the nine flights, still cheapest first.
        assertEquals(Arrays.asList(4000.0, 5000.0, 5320.0, 5750.0, 8600.0), col(list, FlightListModel::getFlightNetFare));
        filter(list, 0, R.id.nonStop);
        // The non-stop flights are the seven cheapest fares.
        assertEquals(FARES.subList(0, 7), col(list, FlightListModel::getFlightNetFare));
        filter(list, 1); // before 11:00 am
        // The four flights leaving before 11:00 stay in fare order, not in time order.
        assertEquals(Arrays.asList("09:40", "06:15", "07:00", "10:00"), col(list, FlightListModel::getDepature));
        filter(list, 0, R.id.allAir_indigo_Lines, R.id.allAir_indigo_Lines, R.id.all_go_AirLines); // Indigo on, off; GoAir
        // The first box ends unticked after two clicks, leaving only the other airline's 3770.0
        // flight.
        assertEquals(Collections.singletonList(3770.0), col(list, FlightListModel::getFlightNetFare));
        filter(list, 0, R.id.allAirLines);
        assertEquals(FARES, col(list, FlightListModel::getFlightNetFare));
        filter(list, 0, R.id.allAir_spice_jet_Lines); // reopened: all-airlines no longer ticked
        assertEquals(Arrays.asList(4000.0, 6100.0), col(list, FlightListModel::getFlightNetFare));
        filter(list, 0, R.id.allAir_spice_jet_Lines, R.id.allAir_indigo_Lines); // 6100 flies both: listed once
        // The second airline's 4350.0 flight is added after the first airline's flights rather
        // than sorted in among them.
        assertEquals(Arrays.asList(4000.0, 6100.0, 4350.0), col(list, FlightListModel::getFlightNetFare));

        filter(list, 0, R.id.moreStops);
        // When the filter leaves nothing, the list shows its no-result layout and an alert.
        assertEquals(View.VISIBLE, list.findViewById(R.id.llNoFiltter).getVisibility());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(View.GONE, list.findViewById(R.id.llNoFiltter).getVisibility());
        // Confirming the alert hides that layout and brings back all nine results.
        assertEquals(FARES, col(list, FlightListModel::getFlightNetFare));
    }

    @Test
    public void airportErrorClosesTheLoadingDialog() {
        String airports = APIUrl.URL_GET_AIRPORT;
        APIUrl.URL_GET_AIRPORT = APIUrl.URL_MAIN + "flight/none"; // the stand-in answers 404
        try {
            host.begin();
            openForm(Screens.next());
            // openForm returns only once the loading dialog has closed, so reaching this line
            // shows the failed fetch closed it and showed this toast.
            assertTrue(ShadowToast.showedToast("Server is not responding"));
        } finally {
            // URL_GET_AIRPORT is static, so it is restored even when an assertion fails, which
            // keeps later tests on the usual endpoint.
            APIUrl.URL_GET_AIRPORT = airports;
        }
    }

    /** LocalBroadcastManager's records for the action: one a registration. */
    @SuppressWarnings("unchecked")
    private static int receivers(String action) throws Exception {
        // mActions is LocalBroadcastManager's private map from an action to its receiver records;
        // reading it by reflection counts the registrations for one action, and an action never
        // registered counts as 0.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).get(action);
        return records == null ? 0 : records.size();
    }

    @Test
    public void receiversAreNotDoubledAndAreReleased() throws Exception {
        host.begin();
        Activity form = openForm(Screens.next());
        // The count before the broadcasts is the baseline; handling a refresh must not add another
        // registration.
        int refresh = receivers("TAG_REFRESH");
        for (int i = 0; i < 2; i++) {
            LocalBroadcastManager.getInstance(form).sendBroadcast(new Intent("TAG_REFRESH"));
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(refresh, receivers("TAG_REFRESH"));

        int stop = receivers(AppMetadata.SDK_STOP);
        Activity list = results("Economy");
        col(list, FlightListModel::getFlightNetFare); // loaded
        list.finish();
        Screens.closeFinished();
        // Opening and closing the results screen must leave the stop-action count where it was, so
        // the screen releases what it registered.
        assertEquals(stop, receivers(AppMetadata.SDK_STOP));
    }
}
