/*
 * Drives the flight search form: it fills the From and To fields from a city list, collects dates,
 * traveller counts and cabin class, validates them, and opens a one-way or round-trip result
 * screen with the choices as Intent extras. The city list comes either from the JSON cached in
 * AppMetadata.flightSaveModels or, when that cache is empty, from a Volley GET in getCity, which
 * also fills the cache. The city search screen is opened with only an int token from ResultIPC,
 * and the chosen city comes back through the "flight-search-complete" local broadcast. The
 * validation helpers share the cancel flag and focusView, so attemptSearch must reset cancel
 * before it calls them. Local broadcast receivers are tied to the fragment lifecycle: two are
 * registered in onCreate and onCreateView and released in onDestroyView, and MyReceiver is
 * registered in onResume and released in onPause.
 */
package com.melrotia.vpqlib.fragment.travel.flight;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.travel.flight.DomesticFlightSearchActivity;
import com.melrotia.vpqlib.activity.travel.flight.FlightListOnWayActivity;
import com.melrotia.vpqlib.activity.travel.flight.FlightListTwoWayActivity;
import com.melrotia.vpqlib.custom.CirclePageIndicator;
import com.melrotia.vpqlib.custom.CustomAlertDialog;
import com.melrotia.vpqlib.custom.CustomToast;
import com.melrotia.vpqlib.custom.CustomTravellerPickerDialog;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightPassengerModel;
import com.melrotia.vpqlib.model.flight.FlightSaveModel;
import com.melrotia.vpqlib.model.flight.ResultIPC;
import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;
import com.melrotia.vpqlib.util.TravellerSelectedListner;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment holding the search form; it also serves as the traveller picker's callback through
 * onSelected and as a ViewPager page listener that records the selected page.
 */
public class FlightFragment extends Fragment implements TravellerSelectedListner, ViewPager.OnPageChangeListener {
    public ViewPager mPager;
    private TextView tvHeaderBookedTickets;
    private RecyclerView rvPreviousTickets;
    private LinearLayout llpbPreviousTickets;

    private MaterialEditText etFlightFrom, etFlightTo, etFlightDepartDate, etFlightReturnDate, etFlightTraveller, etFlightClass, etFlightDepartDates;
    private RadioGroup rgFlightTripType;
    private RadioGroup rgFlightType;
    private RadioButton rbFlightDomestic, rbFlightInternational;
    private Button btnSearchFlight, btnCancelFlight;
    private Context mContext;

    private MyReceiver myReceiver;

    public CirclePageIndicator indicator;
    /**
     * Static, so every instance of this fragment shares the last page index that onPageSelected
     * wrote.
     */
    private static int currentPage;
    AlertDialog.Builder builder;

    private ArrayList<FlightPassengerModel> passengerArrayList;
    private int infantNo, adultNo, childNo;
    /**
     * Shared result of the check methods: any failed check sets cancel to true and points
     * focusView at the field to focus; attemptSearch reads both after all checks have run.
     */
    private boolean cancel;
    private View focusView = null;
    private RadioButton rbFlightRoundTrip, rbFlightOneWay;
    private JSONObject jsonRequest;
    /**
     * Holds the same label that is shown in etFlightClass and is sent as the "Class" extra; it
     * stays null until a class is picked.
     */
    private String flightClass;
    private int cityListToken;
    /**
     * 2 when the International button is checked at search time, otherwise 1; sent as the
     * "flightType" extra.
     */
    private int flightType;
    private LoadingDialog loadingDialog;
    private ArrayList<DomesticFlightModel> flightCityModelList;
    /**
     * Airport codes sent as the "destination" and "source" extras; they are set from the first two
     * cities on load and then by mMessageReceiver when the user picks a city.
     */
    private String desCode;
    private String sourceCode;
    private static int NUM_PAGES;
    private View rootView;
    private int[] IMAGES;
    private String tag_json_obj = "json_flight_city_search";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myReceiver = new MyReceiver();
        // This receiver stays registered after the view is destroyed and recreated, because
        // onCreate does not run again; onDestroyView unregisters it together with
        // mMessageReceiver.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceivers, new IntentFilter(AppMetadata.A_INIT_FLIGHT_PAYMENT));
        // Kept as a field so dialogBeforeCancel can build the cancellation notice from it each
        // time the button is tapped.
        builder = new AlertDialog.Builder(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_travel_flight, container, false);
        loadingDialog = new LoadingDialog(getActivity());
        btnSearchFlight = (Button) rootView.findViewById(R.id.btnSearchFlight);
        btnCancelFlight = (Button) rootView.findViewById(R.id.btnCancelFlight);
        etFlightFrom = (MaterialEditText) rootView.findViewById(R.id.etFlightFroms);
        etFlightTo = (MaterialEditText) rootView.findViewById(R.id.etFlightTo);
        etFlightDepartDate = (MaterialEditText) rootView.findViewById(R.id.etFlightDepartDate);
        etFlightDepartDates = (MaterialEditText) rootView.findViewById(R.id.etFlightDepartDates);
        etFlightReturnDate = (MaterialEditText) rootView.findViewById(R.id.etFlightReturnDate);
        etFlightTraveller = (MaterialEditText) rootView.findViewById(R.id.etFlightTraveller);
        mPager = (ViewPager) rootView.findViewById(R.id.pagerHome);
        indicator = (CirclePageIndicator) rootView.findViewById(R.id.productHeaderImageSlider);
        etFlightClass = (MaterialEditText) rootView.findViewById(R.id.etFlightClass);
        rgFlightTripType = (RadioGroup) rootView.findViewById(R.id.rgFlightTripType);
        rbFlightRoundTrip = (RadioButton) rootView.findViewById(R.id.rbFlightRoundTrip);
        rbFlightOneWay = (RadioButton) rootView.findViewById(R.id.rbFlightOneWay);

        tvHeaderBookedTickets = (TextView) rootView.findViewById(R.id.tvHeaderBookedTickets);
        rvPreviousTickets = (RecyclerView) rootView.findViewById(R.id.rvPreviousTickets);
        llpbPreviousTickets = (LinearLayout) rootView.findViewById(R.id.llpbPreviousTickets);
        // Starts empty on each view creation, then is filled from the cache below or by getCity;
        // the From and To click handlers open the search screen only when it has entries.
        flightCityModelList = new ArrayList<>();

        llpbPreviousTickets = (LinearLayout) rootView.findViewById(R.id.llpbPreviousTickets);
        rgFlightType = (RadioGroup) rootView.findViewById(R.id.rgFlightType);
        rbFlightDomestic = (RadioButton) rootView.findViewById(R.id.rbFlightDomestic);
        rbFlightInternational = (RadioButton) rootView.findViewById(R.id.rbFlightInternational);


        /**
         * Inorder to show departure and return date dynamically in Edit Text.
         */
        Calendar c = Calendar.getInstance();
        // The same date is kept in two formats: dd-MM-yyyy in etFlightDepartDate, which is shown
        // and sent as "date", and yyyy-MM-dd in etFlightDepartDates, which is sent as "dates" and
        // compared with the return date in compareDates.
        SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        String currentDate = dateformat.format(c.getTime());
        SimpleDateFormat dateformats = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String currentDates = dateformats.format(c.getTime());
        /**
         * Edittext which display the departure date
         */
        etFlightDepartDates.setText(currentDates);
        etFlightDepartDate.setText(currentDate);
        // The return date defaults to tomorrow in yyyy-MM-dd, the format the return picker writes
        // into the same field.
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, 1);
        SimpleDateFormat returnDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        String returnDate = returnDateFormat.format(cal.getTime());
        /**
         * Edittext which display the return date
         */
        etFlightReturnDate.setText(returnDate);

        // Process-wide cache written by getCity, so a view created later in the same process
        // parses this JSON instead of calling the network again.
        List<FlightSaveModel> savedCities = AppMetadata.flightSaveModels;

        if (savedCities==null || savedCities.size()==0) {
            /**
             * Get the city Name, airport name and airport code
             */
        getCity();

        } else {
            Log.i("flightSaveModels", String.valueOf(savedCities.size()));
            JSONArray array = null;
            try {
                // getCity stores the whole "details" array as JSON text in the cityname of a
                // single FlightSaveModel, so the first element holds every city.
                array = new JSONArray(savedCities.get(0).getCityname());
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String cityCode = object.getString("cityCode");
                    String cityName = object.getString("cityName");
                    String airportName = object.getString("airportName");
                    String airportCode = object.getString("airportCode");
                    String countryCity = object.getString("country");
                    DomesticFlightModel flightModels = new DomesticFlightModel(cityCode, cityName, airportName, airportCode, countryCity);
                    flightCityModelList.add(flightModels);
                }
                // The first two cities are preset as source and destination. On this path the
                // fields get text, whereas getCity only sets hints.
                if (flightCityModelList.size() != 0) {
                    etFlightFrom.setText(flightCityModelList.get(0).getAirportCode());
                    sourceCode = flightCityModelList.get(0).getAirportCode();
                    etFlightTo.setText(flightCityModelList.get(1).getAirportCode());
                    desCode = flightCityModelList.get(1).getAirportCode();
                    ResultIPC resultIPC = ResultIPC.get();
                    // cityListToken keeps the int that ResultIPC returns for this list. The city search and
                    // flight list screens receive that int under "city" and "citylist", not the
                    // list itself.
                    cityListToken = resultIPC.setCityList(flightCityModelList);
                }
            } catch (JSONException e) {
                // a malformed cached city list is ignored
            }
        }
        // Receives the city picked on the search screen; unregistered in onDestroyView, so it is
        // added again each time the view is created.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter("flight-search-complete"));
        // One adult is the default, so a search carries a valid count before the traveller dialog
        // is used; childNo and infantNo keep their default of 0.
        adultNo = 1;
        rgFlightTripType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int radioButtonId) {
                View radioButton = rgFlightTripType.findViewById(radioButtonId);
                // The case is taken from the child's index within the group, not from its id, so
                // it depends on the order of the buttons in the layout: index 0 disables the
                // return date and index 1 enables it.
                int position = rgFlightTripType.indexOfChild(radioButton);
                switch (position) {
                    case 0:
                        etFlightReturnDate.setEnabled(false);
                        break;
                    case 1:
                        etFlightReturnDate.setEnabled(true);
                        break;
                }
            }
        });
        /**
         * Select your departure date
         */
        etFlightDepartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Today serves as both the picker's starting date and its minimum, so past dates
                // cannot be chosen.
                final Calendar c = Calendar.getInstance();
                final int mYear = c.get(Calendar.YEAR);
                final int mMonth = c.get(Calendar.MONTH);
                final int mDay = c.get(Calendar.DAY_OF_MONTH);
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        R.style.DatePicker,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String days, month;
                                // The picker gives a 0-based month and an unpadded day. For
                                // example, day 5 with monthOfYear 0 becomes days "05" and month
                                // "01".
                                if (dayOfMonth < 10) {
                                    days = "0" + dayOfMonth;
                                } else {
                                    days = dayOfMonth + "";
                                }
                                if ((monthOfYear + 1) < 10) {
                                    month = "0" + String.valueOf(monthOfYear + 1);
                                } else {
                                    month = "" + String.valueOf(monthOfYear + 1);
                                }
                                // With the example above this writes "05-01-" plus the year to the
                                // visible field, and the year plus "-01-05" to
                                // etFlightDepartDates, keeping both fields in step.
                                String date = days + "-" + month + "-" + String.valueOf(year);
                                etFlightDepartDate.setText(date);
                                String dates = String.valueOf(year) + "-" + month + "-" + days;
                                etFlightDepartDates.setText(dates);

                            }
                        }, mYear, mMonth, mDay);
                // The maximum is six months from today. Calendar is lenient, so for mMonth 10 the
                // value 16 rolls over to month 4 of the next year instead of failing.
                final Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, mDay);
                cal.set(Calendar.MONTH, mMonth + 6);
                cal.set(Calendar.YEAR, mYear);
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                // DatePickerDialog is its own click listener, so passing it for the positive
                // button keeps the normal behaviour of delivering the picked date to onDateSet.
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                datePickerDialog.show();
            }
        });
        /**
         * Select your returning date
         */
        etFlightReturnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mYear, mMonth, mDay;
                Calendar c = Calendar.getInstance();
                // The visible departure text is dd-MM-yyyy, so part 0 is the day, part 1 the
                // 1-based month and part 2 the year. For example, "07-03-" plus a year gives mDay
                // 7 and mMonth 2.
                if (!etFlightDepartDate.getText().toString().isEmpty()) {
                    // departure date is shown as dd-MM-yyyy
                    String date = etFlightDepartDate.getText().toString();
                    String[] daySplit = date.split("-");
                    mYear = Integer.parseInt(daySplit[2]);
                    mMonth = Integer.parseInt(daySplit[1]) - 1;
                    mDay = Integer.parseInt(daySplit[0]);
                    // Only the date is replaced; c keeps the current time of day, and that instant
                    // is used below as the lower bound.
                    c.set(mYear, mMonth, mDay);

                } else {
                    mYear = c.get(Calendar.YEAR);
                    mMonth = c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(),
                        R.style.DatePicker,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                String days, month;
                                if (dayOfMonth < 10) {
                                    days = "0" + dayOfMonth;
                                } else {
                                    days = dayOfMonth + "";
                                }
                                if ((monthOfYear + 1) < 10) {
                                    month = "0" + String.valueOf(monthOfYear + 1);
                                } else {
                                    month = "" + String.valueOf(monthOfYear + 1);
                                }
                                // Only the yyyy-MM-dd form is written, which matches the format
                                // compareDates parses for the departure date in
                                // etFlightDepartDates.
                                String date = String.valueOf(year) + "-" + month + "-" + days;
                                etFlightReturnDate.setText(date);
                            }
                        }, mYear, mMonth, mDay);
                // A return date cannot be earlier than the departure date. The bound is one second
                // before the departure instant held in c.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis() - 1000);
                // The upper bound is six months from today, not from the departure date, using the
                // same lenient month rollover as the departure picker.
                final Calendar cal = Calendar.getInstance();
                cal.set(Calendar.DAY_OF_MONTH, cal.get(Calendar.DAY_OF_MONTH));
                cal.set(Calendar.MONTH, cal.get(Calendar.MONTH) + 6);
                cal.set(Calendar.YEAR, cal.get(Calendar.YEAR));
                datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
                datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, "OK", datePickerDialog);
                datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                datePickerDialog.show();
            }
        });

        etFlightClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final CharSequence[] items = {"Economy", "Business", "Premium Economy"};
                final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle("Select your flight class");
                builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {

                        // Each choice sets flightClass to the same text as its item; any index
                        // other than 0 or 1 is treated as Premium Economy.
                        if (item == 0) {
                            flightClass = "Economy";
                        } else if (item == 1) {
                            flightClass = "Business";
                        } else {
                            flightClass = "Premium Economy";
                        }
                        etFlightClass.setText(items[item].toString());
                    }
                });
                builder.show();
            }
        });

        etFlightTraveller.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showTravellerDialog();
            }
        });

        /**
         * search click
         */
        btnSearchFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Read when Search is tapped, so the extra sent reflects the radio state at that
                // moment.
                if (rbFlightInternational.isChecked()) {
                    flightType = 2;
                } else {
                    flightType = 1;
                }
                attemptSearch();
            }
        });
        /**
         * Click to show the flight cancellation information
         */
        btnCancelFlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              dialogBeforeCancel();

            }
        });


        etFlightFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flightCityModelList.size() != 0) {

                    // searchType tells the search screen which field to fill, and it is sent back
                    // in the broadcast that mMessageReceiver handles. The city list is passed as
                    // the ResultIPC token.
                    Intent searchFromIntent = new Intent(getActivity(), DomesticFlightSearchActivity.class);

                    searchFromIntent.putExtra("searchType", "From");
                    searchFromIntent.putExtra("city", cityListToken);
                    startActivity(searchFromIntent);
                }
            }
        });
        etFlightTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (flightCityModelList.size() != 0) {
                    Intent searchToIntent = new Intent(getActivity(), DomesticFlightSearchActivity.class);

                    searchToIntent.putExtra("searchType", "To");
                    // Both calls use the key "city", and the second putExtra replaces the first
                    // value, so the search screen receives the int token here as well, just as the
                    // From handler sends it.
                    searchToIntent.putParcelableArrayListExtra("city", flightCityModelList);
                    searchToIntent.putExtra("city", cityListToken);

                    startActivity(searchToIntent);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    /**
     * Creates the picker with this fragment as its listener, so the chosen counts arrive in
     * onSelected.
     */
    public void showTravellerDialog() {
        CustomTravellerPickerDialog dialog = new CustomTravellerPickerDialog(getActivity(), this);
        dialog.setCancelable(true);
    }

    @Override
    public void onSelected(int adult, int child, int infants) {
        adultNo = adult;
        childNo = child;
        infantNo = infants;
        // This branch runs when at least one count is zero, and the text is chosen from which ones
        // are zero. For example, 2, 1, 0 gives "2 Adults, 1 Children", and 1, 0, 0 gives "1 Adult,
        // ". Counts that are all non-zero fall through to the last line, for example "2 Adults, 1
        // Children, 1 Infant".
        if (adult == 0 || child == 0 || infants == 0) {
            if (adult != 0 && child != 0 && infants == 0) {
                etFlightTraveller.setText(adult + " Adults" + ", " + child + " Children");
            } else if (adult != 0 && infants != 0 && child == 0) {
                etFlightTraveller.setText(adult + " Adults" + ", " + infants + " Infant");
            } else if (adult == 0 && child != 0 && infants != 0) {
                etFlightTraveller.setText(child + " Children" + ", " + infants + " Infant");
            } else if (adult != 0 && child == 0 && infants == 0) {
                if (adult > 1) {
                    etFlightTraveller.setText(adult + " Adults, ");
                } else {
                    etFlightTraveller.setText(adult + " Adult, ");
                }
            } else if (adult == 0 && child == 0 && infants != 0) {
                etFlightTraveller.setText(adult + " Adults" + ", " + infants + " Infant");
            } else if (adult == 0 && infants == 0 && child != 0) {
                if (child > 1) {
                    etFlightTraveller.setText(child + " Children");
                } else {
                    etFlightTraveller.setText(child + " Child");
                }
            } else {
                etFlightTraveller.setText("");
            }
        } else {
            etFlightTraveller.setText(adult + " Adults, " + child + " Children, " + infants + " Infant");
        }
    }


    /**
     * Validates the form and, if every check passes, starts the result screen that matches the
     * trip type.
     */
    private void attemptSearch() {

        // Errors left over from an earlier attempt are cleared first, so only the problems found
        // in this attempt are shown.
        etFlightFrom.setError(null);
        etFlightTo.setError(null);
        etFlightDepartDate.setError(null);
        etFlightReturnDate.setError(null);
        etFlightTraveller.setError(null);
        etFlightClass.setError(null);


        // Must be reset here, because the check methods only ever set the flag to true.
        cancel = false;
        // Every check runs even after one fails, and each failure overwrites focusView, so the
        // last failing field in this order gets the focus.
        checkFlightFrom(etFlightFrom.getText().toString());
        checkFlightTo(etFlightTo.getText().toString());
        checkDepDate(etFlightDepartDate.getText().toString());
        checkTraveller(etFlightTraveller.getText().toString());
        checkFlightClass(etFlightClass.getText().toString());
        // For a round trip the date order is checked first. If the departure is after the return,
        // the method shows a toast and returns before checkReturnDate runs, and it starts no
        // screen.
        if (rbFlightRoundTrip.isChecked()) {
            boolean validDate =compareDates(etFlightDepartDates.getText().toString(), etFlightReturnDate.getText().toString());
            if (validDate==false){
                CustomToast.showMessage(getContext(),"Departure date should not be grater return date");
                return;
            }

            checkReturnDate(etFlightReturnDate.getText().toString());
        }
        // Every check that sets cancel also sets focusView, so focusView is not null here.
        if (cancel) {
            focusView.requestFocus();
        } else {

            // Both screens get the same extras; the round-trip screen also gets "dateOfReturn" in
            // yyyy-MM-dd.
            if (rbFlightRoundTrip.isChecked()) {
                Intent twoWay = new Intent(getActivity(), FlightListTwoWayActivity.class);
                twoWay.putExtra("Adult", adultNo);
                twoWay.putExtra("Child", childNo);
                twoWay.putExtra("Infant", infantNo);
                twoWay.putExtra("Class", flightClass);
                twoWay.putExtra("destination", desCode);
                twoWay.putExtra("source", sourceCode);
                // The token is sent under "citylist", not the list itself, which the result screen
                // can look up through ResultIPC.
                twoWay.putExtra("citylist", cityListToken);
                twoWay.putExtra("date", etFlightDepartDate.getText().toString());
                twoWay.putExtra("dates", etFlightDepartDates.getText().toString());
                twoWay.putExtra("flightType", flightType);
                twoWay.putExtra("dateOfReturn", etFlightReturnDate.getText().toString());
                startActivity(twoWay);

            } else {
                Intent oneWay = new Intent(getActivity(), FlightListOnWayActivity.class);
                oneWay.putExtra("Adult", adultNo);
                oneWay.putExtra("Child", childNo);
                oneWay.putExtra("Infant", infantNo);
                oneWay.putExtra("Class", flightClass);
                oneWay.putExtra("destination", desCode);
                oneWay.putExtra("citylist", cityListToken);
                oneWay.putExtra("source", sourceCode);
                oneWay.putExtra("date", etFlightDepartDate.getText().toString());
                oneWay.putExtra("dates", etFlightDepartDates.getText().toString());
                oneWay.putExtra("flightType", flightType);
                startActivity(oneWay);
            }
        }
    }


    /**
     * Reads the field directly rather than the argument. An empty field gives a toast, and a field
     * equal to the destination, compared without regard to case, gets an inline error.
     */
    private void checkFlightFrom(String source) {
        if (etFlightFrom.getText().toString().isEmpty()) {
            CustomToast.showMessage(getContext(), "Select City for source city");
            focusView = etFlightFrom;
            cancel = true;
        } else if (etFlightFrom.getText().toString().equalsIgnoreCase(etFlightTo.getText().toString())) {
            etFlightFrom.setError("Please select different destination and departure location");
            focusView = etFlightFrom;
            cancel = true;
        }
    }

    private void checkFlightTo(String destination) {
        if (etFlightTo.getText().toString().isEmpty()) {
            CustomToast.showMessage(getContext(), "Select City for destination city");
            focusView = etFlightTo;
            cancel = true;
        }

        // This comparison runs even when the To field is empty. If both fields are empty they
        // count as equal, so this toast also appears and the focus moves to etFlightTo.
        if (etFlightFrom.getText().toString().equalsIgnoreCase(etFlightTo.getText().toString())) {
            CustomToast.showMessage(getContext(), "Please select different destination and departure location");
            focusView = etFlightTo;
            cancel = true;
        }
    }

    private void checkFlightClass(String cabin) {
        if (etFlightClass.getText().toString().isEmpty()) {
            // An empty error string still sets the field's error state, while the toast below
            // shows the text.
            etFlightClass.setError("");
            CustomToast.showMessage(getContext(), "Select class");
            focusView = etFlightClass;
            cancel = true;
        }

    }

    private void checkDepDate(String departDate) {
        if (etFlightDepartDate.getText().toString().isEmpty()) {
            CustomToast.showMessage(getContext(), "Select date Departure Date");
            focusView = etFlightDepartDate;
            cancel = true;
        }
    }

    private void checkReturnDate(String returnDate) {
        // Called only for round trips, from attemptSearch.
        if (etFlightReturnDate.getText().toString().isEmpty()) {
            CustomToast.showMessage(getContext(), "Select Returning date");
            focusView = etFlightReturnDate;
            cancel = true;
        }
    }

    private void checkTraveller(String travellers) {
        if (etFlightTraveller.getText().toString().isEmpty()) {
            CustomToast.showMessage(getContext(), "Select Travelers");
            focusView = etFlightTraveller;
            cancel = true;
        }
    }

    @Override
    public void onDestroyView() {

        // Releases both receivers registered in onCreate and onCreateView while the activity is
        // still reachable through getActivity.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceivers);
        super.onDestroyView();
    }


    /**
     * Handles the city picked on the search screen. A searchType of "To" updates the destination
     * and any other value updates the source. A pick that matches the airport code in the opposite
     * field shows a toast and clears the field it was meant for.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String searchType = intent.getStringExtra("searchType");

            if (searchType.equals("To")) {
                DomesticFlightModel selectedCityModel = intent.getParcelableExtra("selectedCityModel");
                desCode = selectedCityModel.getAirportCode();
                if (selectedCityModel.getAirportCode().equalsIgnoreCase(etFlightFrom.getText().toString())) {
                    CustomToast.showMessage(getActivity(), "Source and destination ");
                    etFlightTo.setText("");

                } else {
                    etFlightTo.setText(selectedCityModel.getAirportCode());
                }

            } else {
                DomesticFlightModel selectedCityModel = intent.getParcelableExtra("selectedCityModel");
                sourceCode = selectedCityModel.getAirportCode();
                if (selectedCityModel.getAirportCode().equalsIgnoreCase(etFlightTo.getText().toString())) {
                    CustomToast.showMessage(getActivity(), "Source and destination ");
                    etFlightFrom.setText("");
                } else {
                    etFlightFrom.setText(selectedCityModel.getAirportCode());
                }
            }
        }
    };


    // Closes the host activity when the flight payment broadcast arrives
    private BroadcastReceiver mMessageReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ends the whole host activity, not just this fragment.
            getActivity().finish();
        }
    };


    /**
     * Loads the airport list from APIUrl.URL_GET_AIRPORT, shows the loading dialog until the
     * response arrives, fills flightCityModelList and the shared cache, and registers the list
     * with ResultIPC for the search screens.
     */
    private void getCity() {
        loadingDialog.show();

        final JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, APIUrl.URL_GET_AIRPORT, (JSONObject) null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("CITYRES", response.toString());
                try {
                    String message = null;
                    String code = response.getString("code");
                    loadingDialog.dismiss();
                    // On "S00" the raw "details" array is cached before parsing, so later view
                    // creations read this same JSON in onCreateView.
                    if (code != null && code.equals("S00")) {
                        JSONArray object = response.getJSONArray("details");

                        FlightSaveModel flightSaveModel = new FlightSaveModel(object.toString());
                        // The cache is replaced, not appended to, so it always holds exactly one
                        // FlightSaveModel after a success.
                        AppMetadata.flightSaveModels = new ArrayList<>(Collections.singletonList(flightSaveModel));

                        for (int i = 0; i < object.length(); i++) {
                            JSONObject city = object.getJSONObject(i);
                            String cityCode = city.getString("cityCode");
                            String cityName = city.getString("cityName");
                            String airportName = city.getString("airportName");
                            String countryCity = city.getString("country");
                            String airportCode = city.getString("cityCode");
                            DomesticFlightModel flightModels = new DomesticFlightModel(cityCode, cityName, airportName, airportCode, countryCity);
                            flightCityModelList.add(flightModels);

                        }

                        // Only hints are set here, so on a first load the From and To fields stay
                        // empty, while sourceCode and desCode already hold the first two codes.
                        if (flightCityModelList.size() != 0) {
                            etFlightFrom.setHint("From");
                            sourceCode = flightCityModelList.get(0).getAirportCode();

                            etFlightTo.setHint("To");
                            desCode = flightCityModelList.get(1).getAirportCode();
                            ResultIPC resultIPC = ResultIPC.get();
                            cityListToken = resultIPC.setCityList(flightCityModelList);
                        }
                        loadingDialog.dismiss();

                    } else if (code != null && code.equals("F03")) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent("setting-change");
                        intent.putExtra("updates", "4");
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                        return;
                    } else {
                        // Any other code shows the server's "message" when present; without it no
                        // toast appears and the loading dialog is not dismissed in this branch.
                        if (response != null && response.has("message")) {
                            message = response.getString("message");
                            CustomToast.showMessage(getActivity(), message);
                            loadingDialog.dismiss();
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or HTTP failure always dismisses the loading dialog and shows a
                // generic toast.
                loadingDialog.dismiss();
                CustomToast.showMessage(getActivity(), "Server is not responding");
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("hash", "123");
                return params;
            }
        };
        // A new request queue is created on each call instead of using a shared one.
        RequestQueue queue = Volley.newRequestQueue(getContext());
        queue.add(request);

    }


    public void showInvalidSessionDialog() {
        // Uses mContext, which is set only between onAttach and onDetach, so this must be called
        // while the fragment is attached.
        CustomAlertDialog builder = new CustomAlertDialog(mContext, "Union Bank Message", Html.fromHtml(AppMetadata.getInvalidSession()));
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sendLogout();

            }
        });
        builder.setNegativeButton("Dismiss", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }


    private void sendLogout() {
        // Sends the same "setting-change" broadcast with updates "4" that getCity sends for "F03".
        Intent intent = new Intent("setting-change");
        intent.putExtra("updates", "4");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }


    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only records the page; the other two page callbacks do nothing.
        currentPage = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Adds the same inset on all four sides of every item. For example, a space of 8 gives 8 px on
     * each side, so two neighbouring items end up 16 px apart.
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
     * Runs onPause and onResume directly, so myReceiver is registered for "TAG_REFRESH" again
     * once, not once more on each refresh.
     */
    public void refresh() {
        this.onPause();
        this.onResume();

    }


    /**
     * Refreshes the fragment when a "TAG_REFRESH" local broadcast arrives, for as long as it is
     * registered by onResume.
     */
    public class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // mContext is set in onAttach, which runs before onResume, so the LocalBroadcastManager
        // lookup here has a context.
        if (myReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).registerReceiver((myReceiver),
                    new IntentFilter("TAG_REFRESH")
            );
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (myReceiver != null) {
            // The unregister call matches the register call in onResume, so MyReceiver is
            // registered only while the fragment is resumed.
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(
                    myReceiver);
        }
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Validate Departure date and Return Date
     */
    private boolean compareDates(String dateOfDeparture, String dateOfReturn) {
        // Both arguments are expected in yyyy-MM-dd, the format the return picker and
        // etFlightDepartDates use. It returns false only when the departure is strictly later than
        // the return.
        SimpleDateFormat sdfo = new SimpleDateFormat("yyyy-MM-dd");
        Date date1 = null;
        Date date2 = null;
        try {
            date1 = sdfo.parse(dateOfDeparture);
            date2 = sdfo.parse(dateOfReturn);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // unparsable dates are left to the empty-field checks
        if (date1 == null || date2 == null) {
            return true;
        }
        System.out.println("Date1 : " + sdfo.format(date1));
        System.out.println("Date2 : " + sdfo.format(date2));
        // For example, a departure one day after the return gives compareTo greater than 0 and
        // returns false; an equal or earlier departure returns true.
        if (date1.compareTo(date2) > 0) {
            System.out.println("Date1 is after Date2");
            return false;
        } else if (date1.compareTo(date2) < 0) {
            System.out.println("Date1 is before Date2");
            return true;
        } else if (date1.compareTo(date2) == 0) {
            System.out.println("Date1 is equal to Date2");
            return true;
        } else {
            return true;
        }

    }

    /**
     * Builds the HTML text for the cancellation notice: a greeting followed by eight numbered
     * points, with each number bold and in AppMetadata.DETAIL_COLOR, and each point ending in a
     * line break.
     */
    public String generateMessageBeforePay() {
        String message = "";

        message = "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                "></font></b>" +
                "<font color=#000000>Dear Customer," +
                "</font>" +
                "<br>" +
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">1. " +
                "</font></b>"+
                "<font color=#000000>This page contains information on Flight Cancellation process." +
                "</font>"+
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">2."+
                "</font></b>" +
                "<font> Flight can be cancelled only for confirmed bookings." +
                "</font>"+
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">3. </font></b>"+
                "<font>Flight cancellation request once successfully submitted cannot be revoked.</font>" +
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">4. </font></b>"+
                "<font>Airline may charge flight cancellation fee which may vary from airline to airline.</font>" +
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">5. </font></b>"+
                "<font>For cancellation of flight, please visit website of respective airlines.</font>"+
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">6. "+
                "</font></b>" +
                "<font>For example, if ticket for Indigo flight has been booked, you are requested to visit https://www.goindigo.in</font>"+
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">7. "+
                "</font></b>"+
                "<font>Please keep your PNR ready during flight cancellation process.</font>"+
                "<br>"+
                "<b><font color=" +
                AppMetadata.DETAIL_COLOR +
                ">8. "+
                "</font></b>"+
                "<font>Flight cancellation refund amount will be credited to original account within 2-3 working days after successful cancellation" +
                " of Flight.</font>" +
                "<br>" +
                "<br>";
        return message;
    }

    private void dialogBeforeCancel() {
        Spanned result;
        // The two-argument Html.fromHtml exists from API 24 (N); older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(generateMessageBeforePay(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(generateMessageBeforePay());
        }
        // setCancelable(false) means a back press or a tap outside does not close the notice; only
        // OK dismisses it.
        builder.setMessage(result)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        // The title is set on the built dialog rather than on the shared builder.
        alert.setTitle("Flights Cancellation");
        alert.show();
    }
}
