package com.melrotia.vpqlib;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.activity.DashboardActivity;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host app: `mvn -q test -Prun` runs it under Robolectric. It starts the backend
 * stand-in, begins the SDK with its URL, shows the dashboard's tiles, prints the broadcasts the
 * host receives, and stops the SDK.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoApp {

    @Test
    public void run() {
        StubServer server = StubServer.shared();
        Screens.reset();
        HostApp host = new HostApp(server.url());
        host.begin();
        DashboardActivity dashboard = Screens.next();
        RecyclerView tiles = dashboard.findViewById(R.id.rvDashBoard);
        for (int i = 0; i < tiles.getChildCount(); i++) {
            System.out.println("dashboard tile " + i + ": " + Screens.texts(tiles.getChildAt(i)));
        }

        // Screens the dashboard has no tile for: the host opens them by type.
        for (String type : new String[]{"GiftCards", "Bus", "Bigbasket", "Foodwala"}) {
            Intent intent = new Intent(host.activity, MainMenuDetailActivity.class).putExtra(AppMetadata.FRAGMENT_TYPE, type);
            View screen = Screens.start(intent).findViewById(R.id.tvtoolbarTitle);
            System.out.println("host opened " + type + ": " + Screens.texts(screen));
        }

        host.stop();
        Screens.closeFinished();
        System.out.println("SDK stopped, dashboard finished: " + dashboard.isDestroyed());
    }
}
