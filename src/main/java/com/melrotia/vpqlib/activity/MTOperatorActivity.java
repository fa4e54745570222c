/*
 * Shows a searchable three-column grid of operators for one bill or recharge category, chosen by
 * the integer "IntentType" extra. The user's pick is returned to the requesting screen by local
 * broadcast. The list comes from a MTOperatorModel getter for that category. If the list is empty,
 * prepaid, datacard and DTH start an API request behind a non-cancellable loading dialog, with
 * this activity as the ApiListener. onSuccess or onFail then dismisses the dialog and either
 * builds the adapter or shows an error. A selection arrives through onOptSelected, which
 * broadcasts the position under a category-specific action and finishes the screen. Pause and
 * resume broadcast state codes, and an SDK stop broadcast closes the screen.
 */
package com.melrotia.vpqlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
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
import com.melrotia.vpqlib.adapter.MTOperatorAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.fragment.payments.OperatorInterface;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.ArrayList;

/**
 * ApiListener receives the results of fetch requests. OperatorInterface receives operator
 * selections, which is why this activity is handed to the adapter.
 */
public class MTOperatorActivity extends AppCompatActivity implements ApiListener, OperatorInterface {

    private RecyclerView rvOperator;

    private LoadingDialog loadingDialog;
    private SearchView searchOperator;
    private MTOperatorAdapter rcAdapter;
    private TextView titleView;
    private ImageButton backButton;

    /**
     * Stays 0 when the extra is absent. It is compared against AppMetadata type constants in
     * onCreate, onSuccess and onOptSelected.
     */
    private int intentType = 0;
    /**
     * Holds the reference returned by the category getter. onSuccess re-checks the size of this
     * same reference rather than calling the getter again.
     */
    ArrayList<MTOperatorModel> mtOpList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_mt_operator);
        searchOperator = findViewById(R.id.searchOperator);
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        intentType = getIntent().getIntExtra("IntentType", 0);
        // Registered before any list work so an SDK stop can close the screen even while a request
        // is pending. It is unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));

        if (intentType == AppMetadata.PREPAID_INTENT) {
            mtOpList = MTOperatorModel.getPreInstance();
        } else if (intentType == AppMetadata.POSTPAID_INTENT) {
            mtOpList = MTOperatorModel.getPostInstance();
        } else if (intentType == AppMetadata.DATACARD_INTENT) {
            mtOpList = MTOperatorModel.getPreInstance();
        } else if (intentType == AppMetadata.DTH_INTENT) {
            mtOpList = MTOperatorModel.getDthInstance();
        } else if (intentType == AppMetadata.LANDLINE_INTENT) {
            mtOpList = MTOperatorModel.getLandLineInstance();
        } else if (intentType == AppMetadata.GAS_INTENT) {
            mtOpList = MTOperatorModel.getGasIntance();
        } else if (intentType == AppMetadata.INSURANCE_INTENT) {
            mtOpList = MTOperatorModel.getInsurancesInstance();
        } else if (intentType == AppMetadata.ELECTRICITY_INTENT) {
            mtOpList = MTOperatorModel.getElectrictyInstance();
        } else if (intentType == AppMetadata.BB_INTENT) {
            mtOpList = MTOperatorModel.getBbUniqueI();
        } else if (intentType == AppMetadata.WATER_INTENT) {
            mtOpList = MTOperatorModel.getWaterUniqueI();
        }
        loadingDialog = new LoadingDialog(this);
        // Not cancellable, so only onSuccess, onFail or the no-API branch below can dismiss it.
        loadingDialog.setCancelable(false);

        rvOperator = findViewById(R.id.rvOperator);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvOperator.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        GridLayoutManager mgr = new GridLayoutManager(this, 3);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvOperator.setLayoutManager(mgr);
        rvOperator.setHasFixedSize(true);
        Log.i("Size of operator", "" + mtOpList.size());
        // With cached operators the adapter is built at once. Otherwise rcAdapter stays null until
        // onSuccess.
        if (mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else {
            // No cached operators: fetch them where an API exists for this type
            loadingDialog.show();
            // Only prepaid, datacard and DTH have a fetch request, and datacard uses the prepaid
            // request. Every other empty category dismisses the dialog and shows the no-operator
            // message.
            if (intentType == AppMetadata.PREPAID_INTENT) {
                new ApiRequest().prepaidOpCircleRequest(this);
            } else if (intentType == AppMetadata.DATACARD_INTENT) {
                new ApiRequest().prepaidOpCircleRequest(this);
            } else if (intentType == AppMetadata.DTH_INTENT) {
                new ApiRequest().dthOpRequest(this);
            } else {
                loadingDialog.dismiss();
                showErrorMessage(AppMetadata.TOAST_NO_OPERATOR);
            }
        }


        searchOperator.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Before an adapter exists, typed text is consumed and nothing is filtered.
                if (rcAdapter == null) {
                    return true;
                }
                // The filter runs asynchronously and reports the match count. A query matching
                // nothing hides the grid, and a later query with matches shows it again.
                rcAdapter.getFilter().filter(newText, count -> rvOperator.setVisibility(count == 0 ? View.GONE : View.VISIBLE));
                return true;
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title is a single space, so the toolbar shows no text here.
        titleView.setText(" ");
    }

    @Override
    public void onSuccess() {
        // Dismissed first so the dialog closes whatever branch follows.
        loadingDialog.dismiss();
        // Every branch does the same thing: if mtOpList is non-empty for one of the ten listed
        // types, a fresh adapter replaces the grid's adapter. A type outside the list, or an empty
        // list, ends in the no-operator message. For example, a prepaid request that succeeds
        // while mtOpList.size() is still 0 shows that message.
        if (intentType == AppMetadata.PREPAID_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else if (intentType == AppMetadata.POSTPAID_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else if (intentType == AppMetadata.DATACARD_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else if (intentType == AppMetadata.DTH_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else if (intentType == AppMetadata.LANDLINE_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else if (intentType == AppMetadata.GAS_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        }else if (intentType == AppMetadata.INSURANCE_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        }else if (intentType == AppMetadata.ELECTRICITY_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        }else if (intentType == AppMetadata.WATER_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        }else if (intentType == AppMetadata.BB_INTENT && mtOpList.size() != 0) {
            rcAdapter = new MTOperatorAdapter(this, this, mtOpList);
            rvOperator.setAdapter(rcAdapter);
        } else {
            showErrorMessage(AppMetadata.TOAST_NO_OPERATOR);
        }
    }

    @Override
    public void onFail(String message) {
        // Closes the dialog and shows the message supplied by the request.
        loadingDialog.dismiss();
        showErrorMessage(message);
    }

    private void showErrorMessage(String message) {
        // Anchored to rvOperator, which is always set by the time a request can finish.
        Snackbar snackbar = Snackbar.make(rvOperator, message, Snackbar.LENGTH_SHORT);
        View parentView = snackbar.getView();
        parentView.setBackgroundColor(ContextCompat.getColor(this, R.color.sb_view));
        // Uses the Material library's snackbar_text id to reach the message view for recolouring.
        TextView textView = parentView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(this, R.color.sb_title));
        snackbar.show();
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Gives every operator cell the same fixed inset on all four sides.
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


    // Broadcasts the chosen operator position to the screen matching the intent type
    @Override
    public void onOptSelected(int position) {
        // Every branch broadcasts the position under its category's action with the "optPosition"
        // key, then finishes. LocalBroadcastManager.sendBroadcast is asynchronous, so finishing
        // right after sending still lets receivers run. If intentType matches no branch, nothing
        // is sent and the screen stays open.
        if (intentType == AppMetadata.PREPAID_INTENT) {
            Intent intent = new Intent(AppMetadata.PREPAID_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (intentType == AppMetadata.POSTPAID_INTENT) {
            Intent intent = new Intent(AppMetadata.POSTPAID_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (intentType == AppMetadata.DATACARD_INTENT) {
            Intent intent = new Intent(AppMetadata.DATACARD_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (intentType == AppMetadata.DTH_INTENT) {
            Intent intent = new Intent(AppMetadata.DTH_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (intentType == AppMetadata.LANDLINE_INTENT) {
            Intent intent = new Intent(AppMetadata.LANDLINE_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        } else if (intentType == AppMetadata.GAS_INTENT) {
            Intent intent = new Intent(AppMetadata.GAS_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else if (intentType == AppMetadata.INSURANCE_INTENT) {
            Intent intent = new Intent(AppMetadata.INSURANCE_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else if (intentType == AppMetadata.ELECTRICITY_INTENT) {
            Intent intent = new Intent(AppMetadata.ELECTRICITY_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else if (intentType == AppMetadata.BB_INTENT) {
            Intent intent = new Intent(AppMetadata.BB_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else if (intentType == AppMetadata.WATER_INTENT) {
            Intent intent = new Intent(AppMetadata.WATER_OPERATOR);
            intent.putExtra("optPosition", position);
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }
    }


    /**
     * Any SDK stop broadcast closes this screen.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onAutoFetched(MTAutoFetchModel mtAutoFetchModel) {

    }

    @Override
    public void onDueFetched(ElecDueAmountModel dueAmountModel) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        // The pause state code is 1, sent after super.onPause().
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
        // destroyReceiver is the only receiver this screen registers, so it is the only one
        // removed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }


}
