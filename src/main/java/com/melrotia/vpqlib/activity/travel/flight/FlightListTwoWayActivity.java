/*
 * Runs a round-trip flight search in which two one-way searches fill an onward list and a return
 * list. The user picks one flight from each; the screen shows their summed fare and hands both to
 * the host for payment. onCreate reads the passenger, class, route and date extras, starts both
 * searches through getFlightList, and wires each list's three sort buttons and the Book button.
 * Choices arrive asynchronously as "flight-price" broadcasts, which mMessageReceiver turns into
 * upPrice/postUp or downPrice/postDown and a new total. bookFlight reads the chosen flights back
 * by those positions, so setSortButtons keeps each position on its flight whenever a list is
 * re-ordered.
 */
package com.melrotia.vpqlib.activity.travel.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.FlightListAdapter;
import com.melrotia.vpqlib.custom.CustomToast;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightPaymentRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class FlightListTwoWayActivity extends AppCompatActivity {

    AlertDialog alertDialog;
    private LoadingDialog loadingDialog;
    /**
     * The "citylist" extra, 0 when absent; passed through unchanged to every FlightListAdapter.
     */
    private int citylist;
    private TextView tvHeadOnWardDate, tvHeadFlightReturnDate, tvFlightRoundFinalPrice;
    private Button btnFlightRoundBook;
    private ImageView ivPriceSort, ivDepSort, ivArrSort;
    private LinearLayout llPrice, llDeparture, llArrival, llSort, llNoBus, llNoFiltter, llFilter, filter, listfilters, LLSortFilter, listfilterstwo;
    /**
     * Fare of the chosen onward and return flight; 0 means nothing has been chosen yet, which is
     * the test bookFlight uses.
     */
    private double upPrice = 0, downPrice = 0;
    /**
     * Index of the chosen flight in each adapter's flight array; both start at 0 before any tap.
     */
    private int postUp = 0, postDown = 0;
    /**
     * Holds the flag from the latest price broadcast and is handed to each FlightListAdapter when
     * its search reply arrives.
     */
    private boolean intentional;
    private String flightClass, destinationCode, sourceCode, dateOfDep, dateOfDeps, jsonToSendUp = "", jsonFareToSendUp = "", jsonToRoundSendUp = "", jsonToSendDown = "", jsonFareToSendDown = "";
    private int flightType, noOfAdult, noOfChild, noOfInfant, bondsLength;
    private JSONObject contingFlight, jsonRequest;
    private RadioButton rbRefundableonew, rbNonRefundableround;
    private String nonStopValue = "null", refund = "null";
    private String tag_json_obj = "json_travel";
    private RecyclerView rvFlightUp, rvFlightDown;
    private static String selectValue;
    private ImageButton backButton;
    private TextView titleView;

    private Button Departure, Duration;

    private String before_five_pm_nine_, before_eleven_am_, above_nine_pm_, before_eleven_and_five_pm_, retrun_before_five_pm_nine_, retrun_before_eleven_am_, retrun_above_nine_pm_, retrun_before_eleven_and_five_pm_;

    private String airAsia = "", airIndia = "", spicejet = "", jetairways = "", indigo = "", goAir = "";


    private boolean allAirLinesValue;

    private boolean arrcheck = true, depcheck = true, pricecheck = true;

    private AppCompatCheckBox allAir_air_india_Lines, allAir_spice_jet_Lines, allAir_jet_air_Lines_Lines, allAir_indigo_Lines, all_go_AirLines, allAir_vistara_Lines;

    private boolean roundWayValue;

    private int currentPostion = 0, count = 0;
    private String dateOfReturn;
    private String jSonUp;
    private String jSonDown;
    /**
     * The sort buttons' orders: departure, duration and price, each earliest, shortest or cheapest
     * first.
     */
    private final List<Comparator<FlightListModel>> orders = Arrays.asList(
            (a, b) -> parseDate(a.getDepature()).compareTo(parseDate(b.getDepature())),
            (a, b) -> parseDuration(a.getDuration()).compareTo(parseDuration(b.getDuration())),
            (a, b) -> Double.compare(a.getFlightNetFare(), b.getFlightNetFare()));

    /**
     * Assigns a "flight-price" broadcast to one side. With "intentional" set or tripType 1 it
     * updates the onward fare and position; otherwise it updates the return ones, so a missing
     * tripType (0) counts as return. For example, tripType 2, price 4500 and position 3 give
     * downPrice 4500 and postDown 3, and updatePrice then shows upPrice plus 4500.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int tripType = intent.getIntExtra("tripType", 0);
            intentional = intent.getBooleanExtra("intentional", false);
            if (intentional) {
                upPrice = intent.getDoubleExtra("price-update", 0);
                postUp = intent.getIntExtra("position", 0);
            } else if (tripType == 1) {
                upPrice = intent.getDoubleExtra("price-update", 0);
                postUp = intent.getIntExtra("position", 0);
            } else {
                downPrice = intent.getDoubleExtra("price-update", 0);
                postDown = intent.getIntExtra("position", 0);
            }
            updatePrice();
        }
    };

    /**
     * Adds whole minutes in milliseconds: 90 minutes moves the time forward by 5,400,000 ms. The
     * product is taken in long arithmetic because the constant is long, so large minute counts do
     * not wrap at int range.
     */
    private static Date addMinutesToDate(int minutes, Date beforeTime) {
        final long ONE_MINUTE_IN_MILLIS = 60000;

        long curTimeInMs = beforeTime.getTime();
        return new Date(curTimeInMs
                + (minutes * ONE_MINUTE_IN_MILLIS));

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        loadingDialog = new LoadingDialog(FlightListTwoWayActivity.this);
        setContentView(R.layout.activity_roundtrip_flight_list);
        // Registered before either search starts, so no price report from a list can be missed;
        // onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("flight-price"));
        llNoBus = findViewById(R.id.llNoBus);
        TextView tvNoBus = findViewById(R.id.tvNoBus);
        Departure = findViewById(R.id.Departure);
        Duration = findViewById(R.id.Duration);
        ImageView ivNoBus = findViewById(R.id.ivNoBus);
        Button duration = findViewById(R.id.Duration);
        Button departure = findViewById(R.id.Departure);
        llNoFiltter = findViewById(R.id.llNoFiltter);
        Button price = findViewById(R.id.Price);
        Button returnDeparture = findViewById(R.id.retrunDeparture);
        Button returnDuration = findViewById(R.id.retrunDuration);
        Button returnPrice = findViewById(R.id.retrunPrice);
        tvHeadOnWardDate = findViewById(R.id.tvHeadOnWardDate);
        tvHeadFlightReturnDate = findViewById(R.id.tvHeadFlightReturnDate);
        btnFlightRoundBook = findViewById(R.id.btnFlightRoundBook);
        tvFlightRoundFinalPrice = findViewById(R.id.tvFlightRoundFinalPrice);
        filter = findViewById(R.id.filter);
        listfilterstwo = findViewById(R.id.listfilterstwo);
        listfilters = findViewById(R.id.listfilters);
        // The no-flights view is shared by both lists: an empty reply from either search makes it
        // visible.
        llNoBus.setVisibility(View.GONE);
        ivNoBus.setImageResource(R.drawable.ic_no_flight);
        citylist = getIntent().getIntExtra("citylist", 0);
        noOfAdult = getIntent().getIntExtra("Adult", 0);
        noOfChild = getIntent().getIntExtra("Child", 0);
        noOfInfant = getIntent().getIntExtra("Infant", 0);
        flightClass = getIntent().getStringExtra("Class");
        destinationCode = getIntent().getStringExtra("destination");
        sourceCode = getIntent().getStringExtra("source");
        // dateOfDep is only header text; the onward search sends dateOfDeps, while the return side
        // uses dateOfReturn for both header and search.
        dateOfDep = getIntent().getStringExtra("date");
        dateOfDeps = getIntent().getStringExtra("dates");
        flightType = getIntent().getIntExtra("flightType", 0);
        dateOfReturn = getIntent().getStringExtra("dateOfReturn");
        rvFlightDown = findViewById(R.id.rvFlightDown);
        rvFlightUp = findViewById(R.id.rvFlightUp);


        // Each list needs its own layout manager, since RecyclerView rejects a layout manager that
        // is already attached to another list.
        GridLayoutManager mLayoutManagerup = new GridLayoutManager(this, 1);
        GridLayoutManager mLayoutManagerdown = new GridLayoutManager(this, 1);

        rvFlightUp.setLayoutManager(mLayoutManagerup);
        rvFlightDown.setLayoutManager(mLayoutManagerdown);

        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        Button roundBookButton = findViewById(R.id.btnFlightRoundBook);

        titleView.setText("Two Way Flight");
        // The first line is the route (source, ARROW, destination) and the second line the date;
        // the return header swaps the two codes.
        tvHeadOnWardDate.setText(sourceCode + " " + AppMetadata.ARROW + " " + destinationCode + "\n" + dateOfDep);
        tvHeadFlightReturnDate.setText(destinationCode + " " + AppMetadata.ARROW + " " + sourceCode + "\n" + dateOfReturn);
        // Both requests run at once and may answer in either order; each reply fills only the list
        // and sort row it was given.
        getFlightList(rvFlightUp, listfilters, sourceCode, destinationCode, dateOfDeps, 1);
        getFlightList(rvFlightDown, listfilterstwo, destinationCode, sourceCode, dateOfReturn, 2);
        // Buttons map by position onto orders: first departure, second duration, third price.
        setSortButtons(rvFlightUp, 1, departure, duration, price);
        setSortButtons(rvFlightDown, 2, returnDeparture, returnDuration, returnPrice);
        roundBookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bookFlight();
            }
        });
    }

    /**
     * Fills one list with a one-way search, sent and read as FlightListOnWayActivity does: the
     * onward list (tripType 1) from source to destination on the departure date, the return list
     * (2) back on the return date (yyyy-MM-dd). Rows come cheapest first and a tap reports the
     * row's fare on "flight-price"; no flights or an error code show the no-flights view.
     */
    private void getFlightList(final RecyclerView list, final LinearLayout sortButtons, final String from,
                               final String to, final String date, final int tripType) {
        try {
            // If building the body throws, the outer catch only logs it; no dialog is shown and
            // nothing is sent.
            JSONObject request = FlightListOnWayActivity.searchRequest(from, to, flightClass, noOfAdult, noOfChild, noOfInfant, date);
            loadingDialog.show();
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, APIUrl.URL_FLIGHT_SEARCH, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            loadingDialog.dismiss();
                            try {
                                ArrayList<FlightListModel> flights = new ArrayList<>();
                                // Only code "S00" counts as success, and only the first journey's
                                // segments are read from it.
                                if (response.getString("code").equals("S00")) {
                                    flights = FlightListOnWayActivity.getFlightListItems(response.getJSONObject("details")
                                                    .getJSONArray("journeys").getJSONObject(0).getJSONArray("segments"),
                                            from, to, flightClass, noOfAdult, noOfChild, noOfInfant, date);
                                }
                                if (flights.isEmpty()) {
                                    llNoBus.setVisibility(View.VISIBLE);
                                    // Returning here leaves the list without an adapter and its
                                    // sort row hidden.
                                    return;
                                }
                                Collections.sort(flights, orders.get(2));
                                FlightListAdapter adapter = new FlightListAdapter(FlightListTwoWayActivity.this, flights, from, to,
                                        date, date, noOfAdult, noOfChild, noOfInfant, flightClass, "", "", citylist, intentional);
                                adapter.setTripType(tripType);
                                list.setAdapter(adapter);
                                // The sort row appears only after the list has its adapter, which
                                // the sort buttons read on every tap.
                                sortButtons.setVisibility(View.VISIBLE);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                CustomToast.showMessage(getApplicationContext(), "Oop's Something went wrong ");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            CustomToast.showMessage(getApplicationContext(), "Server is not responding");
                            loadingDialog.dismiss();
                        }
                    });
            // Ten minutes, no retry, as the one-way search.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            Volley.newRequestQueue(getApplicationContext()).add(jsObjRequest);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Departure, Duration and Price of one list: a tap sorts that list by its button, earliest,
     * shortest or cheapest first, and the next tap reverses it. The list's chosen flight moves with
     * its row, so Book takes the flight whose fare the total shows.
     */
    private void setSortButtons(final RecyclerView list, final int tripType, Button... buttons) {
        for (int i = 0; i < buttons.length; i++) {
            // Button i uses orders.get(i), so passing more than three buttons would throw
            // IndexOutOfBoundsException.
            final Comparator<FlightListModel> order = orders.get(i);
            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<FlightListModel> flights = ((FlightListAdapter) list.getAdapter()).getFlightArray();
                    // The chosen flight is captured before sorting; with no tap yet, position 0 is
                    // the one tracked. For example, with rows [A 3000, B 4000, C 5000] and A
                    // chosen, the first Price tap keeps that order, and the second gives [C, B, A]
                    // and moves the position to 2.
                    FlightListModel chosen = flights.get(tripType == 1 ? postUp : postDown);
                    // Each button's selected state stores its own direction, so the first tap on a
                    // button sorts ascending and later taps alternate.
                    Collections.sort(flights, v.isSelected() ? order.reversed() : order);
                    v.setSelected(!v.isSelected());
                    if (tripType == 1) {
                        // indexOf finds the chosen model in the re-sorted list, so the total on
                        // screen and the flight booked stay the same row.
                        postUp = flights.indexOf(chosen);
                    } else {
                        postDown = flights.indexOf(chosen);
                    }
                    // The whole order changed, so every row is redrawn rather than single items.
                    list.getAdapter().notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Hands both chosen flights to the host as the one-way fare screen hands one:
     * A_INIT_FLIGHT_PAYMENT with a FlightPaymentRequest under CHECK_OUT_REQ_FLIGHT whose booking
     * JSON is the array [onward payload, return payload] and whose amount is the total shown, then
     * closes. Until both lists have a chosen flight it only says so.
     */
    private void bookFlight() {
        // A fare of exactly 0 counts as no choice on that side.
        if (upPrice == 0 || downPrice == 0) {
            CustomToast.showMessage(this, "Select the onward and return flights");
            return;
        }
        FlightListModel up = ((FlightListAdapter) rvFlightUp.getAdapter()).getFlightArray().get(postUp);
        FlightListModel down = ((FlightListAdapter) rvFlightDown.getAdapter()).getFlightArray().get(postDown);
        // The two payloads are joined as text, so each getFlightBookingJson must itself be a
        // complete JSON value. The amount is the double sum as text: for example, 4500.0 + 5200.0
        // gives "9700.0".
        FlightPaymentRequest request = new FlightPaymentRequest("[" + up.getFlightBookingJson() + "," + down.getFlightBookingJson() + "]",
                String.valueOf(upPrice + downPrice), noOfAdult, noOfChild, noOfInfant);
        Intent intent = new Intent(AppMetadata.A_INIT_FLIGHT_PAYMENT);
        intent.putExtra(AppMetadata.CHECK_OUT_REQ_FLIGHT, request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    private void updatePrice() {

        // With upPrice 4500 and downPrice 0, the label reads the rupease string, a space, then
        // "4500.0", since Java prints doubles with a decimal part.
        double finalPrice = upPrice + downPrice;

        tvFlightRoundFinalPrice.setText(getResources().getString(R.string.rupease) + " " + finalPrice);
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super, so no price report reaches a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        super.onDestroy();
    }

    /**
     * Pads each side of a row by space pixels, so two neighbouring rows sit twice that apart.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }

    /**
     * The result comes from the "HH:mm" parser: "09:30" gives 09:30 on the epoch day in the
     * default time zone. Text without a leading HH:mm gives null, and trailing text such as ":15"
     * or " AM" is ignored, because parse(String) only needs a matching start.
     */
    private Date date(String date) {
        SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat inputParser1 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser2 = new SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser3 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        Date parsed = null;
        try {
            parsed = inputParser.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }
     /**
      * Callers must pass "HH:mm" text; anything else leaves parsed null, and getTime() then throws
      * NullPointerException.
      */
     private  Long parseDate(String date)
    {
        SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat inputParser1 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser2 = new SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser3 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        Date parsed = null;
        try {
            parsed = inputParser.parse(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Times of day become epoch-day milliseconds, so departures compare within one day only:
        // 23:30 sorts after 00:30.
        return parsed.getTime();
    }
    private Long parseDuration(String date) {
        SimpleDateFormat inputParser = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat inputParser1 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser2 = new SimpleDateFormat("HH:mm:ss", java.util.Locale.ENGLISH);
        SimpleDateFormat inputParser3 = new SimpleDateFormat("HH:mm a", java.util.Locale.ENGLISH);
        Date parsed = null;
        try {
            // Expects the under-a-day text that compareDate builds. "2 h35 m" becomes "2:35 m"
            // after the " h" swap and "2:35" after dropping "m", which parses as 2 h 35 min. A day
            // form such as "1d2h5m" becomes "1d2:5", which does not start with HH:mm.
            date = date.replaceAll(" h", ":").trim().replaceAll("h", ":").trim();
            date = date.replaceAll("m", "").trim();

            parsed = inputParser.parse(date.trim());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed.getTime();
    }

    /**
     * Returns the flight time between two "HH:mm" times as text, or null if either time does not
     * parse.
     */
    public String compareDate(String departSelectedDate, String arrivalSelectedDate) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            Date departure = sdf.parse(departSelectedDate);
            Date arrival = sdf.parse(arrivalSelectedDate);

            long difference = arrival.getTime() - departure.getTime();
            String duration = "0";
            if (difference < 0) {
                // arrival is past midnight: count time to midnight plus time after it
                Date midnightEnd = sdf.parse("24:00");
                Date midnightStart = sdf.parse("00:00");
                // With departure 22:30 and arrival 01:15, "24:00" parses leniently as the next
                // midnight, so untilMidnight is 90 min and afterMidnight is 75 min, 165 min in
                // all.
                long untilMidnight = midnightEnd.getTime() - departure.getTime();
                long afterMidnight = arrival.getTime() - midnightStart.getTime();
                difference = untilMidnight + afterMidnight;
            }
            // Splits the milliseconds into days, hours and minutes: 165 min gives 0 days, 2 hours
            // and 45 minutes.
            int days = (int) (difference / (1000 * 60 * 60 * 24));
            long hour = difference - (1000 * 60 * 60 * 24 * days);
            int hours = (int) (hour / (1000 * 60 * 60));
            int mins = (int) (hour - (1000 * 60 * 60 * hours)) / (1000 * 60);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(departure);
            calendar.add(Calendar.HOUR, hours);
            calendar.add(Calendar.MINUTE, mins);

            //convert current time to string
            String currentTime = sdf.format(calendar.getTime());

            if (days >= 1) {
                duration = days + "d" + hours + "h" + mins + "m";
                duration = duration.replace("-", "");
            } else {
                // Under a day the text reads like "2 h45 m", the form parseDuration reads back.
                duration = hours + " h" + mins + " m";
                duration = duration.replace("-", "");
            }
            return duration;
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // Reached only when parsing or formatting throws; callers then get null instead of a
        // duration.
        return null;
    }
}
