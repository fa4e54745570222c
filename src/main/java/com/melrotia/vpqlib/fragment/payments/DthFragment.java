/*
 * Collects a DTH number, a service provider and an amount, asks the user to confirm, and then
 * sends a PrepaidDTHPayRequest to the rest of the app by local broadcast. The provider is picked
 * in MTOperatorActivity, which is launched with the DTH intent type. The chosen position comes
 * back as a local broadcast on AppMetadata.DTH_OPERATOR and is looked up in MTOperatorModel's DTH
 * list, which fills the provider field and selectedOptCode. The pay button validates the fields,
 * shows an HTML summary dialog and, on Yes, broadcasts close and payment intents before finishing
 * the host activity. A contact result with request code 1 fills the number field after cleaning
 * it.
 */
package com.melrotia.vpqlib.fragment.payments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.MTOperatorActivity;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;

public class DthFragment extends Fragment {
    /**
     * The provider field is filled by mMessageReceiver, and tapping it opens the operator list.
     */
    private EditText etMTNo, etMTProvider, etMTAmount;
    private Button btnMTPay;
    /**
     * These wrap the inputs; checkField and clearErrorBackGround swap their background to mark or
     * unmark a missing field.
     */
    private LinearLayout llMTMobile, llMTAmount, llMTProvider;
    /**
     * Created once in onCreate and reused for every confirmation dialog, so each dialogBeforeCast
     * call overwrites the message and buttons set by the one before.
     */
    AlertDialog.Builder builder;
    private LoadingDialog loadingDialog;
    /**
     * Operator code of the last provider received by broadcast; it stays null until one arrives
     * and goes unchanged into the payment request.
     */
    private String selectedOptCode;

    /**
     * Handles the operator position picked in MTOperatorActivity; a missing optPosition extra
     * falls back to 0, the first DTH entry. Name and code are read from the same entry, so the
     * field text and selectedOptCode stay paired.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int optpos = intent.getIntExtra("optPosition", 0);
            etMTProvider.setText(MTOperatorModel.getDthInstance().get(optpos).getName());
            selectedOptCode = MTOperatorModel.getDthInstance().get(optpos).getCode();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here with the activity as context, so they exist before any click needs them.
        builder = new AlertDialog.Builder(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        // Registration lasts from here until onDetach, where the matching unregister is.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver,
                new IntentFilter(AppMetadata.DTH_OPERATOR));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dth, container, false);

        llMTProvider = rootView.findViewById(R.id.llMTProvider);
        llMTAmount = rootView.findViewById(R.id.llMTAmount);
        llMTMobile = rootView.findViewById(R.id.llMTMobile);

        etMTNo = rootView.findViewById(R.id.etMTNo);
        etMTProvider = rootView.findViewById(R.id.etMTProvider);
        etMTAmount = rootView.findViewById(R.id.etMTAmount);

        btnMTPay = rootView.findViewById(R.id.btnMTPay);

        // The field and its wrapper start the same operator screen with the DTH intent type, so a
        // tap anywhere on the row works.
        etMTProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent operator = new Intent(getActivity(), MTOperatorActivity.class);
                operator.putExtra("IntentType", AppMetadata.DTH_INTENT);
                startActivity(operator);
            }
        });
        llMTProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent operator = new Intent(getActivity(), MTOperatorActivity.class);
                operator.putExtra("IntentType", AppMetadata.DTH_INTENT);
                startActivity(operator);
            }
        });
        // Payment only proceeds through checkField, which validates before any dialog is shown.
        btnMTPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkField();
            }
        });
        return rootView;
    }

    /**
     * Checks provider, then number, then amount, and stops at the first empty one, so only that
     * wrapper is highlighted and one Snackbar is shown. Only emptiness is tested, so an amount
     * such as "0" still reaches the dialog.
     */
    private void checkField() {
        // Reset first so that a field flagged on an earlier tap loses its highlight once it is
        // filled.
        clearErrorBackGround();
        if (etMTProvider.getText().toString().isEmpty()) {
            llMTProvider.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Select service provider to continue");
        }else if(etMTNo.getText().toString().isEmpty()){
            llMTMobile.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Required DTH no to continue");
        }else if(etMTAmount.getText().toString().isEmpty()){
            llMTAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Select amount to continue");
        }else{
            dialogBeforeCast();
        }
    }

    private void clearErrorBackGround() {
        llMTMobile.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llMTAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llMTProvider.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
    }

    private void showErrorMessage(String message) {
        // Anchored on the mobile wrapper; the bar and text colors are replaced with app color
        // resources.
        Snackbar snackbar = Snackbar
                .make(llMTMobile, message, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sb_view));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sb_title));
        snackbar.show();
    }

    private void dialogBeforeCast() {
        Spanned result;
        // FROM_HTML_MODE_LEGACY exists from API 24 (N); older devices use the single-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            result = Html.fromHtml(generateMessageBeforePay(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            result = Html.fromHtml(generateMessageBeforePay());
        }

        builder.setMessage(result)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Sends the dashboard close broadcast, then the request with type "dth"
                        // under CHECK_OUT_REQ, and finishes the host activity only as the last
                        // step.
                        Intent intent = new Intent("CLOSEDASHBOARD");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        PrepaidDTHPayRequest request = new PrepaidDTHPayRequest(selectedOptCode, etMTNo.getText().toString(),"dth", etMTAmount.getText().toString());
                        Intent payIntent = new Intent(AppMetadata.A_INIT_PAYMENT);
                        payIntent.putExtra(AppMetadata.CHECK_OUT_REQ, request);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(payIntent);
                        getActivity().finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(AppMetadata.DIALOG_TITLE);
        alert.show();
    }

    /**
     * Builds the confirmation HTML: three bold labels in DETAIL_COLOR for number, provider and
     * amount (the amount is prefixed by the rupee string resource), then a bold question in
     * CONFIRM_COLOR. Field text is inserted exactly as typed.
     */
    public String generateMessageBeforePay()
    {
        return "<b><font color=" + AppMetadata.DETAIL_COLOR + ">" + "DTH Number: " + "</font></b>" +
                "<font color=#000000>"+etMTNo.getText().toString()+"</font><br><b><font color=" + AppMetadata.DETAIL_COLOR + ">" + "Service Provider: " + "</font></b>" +
                "<font>"+etMTProvider.getText().toString()+"</font><br><b><font color=" + AppMetadata.DETAIL_COLOR + ">" + "Amount: " + "</font></b>" +
                "<font>"+getResources().getString(R.string.rupease)+" "+etMTAmount.getText().toString()+"</font><br><br><b><font color=" + AppMetadata.CONFIRM_COLOR + ">" + "Are you sure you want to proceed?" + "</font></b><br>";

    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // Handles only request code 1 with RESULT_OK; the returned URI is queried for name and
        // number, and only the first row is read.
        if (reqCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String phoneNo = null;
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                Uri uri = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        phoneNo = cursor.getString(phoneIndex);
                        if (phoneNo != null) {
                            // Keeps digits and '+', so "+91 98765-43210" becomes "+919876543210";
                            // if the result is empty, the field is left unchanged.
                            phoneNo = phoneNo.replaceAll("[^0-9+]", "");
                            if (!phoneNo.isEmpty()) {
                                removeCountryCode(phoneNo);
                            }
                        }
                    }
                    // Closed whether or not a row was found.
                    cursor.close();
                }
            }
        }
    }

    /**
     * Branches on the first character. With '+', it keeps the trailing MOBILE_DIGIT characters.
     * With '0', it does the same only if the string is at least MOBILE_DIGIT long and otherwise
     * shows an error without touching the field. Any other number is used whole.
     */
    private void removeCountryCode(String phoneNo) {
        if (hasCountryCode(phoneNo)) {
            String mobile = phoneNo.substring(phoneNo.length() - AppMetadata.MOBILE_DIGIT);
            etMTNo.setText(mobile);
        } else if (hasZero(phoneNo)) {
            if (phoneNo.length() >= AppMetadata.MOBILE_DIGIT) {
                String mobile = phoneNo.substring(phoneNo.length() - AppMetadata.MOBILE_DIGIT);
                etMTNo.setText(mobile);
            } else {
                showErrorMessage("Please select 10 digit no");
            }
        }else{
            etMTNo.setText(phoneNo);
        }
    }

    private boolean hasCountryCode(String phoneNo) {
        // onActivityResult calls this only with a non-empty string, so charAt(0) is in range;
        // hasZero relies on the same guard.
        return phoneNo.charAt(0) == '+';
    }

    private boolean hasZero(String phoneNo) {
        return phoneNo.charAt(0) == '0';
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
