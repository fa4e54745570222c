/*
 * Exercises bus search, seat selection and seat blocking through real screens and the shared stub
 * server. setUp resets Screens, starts the host and consumes its dashboard; each test then opens
 * the bus form, a bus list or a seat screen by Intent. The helpers chain the steps: pickCity fills
 * a city field through the city search screen, openBus taps a named row and waits for the seat
 * grid, seat finds a berth by its label, and fill and book submit the passenger form. HTTP work
 * runs on real threads, so every step that needs a reply goes through Screens.waitFor. Tests that
 * point a static APIUrl field elsewhere restore it in finally, because later tests share it.
 */
package com.melrotia.vpqlib.bus;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.activity.travel.BusListActivity;
import com.melrotia.vpqlib.adapter.BusListAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.BusListModel;
import com.melrotia.vpqlib.model.bustravel.BusPaymentRequest;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Bus search, seat layout, passengers and seat block. */
@RunWith(RobolectricTestRunner.class)
public class BusBookingTest {

    /**
     * A travel date handed straight to the list and the adapter, bypassing the date picker; its
     * dd-MM-yyyy shape is the one the picker writes into etBusDOJ.
     */
    private static final String DATE = "20-10-2027";
    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
        host.begin();
        // The dashboard that begin started must be taken off the pending-start queue here;
        // otherwise a test's first Screens.next would start the dashboard instead of the screen
        // the test opened.
        Screens.next();
    }

    /**
     * The search screen starts only after the tap's work is done, so the wait peeks at the pending
     * starts without consuming one, and Screens.next then consumes it. The query must narrow the
     * list to exactly one row. Once the row tap has finished the search screen, closeFinished
     * destroys it, and the form's field must show the chosen city.
     */
    private static void pickCity(Activity form, int field, String query, String city) {
        form.findViewById(field).performClick();
        Screens.waitFor(() -> shadowOf(form.getApplication()).peekNextStartedActivity() != null);
        Activity cities = Screens.next();
        ((SearchView) cities.findViewById(R.id.searchCity)).setQuery(query, false);
        RecyclerView list = cities.findViewById(R.id.rvBusCity);
        Screens.waitFor(() -> list.getChildCount() == 1);
        assertEquals(city, Screens.texts(list.getChildAt(0)).get(0));
        list.getChildAt(0).performClick();
        Screens.closeFinished();
        assertEquals(city, ((EditText) form.findViewById(field)).getText().toString());
    }

    /**
     * Opens the bus list directly with the extras the form would send; the display names simply
     * repeat the codes.
     */
    private static Activity list(String source, String destination, String date) {
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), BusListActivity.class)
                .putExtra("source", source).putExtra("destination", destination).putExtra("date", date)
                .putExtra("sourceName", source).putExtra("destinationName", destination));
    }

    /** Taps the named bus in a loaded list and returns its seat screen with the seats drawn. */
    private static Activity openBus(Activity buses, String name) {
        ListView rows = buses.findViewById(R.id.lvBusList);
        // Waits for at least one row, then clicks every row whose first text equals the name. With
        // no match nothing starts, and Screens.next fails its assertion.
        Screens.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (Screens.texts(rows.getChildAt(i)).get(0).equals(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        Activity seats = Screens.next();
        GridLayout grid = seats.findViewById(R.id.glBusSeat);
        // The seat grid fills only after its own request returns, so its child count is polled.
        Screens.waitFor(() -> grid.getChildCount() > 0);
        return seats;
    }

    /**
     * Each grid cell is a ViewGroup whose first text is the seat label and whose first child is
     * the button; the first cell with a matching label is used.
     */
    private static ImageButton seat(Activity seats, String name) {
        ViewGroup grid = seats.findViewById(R.id.glBusSeat);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (Screens.texts(grid.getChildAt(i)).get(0).equals(name)) {
                return (ImageButton) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
            }
        }
        throw new AssertionError("no seat " + name);
    }

    /**
     * The resource id the button's drawable was created from tells booked, ladies, selected and
     * free seats apart in the asserts below.
     */
    private static int icon(ImageButton seat) {
        return shadowOf(seat.getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills every passenger form and the contact fields of a booking screen. */
    private static void fill(Activity book, String email, String age) {
        ((EditText) book.findViewById(R.id.etBusBookEmail)).setText(email);
        ((EditText) book.findViewById(R.id.etBusBookMobile)).setText("9845012345");
        // Every child of llBusBookPassengers is treated as one passenger form, and all of them get
        // the same names and age.
        ViewGroup forms = book.findViewById(R.id.llBusBookPassengers);
        for (int i = 0; i < forms.getChildCount(); i++) {
            View form = forms.getChildAt(i);
            ((EditText) form.findViewById(R.id.etBusBookPassengerFName)).setText("Asha");
            ((EditText) form.findViewById(R.id.etBusBookPassengerLName)).setText("Rao");
            ((EditText) form.findViewById(R.id.etBusBookPassengerAge)).setText(age);
        }
    }

    /** Taps Book and waits until the block request, if one was sent, has its answer. */
    private static void book(Activity book) {
        book.findViewById(R.id.btnBusBook).performClick();
        // When no LoadingDialog is the latest shown dialog, the wait returns at once, which is
        // what happens when validation stops the submit. Otherwise it ends when that dialog is
        // dismissed.
        Screens.waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof LoadingDialog && ShadowDialog.getLatestDialog().isShowing()));
    }

    @Test
    public void searchPickSeatsAddPassengersAndBlock() {
        Activity main = Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                .putExtra(AppMetadata.FRAGMENT_TYPE, "Bus"));
        pickCity(main, R.id.etBusFrom, "beng", "Bengaluru");
        // The lower-case and upper-case queries both find their city, so the search ignores case.
        pickCity(main, R.id.etBusTo, "CHEN", "Chennai");
        main.findViewById(R.id.etBusDOJ).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(text(main, R.id.etBusDOJ).matches("\\d\\d-\\d\\d-20\\d\\d"));
        main.findViewById(R.id.btnBusSearch).performClick();

        Activity buses = Screens.next();
        Activity seats = openBus(buses, "KSRTC Airavat");
        seat(seats, "L7").performClick();
        seat(seats, "L8").performClick();
        // The fare label formats the summed seat fares as a decimal number, hence the trailing .0.
        assertEquals("₹ 1300.0", text(seats, R.id.tvBusPaymentAmount));
        seats.findViewById(R.id.btnBusPaymentDone).performClick();

        Activity book = Screens.next();
        book.findViewById(R.id.etBusBookBoardingLocation).performClick();
        // Picks the second boarding point, index 1, from the list dialog the field opens.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(1);
        assertEquals("Silk Board", text(book, R.id.etBusBookBoardingLocation));
        fill(book, "asha@example.com", "34");
        book(book);
        // The confirmation appears only after the block request has answered, and it repeats the
        // same total.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) confirm.findViewById(R.id.cadMessage)).getText().toString().contains("Total Amount: ₹ 1300.0"));
        confirm.getButton(BUTTON_POSITIVE).performClick();

        // Confirming hands the payment to the host as a broadcast; its request carries the ids
        // returned for the hold and the same amount.
        Screens.waitFor(() -> host.last(AppMetadata.A_INIT_BUS_PAYMENT) != null);
        BusPaymentRequest r = host.last(AppMetadata.A_INIT_BUS_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ_BUS);
        assertTrue(r.getTransactionId().startsWith("BTX") && r.getSeatHoldId().startsWith("HOLD"));
        assertEquals("1300.0", r.getAmount());
        // Handing off the payment leaves all four booking screens finishing; closeFinished
        // destroys them.
        Screens.closeFinished();
        for (Activity a : Arrays.asList(main, buses, seats, book)) {
            assertTrue(a.isDestroyed());
        }
    }

    @Test
    public void theFormStillListensAfterItsViewIsRebuilt() {
        // The form fragment is detached and reattached.
        FragmentActivity main = (FragmentActivity) Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                .putExtra(AppMetadata.FRAGMENT_TYPE, "Bus"));
        FragmentManager fm = main.getSupportFragmentManager();
        Fragment form = fm.getFragments().get(0);
        // Detach and attach destroy and recreate the fragment's view while the fragment object
        // stays the same, so the city pick and the broadcast below check that the form still
        // reacts after its view was rebuilt.
        fm.beginTransaction().detach(form).commitNow();
        fm.beginTransaction().attach(form).commitNow();
        pickCity(main, R.id.etBusFrom, "beng", "Bengaluru");
        // The payment broadcast is sent straight to the local manager, and the screen finishing is
        // the reaction checked.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(AppMetadata.A_INIT_BUS_PAYMENT));
        shadowOf(getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void citiesThatCannotBeFetchedShowTheServerError() {
        Activity main = Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                .putExtra(AppMetadata.FRAGMENT_TYPE, "Bus"));
        // The static URL is restored in finally so that later tests in the same process reach the
        // stub again.
        String saved = APIUrl.URL_GET_BUS_CITY;
        APIUrl.URL_GET_BUS_CITY = Screens.UNREACHABLE;
        try {
            // Clears the cached city model so the tap has to fetch the list and meet the
            // unreachable address.
            BusCityModel.setBusCityUniqueI(null);
            main.findViewById(R.id.etBusFrom).performClick();
            // Waits until the server error text appears in any view of the window.
            Screens.waitFor(() -> Screens.texts(main.getWindow().getDecorView()).contains(AppMetadata.SERVER_ERROR));
        } finally {
            APIUrl.URL_GET_BUS_CITY = saved;
        }
    }

    @Test
    public void aRowWithUnreadableTimesShowsItsOwnTimes() {
        // Gson's lenient parsing accepts this single-quoted JSON. Row B's times are not in the
        // 24-hour form that row A uses.
        String trip = "{'busName':'%s','busDepTime':'%s','busArrivalTime':'%s','busAvailableSeat':'5','busFare':'500'}";
        BusListAdapter adapter = new BusListAdapter(host.activity, Arrays.asList(
                new Gson().fromJson(String.format(trip, "A", "21:30", "06:15"), BusListModel.class),
                new Gson().fromJson(String.format(trip, "B", "9.30 PM", "6.15 AM"), BusListModel.class)), "102", "101", DATE);
        ListView parent = new ListView(host.activity);
        // Row 1 is drawn into row 0's recycled view, so row A's text must be replaced; row B shows
        // its times exactly as given.
        View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
        assertEquals("9.30 PM - 6.15 AM", text(row, R.id.tvArrDept));
    }

    @Test
    public void seatGridIconsSixSeatLimitAndFareSum() {
        Activity buses = list("101", "102", DATE);
        Activity seats = openBus(buses, "SRS Travels");
        // The second row's duration follows from the times across midnight: 10:45 PM to 05:30 AM
        // is 6h 45m. The fare label shows no decimals here.
        assertEquals(Arrays.asList("SRS Travels", "₹ 900", "A/C Sleeper (2+1)", "10:45 PM - 05:30 AM", "6h 45m", "34 Seats left"),
                Screens.texts(((ListView) buses.findViewById(R.id.lvBusList)).getChildAt(1)));
        // Six rows of berths down, a 2+1 row across with the aisle in column 1: L3 is row 0, column 3.
        GridLayout grid = seats.findViewById(R.id.glBusSeat);
        assertEquals(Arrays.asList(6, 4), Arrays.asList(grid.getRowCount(), grid.getColumnCount()));
        GridLayout.LayoutParams l3 = (GridLayout.LayoutParams) ((View) seat(seats, "L3").getParent()).getLayoutParams();
        // Each seat cell is pinned to a single row and a single column by spans of size 1.
        assertEquals(Arrays.asList(GridLayout.spec(0, 1), GridLayout.spec(3, 1)), Arrays.asList(l3.rowSpec, l3.columnSpec));
        assertEquals(Arrays.asList(R.drawable.ic_seat_sleeper_booked, R.drawable.ic_seat_sleeper_ladies, R.drawable.ic_seat_sleeper),
                Arrays.asList(icon(seat(seats, "L1")), icon(seat(seats, "L4")), icon(seat(seats, "L2"))));

        // L1 is booked, so tapping it selects nothing and the total stays ₹ 0.
        seat(seats, "L1").performClick();
        assertEquals("₹ 0", text(seats, R.id.tvBusPaymentAmount));
        for (String name : new String[]{"L2", "L3", "L4", "L5", "L6", "L7"}) {
            seat(seats, name).performClick();
        }
        // Six seats, L2 to L7, reach the six-seat limit with a total of ₹ 5400.0.
        assertEquals("₹ 5400.0", text(seats, R.id.tvBusPaymentAmount));
        assertEquals(R.drawable.ic_seat_sleeper_ladies_selected, icon(seat(seats, "L4")));
        // A seventh seat is refused with a toast, and its icon stays free.
        seat(seats, "L8").performClick();
        assertEquals("You can select maximum of 6 seats only", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_seat_sleeper, icon(seat(seats, "L8")));
        // Deselecting L2 drops the total from 5400 to 4500, so L2 costs 900.
        seat(seats, "L2").performClick();
        assertEquals("₹ 4500.0", text(seats, R.id.tvBusPaymentAmount));

        // The upper deck: its own booked berth, and its fare added to the same selection.
        seats.findViewById(R.id.btnSeatUpper).performClick();
        assertEquals(R.drawable.ic_seat_sleeper_booked, icon(seat(seats, "U5")));
        seat(seats, "U1").performClick();
        // U1 adds 5350 − 4500 = 850 to the lower-deck selection, so one total spans both decks.
        assertEquals("₹ 5350.0", text(seats, R.id.tvBusPaymentAmount));
        seats.findViewById(R.id.btnSeatLower).performClick();
        // Switching back redraws the lower deck with L3 still selected, so the selection survives
        // the deck switch.
        assertEquals(R.drawable.ic_seat_sleeper_selected, icon(seat(seats, "L3")));
    }

    @Test
    public void passengerChecksSendNothingAndAHeldSeatIsRefused() {
        Activity seats = openBus(list("101", "102", DATE), "KSRTC Airavat");
        seat(seats, "L9").performClick();
        seats.findViewById(R.id.btnBusPaymentDone).performClick();
        Activity book = Screens.next();
        // Counts the dialogs shown so far, so the check below proves that no loading or
        // confirmation dialog appeared for the refused attempts.
        int shown = ShadowDialog.getShownDialogs().size();
        // An address without a dot after the @ is refused.
        fill(book, "asha@example", "34");
        book(book);
        assertEquals("Enter valid Email", ((EditText) book.findViewById(R.id.etBusBookEmail)).getError().toString());
        // Both the empty age and "05" are refused. The message ends with a space, so the
        // comparison includes it, and the email error is cleared once the email is valid.
        for (String age : new String[]{"", "05"}) {
            fill(book, "asha@example.com", age);
            book(book);
            assertNull(((EditText) book.findViewById(R.id.etBusBookEmail)).getError());
            assertEquals("Enter valid age ", ((EditText) book.findViewById(R.id.etBusBookPassengerAge)).getError().toString());
        }
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        // Nothing was held by those attempts: the seat blocks now; cancelled, a second block is refused.
        fill(book, "asha@example.com", "34");
        book(book);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_NEGATIVE).performClick();
        book(book);
        // The second attempt is refused with a toast naming the seat, and no payment broadcast
        // reaches the host.
        assertEquals("Seat L9 is already booked", ShadowToast.getTextOfLatestToast());
        assertNull(host.last(AppMetadata.A_INIT_BUS_PAYMENT));
    }

    @Test
    public void aPolicyThatIsNoArrayEndsTheWaitWithAMessage() {
        Activity seats = openBus(list("101", "102", DATE), "KSRTC Airavat");
        seat(seats, "L11").performClick();
        seats.findViewById(R.id.btnBusPaymentDone).performClick();
        // Takes the seat screen's Intent without starting it, so its bus extra can be edited
        // first.
        Intent next = shadowOf(seats.getApplication()).getNextStartedActivity();
        JsonObject bus = new Gson().toJsonTree(next.getParcelableExtra("busValues")).getAsJsonObject();
        // The bus goes through a Gson tree so its cancellation policy can become a plain string
        // instead of an array.
        bus.addProperty("busCancellationPolicy", "none");
        Activity book = Screens.start(next.putExtra("busValues", new Gson().fromJson(bus, BusListModel.class)));
        fill(book, "asha@example.com", "34");
        // The wait in book ends because the loading dialog is dismissed, and the toast carries the
        // generic error.
        book(book);
        assertEquals("Server error please try after some time", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRouteWithoutBusesShowsNoBus() {
        Activity buses = list("103", "104", DATE);
        // The empty route shows the no-bus panel and hides the list.
        Screens.waitFor(() -> buses.findViewById(R.id.llNoBus).getVisibility() == View.VISIBLE);
        assertEquals(AppMetadata.NO_BUS, text(buses, R.id.tvNoBus));
        assertEquals(View.GONE, buses.findViewById(R.id.lvBusList).getVisibility());
    }
}
