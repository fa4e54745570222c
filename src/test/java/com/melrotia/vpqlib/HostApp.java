package com.melrotia.vpqlib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.merchant.Merchant;
import com.melrotia.vpqlib.model.merchant.PayQwikInit;
import com.melrotia.vpqlib.util.MerchantGateway;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host app's part, as an app that embeds the SDK writes it: from its own screen it begins the
 * SDK with the backend's URL, listens for the SDK's local broadcasts (checkout requests and screen
 * state), prints what it receives, and stops the SDK. Paying is the host's own business.
 */
public class HostApp {

    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final Merchant merchant;
    public final MerchantGateway gateway = new MerchantGateway(new PayQwikInit(activity));
    public final List<Intent> received = new ArrayList<>();

    public HostApp(String serverUrl) {
        merchant = new Merchant("Demo shop", serverUrl);
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
                System.out.println("host received " + intent.getAction() + " " + describe(intent.getExtras()));
            }
        };
        for (String action : new String[]{AppMetadata.A_INIT_PAYMENT, AppMetadata.A_INIT_BUS_PAYMENT,
                AppMetadata.A_INIT_FLIGHT_PAYMENT, AppMetadata.SDK_STATE_RECEIVER}) {
            LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(action));
        }
    }

    public void begin() {
        gateway.begin(merchant);
    }

    public void stop() {
        gateway.stop(merchant);
    }

    /** The last broadcast received with this action, or null. */
    public Intent last(String action) {
        for (int i = received.size() - 1; i >= 0; i--) {
            if (action.equals(received.get(i).getAction())) {
                return received.get(i);
            }
        }
        return null;
    }

    private static String describe(Bundle extras) {
        StringBuilder text = new StringBuilder();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(key).append('=').append(extras.get(key)).append(' ');
            }
        }
        return text.toString().trim();
    }
}
