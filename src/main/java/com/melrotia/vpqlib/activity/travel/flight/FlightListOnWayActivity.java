/*
 * Searches for one-way flights and lists them, then lets the user sort and filter the list.
 * onCreate reads the route, travel dates, cabin and passenger counts from the launching Intent and
 * calls getFlightList, which posts the searchRequest body with Volley. On a success code,
 * getFlightListItems turns the segments into FlightListModel rows, which are shown sorted by net
 * fare from lowest. The three sort buttons and the filter dialog each build a fresh
 * FlightListAdapter over a reordered or narrowed list and attach it to the same RecyclerView. The
 * dialog's choices live in fields (refund, nonStopValue, the airline names, count, currentPostion,
 * allAirLinesValue) that its listeners write and filtterList reads and then clears.
 */
package com.melrotia.vpqlib.activity.travel.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.melrotia.vpqlib.custom.CustomFiltterDialog;
import com.melrotia.vpqlib.custom.CustomToast;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightModel;
import com.melrotia.vpqlib.model.merchant.Merchant;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;
import com.melrotia.vpqlib.util.CitySelectedListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FlightListOnWayActivity extends AppCompatActivity {
    private RecyclerView lvListBus;
    /**
     * Replaced by an empty list each time getFlightList starts, and by the parsed rows only when
     * every segment parses. An empty list therefore stands for no answer yet, no segments or a
     * parse failure. The filter menu refuses to open while it is empty, and both the filter reset
     * and the no-result dialog rebuild the adapter from it.
     */
    private ArrayList<FlightListModel> flightListItem;
    private JSONObject jsonRequest;
    private LoadingDialog loadingDialog;
    private String tag_json_obj = "json_travel";
    private String destinationCode;
    private String sourceCode;
    /**
     * dateOfDep comes from the "date" extra and is only shown: in the header under the route and
     * as an adapter argument. dateOfDeps comes from "dates"; it is the value sent to the server as
     * beginDate and is passed to each adapter after a newline.
     */
    private String dateOfDep;
    private String dateOfDeps;
    /**
     * Each airline field holds a fixed name while its checkbox in the filter dialog is checked,
     * and an empty string otherwise. filtterList passes these exact values to getNonStop, so the
     * text set in the listeners has to match the server's flightName spelling and case.
     */
    private String spicejet = "";
    private String jetairways = "";
    private String indigo = "";
    private String airIndia = "";
    private String goAir = "";
    private String airAsia = "";
    /**
     * Raised by getNonStop once per call that finds at least one row, not once per row.
     * filtterList compares it with count. It goes back to 0 when a filter result is shown, when
     * the no-result dialog calls back and when the dialog's reset button is tapped.
     */
    private int currentPostion = 0;
    /**
     * Unlike currentPostion, it is also zeroed each time the filter dialog opens, together with
     * the airline names.
     */
    private int count = 0;
    private Button reset;
    /**
     * Copied from the international flag of the last segment in the search answer and passed to
     * every FlightListAdapter this class builds. It stays false until a search returns segments.
     */
    private boolean intentional;
    private FlightListAdapter flightListAdapter;
    /**
     * Read from the "citylist" extra, defaulting to 0, and handed unchanged to every adapter.
     */
    private int citylist;
    private AppCompatCheckBox all_go_AirLines;
    private AppCompatCheckBox allAir_indigo_Lines;
    private AppCompatCheckBox allAir_jet_air_Lines_Lines;
    private AppCompatCheckBox allAir_spice_jet_Lines;
    private AppCompatCheckBox allAir_air_india_Lines;
    private AppCompatCheckBox allAir_vistara_Lines;
    /**
     * Set and cleared by the all-airlines checkbox, and cleared again each time the dialog opens.
     * When true, filtterList keeps its list only if each of the six airline names matches some
     * row. In that case it keeps every row, not just those of the six airlines.
     */
    private boolean allAirLinesValue = false;
    /**
     * The literal text "null" marks no choice; it is compared with equalsIgnoreCase, so it is a
     * string and not a Java null. The refund group sets "true" or "false", which getRefurend
     * compares with each row's refund text.
     */
    private String refund = "null";
    /**
     * The stops group sets "1", "2" or "3". getRefurend parses it and keeps rows whose
     * getFlightListArray() has exactly that many entries, so "3" matches three entries and not
     * four.
     */
    private String nonStopValue = "null";
    /**
     * Holds the filter dialog built in onOptionsItemSelected, and the close, reset and filter
     * handlers dismiss it through this field. It is assigned after those handlers are attached but
     * before the dialog is shown, so no click reaches them while it is unset or still holds a
     * previous dialog.
     */
    AlertDialog alertDialog;
    /**
     * llNoBus is shown when a search answer has no segments or an unknown code. llNoFiltter is
     * shown when a filter run ends with no rows, and hidden again when the no-result dialog calls
     * back.
     */
    private LinearLayout llNoBus, llNoFiltter;
    /**
     * Passed to every adapter. This class never assigns it after this initial empty value, because
     * the same name inside getFlightListItems is a local variable.
     */
    private String jsonFareToSend = "";
    /*Toolbar Items*/
    private TextView titleView;
    private ImageButton backButton;
    private LinearLayout listfilters;

    private TextView tvHeaderBusListDate;
    private ImageView ivHeaderListDate;
    private int flightType;
    private String above_nine_pm_;
    private String before_five_pm_nine_;
    private String before_eleven_and_five_pm_;
    private String before_eleven_am_;
    private String retrun_before_five_pm_nine_;
    private String retrun_above_nine_pm_;
    private String retrun_before_eleven_and_five_pm_;
    private String retrun_before_eleven_am_;
    private JSONObject jsonContiongFlightObject;
    private int noOfAdult;
    private int noOfChild;
    private int noOfInfant;
    private String flightClass;
    /**
     * Passed to every adapter and left empty: getFlightListItems keeps each leg's JSON and
     * passenger-fare JSON in its FlightModel, and the fare screen reads neither.
     */
    private String jsonToSend = "";
    private HashMap<String, FlightModel> seatSelectedMap;

    /**
     * Logs the text in pieces of at most 4000 characters, logging the first 4000 and recursing on
     * the rest. A 9000-character string gives three entries of 4000, 4000 and 1000 characters; a
     * string of exactly 4000 is logged once.
     */
    public static void longLog(String str) {
        if (str.length() > 4000) {
            Log.i("longLog", str.substring(0, 4000));
            longLog(str.substring(4000));
        } else
            Log.i("longLog", str);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before the content view, so the list window is excluded from
        // screenshots and cannot be shown on non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_oneway_flight_list);
        loadingDialog = new LoadingDialog(this);
        llNoBus = (LinearLayout) findViewById(R.id.llNoBus);
        TextView tvNoBus = (TextView) findViewById(R.id.tvNoBus);
        ImageView ivNoBus = (ImageView) findViewById(R.id.ivNoBus);
        listfilters = (LinearLayout) findViewById(R.id.listfilters);
        tvHeaderBusListDate = (TextView) findViewById(R.id.tvHeaderBusListDate);
        ivHeaderListDate = (ImageView) findViewById(R.id.ivHeaderListDate);
        ivHeaderListDate.setImageResource(R.drawable.ic_no_flight);
        llNoFiltter = (LinearLayout) findViewById(R.id.llNoFiltter);


        // The header icon stays invisible and the no-flight panel hidden until a search answer
        // arrives. onResponse then shows either the header with route and date, or the panel.
        ivHeaderListDate.setVisibility(View.INVISIBLE);
        ivNoBus.setImageResource(R.drawable.ic_no_flight);
        llNoBus.setVisibility(View.GONE);
        /*Broadcast Register*/
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver,
                new IntentFilter(AppMetadata.SDK_STOP));

        // Each of these three buttons uses its selected state as a two-way toggle. Tapping one
        // clears the compound drawables of the other two.
        final Button duration = (Button) findViewById(R.id.Duration);
        final Button departure = (Button) findViewById(R.id.Departure);
        final Button price = (Button) findViewById(R.id.Price);

        jsonContiongFlightObject = new JSONObject();
        // Each count defaults to 0 when its extra is missing, and goes unchanged into both the
        // search body and every adapter.
        noOfAdult = getIntent().getIntExtra("Adult", 0);
        noOfChild = getIntent().getIntExtra("Child", 0);
        noOfInfant = getIntent().getIntExtra("Infant", 0);
        flightClass = getIntent().getStringExtra("Class");
        destinationCode = getIntent().getStringExtra("destination");
        sourceCode = getIntent().getStringExtra("source");
        dateOfDep = getIntent().getStringExtra("date");
        dateOfDeps = getIntent().getStringExtra("dates");

        flightType = getIntent().getIntExtra("flightType", 0);
        citylist = getIntent().getIntExtra("citylist", 0);


        lvListBus = (RecyclerView) findViewById(R.id.lvListBus);
        backButton = (ImageButton) findViewById(R.id.btnToolBack);
        titleView = (TextView) findViewById(R.id.tvtoolbarTitle);

        // Null when the Intent carries no "SeatHashValue" extra. Because the cast is unchecked,
        // the map's key and value types are not verified here.
        seatSelectedMap = (HashMap) getIntent().getSerializableExtra("SeatHashValue");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        titleView.setText("One Way Flight");
        reset = (Button) findViewById(R.id.reset);
        // btnBack is looked up with the same id as backButton, so it is the same view, and this
        // listener replaces the one set above. The toolbar arrow therefore finishes the activity,
        // while onBackPressed stays empty.
        ImageButton btnBack = (ImageButton) findViewById(R.id.btnToolBack);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request runs asynchronously, so the sort listeners below are attached before any
        // answer arrives. They read flightListAdapter, which stays null until an answer with
        // segments arrives.
        getFlightList();
        departure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                price.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                duration.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                // An unselected button sorts with getDepartureFilter (latest departure first),
                // then marks itself selected. The next tap uses getDepartureFilterHightToLow
                // (earliest first) and clears the mark. For example, 06:10, 21:45 and 13:00 become
                // 21:45, 13:00, 06:10 on the first tap.
                if (v.isSelected()) {
                    getDepartureFilterHightToLow(flightListAdapter, lvListBus);
                    v.setSelected(false);
                } else {
                    getDepartureFilter(flightListAdapter, lvListBus);
                    v.setSelected(true);
                }
            }
        });

        duration.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departure.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                price.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                // The first tap calls getDUrationLowTOHigh, which puts the longest duration first.
                // The second tap calls getDUrationHighTOLow, which puts the shortest first, after
                // any rows whose duration cannot be parsed.
                if (v.isSelected()) {
                    getDUrationHighTOLow(flightListAdapter, lvListBus);
                    v.setSelected(false);
                } else {
                    getDUrationLowTOHigh(flightListAdapter, lvListBus);
                    v.setSelected(true);
                }
            }
        });


        price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                departure.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                duration.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                // The first tap sorts by net fare from lowest, the second from highest, and the
                // toggle then repeats.
                if (v.isSelected()) {
                    getpriceHighToLow(flightListAdapter, lvListBus);
                    v.setSelected(false);
                } else {
                    getpriceLowToHight(flightListAdapter, lvListBus);
                    v.setSelected(true);
                }
            }
        });


        // Registered after destroyReceiver; onDestroy unregisters both.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                mMessageReceivers, new IntentFilter(AppMetadata.A_INIT_FLIGHT_PAYMENT));
    }


    /**
     * Closes this list when an A_INIT_FLIGHT_PAYMENT broadcast arrives; the intent's contents are
     * not read.
     */
    private BroadcastReceiver mMessageReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Starts the one-way search and fills the list from the answer. The loading dialog is shown
     * first and dismissed on the early return and on each listener outcome: rows shown, no
     * segments, code F03, another code, a JSON error or a Volley error.
     */
    private void getFlightList() {
        loadingDialog.show();
        // Cleared before the request, so any answer that does not get through getFlightListItems
        // successfully leaves it empty.
        flightListItem = new ArrayList<>();
        try {
            jsonRequest = searchRequest(sourceCode, destinationCode, flightClass, noOfAdult, noOfChild, noOfInfant, dateOfDeps);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonRequest = null;
        }

        try {
            // If the request body could not be built, the merchant id is missing or the search URL
            // is unset, this closes the loading dialog and returns before anything is queued.
            if (jsonRequest == null || Merchant.mUniqueI == null
                    || APIUrl.URL_FLIGHT_SEARCH == null) {
                loadingDialog.dismiss();
                return;
            }

            Log.i("jsonRequest", jsonRequest.toString());
            Log.i("URL", APIUrl.URL_FLIGHT_SEARCH);
            // The body is the searchRequest object and the answer is parsed as a JSON object.
            // Volley delivers both listeners on the main thread, which is why they can change
            // views directly.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                    APIUrl.URL_FLIGHT_SEARCH, jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.i("Flight List Response", response.toString());
                            try {
                                // getString throws when "code" is absent, which lands in the
                                // JSONException branch below. "S00" with segments is the only path
                                // that builds rows.
                                String code = response.getString("code");
                                if (code != null && code.equals("S00")) {
                                    JSONObject details = response.getJSONObject("details");
                                    JSONArray journeysJsonArray = details.getJSONArray("journeys");
                                    // Only the first journey is read, and only its segments become
                                    // rows; any further journeys in the answer are ignored.
                                    JSONObject segment = journeysJsonArray.getJSONObject(0);
                                    JSONArray jsonArray = segment.getJSONArray("segments");

                                    // An empty segments array shows the no-flight panel and hides
                                    // the list instead of building an adapter.
                                    if (!(jsonArray.length() == 0)) {
                                        // getFlightListItems edits the answer's JSON in place (leg
                                        // keys, bondType and remark), so the read below sees the
                                        // edited segment. international is not among the removed
                                        // keys.
                                        flightListItem = getFlightListItems(jsonArray, sourceCode, destinationCode, flightClass, noOfAdult, noOfChild, noOfInfant, dateOfDeps);
                                        // The last segment's flag, which every adapter built in
                                        // this class receives.
                                        intentional = jsonArray.getJSONObject(jsonArray.length() - 1).getBoolean("international");

                                        ivHeaderListDate.setVisibility(View.VISIBLE);
                                        tvHeaderBusListDate.setText(sourceCode + " " + AppMetadata.ARROW + " " + destinationCode + "\n" + dateOfDep);
                                        // An item decoration is added each time this branch runs.
                                        // getFlightList is called once, from onCreate, so the
                                        // spacing is added once.
                                        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
                                        lvListBus.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
                                        // A one-column grid, which lays the rows out like a
                                        // vertical list.
                                        GridLayoutManager mLayoutManager = new GridLayoutManager(FlightListOnWayActivity.this, 1);
                                        lvListBus.setLayoutManager(mLayoutManager);
                                        lvListBus.setVisibility(View.VISIBLE);
                                        // This adapter is not attached. getpriceLowToHight takes
                                        // its list, sorts it by net fare from lowest and attaches
                                        // a new adapter built on that list.
                                        flightListAdapter = new FlightListAdapter(
                                                FlightListOnWayActivity.this
                                                , flightListItem, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                                                , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
                                        listfilters.setVisibility(View.VISIBLE);
                                        getpriceLowToHight(flightListAdapter, lvListBus);
                                        llNoBus.setVisibility(View.GONE);
                                        lvListBus.setVisibility(View.VISIBLE);
                                        loadingDialog.dismiss();
                                    } else {
                                        loadingDialog.dismiss();
                                        llNoBus.setVisibility(View.VISIBLE);
                                        lvListBus.setVisibility(View.GONE);
                                    }
                                } else if (code != null && code.equals("F03")) {
                                    loadingDialog.dismiss();
                                    // Code F03 sends the same "setting-change" broadcast, with
                                    // updates "4", as sendLogout, but finishes no activity here.
                                    // The list and panels are left as they were.
                                    Intent intent = new Intent("setting-change");
                                    intent.putExtra("updates", "4");
                                    LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
                                } else {
                                    loadingDialog.dismiss();
                                    llNoBus.setVisibility(View.VISIBLE);
                                    lvListBus.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Any missing or mistyped key in the answer ends here with a
                                // toast. flightListItem is assigned only after getFlightListItems
                                // returns, so it stays empty and the filter menu keeps saying "No
                                // Flight".
                                CustomToast.showMessage(getApplicationContext(), "Oop's Something went wrong ");
                                loadingDialog.dismiss();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Runs for network failures, error status codes and the timeout set
                            // below. Only a toast is shown, and the list stays empty.
                            CustomToast.showMessage(getApplicationContext(), "Server is not responding");
                            loadingDialog.dismiss();
                        }
                    }) {
            };
            // Each attempt may take up to 600000 ms, which is ten minutes, and no retry is made. A
            // silent server therefore keeps the loading dialog up for ten minutes before the error
            // listener runs.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    600000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // A new request queue is created, from the application context, for this single
            // request.
            Volley.newRequestQueue(getApplicationContext()).add(jsObjRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The one-way search body, e.g. {"origin":"DEL","destination":"BOM","tripType":"OneWay",
     * "cabin":"Economy","adults":1,"childs":0,"infants":0,"traceId":"AYTM00011111111110002",
     * "beginDate":"2025-03-05"}; a null cabin drops its key. The round-trip list sends one per
     * direction.
     */
    static JSONObject searchRequest(String sourceCode, String destinationCode, String flightClass,
                                    int noOfAdult, int noOfChild, int noOfInfant, String dateOfDeps) throws JSONException {
        JSONObject jsonRequest = new JSONObject();
        jsonRequest.put("origin", sourceCode);
        jsonRequest.put("destination", destinationCode);
        jsonRequest.put("tripType", "OneWay");
        jsonRequest.put("cabin", flightClass);
        jsonRequest.put("adults", noOfAdult);
        jsonRequest.put("childs", noOfChild);
        jsonRequest.put("infants", noOfInfant);
        // getFlightListItems writes the same fixed traceId into every booking payload.
        jsonRequest.put("traceId", "AYTM00011111111110002");
        jsonRequest.put("beginDate", dateOfDeps);
        return jsonRequest;
    }

    /**
     * Turns the segments of a search answer into rows, in the server's order: one FlightListModel
     * per segment with one FlightModel per leg and the booking payload built from the segment and
     * the searched values. A missing required key throws. The round-trip list reads its two
     * searches with it too.
     */
    static ArrayList<FlightListModel> getFlightListItems(JSONArray jsonArray, String sourceCode, String destinationCode,
                                                        String flightClass, int noOfAdult, int noOfChild, int noOfInfant,
                                                        String dateOfDeps) throws JSONException {
        ArrayList<FlightListModel> flightListItem = new ArrayList<>();
        String jsonToSend;
        String jsonFareToSend;
        for (int i = 0; i < jsonArray.length(); i++) {
            // This snapshot is taken before any key is stripped
            // below. segmentText therefore keeps bondType, remark and
            // the untrimmed legs of the segment.
            String segmentText = jsonArray.getJSONObject(i).toString();
            ArrayList<FlightModel> flightListArray = new ArrayList<>();
            JSONObject segment = jsonArray.getJSONObject(i);
            // Only bonds[0] is used: its legs become the FlightModels, it alone goes into the
            // booking payload and its journeyTime is read. Any later bond in a segment is dropped.
            JSONArray bonds = segment.getJSONArray("bonds");
            JSONObject bond = bonds.getJSONObject(0);
            JSONArray legs = bond.getJSONArray("legs");
            JSONArray legsToSend = bond.getJSONArray("legs");
            JSONObject jsonObjects = jsonArray.getJSONObject(i);
            // This builds the per-segment booking payload that is
            // later passed on as bookingJson. It holds the bond
            // with trimmed legs, the renamed fares, the copied
            // segment flags and the search parameters. beginDate
            // and endDate both get the departure date because the
            // trip is one-way.
            JSONObject bookingPayload = new JSONObject();
            // With no legs the payload stays empty, but legsToSend.getJSONObject(0) further down
            // then throws. One leg-less segment therefore makes the whole method throw, and no
            // rows are returned.
            if (legs.length() >= 1) {
                JSONArray payloadBonds = new JSONArray();
                JSONObject firstBond = bonds.getJSONObject(0);
                JSONArray trimmedLegs = new JSONArray();
                for (int l = 0; l < legs.length(); l++) {
                    JSONObject leg = legs.getJSONObject(l);
                    // legs and legsToSend are the same array from
                    // the bond, because org.json's getJSONArray returns
                    // the stored instance. Removing these keys here also
                    // strips them from the legs that the loop below
                    // serialises into jsonToSend. Every FlightModel's
                    // leg JSON therefore lacks cabinClasses, ssrDetails,
                    // amount, numberOfStops, remarks and journeyTime.
                    leg.remove("cabinClasses");
                    leg.remove("ssrDetails");
                    leg.remove("amount");
                    leg.remove("numberOfStops");
                    leg.remove("remarks");
                    leg.remove("journeyTime");
                    trimmedLegs.put(leg);
                }
                // firstBond is the bond object held inside bonds,
                // so this replaces its legs in place. The bond put
                // into the payload is the response's own bond,
                // holding the same trimmed leg objects.
                firstBond.put("legs", trimmedLegs);
                payloadBonds.put(firstBond);
                bookingPayload.put("bonds", payloadBonds);
                // The fares are copied through their text so that every key named exactly "fares"
                // inside them becomes "bookFares". For example, [{"fares":[...],"paxFares":[...]}]
                // turns into [{"bookFares":[...],"paxFares":[...]}]. The match is case-sensitive
                // and needs the leading quote, so "paxFares" is untouched.
                String fareArray = segment.getJSONArray("fares").toString().replace("\"fares\":", "\"bookFares\":");
                // Parsing the text gives a new array, so the payload's fares share no objects with
                // the answer, unlike its bond.
                JSONArray bookFares = new JSONArray(fareArray);
                bookingPayload.put("fares", bookFares);
                // jsonObjects is the same object as
                // segment, so these removals edit the response
                // in place. They come after segmentText was captured, so
                // only later readers of the response see them.
                jsonObjects.remove("bondType");
                jsonObjects.remove("remark");
                // Each of these keys must exist, or getString throws. Android's getString converts
                // non-string values to text, so flags such as international reach the payload as
                // "true" or "false" strings.
                bookingPayload.put("baggageFare", jsonObjects.getString("baggageFare"));
                bookingPayload.put("cache", jsonObjects.getString("cache"));
                bookingPayload.put("holdBooking", jsonObjects.getString("holdBooking"));
                bookingPayload.put("international", jsonObjects.getString("international"));
                bookingPayload.put("roundTrip", jsonObjects.getString("roundTrip"));
                bookingPayload.put("special", jsonObjects.getString("special"));
                bookingPayload.put("specialId", jsonObjects.getString("specialId"));
                bookingPayload.put("engineID", jsonObjects.getString("engineID"));
                bookingPayload.put("fareRule", jsonObjects.getString("fareRule"));
                bookingPayload.put("itineraryKey", jsonObjects.getString("itineraryKey"));
                bookingPayload.put("journeyIndex", jsonObjects.getString("journeyIndex"));
                bookingPayload.put("nearByAirport", jsonObjects.getString("nearByAirport"));
                bookingPayload.put("searchId", jsonObjects.getString("searchId"));
                // The search values are added after the segment flags; they repeat the
                // searchRequest fields and add endDate.
                bookingPayload.put("origin", sourceCode);
                bookingPayload.put("destination", destinationCode);
                bookingPayload.put("tripType", "OneWay");
                bookingPayload.put("cabin", flightClass);
                bookingPayload.put("adults", noOfAdult);
                bookingPayload.put("childs", noOfChild);
                bookingPayload.put("infants", noOfInfant);
                bookingPayload.put("traceId", "AYTM00011111111110002");
                bookingPayload.put("beginDate", dateOfDeps);
                bookingPayload.put("endDate", dateOfDeps);

            }

            // Every FlightModel built below gets this empty string as its image name.
            String nameImgae = "";

            for (int j = 0; j < legsToSend.length(); j++) {
                JSONObject leg = legsToSend.getJSONObject(j);
                // The leg text is taken after the trimming above, so it no longer has the removed
                // keys; it is stored in each FlightModel.
                jsonToSend = legsToSend.getJSONObject(j).toString();
                String origin = leg.getString("origin");
                String departureTime = leg.getString("departureTime");
                String destination = leg.getString("destination");
                String arrivalTime = leg.getString("arrivalTime");
                String duration = leg.getString("duration");
                String airlineName = leg.getString("airlineName");
                String flightNumber = leg.getString("flightNumber");
                // category is filled from airlineName as well, so the two always hold the same
                // value.
                String category = leg.getString("airlineName");
                String aircraftType = leg.getString("aircraftType");
                String baggageUnit = leg.getString("baggageUnit");
                String baggageWeight = leg.getString("baggageWeight");
                String arrivalDate = leg.getString("arrivalDate");
                String depatureDate = leg.getString("departureDate");
                String flightName = leg.getString("flightName");

                // Each leg is given the same fare text: the first paxFares entry of the segment's
                // first fare, not a fare of its own.
                JSONObject jsonObjectFare = jsonArray.getJSONObject(i).getJSONArray("fares").getJSONObject(0);
                JSONArray jsonArrayFare = jsonObjectFare.getJSONArray("paxFares");
                jsonFareToSend = jsonArrayFare.getJSONObject(0).toString();

                // journeyTime comes from the bond, which still has it; the leg's own journeyTime
                // was removed above.
                String journeyTime = bond.getString("journeyTime");

                // origin and destination are passed twice, in swapped order the second time, and 1
                // is a constant argument.
                FlightModel flightModel = new FlightModel(origin, departureTime, destination, arrivalTime, duration, airlineName,
                        flightNumber, category, nameImgae, aircraftType, arrivalDate, depatureDate, destination
                        , origin, 1, flightName, jsonToSend, jsonFareToSend, baggageUnit, baggageWeight, journeyTime);
                flightListArray.add(flightModel);
            }

            // The row's price fields come from the same first fare and first paxFares entry that
            // each leg received.
            JSONObject fare = jsonArray.getJSONObject(i).getJSONArray("fares").getJSONObject(0);
            JSONArray jsonObjectFlightFareNormal = fare.getJSONArray("paxFares");
            JSONObject jsonObjectFlight = jsonObjectFlightFareNormal.getJSONObject(0);
            jsonFareToSend = jsonObjectFlightFareNormal.getJSONObject(0).toString();
            // basicFare is required, while the two totals fall back to 0.0. A fare with no
            // "totalFareWithOutMarkUp" key passes 0.0 in both places where oBFare is used.
            double basicFare = jsonObjectFlight.getDouble("basicFare");
            double totalFare = fare.has("totalTaxWithOutMarkUp") ? fare.getDouble("totalTaxWithOutMarkUp") : 0.0;
            double oBFare = fare.has("totalFareWithOutMarkUp") ? fare.getDouble("totalFareWithOutMarkUp") : 0.0;
            // refundable must be present. Its text form, "true" or "false", is what getRefurend
            // compares with the dialog's choice.
            boolean refund = jsonObjectFlight.getBoolean("refundable");
            String journeyTime = bonds.getJSONObject(0).getString("journeyTime");
            String bookingJson = bookingPayload.toString();
            // This list is created empty and handed to the row model as it is.
            ArrayList<FlightModel> flightListArraysNormal = new ArrayList<>();
            String refundString = String.valueOf(refund);
            // Only the first leg's departureTime is taken, so for a connection the row model
            // receives the time its first leg leaves.
            JSONObject jsonObjectDep = legsToSend.getJSONObject(0);
            String depature = jsonObjectDep.getString("departureTime");

            // The three 0.0 values and the empty string are the same fixed arguments for every
            // row.
            FlightListModel flightListModel = new FlightListModel(basicFare, totalFare, 0.0, 0.0, 0.0,
                    oBFare, oBFare, "", flightListArray, segmentText, bookingJson, flightListArraysNormal, refundString, depature, journeyTime);
            flightListItem.add(flightListModel);
        }
        return flightListItem;
    }

    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Sends the same "setting-change" broadcast, with updates "4", as the F03 answer.
     * finishAffinity then closes this activity and those below it in the task that share its
     * affinity.
     */
    private void sendLogout() {
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finishAffinity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds the filter item handled below; returning true makes it visible.
        getMenuInflater().inflate(R.menu.flight_filter, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // This check runs before the item id is examined. While no rows exist, any item shows "No
        // Flight"; otherwise only menuFilter opens the dialog.
        if (flightListItem == null || flightListItem.size() == 0) {
            CustomToast.showMessage(this, "No Flight");
        } else {
            // A new dialog view is inflated on every open, so the checkbox fields are replaced,
            // and all boxes and groups start in their layout's initial state.
            if (id == R.id.menuFilter) {
                LayoutInflater inflater = LayoutInflater.from(this);
                View view = inflater.inflate(R.layout.dailog_flight_filter, null);
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
                mBuilder.setView(view);
                RadioGroup rbNonStop = (RadioGroup) view.findViewById(R.id.rbNonStop);
                RadioGroup rbRefurend = (RadioGroup) view.findViewById(R.id.rg_refurend);
                final Button btnFilter = (Button) view.findViewById(R.id.btnFilter);
                Button btnResetFilter = (Button) view.findViewById(R.id.btnResetFilter);
                ImageView ivFilterClose = (ImageView) view.findViewById(R.id.ivFilterClose);
                AppCompatCheckBox allAirLines = (AppCompatCheckBox) view.findViewById(R.id.allAirLines);
                final Spinner spDepature = (Spinner) view.findViewById(R.id.spDepature);
                final RadioButton rbRefurend2 = (RadioButton) view.findViewById(R.id.rbRefundable);
                final Spinner spReturnDepature = (Spinner) view.findViewById(R.id.spRetrunDepature);
                TextView rtrun = (TextView) view.findViewById(R.id.retrun);
                LinearLayout one_way = (LinearLayout) view.findViewById(R.id.oneway);
                // The return-trip controls in the shared layout are hidden; only spDepature is
                // read.
                spReturnDepature.setVisibility(View.GONE);
                one_way.setVisibility(View.GONE);
                // Each time the dialog opens, refund and stops start unset and the airline names,
                // count and the all-airlines flag are cleared.
                refund = "null";
                nonStopValue = "null";
                rtrun.setVisibility(View.GONE);
                // filtterList matches these labels by text. "All Time" is compared ignoring case,
                // "Before" is found by contains, and the other three by contains of the whole
                // label. Renaming one breaks its time window.
                ArrayList<String> fliterList = new ArrayList<>();
                fliterList.add("All Time");
                fliterList.add("Before 11:00 am");
                fliterList.add("11:00-5:00 pm");
                fliterList.add("5:00-9:00 pm");
                fliterList.add("After 9:00 pm");


                // Both spinners share one adapter and one list, so they offer the same labels.
                ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_expandable_list_item_1, fliterList);
                spDepature.setAdapter(arrayAdapter);
                spReturnDepature.setAdapter(arrayAdapter);

                all_go_AirLines = (AppCompatCheckBox) view.findViewById(R.id.all_go_AirLines);
                allAir_indigo_Lines = (AppCompatCheckBox) view.findViewById(R.id.allAir_indigo_Lines);
                allAir_jet_air_Lines_Lines = (AppCompatCheckBox) view.findViewById(R.id.allAir_jet_air_Lines_Lines);
                allAir_spice_jet_Lines = (AppCompatCheckBox) view.findViewById(R.id.allAir_spice_jet_Lines);
                allAir_air_india_Lines = (AppCompatCheckBox) view.findViewById(R.id.allAir_air_india_Lines);
                allAir_vistara_Lines = (AppCompatCheckBox) view.findViewById(R.id.allAir_vistara_Lines);

                ivFilterClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });


                // Values left from a previous open are cleared here, because the new unchecked
                // boxes fire no listener that would undo them.
                airAsia = "";
                airIndia = "";
                spicejet = "";
                jetairways = "";
                indigo = "";
                goAir = "";
                count = 0;
                allAirLinesValue = false;
                // Each check adds one to count and each uncheck removes one, so count tracks the
                // number of checked airline boxes. Unchecking also clears the name string.
                all_go_AirLines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            goAir = "GoAir";
                            count++;
                        } else {
                            goAir = "";
                            count--;
                        }
                    }
                });

                allAir_indigo_Lines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            indigo = "Indigo";
                            count++;
                        } else {
                            indigo = "";
                            count--;
                        }
                    }
                });

                allAir_jet_air_Lines_Lines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            jetairways = "JetAirWays";
                            count++;
                        } else {
                            jetairways = "";
                            count--;
                        }
                    }
                });

                allAir_spice_jet_Lines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            spicejet = "Spicejet";
                            count++;
                        } else {
                            spicejet = "";
                            count--;
                        }
                    }
                });


                allAir_air_india_Lines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            airIndia = "AirIndia";
                            count++;
                        } else {
                            airIndia = "";
                            count--;
                        }
                    }
                });

                // The box found as allAir_vistara_Lines drives the airAsia field and the name
                // "AirAsia".
                allAir_vistara_Lines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            airAsia = "AirAsia";
                            count++;
                        } else {
                            airAsia = "";
                            count--;
                        }
                    }
                });

                // Restores the full flightListItem without filtering. It does not clear refund,
                // nonStopValue or allAirLinesValue; those are reset the next time the dialog
                // opens.
                btnResetFilter.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        count = 0;
                        currentPostion = 0;
                        airAsia = "";
                        airIndia = "";
                        spicejet = "";
                        jetairways = "";
                        indigo = "";
                        goAir = "";
                        flightListAdapter = new FlightListAdapter(
                                FlightListOnWayActivity.this
                                , flightListItem, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                                , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
                        alertDialog.dismiss();
                        lvListBus.setAdapter(flightListAdapter);
                        flightListAdapter.notifyDataSetChanged();
                    }
                });


                // setChecked fires a box's listener only when its state changes, so count rises
                // only by the boxes that were unchecked. With two boxes already checked, checking
                // this one takes count from 2 to 6. Unchecking it after that fires all six
                // listeners and brings count back to 0.
                allAirLines.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            all_go_AirLines.setChecked(true);
                            allAir_indigo_Lines.setChecked(true);
                            allAir_jet_air_Lines_Lines.setChecked(true);
                            allAir_spice_jet_Lines.setChecked(true);
                            allAir_air_india_Lines.setChecked(true);
                            allAir_vistara_Lines.setChecked(true);
                            allAirLinesValue = true;
                        } else {
                            all_go_AirLines.setChecked(false);
                            allAir_indigo_Lines.setChecked(false);
                            allAir_jet_air_Lines_Lines.setChecked(false);
                            allAir_spice_jet_Lines.setChecked(false);
                            allAir_air_india_Lines.setChecked(false);
                            allAir_vistara_Lines.setChecked(false);
                            allAirLinesValue = false;
                        }
                    }
                });

                // Each button maps to a leg count that getRefurend compares exactly. Nothing in
                // this group sets the value back to "null"; only reopening the dialog does.
                rbNonStop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.nonStop) {
                            nonStopValue = "1";
                        } else if (checkedId == R.id.one_Stop) {
                            nonStopValue = "2";

                        } else if (checkedId == R.id.moreStops) {
                            nonStopValue = "3";

                        }
                    }
                });

                // "true" and "false" match the text form of each row's refundable flag. Only
                // reopening the dialog sets the value back to "null".
                rbRefurend.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        if (checkedId == R.id.rbRefundable) {
                            refund = "true";
                        } else if (checkedId == R.id.rbNonRefundable) {
                            refund = "false";

                        }
                    }
                });


                // The current spinner label is read at tap time and passed with the two stored
                // choices. filtterList reads the airline fields, count and allAirLinesValue
                // directly.
                btnFilter.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        filtterList(refund, nonStopValue, spDepature.getSelectedItem().toString());
                        alertDialog.dismiss();
                    }
                });

                // The dialog is created and shown only after every listener is wired.
                // setCancelable(true) lets a tap outside it, or back, close it without filtering.
                alertDialog = mBuilder.create();
                alertDialog.show();
                alertDialog.setCancelable(true);
            }
        }
        // The base class result is returned, so the item still gets the default handling after the
        // dialog is shown.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Narrows flightListItem by refund and stops choice, then by departure window, then by
     * airline, and attaches a new adapter over what remains. If nothing remains, it shows the
     * no-result panel and a CustomFiltterDialog and leaves the current list attached. Airline
     * names, count and currentPostion are cleared whenever a result is shown.
     */
    private void filtterList(String refund, String nonStopValue, String time) {
        ArrayList<FlightListModel> flightListModel = new ArrayList<>();
        if (!refund.equalsIgnoreCase("null") && nonStopValue.equalsIgnoreCase("null")
                && refund.equalsIgnoreCase("null") && !nonStopValue.equalsIgnoreCase("null")) {
            if (!refund.equalsIgnoreCase("null") && !nonStopValue.equalsIgnoreCase("null") && (time != null && !time.isEmpty())) {
                flightListModel = getRefurend(flightListItem, refund, nonStopValue);
                if (flightListModel != null && flightListModel.size() != 0 && time.contains("Before")) {
                    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
                    try {
                        String toText = "11:00 AM";
                        Date to = amPmFormat.parse(toText);
                        String formattedDeparDate = date_format.format(to);
                        for (FlightListModel allFliter : flightListModel) {
                            String depature = allFliter.getDepature();
                            if (date(depature).before(date(formattedDeparDate))) {
                                flightListModel.add(allFliter);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else if (time.contains("11:00-5:00 pm") && (flightListModel != null && flightListModel.size() != 0)) {
                    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
                    try {
                        String fromText = "11:00 AM";
                        String toText = "5:00 PM";
                        Date from = amPmFormat.parse(fromText);
                        Date to = amPmFormat.parse(toText);

                        String fromTime = date_format.format(from);
                        String toTime = date_format.format(to);

                        for (FlightListModel allFliters : flightListModel) {
                            String depature = allFliters.getDepature();
                            if (date(depature).after(date(fromTime)) && date(depature).before(date(toTime))) {
                                flightListModel.add(allFliters);
                            }
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (time.contains("5:00-9:00 pm") && (flightListModel != null && flightListModel.size() != 0)) {
                    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
                    try {
                        String fromText = "5:00 PM";
                        String toText = "9:00 PM";
                        Date from = amPmFormat.parse(fromText);
                        Date to = amPmFormat.parse(toText);

                        String fromTime = date_format.format(from);
                        String toTime = date_format.format(to);

                        for (FlightListModel allFlitersFour : flightListModel) {
                            String depature = allFlitersFour.getDepature();
                            if (date(depature).after(date(fromTime)) && date(depature).before(date(toTime))) {
                                flightListModel.add(allFlitersFour);
                            }
                        }


                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (time.contains("After 9:00 pm") && (flightListModel != null && flightListModel.size() != 0)) {
                    SimpleDateFormat date_format = new SimpleDateFormat("HH:mm");
                    SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a");
                    try {
                        String fromText = "9:00 PM";
                        Date from = amPmFormat.parse(fromText);
                        String fromTime = date_format.format(from);
                        for (FlightListModel details : flightListModel) {
                            String depature = details.getDepature();
                            if (date(depature).after(date(fromTime))) {
                                flightListModel.add(details);
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (time.contains("All Time") && (flightListModel != null && flightListModel.size() != 0)) {
                    flightListModel = flightListModel;
                }

            }
        } else {
            // getRefurend keeps the rows matching whichever of refund and stops is set. With both
            // unset it returns an empty list, which the two checks below replace with the whole
            // list.
            ArrayList<FlightListModel> refurend = getRefurend(flightListItem, refund, nonStopValue);
            // With a refund or stops choice and "All Time", the refund and stops result is used as
            // it is.
            if (refurend != null && refurend.size() != 0 && time.equalsIgnoreCase("All Time")) {
                flightListModel = refurend;
            }

            // No choice and "All Time" means no narrowing, so the result becomes flightListItem
            // itself.
            if (refund.equalsIgnoreCase("null") && nonStopValue.equalsIgnoreCase("null") && time.equalsIgnoreCase("All Time")) {
                flightListModel = flightListItem;
            }

            // With no choice but a time window, the window is applied to every row.
            if ((refund.equalsIgnoreCase("null") && nonStopValue.equalsIgnoreCase("null") && !time.equalsIgnoreCase("All Time"))) {
                refurend = flightListItem;
            }

            // Rows leaving strictly before 11:00 are kept: a 10:59 departure stays and an 11:00
            // one is dropped. Departure texts must start with a time in HH:mm form, because date
            // parses them with that pattern.
            if (refurend != null && refurend.size() != 0 && time.contains("Before")) {
                // Locale.ENGLISH lets "AM" and "PM" parse whatever the device language is.
                SimpleDateFormat date_format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                try {
                    String toText = "11:00 AM";
                    Date to = amPmFormat.parse(toText);
                    // The bound is turned from "11:00 AM" into "11:00" so that it goes through the
                    // same HH:mm parsing as the departures.
                    String formattedDeparDate = date_format.format(to);
                    for (FlightListModel allFliter : refurend) {
                        String depature = allFliter.getDepature();
                        if (date(depature).before(date(formattedDeparDate))) {
                            flightListModel.add(allFliter);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else if (time.contains("11:00-5:00 pm") && (refurend != null && refurend.size() != 0)) {
                // Both ends are exclusive, so 11:00 and 17:00 departures fall outside this window,
                // and 17:00 also falls outside the next one.
                SimpleDateFormat date_format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                try {
                    String fromText = "11:00 AM";
                    String toText = "5:00 PM";
                    Date from = amPmFormat.parse(fromText);
                    Date to = amPmFormat.parse(toText);

                    String fromTime = date_format.format(from);
                    String toTime = date_format.format(to);

                    for (FlightListModel allFliters : refurend) {
                        String depature = allFliters.getDepature();
                        if (date(depature).after(date(fromTime)) && date(depature).before(date(toTime))) {
                            flightListModel.add(allFliters);
                        }
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (time.contains("5:00-9:00 pm") && (refurend != null && refurend.size() != 0)) {
                // Keeps departures strictly after 17:00 and strictly before 21:00.
                SimpleDateFormat date_format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                try {
                    String fromText = "5:00 PM";
                    String toText = "9:00 PM";
                    Date from = amPmFormat.parse(fromText);
                    Date to = amPmFormat.parse(toText);

                    String fromTime = date_format.format(from);
                    String toTime = date_format.format(to);

                    for (FlightListModel allFlitersFour : refurend) {
                        String depature = allFlitersFour.getDepature();
                        if (date(depature).after(date(fromTime)) && date(depature).before(date(toTime))) {
                            flightListModel.add(allFlitersFour);
                        }
                    }


                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (time.contains("After 9:00 pm") && (refurend != null && refurend.size() != 0)) {
                // Every parsed time lies on the same day, so only times after 21:00 count. A 21:05
                // departure is kept, while 21:00 and an early 00:30 departure are not.
                SimpleDateFormat date_format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
                SimpleDateFormat amPmFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                try {
                    String fromText = "9:00 PM";
                    Date from = amPmFormat.parse(fromText);
                    String fromTime = date_format.format(from);
                    for (FlightListModel details : refurend) {
                        String depature = details.getDepature();
                        if (date(depature).after(date(fromTime))) {
                            flightListModel.add(details);
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            } else if (time.contains("All Time") && (refurend != null && refurend.size() != 0)) {
                flightListModel = refurend;

            }

        }

        // With all airlines chosen, the list is emptied unless each of the six names matches at
        // least one row. Otherwise it is kept whole, including rows of other airlines.
        if (allAirLinesValue && (flightListModel != null && flightListModel.size() != 0)) {

            // The && chain stops at the first name without matches, and each call with matches
            // raises currentPostion; that count is not compared on this path.
            if (!(getNonStop(flightListModel, "Spicejet").size() == 0) && !(getNonStop(flightListModel, "JetAirWays").size() == 0)
                    && !(getNonStop(flightListModel, "Indigo").size() == 0)
                    && !(getNonStop(flightListModel, "AirIndia").size() == 0)
                    && !(getNonStop(flightListModel, "AirAsia").size() == 0)
                    && !(getNonStop(flightListModel, "GoAir").size() == 0)) {
            } else {
                flightListModel = new ArrayList<FlightListModel>();
            }
        }


        ArrayList<FlightListModel> flightListModelLinesNonSelected;
        // Without the all-airlines box, each airline's matching rows are gathered in the order
        // Spicejet, JetAirWays, Indigo, AirAsia, AirIndia, GoAir. The result is therefore grouped
        // by airline, not kept in the previous sort order.
        if (!allAirLinesValue && (flightListModel != null && flightListModel.size() != 0)) {

            flightListModelLinesNonSelected = new ArrayList<>();

            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, spicejet));
            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, jetairways));
            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, indigo));
            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, airAsia));
            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, airIndia));
            flightListModelLinesNonSelected.addAll(getNonStop(flightListModel, goAir));
            // A connection flown by two chosen airlines matches both names; it is listed once.
            flightListModelLinesNonSelected = new ArrayList<>(new LinkedHashSet<>(flightListModelLinesNonSelected));


            // A name is set while its box is checked. It also clears when the dialog reopens or a
            // filter run finishes.
            if (!spicejet.equalsIgnoreCase("") || !jetairways.equalsIgnoreCase("") || !indigo.equalsIgnoreCase("") || !airIndia.equalsIgnoreCase("") || !airAsia.equalsIgnoreCase("") || !goAir.equalsIgnoreCase("")) {
                // Every selected airline must have produced matches
                if (count != currentPostion) {
                    // Example, starting from currentPostion 0: Indigo and GoAir are checked, so
                    // count is 2. If Indigo has rows, GoAir has none and no other call in this run
                    // matched, currentPostion ends at 1. The result is then emptied, and the
                    // no-result dialog appears.
                    flightListModelLinesNonSelected = new ArrayList<FlightListModel>();
                }
            } else {
                // With no airline chosen, the refund and time result is shown directly and the
                // airline state is cleared. The same result is then passed on below.
                if (flightListModel != null && flightListModel.size() != 0) {
                    airAsia = "";
                    airIndia = "";
                    spicejet = "";
                    jetairways = "";
                    indigo = "";
                    goAir = "";
                    count = 0;
                    currentPostion = 0;
                    flightListAdapter = new FlightListAdapter(
                            FlightListOnWayActivity.this
                            , flightListModel, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                            , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
                    lvListBus.setAdapter(flightListAdapter);
                } else {
                    llNoFiltter.setVisibility(View.VISIBLE);

                    new CustomFiltterDialog(this, "", "", new CitySelectedListener() {
                        @Override
                        public void citySelected(String operator, long commOne, String commTwo) {
                            llNoFiltter.setVisibility(View.GONE);
                            airAsia = "";
                            airIndia = "";
                            spicejet = "";
                            jetairways = "";
                            indigo = "";
                            goAir = "";
                            count = 0;
                            currentPostion = 0;
                            flightListAdapter = new FlightListAdapter(
                                    FlightListOnWayActivity.this
                                    , flightListItem, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);

                            lvListBus.setAdapter(flightListAdapter);
                        }

                        @Override
                        public void cityFilter(BusCityModel busCityModel) {

                        }
                    }).show();
                }
                flightListModelLinesNonSelected = flightListModel;
            }
        } else {
            // The all-airlines result, or an empty list, goes on unchanged to the final check.
            flightListModelLinesNonSelected = flightListModel;
        }

        // An empty result leaves the current adapter attached and shows llNoFiltter with a
        // CustomFiltterDialog. Only when that dialog calls citySelected is the full flightListItem
        // restored and the airline state cleared.
        if (flightListModelLinesNonSelected == null || flightListModelLinesNonSelected.size() == 0) {
            llNoFiltter.setVisibility(View.VISIBLE);

            new CustomFiltterDialog(this, "", "", new CitySelectedListener() {
                @Override
                public void citySelected(String operator, long commOne, String commTwo) {
                    llNoFiltter.setVisibility(View.GONE);
                    airAsia = "";
                    airIndia = "";
                    spicejet = "";
                    jetairways = "";
                    indigo = "";
                    goAir = "";
                    count = 0;
                    currentPostion = 0;
                    flightListAdapter = new FlightListAdapter(
                            FlightListOnWayActivity.this
                            , flightListItem, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                            , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);

                    lvListBus.setAdapter(flightListAdapter);
                }

                @Override
                public void cityFilter(BusCityModel busCityModel) {

                }
            }).show();
        } else {
            // A non-empty result replaces the adapter, and the next filter run starts with the
            // airline names, count and currentPostion at their empty values.
            airAsia = "";
            airIndia = "";
            spicejet = "";
            jetairways = "";
            indigo = "";
            goAir = "";
            count = 0;
            currentPostion = 0;
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flightListModelLinesNonSelected, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);

            lvListBus.setAdapter(flightListAdapter);
        }

    }


    /**
     * Keeps rows matching the refund choice, the stops choice or both, whichever are set. Refund
     * "false" with stops "null" keeps rows whose refund text equals "false", ignoring case. Stops
     * "2" with refund "null" keeps rows with two entries in getFlightListArray(). Both set
     * requires both to match, and both "null" adds nothing.
     */
    ArrayList<FlightListModel> getRefurend(ArrayList<FlightListModel> model, String refund, String nonStopValue) {
        ArrayList<FlightListModel> modelArrayList = new ArrayList<>();
        for (FlightListModel flight : model) {
            if (nonStopValue.equalsIgnoreCase("null") || refund.equalsIgnoreCase("null")) {
                if (refund.equalsIgnoreCase("null") && !nonStopValue.equalsIgnoreCase("null")) {
                    if (flight.getFlightListArray().size() == Integer.parseInt(nonStopValue)) {
                        modelArrayList.add(flight);
                    }
                } else if (!nonStopValue.equalsIgnoreCase("null") || refund.equalsIgnoreCase("null")) {
                } else {
                    if (flight.getRefund().equalsIgnoreCase(refund)) {
                        modelArrayList.add(flight);
                    }
                }
            } else {
                if (flight.getFlightListArray().size() == Integer.parseInt(nonStopValue)
                        && flight.getRefund().equalsIgnoreCase(refund)) {
                    modelArrayList.add(flight);
                }
            }
        }
        return modelArrayList;

    }


    ArrayList<FlightListModel> getNonStop(ArrayList<FlightListModel> model, String allirLineName) {
        // Matches entries such as "flightName":"Spicejet" in the flight JSON
        ArrayList<FlightListModel> modelArrayList = new ArrayList<>();
        for (FlightListModel flight : model) {
            // The match is exact and case-sensitive. For the name Indigo, a row holding
            // "flightName":"IndiGo" is not kept, and neither is one with a space after the colon.
            if (flight.getFlightJsonString().contains("\"flightName\":\"" + allirLineName + "\"")) {
                modelArrayList.add(flight);
            }
        }
        // currentPostion rises by one per call with any match, not per matching row, so two Indigo
        // rows still add 1. filtterList compares this total with count.
        if (modelArrayList.size() != 0) {
            ++currentPostion;
        }

        return modelArrayList;
    }


    /**
     * Sorts the adapter's list in place by departure time, earliest first, with unparsable times
     * last, then attaches a new adapter over it. Used on the second tap of the departure button.
     */
    private void getDepartureFilterHightToLow(FlightListAdapter adapter, RecyclerView listView) {

        List<FlightListModel> flights = adapter.getFlightArray();
        ArrayList<FlightListModel> busListss = new ArrayList<>();
        Collections.sort(flights, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel busListModel, FlightListModel t1) {
                if (parseDate(busListModel.getDepature()) == null) {
                    return Integer.MAX_VALUE;
                } else if (parseDate(t1.getDepature()) == null)
                    return Integer.MIN_VALUE;
                else {
                    return parseDate(busListModel.getDepature()).compareTo(parseDate(t1.getDepature()));
                }
            }
        });
        if (flights == null || flights.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flights, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }


    }


    /**
     * Parses the text with the HH:mm pattern into milliseconds on one fixed day, so ordering by
     * the result orders by time of day. DateFormat.parse reads only the leading part it needs, so
     * "07:45:00" gives 07:45. Text that does not start with digits and a colon gives null.
     */
    private Long parseDate(String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date parsed = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm a", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm a", Locale.ENGLISH);
        try {
            parsed = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed != null ? parsed.getTime() : null;
    }


    /**
     * The same parse as parseDate, but it returns the Date itself, and null on a parse failure.
     */
    private Date date(String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date parsed = null;
        SimpleDateFormat sdf1 = new SimpleDateFormat("HH:mm a", Locale.ENGLISH);
        SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        SimpleDateFormat sdf3 = new SimpleDateFormat("HH:mm a", Locale.ENGLISH);
        try {
            parsed = sdf.parse(startTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return parsed;
    }


    /**
     * Turns a duration such as "2h 35m" into "2:35" by replacing "h " with a colon and removing
     * every "m", then parses the result as HH:mm. "45m" becomes "45", which has no colon, so the
     * method returns null. "1d 2h 10m" becomes "1d 2:10", which also fails.
     */
    private Long parseDuration(String startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        Date parsed = null;

        try {

            String newStartTime = startTime.replaceAll("h ", ":").trim();
            String newStartTimes = newStartTime.replaceAll("m", "").trim();
            String hoursAndMinutes = newStartTimes.trim();

            parsed = sdf.parse(hoursAndMinutes);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed != null ? parsed.getTime() : null;
    }

    /**
     * Orders by duration, longest first; rows whose duration parses to null go last. Used on the
     * first tap of the duration button.
     */
    private void getDUrationLowTOHigh(FlightListAdapter adapter, RecyclerView listView) {
        List<FlightListModel> flights = adapter.getFlightArray();
        ArrayList<FlightListModel> busListss = new ArrayList<>();
        Collections.sort(flights, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel busListModel, FlightListModel t1) {
                if (parseDuration(busListModel.getDuration()) == null) {
                    return parseDuration(t1.getDuration()) == null ? 0 : Integer.MAX_VALUE;
                } else if (parseDuration(t1.getDuration()) == null)
                    return Integer.MIN_VALUE;
                else {
                    return parseDuration(t1.getDuration()).compareTo(parseDuration(busListModel.getDuration()));
                }
            }
        });
        if (flights == null || flights.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flights, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }
    }

    /**
     * Orders by duration, shortest first, but a row with an unparsable duration compares as
     * smaller than any parsed one, so such rows lead the list. For example, "3h 10m", "45m", "1h
     * 05m" become "45m", "1h 05m", "3h 10m".
     */
    private void getDUrationHighTOLow(FlightListAdapter adapter, RecyclerView listView) {
        List<FlightListModel> flights = adapter.getFlightArray();
        Collections.sort(flights, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel busListModel, FlightListModel t1) {
                if (parseDuration(t1.getDuration()) == null) {
                    return parseDuration(busListModel.getDuration()) == null ? 0 : Integer.MAX_VALUE;
                } else if (parseDuration(busListModel.getDuration()) == null)
                    return Integer.MIN_VALUE;
                else {
                    return parseDuration(busListModel.getDuration()).compareTo(parseDuration(t1.getDuration()));
                }
            }
        });
        if (flights == null || flights.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flights, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }
    }


    /**
     * Orders by getFlightNetFare from highest to lowest. Collections.sort is stable, so rows with
     * equal fares keep their previous relative order.
     */
    private void getpriceHighToLow(FlightListAdapter adapter, RecyclerView listView) {
        List<FlightListModel> flightListModel = adapter.getFlightArray();
        Collections.sort(flightListModel, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel obj1, FlightListModel obj2) {
                if (obj1.getFlightNetFare() > obj2.getFlightNetFare()) {
                    return -1;
                } else if (obj1.getFlightNetFare() < obj2.getFlightNetFare())
                    return 1;
                else {
                    return 0;
                }
            }
        });
        if (flightListModel == null || flightListModel.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flightListModel, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }

    }

    /**
     * Orders by getFlightNetFare from lowest; for example, 5400.0, 3200.0, 4100.0 become 3200.0,
     * 4100.0, 5400.0. It also sets the first order shown after a search.
     */
    private void getpriceLowToHight(FlightListAdapter adapter, RecyclerView listView) {
        List<FlightListModel> flightListModel = adapter.getFlightArray();
        Collections.sort(flightListModel, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel obj1, FlightListModel obj2) {
                if (obj1.getFlightNetFare() > obj2.getFlightNetFare()) {
                    return 1;
                } else if (obj1.getFlightNetFare() < obj2.getFlightNetFare())
                    return -1;
                else {
                    return 0;
                }
            }
        });
        if (flightListModel == null || flightListModel.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flightListModel, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }
    }

    /**
     * Orders by departure time, latest first, with unparsable times last, then attaches a new
     * adapter. Used on the first tap of the departure button.
     */
    private void getDepartureFilter(FlightListAdapter adapter, RecyclerView listView) {
        List<FlightListModel> flights = adapter.getFlightArray();
        Collections.sort(flights, new Comparator<FlightListModel>() {
            @Override
            public int compare(FlightListModel busListModel, FlightListModel t1) {

                if (parseDate(busListModel.getDepature()) == null) {
                    return Integer.MAX_VALUE;
                } else if (parseDate(t1.getDepature()) == null)
                    return Integer.MIN_VALUE;
                else {
                    return parseDate(t1.getDepature()).compareTo(parseDate(busListModel.getDepature()));
                }
            }
        });
        if (flights == null || flights.size() == 0) {
        } else {
            flightListAdapter = new FlightListAdapter(
                    FlightListOnWayActivity.this
                    , flights, sourceCode, destinationCode, "\n" + dateOfDeps, dateOfDep
                    , noOfAdult, noOfChild, noOfInfant, flightClass, jsonToSend, jsonFareToSend, citylist, intentional);
            listView.setAdapter(flightListAdapter);
        }
    }


    /**
     * Returns the time between two HH:mm clock times, treating an earlier second time as the next
     * day. "09:00" to "11:20" gives "2 h20 m". For "22:30" to "01:15" the difference is negative,
     * so the step below adds 1 h 30 to midnight and 1 h 15 after it, giving "2 h45 m". Any parse
     * failure returns null.
     */
    public String compareDate(String time1, String time2) {
        SimpleDateFormat time = new SimpleDateFormat("HH:mm");

        try {
            Date smallTime = time.parse(time1);
            Date largeTime = time.parse(time2);
            long timeDiff = largeTime.getTime() - smallTime.getTime();
            if (timeDiff < 0) {

                String _24HourTime = "24:00";
                SimpleDateFormat _24HourSDF = new SimpleDateFormat("HH:mm");
                Date _24HourDt = _24HourSDF.parse(_24HourTime);
                String _24HourTimes = "00:00";
                SimpleDateFormat _24HourSDFs = new SimpleDateFormat("HH:mm");
                Date _24HourDts = _24HourSDFs.parse(_24HourTimes);

                // Arrival is past midnight: add the time left until midnight to the time after it
                timeDiff = (_24HourDt.getTime() - smallTime.getTime()) + (largeTime.getTime() - _24HourDts.getTime());
            }
            // The milliseconds are split into whole days, remaining hours and remaining minutes by
            // integer division. For example, 9,900,000 ms gives 0 days, 2 hours and 45 minutes.
            String day = (String.valueOf(timeDiff / (1000 * 60 * 60 * 24)));
            long dayCount = (timeDiff / (1000 * 60 * 60 * 24));
            long hourDiff = timeDiff - dayCount * (1000 * 60 * 60 * 24);
            String hour = (String.valueOf(hourDiff / (1000 * 60 * 60)));
            long hourCount = (hourDiff / (1000 * 60 * 60));
            long minuDiff = hourDiff - hourCount * (1000 * 60 * 60);
            String min = (String.valueOf(minuDiff / (1000 * 60)));

            Calendar cal = Calendar.getInstance();
            cal.setTime(smallTime);
            cal.add(Calendar.HOUR, Integer.parseInt(hour));
            cal.add(Calendar.MINUTE, Integer.parseInt(min));

            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

            String controlTime = sdf.format(cal.getTime());

            // A day count of 0 gives the spaced form, such as "2 h45 m"; a count of 1 or more
            // gives the unspaced form, such as "1d2h5m". replace("-", "") removes any minus sign
            // from the text.
            if (!(dayCount >= 1)) {
                return String.valueOf(hour + " h" + min + " m").replace("-", "");
            } else {
                return String.valueOf(day + "d" + hour + "h" + min + "m").replace("-", "");
            }


        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }


    }

    /**
     * Left empty, so the system back action does nothing on this screen; the toolbar arrow's
     * finish() listener is the way out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Gives every item the same inset on all four sides, so adjacent items are separated by twice
     * the dimension and the list edges by once.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;


        }
    }


    /**
     * Reports state 1 on SDK_STATE_RECEIVER each time the screen pauses; onResume reports state 2,
     * including on the first resume after onCreate.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Unregisters both receivers registered in onCreate, so neither finish() handler runs after
     * the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceivers);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }
}
