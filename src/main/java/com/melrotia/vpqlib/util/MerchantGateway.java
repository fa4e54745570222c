/*
 * Launches the SDK's dashboard for a merchant and ends it by broadcast. begin passes the merchant
 * to Merchant.setmUniqueI, logs two URLs, then opens DashboardActivity from the context of the
 * PayQwikInit given at construction. stop sends an in-app SDK_STOP broadcast through a
 * LocalBroadcastManager on that same context, so only receivers in this app hear it.
 */
package com.melrotia.vpqlib.util;

import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.activity.DashboardActivity;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.merchant.Merchant;
import com.melrotia.vpqlib.model.merchant.PayQwikInit;

public class MerchantGateway implements MGatewayApi {
    private PayQwikInit init;

    public MerchantGateway(PayQwikInit init) {
        this.init=init;
    }

    @Override
    public void stop(Merchant merchant) {

        Intent intent = new Intent(AppMetadata.SDK_STOP);
        LocalBroadcastManager.getInstance(init.getContext()).sendBroadcast(intent);
    }

    @Override
    public boolean begin(Merchant merchant) {

        Merchant.setmUniqueI(merchant);

        Log.i("URLDY", Merchant.mUniqueI.url);
        Log.i("URLMAIN", APIUrl.URL_MAIN);
        Intent dashboardIntent = new Intent(init.getContext(),DashboardActivity.class);
        dashboardIntent.putExtra("MerchantInfo",merchant.merchantName);
        init.getContext().startActivity(dashboardIntent);
        // Returns false on every call, even after the dashboard has been started.
        return false;
    }

}
