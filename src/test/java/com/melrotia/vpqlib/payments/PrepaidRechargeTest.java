/*
 * Robolectric tests drive the mobile top-up flow against a stub server, from the first dashboard
 * tile through operator and circle choice, auto-detection from the typed number, the tabbed plans
 * screen and the confirmed payment handed to the host. Other tests check how plans fall into the
 * five tabs, the form's validation messages, and the messages shown when the lookup URLs cannot be
 * reached. setUp resets Screens and builds a fresh HostApp on the stub server's URL before each
 * test. Each test reaches a screen by tapping a view and then taking it from Screens.next;
 * finished screens are handed to Screens.closeFinished. The static helpers open, pickOperator,
 * seeMessage and text are package-visible for other tests to reuse.
 */
package com.melrotia.vpqlib.payments;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.activity.MTPlansActivity;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Prepaid recharge from the dashboard's first tile; the plan tabs; the form's checks and server failures. */
@RunWith(RobolectricTestRunner.class)
public class PrepaidRechargeTest {

    /**
     * Rebuilt in setUp for every test; last(action) reads back what the SDK handed to it, and a
     * null result means nothing was sent.
     */
    private HostApp host;

    @Before
    public void setUp() {
        // Runs before the host is created, so each test starts from Screens' reset state rather
        // than from the screens of the test before it.
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
    }

    @Test
    public void prepaidRechargeReachesTheHost() {
        Activity[] screens = open(host, 0);
        Activity form = screens[1];
        // The query "idea" must narrow the operator grid to exactly one tile, named "Vodafone
        // Idea", or the helper's assertions fail.
        pickOperator(form, "idea", "Vodafone Idea");
        pickCircle(form, "Delhi NCR");
        assertEquals(Arrays.asList("Vodafone Idea", "Delhi NCR"), Arrays.asList(text(form, R.id.etMTProvider), text(form, R.id.etMTCircle)));
        ((EditText) form.findViewById(R.id.etMTNo)).setText("9845012345"); // Airtel's Karnataka series
        // Typing the number starts an operator lookup that replaces the manual picks above;
        // waitFor polls until the provider field changes, and the circle is checked only after
        // that.
        Screens.waitFor(() -> text(form, R.id.etMTProvider).equals("Airtel"));
        assertEquals("Karnataka", text(form, R.id.etMTCircle));

        form.findViewById(R.id.btnBrowseplane).performClick();
        MTPlansActivity plans = Screens.next();
        // Plans load asynchronously, so the test waits for all five tabs; index 4 is the TOP UP
        // tab, as the sorting test's order shows.
        Screens.waitFor(() -> tabs(plans).getTabCount() == 5);
        View row = planList(plans, 4).getChildAt(0);
        assertEquals(Arrays.asList("Top up", "Talktime Rs 81.75", "Validity 0 day", "Rs 100"), Screens.texts(row));
        row.findViewById(R.id.btnMobilePlansSelect).performClick();
        // Robolectric does not deliver results between activities, so the plans screen's result
        // code and intent are fed back into the form by hand, using the plans screen's own start
        // intent as the request.
        shadowOf(form).receiveResult(plans.getIntent(), shadowOf(plans).getResultCode(), shadowOf(plans).getResultIntent());
        Screens.closeFinished();
        // The amount comes from the selected plan: "Rs 100" in the row becomes "100" in the amount
        // field.
        assertEquals("100", text(form, R.id.etMTAmount));

        form.findViewById(R.id.btnMTPay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Screens.closeFinished();
        // The request travels as a parcelable extra on the intent the host last received for the
        // payment action.
        PrepaidDTHPayRequest pay = host.last(AppMetadata.A_INIT_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ);
        // The service provider is the operator code "AT", not the display name "Airtel", and the
        // top-up type is "prepaid".
        assertEquals(Arrays.asList("AT", "9845012345", "prepaid", "100"),
                Arrays.asList(pay.getServiceProvider(), pay.getMobileNumber(), pay.getTopUpType(), pay.getAmount()));
        // After paying, the dashboard and the form have both been destroyed.
        assertTrue(screens[0].isDestroyed() && form.isDestroyed());
        // The sum must be zero, so no screen in the flow, the plans screen included, may leave a
        // receiver registered.
        assertEquals(0, Screens.receiversOf(screens[0]) + Screens.receiversOf(form) + Screens.receiversOf(plans));
    }

    @Test
    public void plansAreSortedIntoFiveTabsByPlanName() {
        MTPlansActivity plans = openPlans("KA", "AT");
        // Each string is a tab title followed by plan name and amount in list order; "Top up 100"
        // before "Top up 10" shows that a tab's plans are not ordered by amount.
        assertEquals(Arrays.asList("SPECIAL: Special Recharge 155, Voice Tariff 49", "2G: 2G Data 29",
                "3G: 3G Data 56, Voice + 3G Data 199", "4G: 4G Data 98, 4G Data 19, Voice + 4G Data 299, Voice + 4G Data 719",
                "TOP UP: Top up 100, Top up 10"), tabContents(plans)); // "Full Talktime" goes nowhere
        // The first plans screen is finished and closed before the second operator's screen opens.
        plans.finish();
        Screens.closeFinished();
        // A second operator's plans replace the first's; empty tabs say so.
        assertEquals(Arrays.asList("SPECIAL: none", "2G: none", "3G: none", "4G: Voice + 4G Data 479", "TOP UP: Top up 10"),
                tabContents(openPlans("DL", "VI")));
    }

    @Test
    public void formChecksAndServerFailuresShowTheirMessagesAndSendNothing() {
        Activity form = open(host, 0)[1];
        EditText number = form.findViewById(R.id.etMTNo);
        View pay = form.findViewById(R.id.btnMTPay);
        // The checks are ordered: an empty number fails first, then a short one, then an unknown
        // operator, then a missing provider, then a missing amount.
        pay.performClick();
        seeMessage(form, "Required mobile no to continue");
        number.setText("98450");
        pay.performClick();
        seeMessage(form, "Mobile no should not be less than 10");
        // "Operator not found" appears as soon as the number is typed, with no tap on pay.
        number.setText("5555555555"); // no operator has this series
        seeMessage(form, "Operator not found");
        // Because the lookup found nothing, no provider is filled in, so pay now stops at the
        // provider check.
        pay.performClick();
        seeMessage(form, "Select service provider to continue");
        number.setText("7012345678"); // Jio, Kerala
        Screens.waitFor(() -> text(form, R.id.etMTProvider).equals("Jio"));
        pay.performClick();
        seeMessage(form, "Select amount to continue");

        pickCircle(form, "Tamil Nadu"); // Jio has no plans there
        form.findViewById(R.id.btnBrowseplane).performClick();
        MTPlansActivity plans = Screens.next();
        // The message names the operator and circle by their codes, JO and TN, not by their
        // display names.
        seeMessage(plans, "No plans found for operator JO in circle TN");
        assertEquals(0, tabs(plans).getTabCount());
        // A null here means no failed step in this test reached the host's payment action.
        assertNull(host.last(AppMetadata.A_INIT_PAYMENT));
    }

    @Test
    public void networkFailuresAndAShortContactNumberShowTheirMessages() {
        Activity form = open(host, 0)[1];
        // The three URLs are static fields that stay changed for later tests in the same JVM, so
        // they are saved here and restored in the finally block even if an assertion fails.
        String[] saved = {APIUrl.URL_AUTO_OPT, APIUrl.URL_GET_ALL_OP_CR, APIUrl.URL_GET_PLANS};
        APIUrl.URL_AUTO_OPT = APIUrl.URL_GET_ALL_OP_CR = APIUrl.URL_GET_PLANS = Screens.UNREACHABLE;
        try {
            ((EditText) form.findViewById(R.id.etMTNo)).setText("9845012345");
            // With the auto-detect URL unreachable, typing a full number shows the server error
            // instead of filling in the provider.
            seeMessage(form, AppMetadata.SERVER_ERROR);
            // Emptied so the operator screen has no operators loaded from earlier and must request
            // them from the unreachable URL.
            MTOperatorModel.getPreInstance().clear();
            form.findViewById(R.id.etMTProvider).performClick();
            seeMessage(Screens.next(), AppMetadata.SERVER_ERROR);
            // The plans screen is started directly with the same three extras the form uses,
            // because the form cannot get past its own checks while the lookups fail.
            seeMessage(Screens.start(new Intent(form, MTPlansActivity.class).putExtra("sCircleCode", "KA")
                    .putExtra("sOptCode", "AT").putExtra("tabType", "Prepaid")), AppMetadata.SERVER_ERROR);
        } finally {
            APIUrl.URL_AUTO_OPT = saved[0];
            APIUrl.URL_GET_ALL_OP_CR = saved[1];
            APIUrl.URL_GET_PLANS = saved[2];
        }

        Uri contact = Uri.withAppendedPath(Phone.CONTENT_URI, "1");
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        // The picked contact's number "+91 98765" has only seven digits, so the form rejects it.
        row.setResults(new Object[][]{{"Ann", "+91 98765"}});
        shadowOf(form.getContentResolver()).setCursor(contact, row);
        form.findViewById(R.id.btnPhoneBook).performClick();
        // Stands in for the system contact picker returning the contact's URI; the form then reads
        // the row through the content resolver cursor set above.
        shadowOf(form).receiveResult(new Intent(Intent.ACTION_PICK).setType(Phone.CONTENT_TYPE), Activity.RESULT_OK, new Intent().setData(contact));
        seeMessage(form, "Please select 10 digit no");
    }

    /** Begins the SDK and taps a dashboard tile: {dashboard, form}. */
    static Activity[] open(HostApp host, int tile) {
        // Starting the SDK opens the dashboard, which is taken as the next screen.
        host.begin();
        Activity dashboard = Screens.next();
        ((RecyclerView) dashboard.findViewById(R.id.rvDashBoard)).getChildAt(tile).findViewById(R.id.llDashBoard).performClick();
        return new Activity[]{dashboard, Screens.next()};
    }

    /** Taps the provider field, searches the operator grid and taps the one match. */
    static void pickOperator(Activity form, String query, String name) {
        form.findViewById(R.id.etMTProvider).performClick();
        Activity operators = Screens.next();
        RecyclerView grid = operators.findViewById(R.id.rvOperator);
        SearchView search = operators.findViewById(R.id.searchOperator);
        // Four tiles with the fourth logo drawn means the grid has finished loading before the
        // search starts.
        Screens.waitFor(() -> grid.getChildCount() == 4 && logo(grid.getChildAt(3)).getDrawable() != null);
        // "zz" matches no operator and hides the grid, which proves the filter works before the
        // real query must show exactly one tile.
        search.setQuery("zz", false);
        Screens.waitFor(() -> grid.getVisibility() == View.GONE);
        search.setQuery(query, false);
        Screens.waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getChildCount() == 1);
        // The first text in the tile is the operator's name.
        assertEquals(name, Screens.texts(grid.getChildAt(0)).get(0));
        grid.getChildAt(0).performClick();
        Screens.closeFinished();
        assertEquals(name, text(form, R.id.etMTProvider));
        // The operator screen must have unregistered all its receivers by the time it closes.
        assertEquals(0, Screens.receiversOf(operators));
    }

    private static ImageView logo(View tile) {
        return tile.findViewById(R.id.ivDashboardMenu);
    }

    static void seeMessage(Activity activity, String message) {
        // Passes once any text in the window's view tree equals the message exactly; the check
        // covers dialogs and toasts only if their text is part of that tree.
        Screens.waitFor(() -> Screens.texts(activity.getWindow().getDecorView()).contains(message));
    }

    static String text(Activity activity, int id) {
        // The cast works for EditText fields as well, since EditText is a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void pickCircle(Activity form, String name) {
        form.findViewById(R.id.etMTCircle).performClick();
        // Tapping the circle field opens the list asynchronously, so the helper waits until the
        // latest dialog is a showing AlertDialog.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ListView circles = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Every item equal to the name is clicked; if none matches, nothing is clicked and the
        // field keeps its value.
        for (int i = 0; i < circles.getCount(); i++) {
            if (circles.getItemAtPosition(i).equals(name)) {
                circles.performItemClick(null, i, i);
            }
        }
        // Runs the work the item click posts to the main looper, so the circle field is filled
        // when the helper returns.
        shadowOf(getMainLooper()).idle();
    }

    /** The plans screen as the form opens it, over the dashboard (begin gives APIUrl its base URL). */
    private MTPlansActivity openPlans(String circle, String operator) {
        host.begin();
        // The dashboard is taken and dropped; only its start matters, because begin gives APIUrl
        // its base URL.
        Screens.next();
        MTPlansActivity plans = (MTPlansActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), MTPlansActivity.class)
                .putExtra("sCircleCode", circle).putExtra("sOptCode", operator).putExtra("tabType", "Prepaid"));
        Screens.waitFor(() -> tabs(plans).getTabCount() == 5);
        return plans;
    }

    private static TabLayout tabs(Activity plans) {
        return plans.findViewById(R.id.tabLayoutBillPayment);
    }

    /** Selects a tab and returns the plan list its page shows. */
    private static ListView planList(Activity plans, int tab) {
        tabs(plans).getTabAt(tab).select();
        // Idling lets the pager settle on the selected page, so that page's fragment has a view to
        // search.
        shadowOf(getMainLooper()).idle();
        ViewPager pager = plans.findViewById(R.id.mainPager);
        // The adapter returns the fragment for that position, and its list must already exist,
        // which the tab selection and idle above ensure.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, tab)).getView().findViewById(R.id.lvMTPlans);
    }

    /** Each tab as "TITLE: plan amount, ..." or "TITLE: none" when the page shows its no-plans text. */
    private static List<String> tabContents(Activity plans) {
        List<String> out = new ArrayList<>();
        for (int t = 0; t < tabs(plans).getTabCount(); t++) {
            ListView list = planList(plans, t);
            List<String> items = new ArrayList<>();
            // A page whose list has no adapter yields no items, and so does a page with an empty
            // list.
            for (int i = 0; list.getAdapter() != null && i < list.getCount(); i++) {
                MTPlansModel plan = (MTPlansModel) list.getItemAtPosition(i);
                items.add(plan.getPlanName() + " " + plan.getAmount());
            }
            // The no-plans text is a sibling of the list in the page's layout; while it is visible
            // the tab reads "none", whatever the list holds.
            View none = ((View) list.getParent()).findViewById(R.id.tvNoPlans);
            out.add(tabs(plans).getTabAt(t).getText() + ": " + (none.getVisibility() == View.VISIBLE ? "none" : String.join(", ", items)));
        }
        return out;
    }
}
