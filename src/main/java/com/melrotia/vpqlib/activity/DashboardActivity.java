/*
 * Shows a three-column grid of menu entries from AppMetadata.getMenu() and stores the merchant
 * string passed in the launch intent as a new Merchant. While open, it listens on the local
 * broadcast bus for four actions: close, bus payment start, flight payment start and SDK stop. Any
 * of them finishes the screen. These receivers are registered in onCreate and unregistered in
 * onDestroy. Each lifecycle step broadcasts a state code to the SDK state receiver: 1 on pause, 2
 * on resume and 0 on destroy. The hardware back key is ignored, so only the toolbar button or a
 * broadcast closes the screen.
 */
package com.melrotia.vpqlib.activity;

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
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.DashboardAdapter;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.MenuModel;
import com.melrotia.vpqlib.model.merchant.Merchant;

import java.util.ArrayList;

public class DashboardActivity extends AppCompatActivity {

    private RecyclerView rvDashBoard;
    private TextView titleView;
    private ImageButton backButton;
    private ArrayList<MenuModel> menuItems;
    private String merchant;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window's contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_dashboard);
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        menuItems = AppMetadata.getMenu();
        // getStringExtra returns null when the launcher omitted "MerchantInfo", and that null is
        // passed on to Merchant unchanged.
        merchant = getIntent().getStringExtra("MerchantInfo");
        // Replaces whatever static Merchant.mUniqueI held before, so every later reader of that
        // field sees this launch's merchant.
        Merchant.mUniqueI = new Merchant(merchant, "");

        rvDashBoard = findViewById(R.id.rvDashBoard);
        // Each cell gets this spacing on all four sides, so neighbouring cells sit twice the
        // dimension apart. For example, 8px gives 16px between cells and 8px at the outer edges.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvDashBoard.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        GridLayoutManager mgr = new GridLayoutManager(this, 3);
        // Returning 1 for every position makes each item take one of the three spans, so every
        // full row holds three items.
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvDashBoard.setLayoutManager(mgr);
        // Tells RecyclerView that adapter changes never resize the view itself, so it can skip
        // re-measuring.
        rvDashBoard.setHasFixedSize(true);
        DashboardAdapter rcAdapter = new DashboardAdapter(this, menuItems);
        rvDashBoard.setAdapter(rcAdapter);
        // The four receivers are field instances built before onCreate runs. onDestroy must
        // unregister these same instances.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("CLOSEDASHBOARD"));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeBusReceivers, new IntentFilter(AppMetadata.A_INIT_BUS_PAYMENT));
        LocalBroadcastManager.getInstance(this).registerReceiver(closeFlightReceivers, new IntentFilter(AppMetadata.A_INIT_FLIGHT_PAYMENT));
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleView.setText("Recharge and payments");
    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver closeBusReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver closeFlightReceivers = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Colours the Snackbar background and its text from app colour resources. The text view is
     * found by its snackbar_text id inside the Snackbar's own view.
     */
    private void showErrorMessage(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View parentView = snackbar.getView();
        parentView.setBackgroundColor(ContextCompat.getColor(this, R.color.sb_view));
        TextView textView = parentView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.sb_title));
        snackbar.show();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Inner class that gives every item the same fixed inset.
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

    @Override
    protected void onPause() {
        super.onPause();
        // Sent after super.onPause(). The pause state code is 1.
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        // The resume state code is 2.
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The destroy state code is 0, sent before the receivers are removed.
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 0);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        // Removes exactly the four receivers registered in onCreate, so a later broadcast cannot
        // reach a finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeBusReceivers);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeFlightReceivers);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }
}
