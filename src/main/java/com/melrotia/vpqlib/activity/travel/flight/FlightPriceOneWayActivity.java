package com.melrotia.vpqlib.activity.travel.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.FlightDetailAdapter;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightPaymentRequest;
import com.melrotia.vpqlib.model.flight.ResultIPC;

/**
 * Fare detail of the one-way flight tapped in the results: route and date, each leg, the fare, and
 * Book, which hands the flight's booking payload to the host and closes. The flight comes from
 * "FlightArray"; the list's "jsonToSend" and "jsonFareToSend" extras arrive empty and are not read.
 */
public class FlightPriceOneWayActivity extends AppCompatActivity {
    private FlightListModel flightListModel;
    private String sourceCode;
    private String destinationCode;
    private String date;
    private int citylist;
    private int adultNo;
    private int childNo;
    private int infantNo;

    private TextView titleView;
    private ImageButton backButton;
    private TextView tvFlightPriceHeader;
    private ListView lvFlightDetail;
    private TextView tvFlightPriceBaseFare, tvFlightPriceTax, tvFlightPriceTotal;
    private Button btnFlightBook;

    /**
     * SDK_STOP from the host, or a flight checkout handed to the host, closes this screen.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver paymentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_flight_price_one_way);

        flightListModel = getIntent().getParcelableExtra("FlightArray");
        sourceCode = getIntent().getStringExtra("sourceCode");
        destinationCode = getIntent().getStringExtra("destinationCode");
        date = getIntent().getStringExtra("date");
        citylist = getIntent().getIntExtra("citylist", 0);
        adultNo = getIntent().getIntExtra("adultNo", 0);
        childNo = getIntent().getIntExtra("childNo", 0);
        infantNo = getIntent().getIntExtra("infantNo", 0);

        backButton = (ImageButton) findViewById(R.id.btnToolBack);
        titleView = (TextView) findViewById(R.id.tvtoolbarTitle);
        tvFlightPriceHeader = (TextView) findViewById(R.id.tvFlightPriceHeader);
        lvFlightDetail = (ListView) findViewById(R.id.lvFlightDetail);
        tvFlightPriceBaseFare = (TextView) findViewById(R.id.tvFlightPriceBaseFare);
        tvFlightPriceTax = (TextView) findViewById(R.id.tvFlightPriceTax);
        tvFlightPriceTotal = (TextView) findViewById(R.id.tvFlightPriceTotal);
        btnFlightBook = (Button) findViewById(R.id.btnFlightBook);

        titleView.setText("Flight Details");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Same header as the results list: "DEL ➙ BOM" over the dd-MM-yyyy date.
        tvFlightPriceHeader.setText(sourceCode + " " + AppMetadata.ARROW + " " + destinationCode + "\n" + date);

        // City names for the legs come from the airport list the flight form stored in ResultIPC.
        lvFlightDetail.setAdapter(new FlightDetailAdapter(this, flightListModel.getFlightListArray(),
                ResultIPC.get().getCityList(citylist)));

        String rupee = getResources().getString(R.string.rupease);
        tvFlightPriceBaseFare.setText(rupee + " " + String.valueOf(flightListModel.getFlightBasicFare()));
        tvFlightPriceTax.setText(rupee + " " + String.valueOf(flightListModel.getFlightTax()));
        tvFlightPriceTotal.setText(rupee + " " + String.valueOf(flightListModel.getFlightNetFare()));

        btnFlightBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bookFlight();
            }
        });

        // Both unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver,
                new IntentFilter(AppMetadata.SDK_STOP));
        LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver,
                new IntentFilter(AppMetadata.A_INIT_FLIGHT_PAYMENT));
    }

    /**
     * Hands the checkout to the host: A_INIT_FLIGHT_PAYMENT with a FlightPaymentRequest under
     * CHECK_OUT_REQ_FLIGHT (this flight's booking payload, its net fare as text, the traveller
     * counts). The same broadcast closes the flight screens and the dashboard.
     */
    private void bookFlight() {
        FlightPaymentRequest request = new FlightPaymentRequest(flightListModel.getFlightBookingJson(),
                String.valueOf(flightListModel.getFlightNetFare()), adultNo, childNo, infantNo);
        Intent intent = new Intent(AppMetadata.A_INIT_FLIGHT_PAYMENT);
        intent.putExtra(AppMetadata.CHECK_OUT_REQ_FLIGHT, request);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    /**
     * Reports state 1 on SDK_STATE_RECEIVER when the screen pauses and 2 when it resumes.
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

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(paymentReceiver);
        super.onDestroy();
    }

    /**
     * The system back key is swallowed, as on the results list; the toolbar arrow, Book and the
     * finishing broadcasts close this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
