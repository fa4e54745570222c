/*
 * Lets the user pick a flight city and sends the choice back by local broadcast. onCreate fetches
 * the list from ResultIPC using the "city" extra and shows it through DomesticCityListAdapter. It
 * narrows the list through the adapter's filter as text is typed. Tapping a row broadcasts
 * "flight-search-complete" with the tapped DomesticFlightModel and the "searchType" extra this
 * screen was started with, then closes. Like the bus city screen, it closes on SDK_STOP and
 * reports pause and resume on SDK_STATE_RECEIVER.
 */
package com.melrotia.vpqlib.activity.travel.flight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.DomesticCityListAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.ResultIPC;
import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;
import com.rengwuxian.materialedittext.MaterialEditText;

import java.util.ArrayList;

public class DomesticFlightSearchActivity extends AppCompatActivity {

    private MaterialEditText etSearchFlightCity;
    private ListView lvSearchFlightCity;

    private LoadingDialog loadingDialog;

    private ArrayList<DomesticFlightModel> flightCityModelList;

    private DomesticCityListAdapter domesticCityListAdapter;
    private String searchType;
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    private ImageButton ivBackBtn;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_flight_airport_search);
        // May be null when the extra is missing; it is never read here, only passed back in the
        // result broadcast.
        searchType = getIntent().getStringExtra("searchType");
        // The "city" int extra, 0 when absent, is the argument that picks the list ResultIPC
        // returns.
        flightCityModelList = ResultIPC.get().getCityList(getIntent().getIntExtra("city", 0));
        loadingDialog = new LoadingDialog(this);
        ivBackBtn = findViewById(R.id.btnToolBack);
        // Paired with the unregister in onDestroy; an SDK_STOP broadcast closes this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        ivBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        etSearchFlightCity = findViewById(R.id.etSearchFlightCity);
        lvSearchFlightCity = findViewById(R.id.lvSearchFlightCity);
        domesticCityListAdapter = new DomesticCityListAdapter(DomesticFlightSearchActivity.this, flightCityModelList);
        lvSearchFlightCity.setAdapter(domesticCityListAdapter);
        lvSearchFlightCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                loadingDialog.dismiss();
                Intent intent = new Intent("flight-search-complete");
                // getItemAtPosition returns the row's model. putExtra accepts it only because
                // DomesticFlightModel is Parcelable or Serializable, and the receiver reads it
                // back under "selectedCityModel".
                intent.putExtra("selectedCityModel", (DomesticFlightModel) adapterView.getItemAtPosition(i));
                intent.putExtra("searchType", searchType);
                // Broadcast first, then finish(), so the result goes out before this screen
                // closes.
                LocalBroadcastManager.getInstance(DomesticFlightSearchActivity.this).sendBroadcast(intent);
                finish();
            }
        });
        etSearchFlightCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering starts at two characters: "D" changes nothing, while "De" filters.
                // Shortening the text to one or zero characters runs no filter, so the list keeps
                // its last filtered rows.
                if (s.length() > 1) {
                    domesticCityListAdapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        // 1 is sent here on pause and 2 from onResume, both to the SDK_STATE_RECEIVER listener.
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
        // Unregistered before super, so no SDK_STOP reaches the activity once it is torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
        super.onDestroy();
    }

    private void searchCity(final String destination) {
    }

    /**
     * An empty override disables the system back key; the toolbar button, a row tap or SDK_STOP
     * close the screen.
     */
    @Override
    public void onBackPressed() {

    }
}
