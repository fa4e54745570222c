/*
 * Bus search screen that collects a source city, a destination city and a journey date, then opens
 * BusListActivity with them. Tapping a city field opens BusCityActivity, first fetching the city
 * list through ApiRequest when BusCityModel holds none. The chosen city comes back as a local
 * broadcast that fills the matching field, and intentType remembers which field was tapped while
 * the fetch is in flight. The date field opens a picker limited to roughly the next six months. A
 * second local broadcast finishes the host activity.
 */
package com.melrotia.vpqlib.fragment.travel;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.travel.BusCityActivity;
import com.melrotia.vpqlib.activity.travel.BusListActivity;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.Calendar;

/**
 * Implements ApiListener so that the city list request started from either city field can report
 * back through onSuccess or onFail.
 */
public class BusFragment extends Fragment implements ApiListener {


    private View rootView, focusView = null;
    private Button btnSearchBus;
    private LoadingDialog loadingDialog;
    private LinearLayout llBusFrom, llBusTo, llBusDOJ;
    private EditText etBusFrom, etBusTo, etBusDepartDate;
    private boolean cancel;
    /**
     * Set only by mMessageReceiver. checkField forwards the codes to BusListActivity as source and
     * destination, and the names as sourceName and destinationName.
     */
    private String selectedFromCityCode, selectedFromCityName, selectedToCityCode, selectedToCityName;


    /**
     * Last city field tapped: 1 for source, 2 for destination, 0 before any tap. It is a field
     * rather than a local because onSuccess reads it after the asynchronous city fetch returns.
     */
    private int intentType = 0;
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A searchType of 1 fills the source; any other value, including a missing extra that
            // defaults to 0, fills the destination.
            int searchType = intent.getIntExtra("searchType", 0);
            if (searchType == 1) {
                selectedFromCityCode = intent.getStringExtra("cityId");
                selectedFromCityName = intent.getStringExtra("cityName");
                etBusFrom.setText(selectedFromCityName);
            } else {
                selectedToCityCode = intent.getStringExtra("cityId");
                selectedToCityName = intent.getStringExtra("cityName");
                etBusTo.setText(selectedToCityName);
            }
        }

    };

    private BroadcastReceiver mMessageReceivers = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Closes the whole host activity, not just this fragment, when an A_INIT_BUS_PAYMENT
            // broadcast arrives.
            getActivity().finish();
        }

    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made non-cancelable so the user cannot dismiss it while the city list loads; only
        // onSuccess and onFail dismiss it.
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        // Both receivers are unregistered in onDestroy, so they outlive a rebuilt view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceivers), new IntentFilter(AppMetadata.A_INIT_BUS_PAYMENT));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver((mMessageReceiver), new IntentFilter(AppMetadata.BUS_CITY_RECEIVED));


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_bus_search, container, false);


        btnSearchBus = (Button) rootView.findViewById(R.id.btnBusSearch);
        etBusFrom = (EditText) rootView.findViewById(R.id.etBusFrom);
        etBusTo = (EditText) rootView.findViewById(R.id.etBusTo);
        etBusDepartDate = (EditText) rootView.findViewById(R.id.etBusDOJ);
        llBusFrom = (LinearLayout) rootView.findViewById(R.id.llBusFrom);
        llBusTo = (LinearLayout) rootView.findViewById(R.id.llBusTo);
        llBusDOJ = (LinearLayout) rootView.findViewById(R.id.llBusDOJ);


        etBusDepartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // cal supplies today's fields to the dialog and later the minimum date, so today
                // stays selectable but no earlier day is.
                final Calendar cal = Calendar.getInstance();
                int mYear = cal.get(Calendar.YEAR);
                int mMonth = cal.get(Calendar.MONTH);
                int mDay = cal.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePicker, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String date ="";
                        String month ="";

                        if (dayOfMonth < 10) {
                            date = "0" + dayOfMonth;
                        } else {
                            date = "" + dayOfMonth;
                        }

                        // DatePicker months are 0-based, so one is added before padding. For
                        // example, day 5 with monthOfYear 0 gives "05-01-" followed by the year,
                        // so the day and month always have two digits.
                        monthOfYear++;
                        if (monthOfYear < 10) {
                            month = "0" + String.valueOf(monthOfYear);
                        } else {
                            month = "" + String.valueOf(monthOfYear);
                        }

                        etBusDepartDate.setText(date + "-" + month + "-" + String.valueOf(year));

                    }
                }, mYear, mMonth, mDay);
                // The maximum is six months ahead at the current time of day. Calendar is lenient
                // by default, so month index 8 plus 6 gives 14, which resolves to index 2 of the
                // next year. An overflowing day also rolls forward: day 31 in a month with fewer
                // days spills into the following month.
                Calendar calendar = Calendar.getInstance();
                calendar.set(Calendar.DAY_OF_MONTH, mDay);
                calendar.set(Calendar.MONTH, mMonth + 6);
                calendar.set(Calendar.YEAR, mYear);


                datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
                datePickerDialog.getDatePicker().setMaxDate(calendar.getTimeInMillis());


                // The dialog itself is the OK listener, and DatePickerDialog's own click handling
                // passes the picked date to onDateSet.
                datePickerDialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                        datePickerDialog);
                datePickerDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                datePickerDialog.show();
            }
        });

        etBusFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType = 1;
                // Fetches first when BusCityModel has no cities, and otherwise opens the picker at
                // once. The fragment is passed as listener, so onSuccess opens BusCityActivity
                // using the intentType set just above.
                if (BusCityModel.getBusCityUniqueI() == null || BusCityModel.getBusCityUniqueI().size() == 0) {
                    loadingDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.getCityList(BusFragment.this);
                } else {

                    Intent intent = new Intent(getActivity(), BusCityActivity.class);
                    intent.putExtra("IntentType", intentType);
                    startActivity(intent);
                }
            }
        });
        etBusTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intentType = 2;
                // Same flow as the source field, but with intentType 2, so the returned city fills
                // the destination.
                if (BusCityModel.getBusCityUniqueI() == null || BusCityModel.getBusCityUniqueI().size() == 0) {
                    loadingDialog.show();
                    ApiRequest request = new ApiRequest();
                    request.getCityList(BusFragment.this);
                } else {
                    Intent intent = new Intent(getActivity(), BusCityActivity.class);
                    intent.putExtra("IntentType", intentType);
                    startActivity(intent);
                }
            }
        });


        btnSearchBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkField();
            }

        });


        return rootView;
    }


    private void checkField() {
        // Resets all three backgrounds first, so a field flagged on an earlier tap loses its
        // highlight once it is filled.
        clearErrorBackGround();

        // Fields are checked in the order source, destination, date. Only the first empty one is
        // highlighted and reported, so one tap shows at most one message.
        if (etBusFrom.getText().toString().isEmpty()) {
            llBusFrom.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Require source to continue");

        } else if (etBusTo.getText().toString().isEmpty()) {
            llBusTo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Require destination to continue");
        } else if (etBusDepartDate.getText().toString().isEmpty()) {
            llBusDOJ.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Require date of journey to continue");
        } else {
            // Checks only that the three fields hold text; the extras carry the date in dd-MM-yyyy
            // form plus the stored city codes and names.
            Intent intent = new Intent(getActivity(), BusListActivity.class);
            intent.putExtra("date", etBusDepartDate.getText().toString());
            intent.putExtra("destination", selectedToCityCode);
            intent.putExtra("source", selectedFromCityCode);
            intent.putExtra("sourceName", selectedFromCityName);
            intent.putExtra("destinationName", selectedToCityName);
            startActivity(intent);
        }
    }


    private void clearErrorBackGround() {
        llBusTo.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llBusFrom.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llBusDOJ.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
    }


    private void showErrorMessage(String message) {

        // llBusDOJ only gives Snackbar a view from which to find its parent layout. The snackbar
        // background and text colours are then overridden with app colours.
        Snackbar snackbar = Snackbar.make(llBusDOJ, message, Snackbar.LENGTH_SHORT);
        View sbview = snackbar.getView();
        sbview.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sb_view));
        TextView textView = (TextView) sbview.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sb_title));
        snackbar.show();
    }


    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceivers);
        super.onDestroy();
    }

    /**
     * Dismisses the loading dialog and opens BusCityActivity for the field recorded in intentType.
     */
    @Override
    public void onSuccess() {
        // A reply that arrives after the fragment left its activity (e.g. on rotation) is dropped.
        if (!isAdded()) return;
        loadingDialog.dismiss();
        Intent intent = new Intent(getActivity(), BusCityActivity.class);
        intent.putExtra("IntentType", intentType);
        startActivity(intent);
    }

    /**
     * Shows the request's failure message in the same snackbar style as the validation errors.
     */
    @Override
    public void onFail(String message) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        showErrorMessage(message);
    }

    @Override
    public void onAutoFetched(MTAutoFetchModel mtAutoFetchModel) {

    }

    @Override
    public void onDueFetched(ElecDueAmountModel mDueAmountModel) {

    }
}
