/*
 * Collects contact details and one passenger form per selected seat for a chosen bus trip, checks
 * them, and posts a seat-block request to the bus API. onCreate reads the selected seats, trip and
 * transaction id from the launching intent and the boarding and dropping lists from
 * BusDetailActivity's static fields. It then builds the forms while recording each seat's number,
 * type, fare, code and style in parallel lists at the same index. The book button clears the
 * parameter fields and validates, and promoteBooking builds and sends the JSON request; on code
 * S00 a confirmation dialog leads to a local broadcast carrying a payment request. Other local
 * broadcasts report pause and resume state and close the screen on SDK stop.
 */
package com.melrotia.vpqlib.activity.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.DashboardActivity;
import com.melrotia.vpqlib.custom.CustomAlertDialog;
import com.melrotia.vpqlib.custom.CustomSuccessDialog;
import com.melrotia.vpqlib.custom.CustomToast;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.BusBoardingPointModel;
import com.melrotia.vpqlib.model.BusListModel;
import com.melrotia.vpqlib.model.bustravel.BusDroppingPointModel;
import com.melrotia.vpqlib.model.bustravel.BusPaymentRequest;
import com.melrotia.vpqlib.model.bustravel.BusSeatModel;
import com.melrotia.vpqlib.model.bustravel.BusTicketModel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle callbacks, click listeners and the Volley response listener all run on the main thread
 * and share the mutable fields below, so none of them is guarded by a lock.
 */
public class BusBookActivity extends AppCompatActivity {
    /**
     * Trip chosen on the previous screen, received as a Parcelable extra; its ids, times, names
     * and price adjustments are copied into the booking request.
     */
    private BusListModel busListModel;
    private MaterialEditText etBusBookEmail, etBusBookMobile, etBusBookAddress, etBusBookPostal, etBusBookCity,
            etBusBookState, etBusBookBoardingLocation, etBusBookDroppingLocation;
    private LinearLayout llBusBookPassengers;
    /**
     * Source and destination ids passed in the intent and sent unchanged as sourceid and
     * destinationId.
     */
    private String desId, sourceId;
    private TextView titleView;
    private ImageButton ivBackBtn;
    /**
     * Rebuilt on every booking attempt; set to null when building fails so that no request is
     * sent.
     */
    private JSONObject jsonRequest;
    /**
     * Selected seats from the SeatHashValue extra. This class never modifies the map, so each
     * iteration over it visits the seats in the same order, which keeps the per-seat lists and the
     * joined strings aligned.
     */
    private HashMap<String, BusSeatModel> seatSelectedMap;
    /**
     * Per-seat values filled in generateViewsForSeat in map order; index i in these lists and in
     * the passenger field lists below refers to the same seat.
     */
    private ArrayList<String>
            listSeatNo = new ArrayList<>(),
            listSeatType = new ArrayList<>(),
            listFare = new ArrayList<>(),
            listSeatId = new ArrayList<>(),
            listSeatStyle = new ArrayList<>();

    /**
     * Passenger input fields, one per seat in the same order as the seat lists;
     * getTravellersDetails reads them by index.
     */
    private ArrayList<MaterialEditText> listEtPassengerFName = new ArrayList<>();
    private ArrayList<MaterialEditText> listEtPassengerLName = new ArrayList<>();
    private ArrayList<MaterialEditText> listEtPassengerAge = new ArrayList<>();
    private ArrayList<MaterialEditText> listEtPassengerGender = new ArrayList<>();
    private ArrayList<MaterialEditText> listEtPassengerTitle = new ArrayList<>();

    /**
     * Validation outcome and the field to focus. Each failing check sets both, so the last failing
     * check decides where focus goes.
     */
    private boolean cancel;
    private View focusView;
    private String tag_json_obj = "json_travel";
    private LoadingDialog loadingDialog;
    private RequestQueue requestQueue;

    /**
     * Accumulators that the get...Param methods append to rather than reassign, so they must start
     * empty; the book button clears them, except seatCodeParam, before each attempt.
     */
    private String genderParam = "";
    private String ageParam = "";
    private String nameParam = "";
    private String titleParam = "";
    private String seatNoParam = "";
    private String fareParam = "";
    private String seatCodeParam = "";
    private String serviceChargeParam = "";
    private String serviceTaxParam = "";
    private String refNo = "12345";
    /**
     * Currently selected points. They start as the first list entries and change when the user
     * picks from the dialogs; promoteBooking reads the id, prime, time and landmark from these
     * models.
     */
    private BusBoardingPointModel busBoardingPointModel;
    private BusDroppingPointModel busDroppingPointModel;
    /**
     * Shared with BusDetailActivity through its static fields rather than copied; onCreate needs
     * each list to be non-empty.
     */
    private ArrayList<BusBoardingPointModel> boardingPointModels;
    private ArrayList<BusDroppingPointModel> droppingPointModels;

    /**
     * GetTxnIdUpdated comes from the intent extra of the same name and is sent as tripId.
     */
    private String boardingPointId, droppingPointId, GetTxnIdUpdated;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(this);
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays, which
        // covers the passenger and contact details entered here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_bus_booking);
        titleView = findViewById(R.id.tvtoolbarTitle);
        titleView.setText("PASSENGER DETAILS");
        ivBackBtn = findViewById(R.id.btnToolBack);
        // The toolbar back button is the user's way out without booking, since onBackPressed is
        // overridden to do nothing.
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Any local SDK_STOP broadcast closes this screen through destroyReceiver; onDestroy
        // unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));

        llBusBookPassengers = findViewById(R.id.llBusBookPassengers);
        etBusBookEmail = findViewById(R.id.etBusBookEmail);
        etBusBookMobile = findViewById(R.id.etBusBookMobile);
        etBusBookAddress = findViewById(R.id.etBusBookAddress);
        etBusBookPostal = findViewById(R.id.etBusBookPostal);
        etBusBookCity = findViewById(R.id.etBusBookCity);
        etBusBookState = findViewById(R.id.etBusBookState);
        etBusBookBoardingLocation = findViewById(R.id.etBusBookBoardingLocation);
        etBusBookDroppingLocation = findViewById(R.id.etBusBookDroppingLocation);

        // Read after BusDetailActivity has filled them; a null or empty list makes the get(0)
        // calls below throw.
        droppingPointModels = BusDetailActivity.busDroppingPointModels;
        boardingPointModels = BusDetailActivity.busBoardingPointModels;

        GetTxnIdUpdated = getIntent().getStringExtra("GetTxnIdUpdated");

        Button btnBook = findViewById(R.id.btnBusBook);
        desId = getIntent().getStringExtra("desId");
        sourceId = getIntent().getStringExtra("sourceId");
        // Unchecked cast: the extra must have been stored as a HashMap of BusSeatModel.
        // generateViewsForSeat iterates it, so a missing extra stops onCreate with an exception.
        seatSelectedMap = (HashMap<String, BusSeatModel>) getIntent().getSerializableExtra("SeatHashValue");
        busListModel = getIntent().getParcelableExtra("busValues");

        etBusBookDroppingLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDroppingDialog();
            }
        });

        etBusBookBoardingLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBoardingDialog();
            }
        });

        // Preselects the first boarding and dropping point, so a request can be built even if the
        // user never opens the selection dialogs.
        etBusBookBoardingLocation.setText(boardingPointModels.get(0).getBdPoint());
        busBoardingPointModel = boardingPointModels.get(0);
        boardingPointId = boardingPointModels.get(0).getBdid();
        etBusBookDroppingLocation.setText(droppingPointModels.get(0).getDpName());
        busDroppingPointModel = droppingPointModels.get(0);
        droppingPointId = droppingPointModels.get(0).getDpName();

        // Clears the accumulators before validating because each get...Param method appends to its
        // field; without this, a second attempt would repeat every value.
        btnBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                genderParam = "";
                ageParam = "";
                nameParam = "";
                titleParam = "";
                seatNoParam = "";
                fareParam = "";
                serviceChargeParam = "";
                serviceTaxParam = "";
                validateFields();
            }
        });
        // Must run after seatSelectedMap is read; it creates the passenger forms and fills the
        // parallel per-seat lists.
        generateViewsForSeat();
    }

    /**
     * Runs the checks in order and books only if none of them set cancel. Only the email and each
     * passenger's age are checked; the mobile, address and point fields just have their old errors
     * cleared.
     */
    private void validateFields() {
        etBusBookEmail.setError(null);
        etBusBookMobile.setError(null);
        etBusBookAddress.setError(null);
        etBusBookBoardingLocation.setError(null);
        etBusBookDroppingLocation.setError(null);
        // Reset here because checkEmail and checkPassengerInfo only ever set cancel to true.
        cancel = false;
        checkEmail(etBusBookEmail.getText().toString());


        checkPassengerInfo();
        if (cancel) {
            // focusView is set whenever cancel is true, because every branch that sets cancel in
            // these two checks also sets it.
            focusView.requestFocus();
        } else {
            promoteBooking();
        }
    }

    /**
     * An empty value fails as well, and it gets the same message as a malformed address.
     */
    private void checkEmail(String value) {
        if (value.isEmpty() || !isValidEmail(value)) {
            etBusBookEmail.setError("Enter valid Email");
            focusView = etBusBookEmail;
            cancel = true;
        }
    }
    private void checkBoardingPoint(String value) {
        if (etBusBookBoardingLocation.toString().isEmpty()) {
            etBusBookBoardingLocation.setError("");
            focusView = etBusBookBoardingLocation;
            cancel = true;
        }else {
            cancel = false;
        }

    }

    private void checkBoardingPointDrop(String value) {
        if (etBusBookDroppingLocation.toString().isEmpty()) {
            etBusBookDroppingLocation.setError("");
            focusView = etBusBookDroppingLocation;
            cancel = true;
        }else {
            cancel = false;
        }

    }

    /**
     * TextUtils.isEmpty also covers null; Android's built-in EMAIL_ADDRESS pattern must match the
     * whole string.
     */
    private static boolean isValidEmail(String email) {
        return (!TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches());
    }

    /**
     * Inflates one passenger form per selected seat into llBusBookPassengers and records that
     * seat's fare, code, number, type and style. Every list gets exactly one entry per map entry
     * in the same pass, so index i stays aligned across all of them.
     */
    private void generateViewsForSeat() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            // With a null parent, the row's own root layout attributes are dropped, and addView
            // gives it the container's default layout params.
            View view_passanger = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_bus_passanger_detail, null);
            ((TextView) view_passanger.findViewById(R.id.tvBusBookSeatNo)).setText(String.valueOf("Seat no. " + mapValue.getValue().getSeatNo()));
            listFare.add(mapValue.getValue().getSeatFare());
            listSeatId.add(mapValue.getValue().getSeatCode());
            listSeatNo.add(mapValue.getValue().getSeatNo());
            listSeatType.add(mapValue.getValue().getSeatType());
            listSeatStyle.add(mapValue.getValue().getSeatStyle());
            llBusBookPassengers.addView(view_passanger);
            final MaterialEditText etTitle = view_passanger.findViewById(R.id.etBusBookPassengerTitle);
            listEtPassengerTitle.add(etTitle);
            // The ladies-seat flag is a string compared with "true". Flagged seats offer only Ms
            // and Mrs as titles; other seats also offer Mr.
            if (mapValue.getValue().getIsLadiesSeat().equals("true")) {
                etTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final String[] items = {"Ms", "Mrs"};
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BusBookActivity.this, R.style.AppCompatAlertDialogStyle);
                        dialog.setTitle("Select your Title");
                        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        // The clicked view is the title field itself, so casting it back lets the
                        // dialog write the chosen title straight into it.
                        dialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((MaterialEditText) view).setText(items[i].trim());
                            }
                        });
                        dialog.show();
                    }
                });
            } else {
                etTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final String[] items = {"Mr", "Ms", "Mrs"};
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BusBookActivity.this, R.style.AppCompatAlertDialogStyle);
                        dialog.setTitle("Select your Title");
                        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((MaterialEditText) view).setText(items[i].trim());
                            }
                        });
                        dialog.show();
                    }
                });
            }
            // Rejects any input chunk that contains a non-alphanumeric character
            InputFilter alphanumericFilter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

                    // Returning "" drops the whole inserted chunk, while returning null keeps it
                    // unchanged. Pasting "Ann Lee" therefore inserts nothing because of the space,
                    // while typing letters one at a time passes.
                    for (int k = start; k < end; k++) {
                        if (!Character.isLetterOrDigit(source.charAt(k))) {
                            return "";
                        }
                    }
                    return null;
                }
            };
            // First and last name share the same filter instance; setFilters replaces any filters
            // the layout itself declared on these fields.
            MaterialEditText editText = view_passanger.findViewById(R.id.etBusBookPassengerFName);
            editText.setClickable(true);
            editText.setFilters(new InputFilter[]{alphanumericFilter});
            listEtPassengerFName.add(editText);
            MaterialEditText editTextls = view_passanger.findViewById(R.id.etBusBookPassengerLName);
            editTextls.setClickable(true);
            editTextls.setFilters(new InputFilter[]{alphanumericFilter});

            listEtPassengerLName.add(editTextls);
            // Age gets no input filter here; checkPassengerInfo rejects an empty value or one
            // starting with 0 at booking time.
            MaterialEditText etAge = view_passanger.findViewById(R.id.etBusBookPassengerAge);
            etAge.setClickable(true);
            listEtPassengerAge.add(etAge);
            final MaterialEditText etGender = view_passanger.findViewById(R.id.etBusBookPassengerGender);
            // Ladies seats get Female prefilled and no click listener, so the gender cannot be
            // changed for them.
            if (mapValue.getValue().getIsLadiesSeat().equals("true")) {
                etGender.setText("Female");
            } else {
                etGender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        final String[] items = {"Male", "Female"};
                        AlertDialog.Builder dialog = new AlertDialog.Builder(BusBookActivity.this, R.style.AppCompatAlertDialogStyle);
                        dialog.setTitle("Select your Gender");
                        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
                        dialog.setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ((MaterialEditText) view).setText(items[i].trim());
                            }
                        });
                        dialog.show();
                    }
                });
            }
            // Added for every seat, whether or not it got a listener, so the gender list stays
            // aligned with the other per-seat lists.
            listEtPassengerGender.add(etGender);
        }
    }

    private void dialogBeforeCast() {
    }

    private void checkPassengerInfo() {
        for (MaterialEditText anEditText : listEtPassengerFName) {
        }
        for (MaterialEditText anEditText : listEtPassengerLName) {
        }
        for (MaterialEditText anEditText : listEtPassengerTitle) {
        }
        for (MaterialEditText anEditText : listEtPassengerAge) {
            // Rejects an empty age and any value with a leading zero, so "0" and "07" both fail
            // while "70" passes. Every failing field gets the error, and focus ends on the last
            // one.
            if (anEditText.getText().toString().isEmpty() || anEditText.getText().toString().startsWith("0")) {
                anEditText.setError("Enter valid age ");
                focusView = anEditText;
                cancel = true;
            }
        }
        for (MaterialEditText anEditText : listEtPassengerGender) {
        }

    }

    private String getServiceTaxParam() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (serviceTaxParam.equals("")) {
                serviceTaxParam += mapValue.getValue().getSeatServiceTax();
            } else {
                serviceTaxParam += "~" + mapValue.getValue().getSeatServiceTax();
            }
        }
        return serviceTaxParam;
    }

    private String getServiceChargeParam() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (serviceChargeParam.equals("")) {
                serviceChargeParam += mapValue.getValue().getSeatOptServiceCharge();
            } else {
                serviceChargeParam += "~" + mapValue.getValue().getSeatOptServiceCharge();
            }
        }
        return serviceChargeParam;
    }

    private String getFareParam() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (fareParam.equals("")) {
                fareParam += mapValue.getValue().getNetFare();
            } else {
                fareParam += "~" + mapValue.getValue().getNetFare();
            }
        }
        return fareParam;
    }

    private String getNameParam() {
        for (int i = 0; i < listEtPassengerFName.size(); i++) {
            if (nameParam.equals("")) {
                nameParam += listEtPassengerFName.get(i).getText().toString();
            } else {
                nameParam += "~" + listEtPassengerFName.get(i).getText().toString();
            }
        }
        return nameParam;
    }

    private String getTitleParam() {
        for (int i = 0; i < listEtPassengerGender.size(); i++) {
            if (titleParam.equals("")) {
                if (listEtPassengerGender.get(i).getText().toString().equals("Male")) {
                    titleParam += "Mr";
                } else {
                    titleParam += "Miss";
                }
            } else {
                if (listEtPassengerGender.get(i).getText().toString().equals("Male")) {
                    titleParam += "~Mr";
                } else {
                    titleParam += "~Miss";
                }
            }
        }
        return titleParam;
    }

    /**
     * Joins seat numbers with ~ in map order, so seats 3 and 4 give "3~4". It appends to
     * seatNoParam and so depends on the book button having cleared that field; getSuccessMessage
     * calls it once per confirmation dialog.
     */
    private String getSeatNoParam() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (seatNoParam.equals("")) {
                seatNoParam += mapValue.getValue().getSeatNo();
            } else {
                seatNoParam += "~" + mapValue.getValue().getSeatNo();
            }
        }
        return seatNoParam;
    }

    private String getSeatCodeParam() {
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (seatCodeParam != null && seatCodeParam.equals("")) {
                seatCodeParam += mapValue.getValue().getSeatCode();
            } else if (seatCodeParam != null) {
                seatCodeParam += "~" + mapValue.getValue().getSeatCode();
            } else {
                seatCodeParam = null;
            }
        }
        return seatCodeParam;
    }

    private String getAgeParam() {
        for (int i = 0; i < listEtPassengerAge.size(); i++) {
            if (ageParam.equals("")) {
                ageParam += listEtPassengerAge.get(i).getText().toString();
            } else {
                ageParam += "~" + listEtPassengerAge.get(i).getText().toString();
            }
        }
        return ageParam;
    }

    private String getGenderParam() {
        for (int i = 0; i < listEtPassengerGender.size(); i++) {
            if (genderParam.equals("")) {
                if (listEtPassengerGender.get(i).getText().toString().equals("Male")) {
                    genderParam += "M";
                } else {
                    genderParam += "F";
                }
            } else {
                if (listEtPassengerGender.get(i).getText().toString().equals("Male")) {
                    genderParam += "~M";
                } else {
                    genderParam += "~F";
                }
            }
        }
        return genderParam;
    }

    /**
     * Builds the seat-block request from the form, the selected trip and points, and the per-seat
     * lists, then posts it with Volley. The loading dialog shown first is dismissed on every
     * outcome: a JSON build failure, a network error or any parsed response.
     */
    private void promoteBooking() {
        loadingDialog.show();
        jsonRequest = new JSONObject();
        try {
            jsonRequest.put("mobileNo", etBusBookMobile.getText().toString());
            jsonRequest.put("emailId", etBusBookEmail.getText().toString());
            // The ID proof, boarding contact number, coupon and agent code are all sent as empty
            // strings.
            jsonRequest.put("idProofId", "");
            jsonRequest.put("idProofNo", "");
            jsonRequest.put("address", etBusBookAddress.getText().toString());
            jsonRequest.put("engineId", busListModel.getEngineId());
            jsonRequest.put("busid", busListModel.getTripId());
            jsonRequest.put("busType", busListModel.getBusType());
            // boardId comes from the selected model, while boardLocation, boardName and boardpoint
            // all take the visible text, which the dialog keeps equal to the model's getBdPoint().
            jsonRequest.put("boardId", busBoardingPointModel.getBdid());

            jsonRequest.put("boardLocation", etBusBookBoardingLocation.getText().toString());
            jsonRequest.put("boardName", etBusBookBoardingLocation.getText().toString());
            jsonRequest.put("arrTime", busListModel.getBusArrivalTime());
            jsonRequest.put("depTime", busListModel.getBusDepTime());
            jsonRequest.put("travelName", (busListModel.getBusName()));
            jsonRequest.put("source", busListModel.getBusSourceName());
            jsonRequest.put("destination", busListModel.getBusDesName());
            jsonRequest.put("sourceid", sourceId);
            jsonRequest.put("destinationId", desId);
            // formatDate converts the trip's date string from a leading yyyy-MM-dd to dd-MM-yyyy.
            jsonRequest.put("journeyDate", formatDate(busListModel.getJnrDate()));
            jsonRequest.put("boardpoint", etBusBookBoardingLocation.getText().toString());

            // A missing prime value is sent as the four-letter string "null", not as JSON null;
            // the dropping point below does the same.
            if (busBoardingPointModel.getPrime() != null) {
                jsonRequest.put("boardprime", busBoardingPointModel.getPrime());
            } else {
                jsonRequest.put("boardprime", "null");
            }
            jsonRequest.put("boardTime", busBoardingPointModel.getTime());
            jsonRequest.put("boardlandmark", busBoardingPointModel.getLandmark());
            jsonRequest.put("boardContactNo", "");
            jsonRequest.put("dropId", busDroppingPointModel.getDpId());
            jsonRequest.put("dropName", etBusBookDroppingLocation.getText().toString());
            jsonRequest.put("droplocatoin", etBusBookDroppingLocation.getText().toString());
            if (busDroppingPointModel.getPrime() != null) {
                jsonRequest.put("dropprime", busDroppingPointModel.getPrime());
            } else {
                jsonRequest.put("dropprime", "null");
            }
            jsonRequest.put("dropTime", busDroppingPointModel.getDpTime());
            jsonRequest.put("routeId", busListModel.getRouteId());
            // Seats are sent as number@fare pairs joined with #; see getSeatDeatils.
            jsonRequest.put("seatDetail", getSeatDeatils());
            jsonRequest.put("couponCode", "");
            // The price adjustments are sent as strings through String.valueOf, whatever their
            // numeric type on the model.
            jsonRequest.put("discount", String.valueOf(busListModel.getDiscount()));
            jsonRequest.put("commission", String.valueOf(busListModel.getCommission()));
            jsonRequest.put("markup", String.valueOf(busListModel.getMarkup()));
            jsonRequest.put("wLCode", "Bus");
            jsonRequest.put("version", "1.0");
            jsonRequest.put("agentCode", "");
            // The trip's cancellation policy must be a JSON array string; a malformed one throws
            // JSONException, and the request is then not sent.
            jsonRequest.put("cancelPolicyList", new JSONArray(busListModel.getBusCancellationPolicy()));   //cancellation policy (array of jsonObject)
            jsonRequest.put("gstDetails", getGSTDetails());
            // One JSON object per seat, built from the form fields in the same order as the seat
            // lists.
            jsonRequest.put("travellers", getTravellersDetails());
            jsonRequest.put("tripId", GetTxnIdUpdated);

            WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
            String ipAddress = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
            if (ipAddress != "null") {
                jsonRequest.put("ipAddress", ipAddress);
            } else {
                jsonRequest.put("ipAddress", "null");
            }

        } catch (JSONException e) {
            // Any JSON error abandons the attempt: the request is cleared so the send block below
            // is skipped, and the user sees a toast.
            e.printStackTrace();
            jsonRequest = null;
            loadingDialog.dismiss();
            CustomToast.showMessage(getApplicationContext(), "Server error please try after some time");
        }

        if (jsonRequest != null) {
            Log.i("JsonRequest Bus", jsonRequest.toString());

            Log.i("URL BLOCK", APIUrl.URL_BUS_SEAT_TRANXID);
            // POSTs the JSON body to the seat-block URL; Volley delivers both callbacks on the
            // main thread, so they can update views directly.
            JsonObjectRequest bookBusTicket = new JsonObjectRequest(Request.Method.POST,
                    APIUrl.URL_BUS_SEAT_TRANXID, jsonRequest,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                Log.i("BUS BOOKING STATUS", response.toString());
                                // Responses that carry a code field: S00 is success, F03 is an
                                // invalid session, and anything else shows the server message or a
                                // generic one.
                                if (response.has("code")) {
                                    String authorizationStatus = response.getString("code");
                                    if (authorizationStatus != null && authorizationStatus.equals("S00")) {
                                        loadingDialog.dismiss();
                                        // getString throws if transactionId is absent, and the
                                        // catch below turns that into a connection-error toast.
                                        String transactionId = response.getString("transactionId");
                                        // If both seatHoldId and totalAmount are present, the
                                        // server's amount is shown and passed on; otherwise the
                                        // amount is summed locally from the seat fares and the
                                        // hold id is empty.
                                        if (response.has("seatHoldId") && response.has("totalAmount")) {
                                            String seatHoldId = response.getString("seatHoldId");
                                            String recheckAmount = response.getString("totalAmount");
                                            showSuccessDialog(transactionId, seatHoldId, recheckAmount, true);
                                        } else {
                                            showSuccessDialog(transactionId, "", getTotalAmount(), false);
                                        }
                                    } else if (authorizationStatus != null && authorizationStatus.equals("F03")) {
                                        loadingDialog.dismiss();
                                        showInvalidSessionDialog();
                                    } else {
                                        loadingDialog.dismiss();
                                        // has is checked first because getString throws on a
                                        // missing key.
                                        if (response.has("message") && response.getString("message") != null) {
                                            String messageBooking = response.getString("message");
                                            CustomToast.showMessage(getApplicationContext(), messageBooking);
                                        } else {
                                            CustomToast.showMessage(getApplicationContext(), "Server error please try after some time");
                                        }
                                    }
                                } else {
                                    // Responses without a code field are read as a direct booking
                                    // result: a Message field is shown as it is, and a
                                    // BookingStatus of Booked triggers a settings refresh and
                                    // opens the dashboard.
                                    loadingDialog.dismiss();
                                    if (response.has("Message")) {
                                        String messageBooking = response.getString("Message");
                                        CustomToast.showMessage(getApplicationContext(), messageBooking);
                                    } else {
                                        if (response.has("BookingStatus")) {
                                            String message = response.getString("BookingStatus");
                                            if (message.equals("Booked")) {
                                                // These run before the field reads, so the refresh
                                                // and the dashboard start happen even if a later
                                                // getString throws.
                                                sendRefresh();
                                                sendFinish();
                                                String dateBooking = response.getString("BookingDate");
                                                String mobileNo = response.getString("MobileNo");
                                                String Email = response.getString("EmailId");
                                                String bookingRefNo = response.getString("BookingRefNo");
                                                String apiRefNo = response.getString("APIRefNo");
                                                String seatNo = response.getString("BookingRefNo");
                                                JSONObject virtualClass = response.getJSONObject("BoardingDroppingDetails");
                                                String boardingPoint = virtualClass.getString("Location");
                                                String journeyDate = response.getString("JourneyDate");
                                                String sourceName = response.getString("SourceName");
                                                String destinationName = response.getString("DestinationName");
                                                String busName = response.getString("DisplayName");
                                                String departureTime = response.getString("DepartureTime");
                                                String fare = response.getString("CollectedFare");
                                                String tittle = response.getString("Titles");
                                                String name = response.getString("Names");
                                                String gender = response.getString("Genders");
                                                String age = response.getString("Ages");
                                                String seatNos = response.getString("SeatNos");
                                                String fares = response.getString("Fares");

                                                BusTicketModel busTicketModel = new BusTicketModel(dateBooking, mobileNo, Email, bookingRefNo, apiRefNo, seatNo, boardingPoint, journeyDate, sourceName, destinationName, busName, departureTime, fare, tittle, name, gender, age, seatNos, fares);
                                            }
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                loadingDialog.dismiss();
                                CustomToast.showMessage(getApplicationContext(), "Error while connecting to server");
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network failures, timeouts and HTTP error statuses all end here with the
                    // same toast.
                    loadingDialog.dismiss();
                    CustomToast.showMessage(getApplicationContext(), "Error while connecting to server");
                    error.printStackTrace();
                }
            }) {
            };
            // A 60-second timeout with zero retries, so Volley never resends the booking POST on
            // its own after a timeout.
            bookBusTicket.setRetryPolicy(new DefaultRetryPolicy(60000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // One request queue serves every booking attempt of this screen; onDestroy stops it.
            if (requestQueue == null) {
                requestQueue = Volley.newRequestQueue(this.getApplicationContext());
            }
            requestQueue.add(bookBusTicket);
        }
    }

    /**
     * Overload used after the user confirms. It wraps the transaction id, hold id and amount in a
     * BusPaymentRequest, broadcasts it locally under A_INIT_BUS_PAYMENT, then closes this screen;
     * seatHoldID is empty when the server returned no hold.
     */
    private void promoteBooking(String trnxID, String seatHoldID, String recheckAmount) {
        BusPaymentRequest busPaymentRequest = new BusPaymentRequest(trnxID, seatHoldID, recheckAmount);
        Intent busPaymentIntent = new Intent(AppMetadata.A_INIT_BUS_PAYMENT);
        busPaymentIntent.putExtra(AppMetadata.CHECK_OUT_REQ_BUS, busPaymentRequest);
        LocalBroadcastManager.getInstance(this).sendBroadcast(busPaymentIntent);
        finish();
    }

    /**
     * Hardware back does nothing, so the user can leave this screen only through the toolbar
     * button, a dialog action or an SDK_STOP broadcast.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Reformats yyyy-MM-dd as dd-MM-yyyy. parse reads from the start of the string and ignores
     * trailing text, so a value with a T and a time after the date also converts.
     */
    private String formatDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date parsed = null;
        try {
            parsed = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat dayFirstFormat = new SimpleDateFormat("dd-MM-yyyy");
        return dayFirstFormat.format(parsed);
    }

    /**
     * Lists only dropping points with a non-empty name. The dialog index maps into droppingListed
     * rather than the full list, so skipped entries do not shift the selection.
     */
    private void showDroppingDialog() {
        ArrayList<String> droppingName = new ArrayList<>();
        ArrayList<BusDroppingPointModel> droppingListed = new ArrayList<>();
        for (BusDroppingPointModel dropping : droppingPointModels) {
            if (dropping.getDpName() != null && !dropping.getDpName().isEmpty()) {
                droppingName.add(dropping.getDpName());
                droppingListed.add(dropping);
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle("Select Dropping point");
        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        dialog.setItems(droppingName.toArray(new String[droppingName.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                etBusBookDroppingLocation.setText(droppingListed.get(i).getDpName());
                busDroppingPointModel = droppingListed.get(i);
                droppingPointId = droppingListed.get(i).getDpName();
            }
        });
        dialog.show();
    }

    /**
     * Uses the same filtering as showDroppingDialog, keyed on the boarding point text; a pick
     * updates both the visible field and the model that promoteBooking reads.
     */
    private void showBoardingDialog() {
        ArrayList<String> boardingName = new ArrayList<>();
        ArrayList<BusBoardingPointModel> boardingListed = new ArrayList<>();
        for (BusBoardingPointModel boarding : boardingPointModels) {
            if (boarding.getBdPoint() != null && !boarding.getBdPoint().isEmpty()) {
                boardingName.add(boarding.getBdPoint());
                boardingListed.add(boarding);
            }
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        dialog.setTitle("Select Boarding point");
        dialog.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        dialog.setItems(boardingName.toArray(new String[boardingName.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                etBusBookBoardingLocation.setText(boardingListed.get(i).getBdPoint());
                busBoardingPointModel = boardingListed.get(i);
                boardingPointId = boardingListed.get(i).getBdid();
            }
        });
        dialog.show();

    }

    /**
     * Shown for response code F03. OK opens the dashboard and broadcasts the logout setting
     * change, but does not itself finish this screen.
     */
    public void showInvalidSessionDialog() {
        CustomAlertDialog dialogue = new CustomAlertDialog(this, "Union Bank message", Html.fromHtml(AppMetadata.getInvalidSession()));
        dialogue.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {


                sendFinish();
                sendLogout();
            }
        });
        dialogue.show();
    }

    /**
     * sendLogout and sendRefresh post the same local "setting-change" action and differ only in
     * the "updates" extra: "4" here and "1" for refresh.
     */
    private void sendLogout() {
        Intent settingIntent = new Intent("setting-change");
        settingIntent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(this).sendBroadcast(settingIntent);
    }

    private void sendRefresh() {
        Intent settingIntent = new Intent("setting-change");
        settingIntent.putExtra("updates", "1");
        LocalBroadcastManager.getInstance(this).sendBroadcast(settingIntent);
    }

    /**
     * Only starts DashboardActivity and does not close this screen; callers that need the screen
     * closed call finish themselves.
     */
    private void sendFinish() {
        startActivity(new Intent(BusBookActivity.this, DashboardActivity.class));
    }

    /**
     * Sums seat fares as doubles. The first fare keeps its original string, so one seat at "500"
     * stays "500", while seats at "500" and "450" give "950.0"; a fare that is not a number throws
     * NumberFormatException.
     */
    private String getTotalAmount() {
        String totalAmount = "";
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (totalAmount.equals("")) {
                totalAmount += mapValue.getValue().getSeatFare();
            } else {
                totalAmount = String.valueOf(Double.parseDouble(totalAmount) + Double.parseDouble(mapValue.getValue().getSeatFare()));
            }
        }
        return totalAmount;
    }

    /**
     * Encodes the seats as number@fare joined by #, so seats L1 at 500 and L2 at 450 give
     * "L1@500#L2@450".
     */
    private String getSeatDeatils() {
        String seatDeatils = "";
        for (Map.Entry<String, BusSeatModel> mapValue : seatSelectedMap.entrySet()) {
            if (seatDeatils.equals("")) {
                seatDeatils += mapValue.getValue().getSeatNo() + "@" + mapValue.getValue().getSeatFare();
            } else {
                seatDeatils += "#" + mapValue.getValue().getSeatNo() + "@" + mapValue.getValue().getSeatFare();
            }
        }
        return seatDeatils;
    }

    /**
     * Every GST field is sent as an empty string.
     */
    private JSONObject getGSTDetails() {
        JSONObject gstDetails = new JSONObject();
        try {
            gstDetails.put("phone", "");
            gstDetails.put("email", "");
            gstDetails.put("companyName", "");
            gstDetails.put("address", "");
            gstDetails.put("gstNumber", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return gstDetails;
    }

    /**
     * Builds one traveller per seat by index, so it relies on the form and seat lists each having
     * one entry per seat in map order. A JSONException skips only that traveller, which leaves the
     * array shorter.
     */
    private JSONArray getTravellersDetails() {
        JSONArray travellersDetails = new JSONArray();
        for (int i = 0; i < seatSelectedMap.size(); i++) {
            JSONObject personalInfo = new JSONObject();
            try {
                personalInfo.put("title", listEtPassengerTitle.get(i).getText().toString());
                personalInfo.put("fName", listEtPassengerFName.get(i).getText().toString());
                personalInfo.put("mName", "");
                personalInfo.put("lName", listEtPassengerLName.get(i).getText().toString());
                personalInfo.put("age", listEtPassengerAge.get(i).getText().toString());
                personalInfo.put("gender", listEtPassengerGender.get(i).getText().toString());
                personalInfo.put("seatNo", listSeatNo.get(i));
                personalInfo.put("seatType", listSeatType.get(i));
                personalInfo.put("fare", listFare.get(i));
                personalInfo.put("seatId", listSeatId.get(i));
                // The seat style codes sl and st, in any case, become Sleeper and Seater; any
                // other value passes through unchanged.
                if (listSeatStyle.get(i).equalsIgnoreCase("sl")) {
                    personalInfo.put("seatStyle", "Sleeper");
                } else if (listSeatStyle.get(i).equalsIgnoreCase("st")) {
                    personalInfo.put("seatStyle", "Seater");
                } else {
                    personalInfo.put("seatStyle", listSeatStyle.get(i));
                }
                travellersDetails.put(personalInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return travellersDetails;
    }

    /**
     * Shows the booking summary with the amount to pay. OK hands off to the payment broadcast and
     * closes the screen; Cancel only dismisses, so the form stays and the user can book again.
     */
    public void showSuccessDialog(final String trnxID, final String seatHoldID, final String recheckAmount, boolean seatHoldAvailable) {
        Spanned message;
        // The flags overload of Html.fromHtml exists only from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            message = Html.fromHtml(getSuccessMessage(recheckAmount), Html.FROM_HTML_MODE_LEGACY);
        } else {
            message = Html.fromHtml(getSuccessMessage(recheckAmount));
        }
        CustomSuccessDialog customAlertDialog = new CustomSuccessDialog(this, "Please, Confirm Payment", message);
        customAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                promoteBooking(trnxID, seatHoldID, recheckAmount);
                dialogInterface.dismiss();
                finish();
            }
        });
        customAlertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        customAlertDialog.show();
    }

    /**
     * Builds the HTML confirmation text. The journey date is split at T into a date and a time, so
     * a value without T makes jorn[1] throw ArrayIndexOutOfBoundsException.
     */
    public String getSuccessMessage(String recheckAmount) {
        String[] jorn = busListModel.getJnrDate().split("T");
        String message = "<b><font color=#000000> Please confirm your booking details:  </font></b>" +
                "<br><b><font color=#000000> From: </font></b><font>" + busListModel.getBusSourceName() + "</font>" +
                "<br><b><font color=#000000> To: </font></b><font>"
                + busListModel.getBusDesName() + "</font>" +
                "<br><b><font color=#000000> Date: </font></b><font>" + jorn[0] + " " + (jorn[1]) + "</font>" +
                "<br><b><font color=#000000> Travels: </font></b><font>" + busListModel.getBusName()
                + "</font><br><b><font color=#000000> Seats: </font></b><font>" + getSeatNoParam()
                + "</font><br><b><font color=#000000> Total Amount: </font></b><font>"
                + getResources().getString(R.string.rupease) + " " + recheckAmount + "</font><br><br>";
        return message;
    }

    /**
     * OK opens the dashboard and then finishes this screen, so returning to this form is not
     * possible afterwards.
     */
    public void showPaymentSuccessDialog(String message, String title) {
        CustomSuccessDialog customAlertDialog = new CustomSuccessDialog(BusBookActivity.this, title, message);
        customAlertDialog.setPositiveButton("Ok", new DialogInterface.OnClickListener() {


            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                sendFinish();
                finish();
            }
        });
        customAlertDialog.show();
    }

    /**
     * Reports state 1 on pause and state 2 on resume through the local SDK_STATE_RECEIVER
     * broadcast.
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
     * Unregisters the SDK_STOP receiver registered in onCreate, and stops the request queue's
     * dispatchers if a booking was ever sent.
     */
    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * Adds a trip duration to a departure date and time and returns the arrival day as dd-MM-yyyy.
     * The input is parsed as dd-MM-yyyy kk:mm, where kk is the hour from 1 to 24. Any failure,
     * including a duration with fewer than two space-separated parts, returns an empty string.
     */
    public static String getBusArrivalDate(String serDate, String serTime, String serDur) {
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy kk:mm");
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy");
        try {
            Date departure = format.parse(serDate + " " + serTime);
            Date arrivalDateTime = null;
            // Stays 0 when no duration is given, so the departure day itself is returned.
            long endOfDate = 0;

            // Duration is expected as "<hours> <minutes>", with non-digits stripped from each part
            if (serDur != null && !serDur.isEmpty()) {
                String[] durationParts = serDur.split(" ");
                String tempHrs = durationParts[0].replaceAll("\\D+", "");
                String tempMin = durationParts[1].replaceAll("\\D+", "");
                // For "10h 30m" the parts reduce to 10 and 30, giving 10 × 3,600,000 + 30 × 60,000
                // = 37,800,000 ms. A late-evening departure therefore rolls the returned day
                // forward.
                endOfDate += (Integer.parseInt(tempHrs) * 60L * 60L * 1000L) + (Integer.parseInt(tempMin) * 60 * 1000);
            }
            arrivalDateTime = new Date(departure.getTime() + endOfDate);
            return dayFormat.format(arrivalDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Closes this screen when a local SDK_STOP broadcast arrives; registered in onCreate and
     * unregistered in onDestroy.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
}
