/*
 * Exercises the gift card screens against the shared stub server. setUp resets Screens, starts the
 * host and consumes its dashboard; each test opens the category screen or a category's card list
 * by Intent. openCategories waits until all five categories are loaded, search types a query and
 * waits for the adapter's count, and snackbar waits for Snackbar text in the window, where these
 * screens report their messages. The buy test walks from category to card list, detail and terms,
 * then checks the payment request the host receives. The failure tests swap static URLs for an
 * unreachable one and restore them in finally.
 */
package com.melrotia.vpqlib.core;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.activity.giftcards.GiftCardListActivity;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

/** Gift card categories, a category's cards, card detail, terms and buying. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
        host.begin();
        Screens.next();
    }

    /** The categories screen, as a host opens it, with its list loaded. */
    private Activity openCategories() {
        Activity screen = Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                .putExtra(AppMetadata.FRAGMENT_TYPE, "GiftCards"));
        RecyclerView list = screen.findViewById(R.id.rvGift);
        // The adapter is polled for null first, since the list has none until the categories
        // arrive.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5);
        return screen;
    }

    /**
     * expected is the adapter's item count after filtering. The tests below pass 1 for a match, 0
     * for no match and 5 for a cleared query.
     */
    private static RecyclerView search(Activity screen, String query, int expected) {
        ((SearchView) screen.findViewById(R.id.searchCards)).setQuery(query, false);
        RecyclerView list = screen.findViewById(R.id.rvGift);
        Screens.waitFor(() -> list.getAdapter().getItemCount() == expected);
        return list;
    }

    private static String snackbar(Activity screen) {
        // The text is looked up from the decor view, so a snackbar shown anywhere in the window is
        // found.
        Screens.waitFor(() -> screen.getWindow().getDecorView().findViewById(R.id.snackbar_text) != null);
        return ((TextView) screen.getWindow().getDecorView().findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void searchPickCardReadTermsAndBuy() {
        RecyclerView categories = search(openCategories(), "amazon", 1);
        // The adapter's count can change before the rows are laid out, so the row view itself is
        // awaited too.
        Screens.waitFor(() -> categories.getChildCount() == 1);
        assertEquals(Collections.singletonList("Amazon Pay"), Screens.texts(categories.getChildAt(0)));
        categories.getChildAt(0).findViewById(R.id.llGiftCard).performClick();

        Activity cards = Screens.next();
        RecyclerView rows = cards.findViewById(R.id.rvGiftList);
        // Both the adapter and the two laid-out cards are awaited before the first card is read.
        Screens.waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        assertEquals(Arrays.asList("Amazon Pay E-Gift Card", "Min: INR.100 Max: INR.10000", "Validity: 12 months"),
                Screens.texts(rows.getChildAt(0)));
        rows.getChildAt(0).findViewById(R.id.llGiftCard).performClick();

        Activity detail = Screens.next();
        assertEquals("Use it on Amazon.in for millions of products.",
                ((TextView) detail.findViewById(R.id.tvGiftDescription)).getText().toString().trim());
        detail.findViewById(R.id.btnViewTnc).performClick();
        // Terms open on top of the detail screen, which stays paused underneath and is still used
        // below.
        Activity terms = Screens.next();
        assertEquals("Terms and conditions", ((TextView) terms.findViewById(R.id.tvtoolbarTitle)).getText().toString());
        assertTrue(((TextView) terms.findViewById(R.id.tvCardTerms)).getText().toString().contains("Cannot be exchanged for cash."));

        // An empty amount is refused on the spot.
        detail.findViewById(R.id.btnBuyGift).performClick();
        assertEquals("This Field is Required", snackbar(detail));
        // No payment broadcast means the empty amount sent nothing.
        assertNull(host.last(AppMetadata.A_INIT_PAYMENT));

        ((EditText) detail.findViewById(R.id.etMTAmount)).setText("500");
        detail.findViewById(R.id.btnBuyGift).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> host.last(AppMetadata.A_INIT_PAYMENT) != null);
        PrepaidDTHPayRequest r = host.last(AppMetadata.A_INIT_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ);
        // The purchase travels in the prepaid and DTH request type: the card code fills the
        // service provider field, the category code fills the mobile number field, and the top-up
        // type is giftcard.
        assertEquals(Arrays.asList("AMZN-EGV", "AMZN", "giftcard", "500"),
                Arrays.asList(r.getServiceProvider(), r.getMobileNumber(), r.getTopUpType(), r.getAmount()));
        // After the hand-off both the detail and the card list are finishing.
        assertTrue(detail.isFinishing() && cards.isFinishing());
    }

    @Test
    public void searchWithoutMatchShowsTheNoCardsPanelUntilCleared() {
        Activity screen = openCategories();
        View panel = screen.findViewById(R.id.llNoCards);
        // A query with no match leaves 0 items; the no-cards panel replaces the list.
        RecyclerView list = search(screen, "zzz", 0);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(AppMetadata.NO_CARD, ((TextView) screen.findViewById(R.id.tvNoCardTitle)).getText().toString());

        // Clearing the query brings back all five categories and hides the panel again.
        search(screen, "", 5);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void networkFailuresShowTheServerError() {
        String[] saved = {APIUrl.URL_GET_GIFT_CARDS, APIUrl.URL_GET_GIFT_CARDS_LIST};
        // Both URLs point at the unreachable address, so each screen's first request fails.
        APIUrl.URL_GET_GIFT_CARDS = APIUrl.URL_GET_GIFT_CARDS_LIST = Screens.UNREACHABLE;
        try {
            // Clears the cached categories so the category screen has to fetch them.
            GiftCardCatModel.getGiftCardInstance().clear();
            assertEquals(AppMetadata.SERVER_ERROR, snackbar(Screens.start(new Intent(host.activity, MainMenuDetailActivity.class)
                    .putExtra(AppMetadata.FRAGMENT_TYPE, "GiftCards"))));
            // The card list is opened directly with a category id, since the category screen
            // cannot load any rows.
            assertEquals(AppMetadata.SERVER_ERROR, snackbar(Screens.start(new Intent(host.activity, GiftCardListActivity.class)
                    .putExtra("giftCatId", "AMZN01"))));
        } finally {
            APIUrl.URL_GET_GIFT_CARDS = saved[0];
            APIUrl.URL_GET_GIFT_CARDS_LIST = saved[1];
        }
    }

    @Test
    public void unknownCategoryShowsTheServerMessage() {
        Activity cards = Screens.start(new Intent(host.activity, GiftCardListActivity.class).putExtra("giftCatId", "ZZZZ01"));
        // The snackbar shows the message the server returned for the unknown category.
        assertEquals("No gift cards found for ZZZZ", snackbar(cards));
    }
}
