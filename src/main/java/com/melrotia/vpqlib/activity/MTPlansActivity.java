/*
 * Shows mobile top-up plans in a tabbed pager. onCreate reads the circle code, operator code and
 * tab type from the launching intent, picks the tab titles, shows a loading dialog and sends a
 * plans request, and the outcome arrives through onTSuccess or onTFail. Only onTSuccess gives the
 * pager a ViewPagerAdapter, whose pages are MTPlanListFragment instances keyed by plan type, and
 * ties the tab layout to it. Pause and resume broadcast state values 1 and 2 locally, and an
 * SDK_STOP broadcast finishes the activity.
 */
package com.melrotia.vpqlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.fragment.payments.MTPlanListFragment;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansRequest;
import com.melrotia.vpqlib.util.ApiRequest;
import com.melrotia.vpqlib.util.MTPlansFetchedListner;

public class MTPlansActivity extends AppCompatActivity implements MTPlansFetchedListner {
    private LoadingDialog loadingDialog;
    private String selectedCircleCode, selectedOptCode, tabType;
    private TabLayout mSlidingTabLayout;
    private ViewPager mainPager;
    private FragmentManager fragmentManager;
    private ImageButton backButton;
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window out of screenshots and non-secure displays while the plans
        // are shown.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.fragment_bill_tab);
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        // The toolbar title is left visually blank on this screen.
        titleView.setText(" ");
        // Registered for the whole life of the activity and removed in onDestroy, so any SDK_STOP
        // broadcast sent in between closes this screen.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        fragmentManager = getSupportFragmentManager();
        loadingDialog = new LoadingDialog(this);
        // The dialog cannot be dismissed by the user; only onTSuccess or onTFail dismiss it, so it
        // stays up until the request answers.
        loadingDialog.setCancelable(false);
        selectedCircleCode = getIntent().getStringExtra("sCircleCode");
        selectedOptCode = getIntent().getStringExtra("sOptCode");
        tabType = getIntent().getStringExtra("tabType");
        // tabType is dereferenced directly, so the launching intent must carry "tabType".
        // "Prepaid" gives five titles, and any other value gives two.
        if (tabType.equals("Prepaid")) {
            TitlesEnglish = new CharSequence[]{AppMetadata.PRE_PLAN_SPECIAL, AppMetadata.PRE_PLAN_2G, AppMetadata.PRE_PLAN_3G, AppMetadata.PRE_PLAN_4G,AppMetadata.PRE_PLAN_TOP_UP};

        } else {
            TitlesEnglish = new CharSequence[]{AppMetadata.PRE_PLAN_2G, AppMetadata.PRE_PLAN_3G};
        }
        mainPager = findViewById(R.id.mainPager);
        mSlidingTabLayout = findViewById(R.id.tabLayoutBillPayment);
        MTPlansRequest plansRequest = new MTPlansRequest(selectedCircleCode, selectedOptCode);
        loadingDialog.show();
        // This activity is passed to the request and implements MTPlansFetchedListner, whose
        // onTSuccess and onTFail callbacks follow.
        new ApiRequest().getPlansRequest(this, plansRequest);
    }

    /**
     * Filled in onCreate before the request is sent, and handed to the adapter, which serves it
     * from getPageTitle.
     */
    CharSequence TitlesEnglish[];

    @Override
    public void onTSuccess() {
        loadingDialog.dismiss();
        // The tab count passed here must equal the length of TitlesEnglish, because getPageTitle
        // indexes the array by position. For example, Prepaid gives 5 titles and count 5, so
        // positions 0 to 4 each have a title.
        if (tabType.equals("Prepaid")) {
            mainPager.setAdapter(new ViewPagerAdapter(fragmentManager, TitlesEnglish, 5));
            mSlidingTabLayout.setupWithViewPager(mainPager);
        } else {
            mainPager.setAdapter(new ViewPagerAdapter(fragmentManager, TitlesEnglish, 2));
            mSlidingTabLayout.setupWithViewPager(mainPager);
        }

    }

    @Override
    public void onTFail(String message) {
        // On failure no adapter is set, so the pager stays empty and only the error snackbar is
        // shown.
        loadingDialog.dismiss();
        showErrorMessage(message);
    }

    private void showErrorMessage(String message) {
        // The snackbar is anchored to mainPager, which onCreate has already looked up before the
        // request is sent.
        Snackbar snackbar = Snackbar.make(mainPager, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        int sbViewColor = ContextCompat.getColor(this, R.color.sb_view);
        int sbTitleColor = ContextCompat
                .getColor(this, R.color.sb_title);
        sbView.setBackgroundColor(sbViewColor);
        // The text view is found by the material library's own snackbar_text id, so that its
        // colour can be set separately from the background.
        TextView textView = sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(sbTitleColor);
        snackbar.show();

    } public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        CharSequence Titles[]; // This will Store the Titles of the Tabs which
        // are Going to be passed when ViewPagerAdapter is
        // created
        int NumbOfTabs; // Store the number of tabs, this will also be passed when
        // the ViewPagerAdapter is created

        // Build a Constructor and assign the passed Values to appropriate values
        // in the class
        public ViewPagerAdapter(FragmentManager fm, CharSequence[] mTitles,
                                int mNumbOfTabs) {
            // FragmentStatePagerAdapter can destroy pages that are off screen and keep only their
            // saved state, so getItem may be called again for the same position.
            super(fm);

            this.Titles = mTitles;
            this.NumbOfTabs = mNumbOfTabs;

        }

        // This method return the fragment for the every position in the View Pager
        @Override
        public Fragment getItem(int position) {
            // Each position maps to one plan type, passed to MTPlanListFragment as "PlanType". The
            // Prepaid order is SPECIAL, 2G, 3G, 4G, TOP UP, the same as TitlesEnglish. A position with
            // no branch reaches the final return of null.
            if (tabType.equals("Prepaid")) {
                // Each branch builds a fresh Bundle and fragment, so a page recreated after being
                // dropped by the state adapter gets the same "PlanType" argument again.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_SPECIAL);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_2G);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                }else if (position == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_3G);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                }else if (position == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_4G);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                }else if (position == 4) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_TOP_UP);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                }

            } else {
                // The two non-prepaid tabs are PRE_PLAN_2G at position 0 and PRE_PLAN_3G at position
                // 1.
                if (position == 0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_2G);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                } else if (position == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PlanType", AppMetadata.PRE_PLAN_3G);
                    MTPlanListFragment plansDetailsFragment = new MTPlanListFragment();
                    plansDetailsFragment.setArguments(bundle);
                    return plansDetailsFragment;
                }
            }
            return null;
        }

        // This method return the Page title for the every page
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions run from 0 to getCount() - 1, so this stays in range only while NumbOfTabs
            // does not exceed the length of Titles.
            return Titles[position];
        }

        // This method return the num of the tabs
        @Override
        public int getCount() {
            return NumbOfTabs;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Sends SDK_CURRENT_STATE 1 when this screen pauses, and onResume sends 2.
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
     * Finishes the activity on the SDK_STOP broadcast registered in onCreate.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }

    /**
     * The empty body ignores the system back key, so only the toolbar back button or an SDK_STOP
     * broadcast closes this screen.
     */
    public void onBackPressed() {
    }
}
