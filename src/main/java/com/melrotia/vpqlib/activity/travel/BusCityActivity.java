/*
 * Presents bus cities in a searchable one-column list and returns the user's pick to whatever
 * listens for BUS_CITY_RECEIVED. onCreate loads the cities from BusCityModel and gives them to
 * BusCityAdapter, along with this activity as its CitySelectInterface and the "IntentType" extra.
 * It also routes each search-box change into the adapter's filter. fromSelected and toSelected
 * broadcast the chosen city's code and name with that same type, then close the screen. The screen
 * also closes on an SDK_STOP broadcast and reports each pause and resume on SDK_STATE_RECEIVER.
 */
package com.melrotia.vpqlib.activity.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.BusCityAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;

import java.util.ArrayList;

public class BusCityActivity extends AppCompatActivity implements CitySelectInterface {
    private SearchView searchOperator;
    private RecyclerView rvBusCity;
    private BusCityAdapter rcAdapter;
    ArrayList<BusCityModel> cityList;
    private LoadingDialog loadingDialog;
    private ImageButton backButton;
    private TextView titleView;

    /**
     * Taken from the "IntentType" extra, 0 when absent; handed to the adapter and echoed unchanged
     * as "searchType" in every selection broadcast.
     */
    private int intentType = 0;

    /**
     * Registered for SDK_STOP in onCreate and unregistered in onDestroy, so another screen can
     * close this one with a single local broadcast.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the city list out of screenshots and off non-secure displays; it is
        // set before the layout is inflated.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_bus_city);
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setText(" ");
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        searchOperator = findViewById(R.id.searchCity);
        cityList = BusCityModel.getBusCityUniqueI();
        Intent intent = getIntent();
        intentType = intent.getIntExtra("IntentType", 0);
        rvBusCity = findViewById(R.id.rvBusCity);
        // The same offset goes on all four sides of each row; see SpacesItemDecoration below for
        // the resulting gaps.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvBusCity.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 1);
        // One span, with every item one span wide, makes the grid a plain vertical list of
        // full-width rows.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });

        rvBusCity.setLayoutManager(mLayoutManager);
        rvBusCity.setHasFixedSize(true);

        // This activity is passed twice: once as the context and once as the CitySelectInterface
        // that the selection is reported to.
        rcAdapter = new BusCityAdapter(this, BusCityActivity.this, cityList, intentType);
        rvBusCity.setAdapter(rcAdapter);
        searchOperator.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The filter runs off the main thread and reports the match count back; zero
                // matches hides the list instead of leaving an empty box on screen.
                rcAdapter.getFilter().filter(newText, count -> rvBusCity.setVisibility(count == 0 ? View.GONE : View.VISIBLE));
                return true;

            }
        });
    }

    @Override
    public void fromSelected(String fromCity, String code_from) {
        Intent data = new Intent(AppMetadata.BUS_CITY_RECEIVED);
        data.putExtra("cityId", code_from);
        data.putExtra("cityName", fromCity);
        data.putExtra("searchType", intentType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        // Closing right after the broadcast returns the user to the screen that asked for the
        // city.
        finish();
    }

    @Override
    public void toSelected(String toCity, String code_to) {
        Intent data = new Intent(AppMetadata.BUS_CITY_RECEIVED);
        data.putExtra("cityId", code_to);
        data.putExtra("cityName", toCity);
        data.putExtra("searchType", intentType);
        LocalBroadcastManager.getInstance(this).sendBroadcast(data);
        finish();
    }

    /**
     * Anchors a short Snackbar to the city list and recolours both its background and, through the
     * Material snackbar_text id, its text.
     */
    private void showErrorMessage(String message) {
        Snackbar snackbar = Snackbar.make(rvBusCity, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(this, R.color.sb_view));
        TextView tv = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        tv.setTextColor(ContextCompat.getColor(this, R.color.sb_title));
        snackbar.show();
    }

    /**
     * With space at 8 px, each row gets 8 px on every side, so two neighbouring rows end up 16 px
     * apart.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Sends 1 as the state here and 2 from onResume.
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
        super.onDestroy();
    }

    /**
     * Not calling super leaves the system back key inert; the toolbar back button, a selection or
     * SDK_STOP are the ways out.
     */
    @Override
    public void onBackPressed() {

    }
}
