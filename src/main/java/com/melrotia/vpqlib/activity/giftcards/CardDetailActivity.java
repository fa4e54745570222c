/*
 * Shows one gift card passed in by the caller, takes an amount from the user and, after a
 * confirmation dialog, hands a payment request to the rest of the SDK over local broadcasts.
 * onCreate reads the intent extras, fills the views and wires the buttons. The buy button checks
 * the amount field and then calls dialogBeforeCast, which builds its message with
 * generateMessageBeforePay. Confirming sends "CLOSEDASHBOARD" and then an
 * AppMetadata.A_INIT_PAYMENT broadcast, and finishes the screen. The lifecycle methods report
 * pause and resume to listeners of AppMetadata.SDK_STATE_RECEIVER, and an AppMetadata.SDK_STOP
 * broadcast closes the screen.
 */
package com.melrotia.vpqlib.activity.giftcards;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;
import com.squareup.picasso.Picasso;

@SuppressWarnings("Depercated")
public class CardDetailActivity extends AppCompatActivity {

    private ImageButton backButton;
    private TextView titleView;


    private Button btnViewTnc, btnBuyGift;
    private TextView tvGiftTitle, tvGiftAmount, tvGiftValidity, tvGiftDescription, tvGiftHowtoUse;
    private ImageView ivGiftHeader;
    private GiftCardListModel giftCard;
    private String vouherId;
    private EditText etMTAmount;
    private LinearLayout llMTAmount;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps the window contents out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_card_details);

        backButton = findViewById(R.id.btnToolBack);
        titleView = findViewById(R.id.tvtoolbarTitle);


        // Registered before anything else can fail, and removed in onDestroy, so an SDK_STOP
        // broadcast closes this screen for as long as it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(destroyReceiver, new IntentFilter(AppMetadata.SDK_STOP));


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("Gift Cards");

        ivGiftHeader = findViewById(R.id.ivGiftHeader);
        tvGiftTitle = findViewById(R.id.tvGiftTitle);
        tvGiftAmount = findViewById(R.id.tvGiftAmount);
        tvGiftValidity = findViewById(R.id.tvGiftValidity);
        tvGiftDescription = findViewById(R.id.tvGiftDescription);
        tvGiftHowtoUse = findViewById(R.id.tvGiftHowtoUse);
        etMTAmount = findViewById(R.id.etMTAmount);
        llMTAmount = findViewById(R.id.llMTAmount);
        btnViewTnc = findViewById(R.id.btnViewTnc);
        btnBuyGift = findViewById(R.id.btnBuyGift);


        // Both extras must be set by the caller, because giftCard is used straight away.
        giftCard = getIntent().getParcelableExtra("giftDetails");
        vouherId = getIntent().getStringExtra("vouherId");
        // Picasso loads the image in the background and sets it on the header view when it
        // arrives, so the rest of onCreate does not wait for it.
        Picasso.get().load(giftCard.getProduct_image()).into(ivGiftHeader);

        tvGiftTitle.setText(giftCard.getName());
        // With a minimum of 100 and a maximum of 5000 this reads "Min INR.100 Max INR.5000"; the
        // entered amount is not checked against these bounds here.
        tvGiftAmount.setText("Min INR." + giftCard.getMin_price() + " Max INR." + giftCard.getMax_price());
        tvGiftValidity.setText("Validity: " + giftCard.getProduct_expiry_and_validity());
        // When the text is null the view keeps whatever the layout gives it.
        if (giftCard.getProduct_how_to_use() != null) {
            // The text is parsed twice. The first pass turns entity-escaped markup such as
            // "&lt;b&gt;" into "<b>" text, and the second pass renders those tags.
            Spanned result = Html.fromHtml(Html.fromHtml((giftCard.getProduct_how_to_use())).toString());
            tvGiftHowtoUse.setText(result);
        }

        if (giftCard.getProduct_description() != null) {
            Spanned result = Html.fromHtml(Html.fromHtml((giftCard.getProduct_description())).toString());
            tvGiftDescription.setText(result);
        }


        btnBuyGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only an empty field is rejected, so any other text, including "0" or spaces,
                // goes on to the confirmation dialog.
                if (etMTAmount.getText().toString().isEmpty()) {
                    // Sets a different background on the amount field's container to mark it.
                    llMTAmount.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.et_click_stork_background));
                    showErrorMessage("This Field is Required");
                } else {
                    dialogBeforeCast();

                }


            }
        });

        btnViewTnc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), MainMenuDetailActivity.class);
                i.putExtra(AppMetadata.FRAGMENT_TYPE, "GiftTNC");
                i.putExtra("GIFTTNCDetail", giftCard.getProduct_terms_conditions());
                startActivity(i);
            }
        });


        // One builder is kept for the activity's lifetime, and each call to dialogBeforeCast sets
        // its message and buttons again before creating a new dialog.
        builder = new AlertDialog.Builder(this);
    }

    /**
     * Left empty, so the system back action does not close this screen; the toolbar button and the
     * broadcasts do.
     */
    @Override
    public void onBackPressed() {

    }

    private void dialogBeforeCast() {
        Spanned result = null;
        // The two-argument form with FROM_HTML_MODE_LEGACY needs API 24, and older devices use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(generateMessageBeforePay(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(generateMessageBeforePay());
        }
        builder.setMessage(result)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sent first so that GiftCardListActivity, whose closeReceiver listens for
                        // this action, finishes before the payment flow starts.
                        Intent i = new Intent("CLOSEDASHBOARD");
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(i);

                        // The amount goes in as the raw text of the field, alongside the card id,
                        // the voucher id taken from the intent and the fixed type "giftcard".
                        PrepaidDTHPayRequest r = new PrepaidDTHPayRequest(giftCard.getId(), vouherId, "giftcard", etMTAmount.getText().toString());
                        Intent intent = new Intent(AppMetadata.A_INIT_PAYMENT);
                        intent.putExtra(AppMetadata.CHECK_OUT_REQ, r);
                        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);

                        // Closing here means that returning from the payment flow does not land
                        // back on this card.
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only dismisses the dialog, so the entered amount stays and
                        // can be edited.
                        dialog.cancel();
                    }
                });


        AlertDialog alert = builder.create();
        alert.setTitle(AppMetadata.DIALOG_TITLE);

        alert.show();
    }

    /**
     * The card name and amount are inserted into the markup as they are. For a card named "Shop"
     * and an amount of 500, the message reads "Voucher: Shop", then "Amount:" with the currency
     * string and "500", and then the question.
     */
    public String generateMessageBeforePay() {
        return "<b><font color=" + AppMetadata.DETAIL_COLOR + ">Voucher: </font></b><font color=#000000>" + giftCard.getName() + "</font><br><b><font color=" + AppMetadata.DETAIL_COLOR + ">Amount: </font></b><font>" + getResources().getString(R.string.rupease) + " " + etMTAmount.getText().toString() + "</font><br><br><b><font color=" + AppMetadata.CONFIRM_COLOR + ">Are you sure you want to proceed?</font></b><br>";
    }

    private void showErrorMessage(String message) {
        // The snackbar is anchored to the amount container, which it uses to find a parent view to
        // show in.
        Snackbar snackbar = Snackbar.make(llMTAmount, message, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.sb_view));
        TextView textView = snackbarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.sb_title));
        snackbar.show();
    }

    /**
     * Assigned as a field initializer, so it already exists when onCreate registers it.
     */
    private BroadcastReceiver destroyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };


    /**
     * Together with onResume, this tells the host each time the screen leaves or returns to the
     * foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // 1: SDK is in the background
        Intent i = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        i.putExtra(AppMetadata.SDK_CURRENT_STATE, 1);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 2: SDK is in the foreground
        Intent i = new Intent(AppMetadata.SDK_STATE_RECEIVER);
        i.putExtra(AppMetadata.SDK_CURRENT_STATE, 2);
        LocalBroadcastManager.getInstance(this).sendBroadcast(i);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate and stops the receiver from outliving the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(destroyReceiver);
    }



}
