/*
 * Walks a round trip from the dashboard's flight form to the host's checkout. The form is opened
 * twice so that the second one is filled from the airports the first one fetched; then one adult
 * and Economy are chosen, and the two-way results screen shows onward and return lists. The test
 * picks one flight from each list and checks that the running total adds them and that booking
 * needs both. It re-sorts both lists to show that a chosen flight follows its row. It then reads
 * the checkout request, whose booking JSON holds the onward flight first and the return flight,
 * dated tomorrow, second.
 */
package com.melrotia.vpqlib.flight;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.adapter.FlightListAdapter;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightPaymentRequest;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** A round trip from the flight form to the host's checkout. */
@RunWith(RobolectricTestRunner.class)
public class FlightRoundTripTest {

    @Before
    public void setUp() {
        Screens.reset();
        // The static airport list is cleared so the first form in the test fetches the airports
        // itself.
        AppMetadata.flightSaveModels = null;
    }

    private static List<Double> fares(RecyclerView list) {
        // Reads the adapter's data, so rows that are not laid out are included.
        return ((FlightListAdapter) list.getAdapter()).getFlightArray().stream()
                .map(FlightListModel::getFlightNetFare).collect(Collectors.toList());
    }

    private static void pick(RecyclerView list, int row) {
        // Rows are created lazily, so the row is scrolled into view and the test waits for its
        // view holder before clicking.
        list.scrollToPosition(row);
        Screens.waitFor(() -> list.findViewHolderForAdapterPosition(row) != null);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.llFlightListMain).performClick();
        // Idling lets the selection and the total update before the caller reads them.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void roundTripFromTheFormToHostCheckout() throws Exception {
        HostApp host = new HostApp(StubServer.shared().url());
        host.begin();
        Activity dashboard = Screens.next();
        Activity form = null;
        for (int i = 0; i < 2; i++) { // the second form gets the airports the first fetched: DEL, BOM
            ((RecyclerView) dashboard.findViewById(R.id.rvDashBoard)).getChildAt(3).findViewById(R.id.llDashBoard).performClick();
            form = Screens.next();
            // The loading dialog closes once the airports are in, which marks the form as ready.
            Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        form.findViewById(R.id.etFlightTraveller).performClick();
        // Pressing Done without any plus taps keeps the default of one adult.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnTravellerDone).performClick();
        form.findViewById(R.id.etFlightClass).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        form.findViewById(R.id.rbFlightRoundTrip).performClick();
        form.findViewById(R.id.btnSearchFlight).performClick();

        Activity trip = Screens.next();
        RecyclerView up = trip.findViewById(R.id.rvFlightUp);
        RecyclerView down = trip.findViewById(R.id.rvFlightDown);
        Screens.waitFor(() -> up.getAdapter() != null && down.getAdapter() != null);
        assertEquals(Arrays.asList(3510.0, 3770.0, 4000.0, 4350.0, 5000.0, 5320.0, 5750.0, 6100.0, 8600.0), fares(up));
        assertEquals(Arrays.asList(3730.0, 3900.0, 4250.0, 5100.0, 5220.0, 5850.0, 6950.0), fares(down));

        pick(up, 1); // G8 339
        TextView total = trip.findViewById(R.id.tvFlightRoundFinalPrice);
        // With only the onward flight chosen, the total is that flight's fare alone.
        assertEquals("₹ 3770.0", total.getText().toString());
        trip.findViewById(R.id.btnFlightRoundBook).performClick();
        assertTrue(ShadowToast.showedToast("Select the onward and return flights"));
        // Booking with only one side chosen sends nothing to the host.
        assertNull(host.last(AppMetadata.A_INIT_FLIGHT_PAYMENT));

        trip.findViewById(R.id.Departure).performClick(); // the chosen flight moves with its row
        // Sorted by departure, the chosen 3770.0 flight is now at index 5.
        assertEquals(Arrays.asList(4350.0, 6100.0, 4000.0, 8600.0, 5000.0, 3770.0, 5320.0, 5750.0, 3510.0), fares(up));
        // Two taps on the return-price sort put the highest fare first.
        trip.findViewById(R.id.retrunPrice).performClick();
        trip.findViewById(R.id.retrunPrice).performClick();
        assertEquals(Arrays.asList(6950.0, 5850.0, 5220.0, 5100.0, 4250.0, 3900.0, 3730.0), fares(down));
        pick(down, 0); // I5 1428 via BLR
        // The total adds the two picks: 3770.0 onward plus 6950.0 return gives 10720.0.
        assertEquals("₹ 10720.0", total.getText().toString());

        trip.findViewById(R.id.btnFlightRoundBook).performClick();
        Screens.closeFinished();
        FlightPaymentRequest checkout = host.last(AppMetadata.A_INIT_FLIGHT_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ_FLIGHT);
        assertEquals("10720.0", checkout.getAmount());
        JSONArray booking = new JSONArray(checkout.getBookingJson());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        assertTrue(booking.getJSONObject(0).toString().contains("\"flightNumber\":\"339\""));
        assertTrue(booking.getJSONObject(1).toString().contains("\"flightNumber\":\"1428\""));
        // The return date defaulted to one day after today's departure.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tomorrow.getTime()),
                booking.getJSONObject(1).getString("beginDate"));
        // Checkout closes every screen of the flow.
        for (Activity screen : Arrays.asList(dashboard, form, trip)) {
            assertTrue(screen.isDestroyed());
        }
    }
}
