/*
 * Lists the gift cards in one category and opens the flow that leads to a card's details. onCreate
 * reads the "giftCatId" extra and trims it. It then shows a loading dialog and starts a request
 * with this activity as the ApiListener. onSuccess reads the result from the shared
 * GiftCardListModel.getGiftCardInstance() and sets the adapter, while onFail shows a snackbar. The
 * screen closes itself on "CLOSEDASHBOARD", which CardDetailActivity sends when a purchase is
 * confirmed, or on AppMetadata.SDK_STOP. Both receivers are removed in onDestroy.
 */
package com.melrotia.vpqlib.activity.giftcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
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
import com.melrotia.vpqlib.adapter.GiftCardListAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GIftCardListRequest;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListModel;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.ArrayList;

@SuppressWarnings("Depercated")
public class GiftCardListActivity extends AppCompatActivity implements ApiListener {
    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView rvGiftList;
    private LoadingDialog loadingDialog;
    private ArrayList<GiftCardListModel> giftList;
    String voucherId = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_gift_list);

        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("Gift Cards");
        // Lets the detail screen close this list once the user confirms a payment.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("CLOSEDASHBOARD"));


        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        // The extra must be present and at least two characters long. A null value fails at the
        // substring call, and a one-character value gives an end index of -1 and throws.
        String vId = getIntent().getStringExtra("giftCatId");


        // Drop the last two characters of the category id
        voucherId = vId.substring(0, vId.length() - 2);
        // Logs the untrimmed id, while the later log shows the trimmed one; for "1234ab" these are
        // "1234ab" and "1234".
        Log.i("VOUCHERID", vId);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        rvGiftList = findViewById(R.id.rvGiftList);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        // The decoration puts the same spacing on all four sides of each item, so the gap between
        // two neighbouring cards is twice the spacing.
        rvGiftList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // A single column with a span size of 1 for every position gives each card a full row.
        GridLayoutManager manager = new GridLayoutManager(this, 1);
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });


        rvGiftList.setLayoutManager(manager);
        rvGiftList.setHasFixedSize(true);
        // Not cancelable, so the user waits until onSuccess or onFail dismisses it.
        loadingDialog.show();
        Log.i("VOUCHERID", voucherId);
        // The result comes back through onSuccess or onFail on this activity.
        new ApiRequest().getGiftCardListRequest(this, new GIftCardListRequest(voucherId));
    }

    @Override
    public void onSuccess() {
        loadingDialog.dismiss();
        // The list is not passed to the callback but read from the shared instance that the
        // request fills, so it must be set before onSuccess is called.
        giftList = GiftCardListModel.getGiftCardInstance();

        // The adapter gets the trimmed voucherId, not the raw extra.
        GiftCardListAdapter adapter = new GiftCardListAdapter(this, giftList, voucherId);
        rvGiftList.setAdapter((adapter));
    }

    /**
     * The insets come from a fixed pixel size that the caller resolves from a dimension resource.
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
    public void onFail(String message) {
        loadingDialog.dismiss();
        showErrorMessage(rvGiftList, message);
    }

    private void showErrorMessage(View container, String message) {
        Snackbar snackbar = Snackbar.make(container, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(this, R.color.sb_view));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.sb_title));
        snackbar.show();
    }

    /**
     * Finishes on the action bar's home action, matching the toolbar back button.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDueFetched(ElecDueAmountModel models) {

    }

    /**
     * Left empty, so the system back action does not close the list; the toolbar button and the
     * broadcasts do.
     */
    @Override
    public void onBackPressed() {

    }

    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Finishes the list when CardDetailActivity confirms a purchase.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("CLOSEDCARD", "Received");
            finish();
        }
    };

    /**
     * Together with onResume, this reports each move to and from the foreground to listeners of
     * SDK_STATE_RECEIVER.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 1: SDK is in the background
        Intent i = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        i.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 2: SDK is in the foreground
        Intent i = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        i.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers registered in onCreate are removed here, so neither outlives the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }

    @Override
    public void onAutoFetched(MTAutoFetchModel models) {

    }
}
