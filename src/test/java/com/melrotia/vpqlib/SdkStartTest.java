/*
 * Drives the SDK through a host under Robolectric. setUp clears the screen stack with
 * Screens.reset and builds a host aimed at the shared stub server; each test then calls host.begin
 * and takes the dashboard that Screens.next starts. The tests check the SDK state broadcasts the
 * host has collected. One test taps each dashboard tile and reads the Intent it would start
 * without starting it. The other opens a service screen, calls host.stop, lets
 * Screens.closeFinished destroy what finished, then counts leftover local broadcast receivers.
 */
package com.melrotia.vpqlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.activity.DashboardActivity;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** The host starts the SDK, opens a service from the dashboard, and stops it. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
    }

    /**
     * Reads the state code from the newest SDK state broadcast the host holds; -1 stands for a
     * broadcast without the state extra.
     */
    private int lastState() {
        return host.last(AppMetadata.SDK_STATE_RECEIVER).getIntExtra(AppMetadata.SDK_CURRENT_STATE, -1);
    }

    @Test
    public void beginShowsTheFourTilesAndEachOpensItsService() {
        host.begin();
        DashboardActivity dashboard = Screens.next();
        // With the dashboard up, the newest state is 2; the stop test below expects 0 after stop.
        assertEquals(2, lastState());

        RecyclerView tiles = dashboard.findViewById(R.id.rvDashBoard);
        assertEquals(4, tiles.getChildCount());
        List<String> types = Arrays.asList("Prepaid", "DTH", "News", "Flight");
        List<String> titles = Arrays.asList("Mobile", "DTH", "News", "Flight");
        // Each tile's Intent is taken from the dashboard's shadow and never started, so the
        // Screens stack keeps only the dashboard across all four clicks. Title and FRAGMENT_TYPE
        // differ only for the first tile, Mobile versus Prepaid.
        for (int i = 0; i < 4; i++) {
            assertEquals(titles.get(i), Screens.texts(tiles.getChildAt(i)).get(0));
            assertNotNull(((ImageView) tiles.getChildAt(i).findViewById(R.id.ivDashboardMenu)).getDrawable());
            tiles.getChildAt(i).findViewById(R.id.llDashBoard).performClick();
            Intent opened = org.robolectric.Shadows.shadowOf(dashboard).getNextStartedActivity();
            assertEquals(MainMenuDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(types.get(i), opened.getStringExtra(AppMetadata.FRAGMENT_TYPE));
        }
    }

    @Test
    public void stopClosesEveryOpenScreen() {
        host.begin();
        DashboardActivity dashboard = Screens.next();
        dashboard.findViewById(R.id.rvDashBoard);
        Activity prepaid = Screens.start(new Intent(dashboard, MainMenuDetailActivity.class)
                .putExtra(AppMetadata.FRAGMENT_TYPE, "Prepaid"));
        // Exactly one broadcast with state 1 has arrived once the first service screen is up.
        assertEquals(1, host.received.stream().filter(i -> i.getIntExtra(AppMetadata.SDK_CURRENT_STATE, -1) == 1).count());

        host.stop();
        // host.stop leaves the screens finishing; closeFinished idles the looper and drives them
        // through pause, stop and destroy, without which isDestroyed would still be false.
        Screens.closeFinished();
        assertTrue(dashboard.isDestroyed());
        assertTrue(prepaid.isDestroyed());
        assertEquals(0, lastState());
        // receiversOf matches receivers by their outer-instance field, so a zero sum means neither
        // destroyed screen left an inner receiver registered with the local broadcast manager.
        assertEquals(0, Screens.receiversOf(dashboard) + Screens.receiversOf(prepaid));
    }
}
