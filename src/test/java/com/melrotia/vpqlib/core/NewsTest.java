/*
 * Drives the news screen end to end with Robolectric: each test starts the host app, opens the
 * dashboard's third tile and answers the disclaimer dialog, then checks the headline list, the
 * article web view, or how a failure is shown. Setup points the standard Java HTTP proxy
 * properties at the StubServer's port so the news requests reach it. The teardown puts back
 * whatever values those properties had, because system properties outlive a single test. Tests
 * change the proxy port and the stub.newsApiKey property themselves to cause a refused connection
 * or a rejected key.
 */
package com.melrotia.vpqlib.core;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.util.ApiClient;

import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** News behind a disclaimer, reached through the stub acting as the news service's proxy. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Every system property a test here may change; saved holds each one's earlier value at the
     * same index.
     */
    private static final String[] KEYS = {"http.proxyHost", "http.proxyPort", "stub.newsApiKey"};
    private final String[] saved = new String[KEYS.length];
    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
        for (int i = 0; i < KEYS.length; i++) {
            // Values are saved before anything is set, so a property absent at the start is
            // recorded as null and later cleared rather than left pointing at the StubServer.
            saved[i] = System.getProperty(KEYS[i]);
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(StubServer.shared().port()));
    }

    @After
    public void restoreProperties() {
        for (int i = 0; i < KEYS.length; i++) {
            // System.setProperty rejects a null value, so a property that did not exist before is
            // removed instead.
            if (saved[i] == null) {
                System.clearProperty(KEYS[i]);
            } else {
                System.setProperty(KEYS[i], saved[i]);
            }
        }
    }

    /** Dashboard tile 3, then the disclaimer's button. */
    private Activity openNews(int button) {
        host.begin();
        RecyclerView tiles = Screens.next().findViewById(R.id.rvDashBoard);
        // getChildAt(2) is the third laid-out child of the dashboard list, which is the news tile.
        tiles.getChildAt(2).findViewById(R.id.llDashBoard).performClick();
        Activity news = Screens.next();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        // Idling the main looper lets the button's click handler run before the screen is
        // returned, so after a negative answer the returned screen is already finishing.
        shadowOf(getMainLooper()).idle();
        return news;
    }

    @Test
    public void headlinesListAndATapOpensTheArticle() {
        RecyclerView list = openNews(BUTTON_POSITIVE).findViewById(R.id.rvNews);
        // Waiting for more than one child makes sure row 1 exists before it is read.
        Screens.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 1);
        assertEquals(4, list.getAdapter().getItemCount());
        View row = list.getChildAt(1);
        assertEquals(Arrays.asList("India win the series 2-1", "2026-12-17T05:30:00Z",
                "A late run chase sealed the series in the final match."), Screens.texts(row));
        // The picture is set after the row's text, so the test waits for a drawable instead of
        // asserting straight away.
        Screens.waitFor(() -> ((ImageView) row.findViewById(R.id.ivNewsImage)).getDrawable() != null);

        row.findViewById(R.id.llGiftCard).performClick();
        Activity article = Screens.next();
        assertEquals("News", ((TextView) article.findViewById(R.id.tvtoolbarTitle)).getText().toString());
        WebView web = article.findViewById(R.id.wvMain);
        assertEquals("https://news.example.com/in/series-win", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void offlineFetchIsShownAndAReplyAfterRotationIsDropped() {
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        ((OkHttpClient) ApiClient.getClient().callFactory()).connectionPool().evictAll();
        Activity offline = openNews(BUTTON_POSITIVE);
        Screens.waitFor(() -> Screens.texts(offline.getWindow().getDecorView()).contains(AppMetadata.SERVER_ERROR));

        Screens.reset();
        System.setProperty("http.proxyPort", String.valueOf(StubServer.shared().port()));
        System.setProperty("stub.newsApiKey", "ANOTHER_KEY");
        // The screen is opened by hand here instead of through openNews, because openNews idles
        // the looper after the disclaimer and the request would be answered before the recreation.
        host.begin();
        ((RecyclerView) Screens.next().findViewById(R.id.rvDashBoard)).getChildAt(2).findViewById(R.id.llDashBoard).performClick();
        Activity news = Screens.next();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Activity turned = Screens.recreate(news); // the tap's request is answered after the rotation
        long end = System.currentTimeMillis() + 1000;
        Screens.waitFor(() -> System.currentTimeMillis() > end); // the first fragment's reply arrives meanwhile
        // The recreated screen must not be closed by the late reply that was meant for the screen
        // it replaced.
        assertFalse(turned.isFinishing());
    }

    @Test
    public void rejectedKeyIsShownAndCancelClosesTheScreen() {
        System.setProperty("stub.newsApiKey", "ANOTHER_KEY");
        Activity news = openNews(BUTTON_POSITIVE);
        // The snackbar appears asynchronously, so its text view is looked up only after waitFor
        // finds it.
        Screens.waitFor(() -> news.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        TextView shown = news.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        assertEquals(AppMetadata.SERVER_ERROR, shown.getText().toString());
        // The disclaimer dialog has been dismissed by the positive button even though the fetch
        // failed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Screens.reset();
        // Screens.reset clears the first flow's screens so openNews can start again, and declining
        // the disclaimer finishes the news screen.
        assertTrue(openNews(BUTTON_NEGATIVE).isFinishing());
    }
}
