/*
 * Starts MainMenuDetailActivity once per partner page, with the page's name as the fragment-type
 * extra, and checks the toolbar title and the URL last loaded into its web view. It then destroys
 * one such screen and fires its web view client's page-start and page-finish callbacks, which must
 * not throw once the screen is gone.
 */
package com.melrotia.vpqlib.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The partner pages open in the web view screen. */
@RunWith(RobolectricTestRunner.class)
public class PartnerPageTest {

    @Test
    public void eachPartnerPageLoadsItsUrl() {
        Screens.reset();
        HostApp host = new HostApp(StubServer.shared().url());
        // Each row holds the fragment-type extra, the expected toolbar title and the expected URL,
        // in that order.
        String[][] pages = {
                {"Bigbasket", "Grocery", "http://bigbasket.go2cloud.org/aff_c?offer_id=271&aff_id=YOUR_AFFILIATE_ID"},
                {"Foodwala", "Food", "https://www.foodwalas.com/?utm_source=vpay&utm_medium=Wallet&utm_campaign=ExampleBank"}};
        for (String[] page : pages) {
            Activity screen = Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                    .putExtra(AppMetadata.FRAGMENT_TYPE, page[0]));
            assertEquals(page[1], ((TextView) screen.findViewById(R.id.tvtoolbarTitle)).getText().toString());
            assertEquals(page[2], shadowOf((android.webkit.WebView) screen.findViewById(R.id.wvMain)).getLastLoadedUrl());
        }
        // The page may still report its progress after its screen has closed.
        Activity closed = Screens.start(new Intent(host.activity, MainMenuDetailActivity.class).putExtra(AppMetadata.FRAGMENT_TYPE, "Bigbasket"));
        android.webkit.WebView web = closed.findViewById(R.id.wvMain);
        closed.finish();
        // closeFinished takes the finished screen through destruction, so the callbacks below
        // reach a destroyed activity.
        Screens.closeFinished();
        // No assertion follows: the test fails only if one of these callbacks throws.
        shadowOf(web).getWebViewClient().onPageStarted(web, pages[0][2], null);
        shadowOf(web).getWebViewClient().onPageFinished(web, pages[0][2]);
    }
}
