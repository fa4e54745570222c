package com.melrotia.vpqlib.activity.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.BusListAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.BusListModel;
import com.melrotia.vpqlib.model.bustravel.BusListsResponse;
import com.melrotia.vpqlib.model.services.travel.BusListRequest;
import com.melrotia.vpqlib.util.ApiClient;
import com.melrotia.vpqlib.util.ApiInterface;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the buses between the two cities on the date the search form sent. A tap on a bus opens
 * its seat layout (BusListAdapter); no bus, a failure code or no answer shows the no-bus panel
 * with the reason.
 */
public class BusListActivity extends AppCompatActivity {
    private ListView lvBusList;
    private LinearLayout llNoBus;
    private TextView tvNoBus;
    private LoadingDialog loadingDialog;
    private ImageButton backButton;
    private TextView titleView;

    private String sourceId;
    private String destinationId;
    private String date;
    private String sourceName;
    private String destinationName;

    /**
     * SDK_STOP from the host, or the bus checkout handed to the host, closes the list.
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
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_bus_list);
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        lvBusList = findViewById(R.id.lvBusList);
        llNoBus = findViewById(R.id.llNoBus);
        tvNoBus = findViewById(R.id.tvNoBus);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // City ids go to the server and on to the seat screen; the names only make the title.
        Intent intent = getIntent();
        date = intent.getStringExtra("date");
        destinationId = intent.getStringExtra("destination");
        sourceId = intent.getStringExtra("source");
        sourceName = intent.getStringExtra("sourceName");
        destinationName = intent.getStringExtra("destinationName");
        titleView.setText(sourceName + " " + AppMetadata.ARROW + " " + destinationName);

        // Both unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        LocalBroadcastManager.getInstance(this).registerReceiver(paymentReceiver, new IntentFilter(AppMetadata.A_INIT_BUS_PAYMENT));

        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        getBusList();
    }

    /**
     * Asks for the trips of (source, destination, date). "S00" with trips fills the list; "S00"
     * without trips shows NO_BUS; another code shows the server's message; no answer shows
     * SERVER_ERROR.
     */
    private void getBusList() {
        loadingDialog.show();
        ApiInterface apiInterface = ApiClient.getClient().create(ApiInterface.class);
        Call<BusListsResponse> call = apiInterface.doBusList(new BusListRequest(sourceId, destinationId, date), APIUrl.URL_GET_BUS_LIST);
        call.enqueue(new Callback<BusListsResponse>() {
            @Override
            public void onResponse(Call<BusListsResponse> call, Response<BusListsResponse> response) {
                loadingDialog.dismiss();
                BusListsResponse resource = response.body();
                if (resource != null && resource.code != null) {
                    if (resource.code.equals("S00")) {
                        ArrayList<BusListModel> busList = resource.busListModels;
                        if (busList == null || busList.size() == 0) {
                            showNoBus(AppMetadata.NO_BUS);
                        } else {
                            // BusListAdapter takes the destination before the source.
                            BusListAdapter busListAdapter = new BusListAdapter(BusListActivity.this, busList, destinationId, sourceId, date);
                            lvBusList.setAdapter(busListAdapter);
                            lvBusList.setVisibility(View.VISIBLE);
                            llNoBus.setVisibility(View.GONE);
                        }
                    } else {
                        showNoBus(resource.message != null ? resource.message : AppMetadata.NO_BUS);
                    }
                } else {
                    showNoBus(AppMetadata.SERVER_ERROR);
                }
            }

            @Override
            public void onFailure(Call<BusListsResponse> call, Throwable t) {
                loadingDialog.dismiss();
                showNoBus(AppMetadata.SERVER_ERROR);
            }
        });
    }

    private void showNoBus(String message) {
        tvNoBus.setText(message);
        lvBusList.setVisibility(View.GONE);
        llNoBus.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the lifecycle to the SDK state receiver: 1 on pause, 2 on resume.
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
     * Left empty so the system back key does nothing, as on the other bus screens; the toolbar
     * button, the checkout or SDK_STOP closes the screen.
     */
    @Override
    public void onBackPressed() {

    }
}
