/*
 * Checks the DTH recharge form reached from the dashboard's second tile, reusing the opening,
 * operator-picking and message helpers of PrepaidRechargeTest. One test completes a recharge and
 * reads the payment request the host receives. Another makes the operator fetch fail, and a third
 * submits the form with fields missing one at a time. A static endpoint URL that a test swaps is
 * restored in a finally block, since every later test shares it.
 */
package com.melrotia.vpqlib.payments;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.melrotia.vpqlib.payments.PrepaidRechargeTest.open;
import static com.melrotia.vpqlib.payments.PrepaidRechargeTest.pickOperator;
import static com.melrotia.vpqlib.payments.PrepaidRechargeTest.seeMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melrotia.stubserver.StubServer;
import com.melrotia.vpqlib.HostApp;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.Screens;
import com.melrotia.vpqlib.metadata.APIUrl;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** DTH recharge from the dashboard's second tile, and the form's checks. */
@RunWith(RobolectricTestRunner.class)
public class DthRechargeTest {

    private HostApp host;

    @Before
    public void setUp() {
        Screens.reset();
        host = new HostApp(StubServer.shared().url());
    }

    @Test
    public void dthRechargeReachesTheHost() {
        // open returns the dashboard at index 0 and the recharge form at index 1; tile index 1 is
        // the second tile.
        Activity[] screens = open(host, 1);
        Activity form = screens[1];
        // The fragment is held before paying so that its broadcast receivers can be counted after
        // the screens are destroyed.
        Fragment dth = ((FragmentActivity) form).getSupportFragmentManager().findFragmentById(R.id.frameInCart);
        pickOperator(form, "dish", "Dish TV");
        ((EditText) form.findViewById(R.id.etMTNo)).setText("3012345678");
        ((EditText) form.findViewById(R.id.etMTAmount)).setText("350");
        form.findViewById(R.id.btnMTPay).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
        Screens.closeFinished();

        PrepaidDTHPayRequest pay = host.last(AppMetadata.A_INIT_PAYMENT).getParcelableExtra(AppMetadata.CHECK_OUT_REQ);
        // The operator picked by name arrives as the code "DT", alongside the number, the "dth"
        // top-up type and the amount as text.
        assertEquals(Arrays.asList("DT", "3012345678", "dth", "350"),
                Arrays.asList(pay.getServiceProvider(), pay.getMobileNumber(), pay.getTopUpType(), pay.getAmount()));
        assertTrue(screens[0].isDestroyed() && form.isDestroyed());
        // No receivers left for the fragment shows that it released its registrations when the
        // flow closed.
        assertEquals(0, Screens.receiversOf(dth));
    }

    @Test
    public void operatorsThatCannotBeFetchedShowTheServerError() {
        Activity form = open(host, 1)[1];
        String saved = APIUrl.URL_GET_ALL_OP_CR;
        // The endpoint is swapped only after the form is open, so opening still works and only the
        // operator fetch fails.
        APIUrl.URL_GET_ALL_OP_CR = Screens.UNREACHABLE;
        try {
            // Clearing the cached DTH operators makes the provider tap fetch them again through
            // the swapped URL.
            MTOperatorModel.getDthInstance().clear();
            form.findViewById(R.id.etMTProvider).performClick();
            seeMessage(Screens.next(), AppMetadata.SERVER_ERROR);
        } finally {
            APIUrl.URL_GET_ALL_OP_CR = saved;
        }
    }

    @Test
    public void emptyProviderNumberOrAmountShowsItsMessageAndSendsNothing() {
        Activity form = open(host, 1)[1];
        View pay = form.findViewById(R.id.btnMTPay);
        pay.performClick();
        // The checks run in a fixed order (provider, then number, then amount), and each tap's
        // message names the first field still missing.
        seeMessage(form, "Select service provider to continue");
        pickOperator(form, "sun", "Sun Direct");
        pay.performClick();
        seeMessage(form, "Required DTH no to continue");
        ((EditText) form.findViewById(R.id.etMTNo)).setText("3012345678");
        pay.performClick();
        seeMessage(form, "Select amount to continue");
        // None of the refused taps sent a payment request to the host.
        assertNull(host.last(AppMetadata.A_INIT_PAYMENT));
    }
}
