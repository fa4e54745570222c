/*
 * Shows the seat map of one bus for one journey, lets the user pick up to six seats and passes the
 * choice on to BusBookActivity. onCreate reads the journey and bus from the starting Intent and
 * registers three local broadcast receivers that can close the screen. When a bus model arrived,
 * it also posts one seat request; the answer fills the lower and upper seat lists plus the shared
 * row and column index lists. Every draw method rebuilds the GridLayout from one deck's list,
 * placing each seat relative to the smallest row and column seen on either deck. Seat taps go
 * through checkSeat, which edits seatSelectedMap and refreshes the fare and seat-number summary,
 * and the two checked draw variants read that map to mark chosen seats.
 */
package com.melrotia.vpqlib.activity.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.custom.CustomToast;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.BusBoardingPointModel;
import com.melrotia.vpqlib.model.BusListModel;
import com.melrotia.vpqlib.model.bustravel.BusDroppingPointModel;
import com.melrotia.vpqlib.model.bustravel.BusSeatModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusDetailActivity extends AppCompatActivity {

    /**
     * Grid that shows one deck at a time; each draw method empties it with removeAllViews before
     * adding that deck's seat views, so switching decks never stacks two layouts.
     */
    private GridLayout glBusSeat;
    private Button btnSeatUpper, btnSeatLower, btnBusPaymentDone;
    private String tag_json_obj = "json_travel";
    /**
     * Column index of every parsed seat from both decks. After parsing it is deduplicated and
     * sorted ascending, so element 0 is the smallest column; each draw method subtracts it to
     * place seats starting at grid column 0.
     */
    private ArrayList<Integer> seatColArray = new ArrayList<>();
    /**
     * Row counterpart of seatColArray, filled and reduced the same way; element 0 is the smallest
     * row on either deck and becomes grid row 0.
     */
    private ArrayList<Integer> seatRowArray = new ArrayList<>();
    private LoadingDialog loadingDialog;
    /**
     * Stays null until getBusSeatListNew actually sends a request, which is why onDestroy checks
     * it before stopping it.
     */
    private RequestQueue requestQueue;

    /**
     * Static, so these lists belong to the class rather than to one screen instance. They start as
     * the lists passed in the Intent and are replaced when the seat answer carries a
     * boarding-point list.
     */
    static ArrayList<BusBoardingPointModel> busBoardingPointModels;
    static ArrayList<BusDroppingPointModel> busDroppingPointModels;

    /**
     * Seats of each deck in parse order. A seat's position in its list is also the view id given
     * to its button, which is how a click finds its model again.
     */
    private ArrayList<BusSeatModel> busSeatUpperList, busSeatLowerList;
    /**
     * Seats the user has chosen, keyed by seat name. checkSeat keeps it at six entries or fewer.
     * The checked draw methods read it to pick selected icons, notifyChange totals it, and the
     * payment button hands this same map to the booking screen.
     */
    private HashMap<String, BusSeatModel> seatSelectedMap = new HashMap<>();
    /**
     * Bus picked on the previous screen. Its route, boarding-point and dropping-point ids go into
     * the seat request, and the request is only sent when this is non-null.
     */
    private BusListModel busModel;

    /**
     * Journey values from the Intent. Source and destination ids are joined into the request's
     * search field, and all but busId are forwarded to the booking screen.
     */
    private String desId, busId, sourceId, jnrDate;
    private JSONObject jsonRequest;
    private TextView tvBusDetailName, tvBusDetailAbout, tvBusPaymentAmount, tvBusPaymentSeatsNo;

    /**
     * engineId falls back to 0 and seater and sleeper to false when the Intent lacks them; all
     * three are sent unchanged in the seat request.
     */
    private int engineId;
    private boolean seater, sleeper;

    private Toolbar toolbar;
    private ImageButton ivBackBtn;
    private TextView titleView;

    /**
     * Builds the screen, reads the journey from the Intent, wires the deck and payment buttons,
     * starts the seat fetch and registers the receivers that can close the screen; onDestroy
     * undoes that registration.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout is set because getBusSeatListNew, called later in this method,
        // shows it straight away.
        loadingDialog = new LoadingDialog(this);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings and blanks it in
        // the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_bus_detail_seat);
        glBusSeat = (GridLayout) findViewById(R.id.glBusSeat);
        btnSeatUpper = (Button) findViewById(R.id.btnSeatUpper);
        btnSeatLower = (Button) findViewById(R.id.btnSeatLower);
        btnBusPaymentDone = (Button) findViewById(R.id.btnBusPaymentDone);

        // The lower deck button starts highlighted because a successful load always ends by
        // drawing the lower deck.
        btnSeatLower.setBackgroundResource(R.drawable.bg_button_seats_selected);
        btnSeatUpper.setBackgroundResource(R.drawable.bg_button_seats_released);

        tvBusDetailAbout = (TextView) findViewById(R.id.tvBusDetailAbout);
        tvBusDetailName = (TextView) findViewById(R.id.tvBusDetailName);
        tvBusPaymentAmount = (TextView) findViewById(R.id.tvBusPaymentAmount);
        tvBusPaymentSeatsNo = (TextView) findViewById(R.id.tvBusPaymentSeatsNo);

        // The fare total starts at zero in the same currency-string-plus-space format that
        // notifyChange later writes.
        tvBusPaymentAmount.setText(getResources().getString(R.string.rupease)+" 0");

        // Bus model and journey ids come from the caller's extras; any missing string extra is
        // simply null here.
        busModel = getIntent().getParcelableExtra("busValues");
        desId = getIntent().getStringExtra("destinationId");
        busId = getIntent().getStringExtra("busId");
        sourceId = getIntent().getStringExtra("sourceId");
        jnrDate = getIntent().getStringExtra("date");

        engineId = getIntent().getIntExtra("engineId", 0);
        seater = getIntent().getBooleanExtra("seater", false);
        sleeper = getIntent().getBooleanExtra("sleeper", false);

        final String busName = getIntent().getStringExtra("busName");
        final String busDetails = getIntent().getStringExtra("busDetails");

        // These static lists hold the caller's boarding and dropping points until the seat answer,
        // if it has a boarding list, replaces them.
        busBoardingPointModels = getIntent().getParcelableArrayListExtra("busBoardingArray");
        busDroppingPointModels = getIntent().getParcelableArrayListExtra("busDroppingArray");

        ivBackBtn = (ImageButton) findViewById(R.id.btnToolBack);
        titleView = (TextView) findViewById(R.id.tvtoolbarTitle);
        titleView.setText("SEAT DETAILS");
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Fresh containers for this screen; seatSelectedMap is replaced too, so selection always
        // starts empty when the screen is created.
        busSeatLowerList = new ArrayList<>();
        busSeatUpperList = new ArrayList<>();
        seatSelectedMap = new HashMap<>();

        tvBusDetailName.setText(busName);
        tvBusDetailAbout.setText(busDetails);

        // The request reads routeId, bpId, dpId and the layout flag from busModel, so it is only
        // sent when the model arrived; otherwise both lists stay empty and the deck buttons draw
        // an empty grid.
        if (busModel != null) {
            getBusSeatListNew();

        }

        // With at least one seat chosen the checked variant runs so chosen seats keep their
        // selected icons; with none, the plain variant gives the same picture without map lookups.
        btnSeatUpper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatSelectedMap.size() != 0) {
                    showUpperChecked();
                } else {
                    showUpper();
                }
            }
        });
        btnSeatLower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (seatSelectedMap.size() != 0) {
                    showLowerChecked();
                } else {
                    showLower();
                }
            }
        });
        // Continues only when at least one seat is chosen. Boarding and dropping points are not
        // put in this Intent; they stay in the static fields.
        btnBusPaymentDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectedSeatList().size() != 0) {
                    Intent i = new Intent(BusDetailActivity.this, BusBookActivity.class);
                    // The live selection map goes in as a Serializable extra, since HashMap
                    // implements Serializable.
                    i.putExtra("SeatHashValue", getSelectedSeatList());
                    i.putExtra("desId", desId);
                    i.putExtra("sourceId", sourceId);
                    i.putExtra("jnrDate", jnrDate);
                    i.putExtra("busValues", busModel);
                    i.putExtra("busName", busName);
                    i.putExtra("busDetails", busDetails);
                    startActivity(i);
                } else {
                    CustomToast.showMessage(BusDetailActivity.this, "Select Seat to continue");
                }
            }
        });

        // Three receivers, all on the app-local broadcast bus; each one can finish this screen,
        // and onDestroy unregisters all three.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,
                new IntentFilter("booking-done"));

        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceivers,
                new IntentFilter(AppMetadata.A_INIT_BUS_PAYMENT));

        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver,
                new IntentFilter(AppMetadata.SDK_STOP));

    }

    /**
     * Closes the screen only when the "ticket" extra is exactly "1"; any other value leaves it
     * open.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String id = intent.getStringExtra("ticket");
            if (id.equals("1")) {
                finish();
            }
        }
    };

    /**
     * Closes the screen on any A_INIT_BUS_PAYMENT broadcast, whatever extras it carries.
     */
    private BroadcastReceiver mMessageReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /**
     * Closes the screen when the SDK_STOP broadcast arrives.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Sends the seat-layout request and, on success, turns the answer into the two deck lists and
     * the shared row and column indexes, then draws the lower deck. Success needs code "S00" and
     * at least one of the "lower" or "upper" objects; every failure path hides the loading dialog
     * and shows a toast.
     */
    private void getBusSeatListNew() {
        // Shown before the body is built so the user sees progress for the whole request; each
        // answer and error path dismisses it.
        loadingDialog.show();
        jsonRequest = new JSONObject();
        try {

            // The body mixes Intent values with fields of busModel. seater, sleeper and engineId
            // go in as JSON booleans and a number, not strings.
            jsonRequest.put("busId", busId);
            jsonRequest.put("seater", seater);
            jsonRequest.put("routeid", busModel.getRouteId());
            // Source and destination ids are joined with a pipe, so source "12" and destination
            // "45" give "12|45".
            jsonRequest.put("searchReq", sourceId + "|" + desId);
            jsonRequest.put("sleeper", sleeper);
            jsonRequest.put("engineId", engineId);
            jsonRequest.put("journeyDate", jnrDate);
            jsonRequest.put("bpId", busModel.getBpId());
            jsonRequest.put("dpId", busModel.getDpId());
            jsonRequest.put("bpdpLayout", busModel.isBpDpLayout());
        } catch (JSONException e) {
            e.printStackTrace();
            jsonRequest = null;
        }
        if (jsonRequest != null) {
            Log.i("JsonRequest", jsonRequest.toString());
            Log.i("URL LOGIN", APIUrl.URL_BUS_SEAT_DEATILS);
            // POST to the seat-details URL with the built body; Volley hands the parsed JSON
            // answer to the listener on the main thread, so the listener may touch views directly.
            JsonObjectRequest postReq = new JsonObjectRequest(Request.Method.POST,
                    APIUrl.URL_BUS_SEAT_DEATILS, jsonRequest,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("SEAT RESPONSE", response.toString());
                                // getString throws JSONException when "code" or "message" is
                                // absent, which lands in the outer catch.
                                String code = response.getString("code");
                                String message = response.getString("message");
                                // Only the code "S00" counts as success; any other code shows a
                                // generic toast and draws nothing. A missing "code" or "message"
                                // key throws JSONException, and the outer catch dismisses the
                                // dialog and shows the same toast.
                                if (code != null && code.equals("S00")) {
                                    // Boarding and dropping points are replaced only when the
                                    // answer carries a non-null boarding list; otherwise the
                                    // values from the Intent stay in place.
                                    if (!response.isNull("listBoardingPoints")) {
                                        // Both lists are reset to empty first, so an answer with
                                        // present but empty arrays clears the values that came
                                        // from the Intent.
                                        busBoardingPointModels = new ArrayList<>();
                                        busDroppingPointModels = new ArrayList<>();
                                        try {
                                            // Both arrays are fetched before either is parsed. If
                                            // "listDropingPoints" is missing, the second call
                                            // throws, the inner catch swallows it, and both lists
                                            // stay empty even though boarding points were present.
                                            JSONArray boardingArray = response.getJSONArray("listBoardingPoints");
                                            JSONArray droppingArray = response.getJSONArray("listDropingPoints");
                                            // Gson parses the string form of the array straight
                                            // into model objects; an empty array skips parsing and
                                            // leaves the empty list created above.
                                            if (boardingArray != null && boardingArray.length() > 0) {
                                                Gson boardingGson = new Gson();
                                                // The anonymous TypeToken subclass keeps the generic
                                                // element type at run time, which Gson needs to
                                                // build BusBoardingPointModel items instead of
                                                // generic maps.
                                                Type boardingPoint = new TypeToken<ArrayList<BusBoardingPointModel>>() {
                                                }.getType();
                                                busBoardingPointModels = boardingGson.fromJson(response.getString("listBoardingPoints"), boardingPoint);

                                            }

                                            if (droppingArray != null && droppingArray.length() > 0) {
                                                Gson droppingGson = new Gson();
                                                Type droppingPoint = new TypeToken<ArrayList<BusDroppingPointModel>>() {
                                                }.getType();
                                                busDroppingPointModels = droppingGson.fromJson(response.getString("listDropingPoints"), droppingPoint);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                    // At least one deck must be present; with neither, the screen
                                    // shows an error toast and closes.
                                    if (!response.isNull("lower") || !response.isNull("upper")) {
                                        // Lower-deck seats come as up to nine optional column
                                        // arrays. The key names are matched exactly as written,
                                        // including their mixed capitalisation; an absent or null
                                        // key is skipped.
                                        if (!response.isNull("lower")) {
                                            JSONObject lower = response.getJSONObject("lower");
                                            if (!lower.isNull("firstColumn")) {
                                                JSONArray firstColArray = lower.getJSONArray("firstColumn");
                                                for (int i = 0; i < firstColArray.length(); i++) {
                                                    JSONObject jsonObject = firstColArray.getJSONObject(i);
                                                    // Row and column arrive as strings and are parsed to
                                                    // int, so "3" becomes 3.
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    // Fares are read as doubles and stored as text, so
                                                    // 450 becomes "450.0"; notifyChange later turns the
                                                    // text back into a number for the total.
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    // Availability is kept as the text "true" or
                                                    // "false"; the draw and click code compare against
                                                    // "true" or "True".
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    // Only gender "M" marks an ordinary seat. Any other
                                                    // value, such as "F", stores "true" and the seat is
                                                    // drawn with the ladies icons.
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    // Style "SL" gives length 2 (the sleeper icons) and
                                                    // "SS" gives width 2 (the horizontal sleeper icons).
                                                    // Any other style stays 1 by 1. One style cannot
                                                    // match both, so every parsed seat gets exactly one
                                                    // of the three shapes the draw methods handle.
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatType = jsonObject.getString("seatType");

                                                    // Coordinates from every seat on both decks go into
                                                    // the same two lists, so both decks share one grid
                                                    // origin.
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    // The two empty strings are fixed placeholders for
                                                    // every seat. The 0 before the id is the only value
                                                    // that differs from the upper-deck parsing, which
                                                    // passes 1.
                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);
                                                }

                                            }

                                            // Same per-seat parsing as the first column. All nine
                                            // column arrays append to the one lower list, first in
                                            // key order and then in array order, so list order
                                            // does not follow grid position.
                                            if (!lower.isNull("SecondColumn")) {
                                                JSONArray secondColArray = lower.getJSONArray("SecondColumn");
                                                for (int i = 0; i < secondColArray.length(); i++) {
                                                    JSONObject jsonObject = secondColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }

                                            }

                                            if (!lower.isNull("ThirdColumn")) {
                                                JSONArray thirdColArray = lower.getJSONArray("ThirdColumn");
                                                for (int i = 0; i < thirdColArray.length(); i++) {
                                                    JSONObject jsonObject = thirdColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }
                                            if (!lower.isNull("FourthColumn")) {
                                                JSONArray fourthColArray = lower.getJSONArray("FourthColumn");
                                                for (int i = 0; i < fourthColArray.length(); i++) {
                                                    JSONObject jsonObject = fourthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }

                                            if (!lower.isNull("FifthColumn")) {
                                                JSONArray fifthColArray = lower.getJSONArray("FifthColumn");
                                                for (int i = 0; i < fifthColArray.length(); i++) {
                                                    JSONObject jsonObject = fifthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }
                                            if (!lower.isNull("SixthColumn")) {
                                                JSONArray sixthColArray = lower.getJSONArray("SixthColumn");
                                                for (int i = 0; i < sixthColArray.length(); i++) {
                                                    JSONObject jsonObject = sixthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }

                                            if (!lower.isNull("seventhColumn")) {
                                                JSONArray seventhColArray = lower.getJSONArray("seventhColumn");
                                                for (int i = 0; i < seventhColArray.length(); i++) {
                                                    JSONObject jsonObject = seventhColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }

                                            if (!lower.isNull("eightColumn")) {
                                                JSONArray eightColArray = lower.getJSONArray("eightColumn");
                                                for (int i = 0; i < eightColArray.length(); i++) {
                                                    JSONObject jsonObject = eightColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }

                                            // Last of the nine lower-deck keys; a lower-deck seat
                                            // under any other key name is never read.
                                            if (!lower.isNull("ninethColumn")) {
                                                JSONArray ninethColArray = lower.getJSONArray("ninethColumn");
                                                for (int i = 0; i < ninethColArray.length(); i++) {
                                                    JSONObject jsonObject = ninethColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 0, id, seatType, seatStyle);
                                                    busSeatLowerList.add(seatModel);

                                                }
                                            }
                                        }

                                        // Only an answer with an upper deck makes both deck
                                        // buttons visible here; otherwise they keep the visibility
                                        // the layout gives them.
                                        if (!response.isNull("upper")) {
                                            btnSeatLower.setVisibility(View.VISIBLE);
                                            btnSeatUpper.setVisibility(View.VISIBLE);

                                            // Upper-deck parsing repeats the lower-deck rules for
                                            // the same nine keys, but passes 1 instead of 0 and
                                            // fills busSeatUpperList.
                                            JSONObject upper = response.getJSONObject("upper");
                                            if (!upper.isNull("firstColumn")) {
                                                JSONArray firstColArray = upper.getJSONArray("firstColumn");
                                                for (int i = 0; i < firstColArray.length(); i++) {
                                                    JSONObject jsonObject = firstColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    // 1 here against 0 in the lower-deck loops; the
                                                    // seat's position in busSeatUpperList is what its
                                                    // button id refers to.
                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);
                                                }

                                            }

                                            if (!upper.isNull("SecondColumn")) {
                                                JSONArray secondColArray = upper.getJSONArray("SecondColumn");
                                                for (int i = 0; i < secondColArray.length(); i++) {
                                                    JSONObject jsonObject = secondColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }

                                            }

                                            if (!upper.isNull("ThirdColumn")) {
                                                JSONArray thirdColArray = upper.getJSONArray("ThirdColumn");
                                                for (int i = 0; i < thirdColArray.length(); i++) {
                                                    JSONObject jsonObject = thirdColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }
                                            if (!upper.isNull("FourthColumn")) {
                                                JSONArray fourthColArray = upper.getJSONArray("FourthColumn");
                                                for (int i = 0; i < fourthColArray.length(); i++) {
                                                    JSONObject jsonObject = fourthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }

                                            if (!upper.isNull("FifthColumn")) {
                                                JSONArray fifthColArray = upper.getJSONArray("FifthColumn");
                                                for (int i = 0; i < fifthColArray.length(); i++) {
                                                    JSONObject jsonObject = fifthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }
                                            if (!upper.isNull("SixthColumn")) {
                                                JSONArray sixthColArray = upper.getJSONArray("SixthColumn");
                                                for (int i = 0; i < sixthColArray.length(); i++) {
                                                    JSONObject jsonObject = sixthColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }

                                            if (!upper.isNull("seventhColumn")) {
                                                JSONArray seventhColArray = upper.getJSONArray("seventhColumn");
                                                for (int i = 0; i < seventhColArray.length(); i++) {
                                                    JSONObject jsonObject = seventhColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }

                                            if (!upper.isNull("eightColumn")) {
                                                JSONArray eightColArray = upper.getJSONArray("eightColumn");
                                                for (int i = 0; i < eightColArray.length(); i++) {
                                                    JSONObject jsonObject = eightColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }

                                            if (!upper.isNull("ninethColumn")) {
                                                JSONArray ninethColArray = upper.getJSONArray("ninethColumn");
                                                for (int i = 0; i < ninethColArray.length(); i++) {
                                                    JSONObject jsonObject = ninethColArray.getJSONObject(i);
                                                    int row = Integer.parseInt(jsonObject.getString("row"));
                                                    int column = Integer.parseInt(jsonObject.getString("column"));
                                                    String fare = String.valueOf(jsonObject.getDouble("fare"));
                                                    String basefare = String.valueOf(jsonObject.getDouble("baseFare"));
                                                    String availableSeat = jsonObject.getBoolean("available") ? "true" : "false";
                                                    String isLadies = jsonObject.getString("gender").equals("M") ? "false" : "true";
                                                    int seatL = jsonObject.getString("seatStyle").equals("SL") ? 2 : 1;
                                                    int seatW = jsonObject.getString("seatStyle").equals("SS") ? 2 : 1;
                                                    String seatStyle = jsonObject.getString("seatStyle");
                                                    String seatNo = jsonObject.getString("name");
                                                    String seatType = jsonObject.getString("seatType");
                                                    seatColArray.add(column);
                                                    seatRowArray.add(row);
                                                    String id = jsonObject.getString("id");

                                                    BusSeatModel seatModel = new BusSeatModel(fare, basefare, availableSeat, isLadies, "", "", seatNo, row, column, seatL, seatW, 1, id, seatType, seatStyle);
                                                    busSeatUpperList.add(seatModel);

                                                }
                                            }
                                        }

                                        // Drop duplicate column/row indexes and sort them; the first entry is the grid origin
                                        for (Object a : seatColArray.toArray()) {
                                            // Each snapshot entry removes at most one later copy
                                            // of its value. A value seen k times appears k times
                                            // in the snapshot, so k - 1 copies go. Example: [3, 1,
                                            // 3, 3] becomes [3, 1, 3], then [3, 1], and the fourth
                                            // entry finds nothing more to remove.
                                            if (seatColArray.indexOf(a) != seatColArray.lastIndexOf(a)) {
                                                // lastIndexOf returns an int, so the remove(int
                                                // index) overload runs, removing by position rather
                                                // than by value.
                                                seatColArray.remove(seatColArray.lastIndexOf(a));
                                            }

                                        }
                                        // After sorting, get(0) is the smallest column; with
                                        // columns {5, 2, 3} the list becomes [2, 3, 5] and a seat
                                        // in column 5 lands in grid column 3.
                                        Collections.sort(seatColArray);
                                        for (int i = 0; i < seatColArray.size(); i++) {
                                            Log.i("Seat Col", seatColArray.toString());
                                        }
                                        // Rows get the same duplicate removal and sort, so get(0)
                                        // is the smallest row on either deck.
                                        for (Object a : seatRowArray.toArray()) {
                                            if (seatRowArray.indexOf(a) != seatRowArray.lastIndexOf(a)) {
                                                seatRowArray.remove(seatRowArray.lastIndexOf(a));
                                            }
                                        }
                                        Collections.sort(seatRowArray);
                                        for (int i = 0; i < seatRowArray.size(); i++) {
                                            Log.i("Seat Row", seatRowArray.toString());
                                        }
                                        // The lower deck is drawn first after every successful
                                        // load; with an upper-only answer the grid stays empty
                                        // until the upper button is tapped.
                                        showLower();
                                        loadingDialog.dismiss();
                                    } else {
                                        // A success code with neither deck is treated as an error:
                                        // the dialog closes, a toast appears and the screen
                                        // finishes.
                                        loadingDialog.dismiss();
                                        CustomToast.showMessage(getApplicationContext(), "Oops something went wrong please try again.");
                                        finish();
                                    }
                                } else {
                                    // Any code other than "S00" leaves the screen open with an
                                    // empty grid after the toast.
                                    loadingDialog.dismiss();
                                    CustomToast.showMessage(getApplicationContext(), "Oops something went wrong please try again.");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                CustomToast.showMessage(getApplicationContext(), "Oops something went wrong please try again.");
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network or HTTP failures also leave the screen open with an empty grid; no
                    // retry follows, since the retry policy allows none.
                    loadingDialog.dismiss();
                    CustomToast.showMessage(getApplicationContext(), "Unexpected error from server");
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Every seat request carries a fixed "hash" header alongside the JSON body.
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("hash", "1234");
                    return headers;
                }
            };
            // One attempt with a 60 000 ms timeout and zero retries; the backoff multiplier has no
            // effect with no retries.
            postReq.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // The screen's one fetch gets its own request queue, stopped in onDestroy.
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(postReq);
        }
    }

    /**
     * Draws the upper deck with plain icons only. It is used while nothing is selected, so no
     * selection lookup is needed.
     */
    private void showUpper() {
        btnSeatLower.setBackgroundResource(R.drawable.bg_button_seats_released);
        btnSeatUpper.setBackgroundResource(R.drawable.bg_button_seats_selected);
        // Clearing first keeps the other deck's seat views from staying in the grid.
        glBusSeat.removeAllViews();
        for (int i = 0; i < busSeatUpperList.size(); i++) {
            // Inflated with no parent; the layout params given to addView below decide where the
            // view sits in the grid.
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_bus_seat, null);
            ImageButton btnBusSeat = (ImageButton) convertView.findViewById(R.id.iBtnBusSeat);
            // The list index becomes the button id, so the click handler can fetch this seat again
            // with v.getId().
            btnBusSeat.setId(i);
            btnBusSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on booked seats do nothing; only seats whose availability text is
                    // "true" or "True" reach the toggle logic.
                    if ((busSeatUpperList.get(v.getId()).getIsAvailable().equals("true") || busSeatUpperList.get(v.getId()).getIsAvailable().equals("True"))) {
                        getBtnIdUpper(v.getId(), v);
                    }
                }
            });
            // The icon depends on shape first, then on availability, then on the ladies flag;
            // booked seats show a booked icon whatever their ladies flag.
            if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_ladies);
                    }

                }
            } else if (busSeatUpperList.get(i).getSeatLength() == 2 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies);
                    }
                }
            } else if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 2) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies);
                    }

                }
            }
            // The seat's name from the answer is shown under its icon.
            TextView tvBusSeatNo = (TextView) convertView.findViewById(R.id.tvBusSeats);
            tvBusSeatNo.setText(busSeatUpperList.get(i).getSeatNo());

            // Both specs stay null for a shape none of the branches matches, and the guard below
            // then leaves that seat out of the grid.
            GridLayout.Spec row = null;
            GridLayout.Spec col = null;
            if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                // Each seat fills one cell at its offset from the grid origin. With smallest
                // column 2 and smallest row 0, a seat at column 4, row 1 goes to cell (1, 2).
                // Every shape spans one cell; only the icon differs.
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatUpperList.get(i).getSeatLength() == 2 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 2) {
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            }
            // Skips seats with no computed position instead of adding them with default params.
            if (col != null && row != null) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(row, col);
                glBusSeat.addView(convertView, layoutParams);
            }
        }

    }

    /**
     * Lower-deck twin of showUpper, with plain icons only; onCreate's load and the lower button
     * call it while nothing is selected.
     */
    private void showLower() {
        glBusSeat.removeAllViews();
        btnSeatLower.setBackgroundResource(R.drawable.bg_button_seats_selected);
        btnSeatUpper.setBackgroundResource(R.drawable.bg_button_seats_released);
        for (int i = 0; i < busSeatLowerList.size(); i++) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_bus_seat, null);
            ImageButton btnBusSeat = (ImageButton) convertView.findViewById(R.id.iBtnBusSeat);
            // As on the upper deck, the id is the seat's index in busSeatLowerList, and
            // getBtnIdLower relies on that.
            btnBusSeat.setId(i);
            btnBusSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (busSeatLowerList.get(v.getId()).getIsAvailable().equals("true") || busSeatLowerList.get(v.getId()).getIsAvailable().equals("True")) {
                        getBtnIdLower(v.getId(), v);
                    }
                }
            });
            // Same icon rules as the upper deck: shape, then availability, then the ladies flag.
            if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_ladies);
                    }

                }
            } else if (busSeatLowerList.get(i).getSeatLength() == 2 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies);
                    }
                }
            } else if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 2) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal);
                    } else {
                        btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies);
                    }

                }
            }
            TextView tvBusSeatNo = (TextView) convertView.findViewById(R.id.tvBusSeats);
            tvBusSeatNo.setText(busSeatLowerList.get(i).getSeatNo());

            GridLayout.Spec row = null;
            GridLayout.Spec col = null;
            if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                // Shares the origin with the upper deck, so a column used only upstairs can still
                // push the lower seats right.
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatLowerList.get(i).getSeatLength() == 2 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 2) {
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            }
            if (col != null && row != null) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(row, col);
                glBusSeat.addView(convertView, layoutParams);
            }
        }
    }

    /**
     * Lower deck drawn with selection shown. Seats whose name is in seatSelectedMap get selected
     * icons, so a return from the upper deck keeps the user's choice visible.
     */
    private void showLowerChecked() {
        glBusSeat.removeAllViews();
        btnSeatLower.setBackgroundResource(R.drawable.bg_button_seats_selected);
        btnSeatUpper.setBackgroundResource(R.drawable.bg_button_seats_released);
        for (int i = 0; i < busSeatLowerList.size(); i++) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_bus_seat, null);
            ImageButton btnBusSeat = (ImageButton) convertView.findViewById(R.id.iBtnBusSeat);
            btnBusSeat.setId(i);
            btnBusSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((busSeatLowerList.get(v.getId()).getIsAvailable().equals("true") || busSeatLowerList.get(v.getId()).getIsAvailable().equals("True"))) {
                        getBtnIdLower(v.getId(), v);
                    }
                }
            });
            if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        // Selection is looked up by seat name, the same key checkSeat uses when
                        // adding and removing.
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat);
                    } else {
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_selected_ladies);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_ladies);
                    }
                }
            } else if (busSeatLowerList.get(i).getSeatLength() == 2 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            // Logs whether each available lower sleeper is selected or not.
                            Log.i("Selected", busSeatLowerList.get(i).getSeatNo());
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_selected);
                        } else {
                            Log.i("Not Selected", busSeatLowerList.get(i).getSeatNo());
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper);
                        }
                    } else {
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies);
                    }
                }
            } else if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 2) {
                if (!busSeatLowerList.get(i).getIsAvailable().equals("true") && !busSeatLowerList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_booked);
                } else {
                    if (!busSeatLowerList.get(i).getIsLadiesSeat().equals("true") && !busSeatLowerList.get(i).getIsLadiesSeat().equals("True")) {
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal);
                    } else {
                        if (seatSelectedMap.containsKey(busSeatLowerList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies);
                    }
                }
            }
            TextView tvBusSeatNo = (TextView) convertView.findViewById(R.id.tvBusSeats);
            tvBusSeatNo.setText(busSeatLowerList.get(i).getSeatNo());

            GridLayout.Spec row = null;
            GridLayout.Spec col = null;
            if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatLowerList.get(i).getSeatLength() == 2 && busSeatLowerList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatLowerList.get(i).getSeatLength() == 1 && busSeatLowerList.get(i).getSeatWidth() == 2) {
                col = GridLayout.spec(busSeatLowerList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatLowerList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            }
            if (col != null && row != null) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(row, col);
                glBusSeat.addView(convertView, layoutParams);
            }
        }

    }

    /**
     * Upper-deck twin of showLowerChecked. The upper button uses it when at least one seat is
     * chosen, and chosen upper seats keep their selected icons.
     */
    private void showUpperChecked() {
        btnSeatLower.setBackgroundResource(R.drawable.bg_button_seats_released);
        btnSeatUpper.setBackgroundResource(R.drawable.bg_button_seats_selected);
        glBusSeat.removeAllViews();
        for (int i = 0; i < busSeatUpperList.size(); i++) {
            View convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.adapter_bus_seat, null);
            ImageButton btnBusSeat = (ImageButton) convertView.findViewById(R.id.iBtnBusSeat);
            btnBusSeat.setId(i);
            btnBusSeat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if ((busSeatUpperList.get(v.getId()).getIsAvailable().equals("true") || busSeatUpperList.get(v.getId()).getIsAvailable().equals("True"))) {
                        getBtnIdUpper(v.getId(), v);
                    }
                }
            });
            if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        // Booked seats never reach this lookup, so a seat shows as selected only
                        // while it is still available.
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat);
                    } else {
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_selected_ladies);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_ladies);
                    }
                }
            } else if (busSeatUpperList.get(i).getSeatLength() == 2 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper);
                    } else {
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_ladies);
                    }
                }
            } else if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 2) {
                if (!busSeatUpperList.get(i).getIsAvailable().equals("true") && !busSeatUpperList.get(i).getIsAvailable().equals("True")) {
                    btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_booked);
                } else {
                    if (!busSeatUpperList.get(i).getIsLadiesSeat().equals("true") && !busSeatUpperList.get(i).getIsLadiesSeat().equals("True")) {
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal);
                    } else {
                        if (seatSelectedMap.containsKey(busSeatUpperList.get(i).getSeatNo())) {
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies_selected);
                        } else
                            btnBusSeat.setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies);
                    }
                }
            }
            TextView tvBusSeatNo = (TextView) convertView.findViewById(R.id.tvBusSeats);
            tvBusSeatNo.setText(busSeatUpperList.get(i).getSeatNo());

            GridLayout.Spec row = null;
            GridLayout.Spec col = null;
            if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatUpperList.get(i).getSeatLength() == 2 && busSeatUpperList.get(i).getSeatWidth() == 1) {
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            } else if (busSeatUpperList.get(i).getSeatLength() == 1 && busSeatUpperList.get(i).getSeatWidth() == 2) {
                col = GridLayout.spec(busSeatUpperList.get(i).getColumn() - seatColArray.get(0), 1);
                row = GridLayout.spec(busSeatUpperList.get(i).getSeatRow() - seatRowArray.get(0), 1);
            }
            if (col != null && row != null) {
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams(row, col);
                glBusSeat.addView(convertView, layoutParams);
            }
        }

    }

    /**
     * Rebuilds the bottom summary from scratch on each call: the seat names joined by ", " and the
     * sum of their fares.
     */
    private void notifyChange() {
        String seatName = "";
        double seatAmount = 0;
        // HashMap iteration order is unspecified, so the names may not appear in the order the
        // user tapped them.
        for (BusSeatModel model : getSelectedSeatList().values()) {
            if (seatName.equals("")) {
                seatName = model.getSeatNo();
            } else seatName = seatName + ", " + model.getSeatNo();
            // Fare text is parsed back to a number; seats at "450.0" and "500.0" give 950.0, shown
            // as the currency string, a space, then "950.0".
            seatAmount = seatAmount + Double.valueOf(model.getSeatFare());

        }
        // With an empty selection the loop adds nothing and the summary shows an amount of 0.0
        // with a blank seat list.
        tvBusPaymentAmount.setText(getResources().getString(R.string.rupease)+" "+String.valueOf(seatAmount));
        tvBusPaymentSeatsNo.setText(seatName);

    }

    /**
     * Toggles one available seat in seatSelectedMap and swaps the tapped button's icon to match.
     * Returns false after a deselect or for a null model, and true otherwise, including when the
     * six-seat limit stopped the add; callers ignore the result.
     */
    private boolean checkSeat(BusSeatModel model, View view) {
        if (model != null) {
            // A seat already in the map is deselected. The lookup uses its name, so a second tap
            // on the same seat undoes the first.
            if (seatSelectedMap.containsKey(model.getSeatNo())) {
                seatSelectedMap.remove(model.getSeatNo());
                if (!model.getIsLadiesSeat().equals("true") && !model.getIsLadiesSeat().equals("True")) {
                    // The unselected icon is chosen from the same shape and ladies rules the draw
                    // methods use.
                    if (model.getSeatLength() == 1 && model.getSeatWidth() == 1) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat);
                    } else if (model.getSeatLength() == 2 && model.getSeatWidth() == 1) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper);
                    } else if (model.getSeatLength() == 1 && model.getSeatWidth() == 2) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_horizontal);
                    }
                } else {
                    if (model.getSeatLength() == 1 && model.getSeatWidth() == 1) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat_ladies);
                    } else if (model.getSeatLength() == 2 && model.getSeatWidth() == 1) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_ladies);
                    } else if (model.getSeatLength() == 1 && model.getSeatWidth() == 2) {
                        ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies);
                    }
                }
                // The summary is refreshed after the removal, so the total drops by this seat's
                // fare.
                notifyChange();
                return false;
            } else {
                // Seats are added one at a time, so the map can only reach 6. With 6 chosen, a
                // seventh tap shows the toast and changes nothing.
                if (seatSelectedMap.size() != 6) {
                    // The model goes in under its seat name; the payment button later forwards
                    // this map as it stands.
                    seatSelectedMap.put(model.getSeatNo(), model);
                    if (!model.getIsLadiesSeat().equals("true") && !model.getIsLadiesSeat().equals("True")) {
                        if (model.getSeatLength() == 1 && model.getSeatWidth() == 1) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_selected);
                        } else if (model.getSeatLength() == 2 && model.getSeatWidth() == 1) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_selected);
                        } else if (model.getSeatLength() == 1 && model.getSeatWidth() == 2) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_horizontal_selected);
                        }
                    } else {
                        if (model.getSeatLength() == 1 && model.getSeatWidth() == 1) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_selected_ladies);
                        } else if (model.getSeatLength() == 2 && model.getSeatWidth() == 1) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_ladies_selected);
                        } else if (model.getSeatLength() == 1 && model.getSeatWidth() == 2) {
                            ((ImageButton) view).setImageResource(R.drawable.ic_seat_sleeper_horizontal_ladies_selected);
                        }
                    }
                } else
                    CustomToast.showMessage(getApplicationContext(), "You can select maximum of 6 seats only");
                // Runs after both the add and the refused add; after a refusal it just redraws the
                // same summary.
                notifyChange();
                return true;
            }
        }
        // Reached only for a null model; nothing changes.
        return false;
    }

    /**
     * Maps a lower-deck button id back to its seat; ids are list indexes set by the draw methods,
     * so no bounds check is done here.
     */
    private void getBtnIdLower(int id, View view) {
        checkSeat(busSeatLowerList.get(id), view);
    }

    /**
     * Upper-deck counterpart of getBtnIdLower, indexing busSeatUpperList.
     */
    private void getBtnIdUpper(int id, View view) {
        checkSeat(busSeatUpperList.get(id), view);
    }

    /**
     * Returns the live map itself, so changes made through the result change the selection.
     */
    private HashMap<String, BusSeatModel> getSelectedSeatList() {
        return seatSelectedMap;
    }

    /**
     * Tells a local SDK_STATE_RECEIVER listener that this screen paused, using state value 1.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Same state broadcast on resume with value 2, paired with the 1 sent in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    /**
     * The system back key does nothing on this screen. Only the toolbar back button, the three
     * receivers and a seat answer without decks close it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        // Unregisters the three receivers from onCreate before teardown, so no broadcast reaches a
        // destroyed activity, and stops the seat request's queue threads.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceivers);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
        // The queue is null when no request was built, either because no bus model arrived or
        // because building the body failed.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        // The superclass teardown runs last, after this screen's receivers and queue are released.
        super.onDestroy();
    }
}
