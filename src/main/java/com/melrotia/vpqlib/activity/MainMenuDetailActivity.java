/*
 * Hosts one feature screen chosen by the FRAGMENT_TYPE intent extra. onCreate matches that value
 * against a fixed set of strings, puts the matching fragment into frameInCart and sets the toolbar
 * title. Web content goes to a WebViewFragment with "URL" and "webType" arguments. Receivers for
 * "CLOSEDASHBOARD" and SDK_STOP both finish the activity and are unregistered in onDestroy. Pause
 * and resume broadcast state values 1 and 2, and the system back key is ignored.
 */
package com.melrotia.vpqlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.fragment.NewsFragment;
import com.melrotia.vpqlib.fragment.WebViewFragment;
import com.melrotia.vpqlib.fragment.giftcardfragment.GiftCardCatFragment;
import com.melrotia.vpqlib.fragment.giftcardfragment.TermsAndConditionFragment;
import com.melrotia.vpqlib.fragment.payments.DthFragment;
import com.melrotia.vpqlib.fragment.payments.PrepaidFragment;
import com.melrotia.vpqlib.fragment.travel.BusFragment;
import com.melrotia.vpqlib.fragment.travel.flight.FlightFragment;
import com.melrotia.vpqlib.metadata.AppMetadata;

public class MainMenuDetailActivity extends AppCompatActivity {
    private ImageButton backButton;
    private TextView titleView;
    private String type;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_main_details);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        // Both receivers stay registered from here until onDestroy, so either broadcast closes the
        // screen at any point in between.
        LocalBroadcastManager.getInstance(this).registerReceiver(closeReceiver, new IntentFilter("CLOSEDASHBOARD"));
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));
        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);
        // type is dereferenced in the chain below, so the launching intent must carry
        // FRAGMENT_TYPE.
        type = getIntent().getStringExtra(AppMetadata.FRAGMENT_TYPE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Applies the same slide transition used on entry before finishing.
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                finish();
            }
        });
        // Matching is exact and case-sensitive. A type that matches none of the branches leaves
        // frameInCart empty and the title unchanged.
        if (type.equals("Prepaid")) {
            PrepaidFragment prepaidFragment = new PrepaidFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment frameInCart currently holds before adding the new
            // one, so only one feature fragment is shown at a time.
            fragmentTransactionCancel.replace(R.id.frameInCart, prepaidFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("Mobile recharge");
        } else if (type.equals("DTH")) {
            DthFragment dthFragment = new DthFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, dthFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("DTH recharge");

        }  else if (type.equals("GiftCards")) {
            GiftCardCatFragment giftCardFragment = new GiftCardCatFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, giftCardFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("Gift Cards");

        } else if (type.equals("Bigbasket")) {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            // The URL is a fixed string, and webType 1 here differs from the value 2 used by the
            // other web pages.
            bundle.putString("URL", "http://bigbasket.go2cloud.org/aff_c?offer_id=271&aff_id=YOUR_AFFILIATE_ID");
            bundle.putInt("webType", 1);
            webViewFragment.setArguments(bundle);
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, webViewFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("Grocery");

        }  else if (type.equals("Foodwala")) {
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", "https://www.foodwalas.com/?utm_source=vpay&utm_medium=Wallet&utm_campaign=ExampleBank");
            // This page is given webType 2, the same value the NewsDetail branch uses.
            bundle.putInt("webType", 2);
            webViewFragment.setArguments(bundle);
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, webViewFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("Food");

        } else if (type.equals("Bus")) {
            BusFragment busFragment = new BusFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, busFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("BUS TICKETS");

        } else if (type.equals("Flight")) {
            FlightFragment flightFragment = new FlightFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, flightFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("FLIGHT TICKETS");

        } else if (type.equals("GiftTNC")) {
            // The terms text comes from the "GIFTTNCDetail" extra and is forwarded to the fragment
            // under the key "tnc".
            String giftTNC = getIntent().getStringExtra("GIFTTNCDetail");
            TermsAndConditionFragment termsAndConditionFragment = new TermsAndConditionFragment();
            Bundle bundle = new Bundle();
            bundle.putString("tnc", giftTNC);
            termsAndConditionFragment.setArguments(bundle);
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, termsAndConditionFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("Terms and conditions");

        }
          else if (type.equals("News")) {
            NewsFragment newsFragment = new NewsFragment();
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, newsFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("News");
        } else if (type.equals("NewsDetail")) {
            // The article address comes from the "NewsURl" extra, so the caller must supply it
            // along with the NewsDetail type.
            String newsURl = getIntent().getStringExtra("NewsURl");
            WebViewFragment webViewFragment = new WebViewFragment();
            Bundle bundle = new Bundle();
            bundle.putString("URL", newsURl);
            bundle.putInt("webType", 2);
            webViewFragment.setArguments(bundle);
            FragmentTransaction fragmentTransactionCancel = getSupportFragmentManager().beginTransaction();
            fragmentTransactionCancel.replace(R.id.frameInCart, webViewFragment);
            fragmentTransactionCancel.commit();
            titleView.setText("News");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        // Sends SDK_CURRENT_STATE 2 on resume, and onPause sends 1.
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    /**
     * Logs receipt of the "CLOSEDASHBOARD" broadcast, then finishes the activity.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("CLOSEDCARD", "Received");
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each receiver registered in onCreate is removed here, so neither outlives the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }


    @Override
    protected void onPause() {
        super.onPause();
        Intent intent = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        intent.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * The empty body ignores the system back key, so only the toolbar button or one of the two
     * broadcasts closes this screen.
     */
    public void onBackPressed() {

    }

}
