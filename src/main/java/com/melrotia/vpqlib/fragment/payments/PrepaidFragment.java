/*
 * Collects a prepaid mobile number, operator, area (circle) and amount, checks them, then either
 * opens a plans screen or asks for confirmation and broadcasts a payment request. Typing a number
 * of the full length triggers a lookup that fills operator and circle. The operator can also be
 * picked in a separate activity that reports back through a local broadcast. The circle comes from
 * a cached list, fetched first if empty, and the contact picker and plans screen return through
 * onActivityResult. selectedOptCode and selectedCircleCode are set by these paths and read only
 * when plans are opened or the payment is built. The receiver registered in onCreate is removed in
 * onDetach.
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
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.melrotia.vpqlib.activity.MTPlansActivity;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTCircleModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.model.services.mobiletopup.mtpayment.PrepaidDTHPayRequest;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.ArrayList;
import java.util.Arrays;

public class PrepaidFragment extends Fragment implements ApiListener{
    private Button btnMTPay;
    private Button btnBrowseplane;
    private EditText etMTNo;
    private EditText etMTProvider;
    private EditText etMTAmount;
    private EditText etMTCircle;
    private LinearLayout llMTMobile;
    private LinearLayout llMTProvider;
    private LinearLayout llMTAmount;
    private LinearLayout llMTCircle;
    private ImageButton btnPhoneBook;
    private LoadingDialog loadingDialog;
    /**
     * Chooses the branch at the end of checkField: true opens the plans screen and skips the
     * amount check, false goes to the payment confirmation; each button sets it just before
     * calling checkField.
     */
    private Boolean isPlans = false;
    /**
     * Code of the chosen circle, set by the circle dialog or by the number lookup; it is sent to
     * the plans screen, while the visible name lives in etMTCircle.
     */
    private String selectedCircleCode;
    /**
     * Code of the chosen operator, set by the operator broadcast or the number lookup, and used
     * both for plans and in the payment request.
     */
    private String selectedOptCode;
    /**
     * Created once in onCreate and reconfigured on every dialogBeforeCast call; showCircleDialog
     * uses its own local builder instead.
     */
    AlertDialog.Builder builder;

    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is a position in MTOperatorModel.getPreInstance(), defaulting to 0, so the
            // operator list here must be in the same order the picking activity showed; the name
            // fills the field and the code is kept for requests.
            int optPosition = intent.getIntExtra("optPosition", 0);
            etMTProvider.setText(MTOperatorModel.getPreInstance().get(optPosition).getName());
            selectedOptCode = MTOperatorModel.getPreInstance().get(optPosition).getCode();
        }
    };

    public PrepaidFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        builder = new AlertDialog.Builder(getActivity());
        loadingDialog = new LoadingDialog(getActivity());
        // Not cancelable, so the user cannot dismiss it while a request runs; only the ApiListener
        // callbacks below dismiss it.
        loadingDialog.setCancelable(false);
        // Registered here and unregistered in onDetach, so operator picks are received for as long
        // as the fragment is attached.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mMessageReceiver, new IntentFilter(AppMetadata.PREPAID_OPERATOR));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_prepaid, container, false);
        llMTProvider = view.findViewById(R.id.llMTProvider);
        llMTAmount = view.findViewById(R.id.llMTAmount);
        llMTMobile = view.findViewById(R.id.llMTMobile);
        llMTCircle = view.findViewById(R.id.llMTCircle);
        btnPhoneBook = view.findViewById(R.id.btnPhoneBook);
        etMTNo = view.findViewById(R.id.etMTNo);
        etMTProvider = view.findViewById(R.id.etMTProvider);
        etMTAmount = view.findViewById(R.id.etMTAmount);
        etMTCircle = view.findViewById(R.id.etMTCircle);
        btnMTPay = view.findViewById(R.id.btnMTPay);
        btnBrowseplane = view.findViewById(R.id.btnBrowseplane);

        // When the circle list is empty it is fetched first, and onSuccess then shows the dialog,
        // so the user needs only one tap either way.
        etMTCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTCircleModel.getInstance().size() != 0) {
                    showCircleDialog();
                } else {
                    loadingDialog.show();
                    new ApiRequest().prepaidOpCircleRequest(PrepaidFragment.this);
                }
            }
        });

        btnBrowseplane.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlans = true;
                checkField();
            }
        });

        llMTCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MTCircleModel.getInstance().size() != 0) {
                    showCircleDialog();
                } else {
                    loadingDialog.show();
                    new ApiRequest().prepaidOpCircleRequest(PrepaidFragment.this);
                }
            }
        });

        // Does not wait for a result; the chosen position comes back through mMessageReceiver.
        etMTProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent opIntent = new Intent(getActivity(), MTOperatorActivity.class);
                opIntent.putExtra("IntentType", AppMetadata.PREPAID_INTENT);
                startActivity(opIntent);
            }
        });

        llMTProvider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent opIntent = new Intent(getActivity(), MTOperatorActivity.class);
                opIntent.putExtra("IntentType", AppMetadata.PREPAID_INTENT);
                startActivity(opIntent);
            }
        });

        btnMTPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPlans = false;
                checkField();
            }
        });

        btnPhoneBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
                // Request code 1 routes the picked contact to the first case of onActivityResult.
                startActivityForResult(i, 1);
            }
        });
        etMTNo.addTextChangedListener(new TextWatcher() {
            String mobileNo;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mobileNo = etMTNo.getText().toString();
                // Fires only when the text length equals MOBILE_DIGIT exactly, so each edit that
                // lands on that length sends a new lookup; setText from removeCountryCode also
                // reaches here, so a picked contact triggers the lookup too.
                if (mobileNo.length() == AppMetadata.MOBILE_DIGIT) {
                    loadingDialog.show();
                    new ApiRequest().loadOptCirByNoRequest(PrepaidFragment.this, mobileNo);
                }
            }
        });
        return view;
    }

    /**
     * Checks run in order and stop at the first failure, which highlights that row and shows one
     * message; for example an empty operator with an empty amount reports only the operator.
     */
    private void checkField() {
        // Resets every row first so a highlight from an earlier failed attempt does not stay once
        // that field is fixed.
        clearErrorBackGround();
        if (etMTNo.getText().toString().isEmpty()) {
            llMTMobile.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Required mobile no to continue");
        } else if (etMTNo.getText().toString().length() < AppMetadata.MOBILE_DIGIT) {
            llMTMobile.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Mobile no should not be less than 10");
        } else if (etMTProvider.getText().toString().isEmpty()) {
            llMTProvider.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Select service provider to continue");
        } else if (etMTCircle.getText().toString().isEmpty()) {
            llMTCircle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Select area to continue");
        } else if (etMTAmount.getText().toString().isEmpty() && !isPlans) {
            llMTAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_stork_background));
            showErrorMessage("Select amount to continue");
        } else {
            if (!isPlans) {
                dialogBeforeCast();
            } else {
                // Passes both codes, which the number lookup, the operator broadcast and the
                // circle dialog fill; request code 2 brings the chosen amount back.
                Intent plansIntent = new Intent(getActivity(), MTPlansActivity.class);
                plansIntent.putExtra("sCircleCode", selectedCircleCode);
                plansIntent.putExtra("sOptCode", selectedOptCode);
                plansIntent.putExtra("tabType", "Prepaid");
                startActivityForResult(plansIntent, 2);
            }
        }
    }

    private void clearErrorBackGround() {
        llMTMobile.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llMTAmount.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llMTProvider.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
        llMTCircle.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.et_click_background));
    }

    private void showErrorMessage(String msg) {
        // Anchored to the mobile row, so the snackbar finds its parent layout from this fragment's
        // view.
        Snackbar snackbar = Snackbar.make(llMTMobile, msg, Snackbar.LENGTH_SHORT);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sb_view));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sb_title));
        snackbar.show();
    }

    private void dialogBeforeCast() {
        Spanned sp;
        // From API N fromHtml takes a mode flag; older releases have only the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            sp = Html.fromHtml(generateMessageBeforePay(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            sp = Html.fromHtml(generateMessageBeforePay());
        }
        builder.setMessage(sp)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Each local broadcast is sent before the host activity is finished, while
                        // getActivity() still gives the context both sends need.
                        Intent intent = new Intent("CLOSEDASHBOARD");
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
                        // The operator is sent as its code while number and amount come straight
                        // from the fields; "prepaid" marks the payment type.
                        PrepaidDTHPayRequest payRequest = new PrepaidDTHPayRequest(selectedOptCode, etMTNo.getText().toString(), "prepaid", etMTAmount.getText().toString());
                        Intent pay_intent = new Intent(AppMetadata.A_INIT_PAYMENT);
                        pay_intent.putExtra(AppMetadata.CHECK_OUT_REQ, payRequest);
                        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(pay_intent);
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
     * Each line pairs a bold label in DETAIL_COLOR with the current field text, the amount gets
     * the rupee string before it, and the question is in CONFIRM_COLOR; the result feeds fromHtml
     * in dialogBeforeCast.
     */
    public String generateMessageBeforePay() {
        return "<b>" + "<font color=" + AppMetadata.DETAIL_COLOR + ">" + "Mobile Number: " + "</font>" + "</b>" + "<font color=#000000>" + etMTNo.getText().toString() + "</font>" + "<br>" +
                "<b>" + "<font color=" + AppMetadata.DETAIL_COLOR + ">" + "Service Provider: " + "</font>" + "</b>" + "<font>" + etMTProvider.getText().toString() + "</font>" + "<br>" +
                "<b>" + "<font color=" + AppMetadata.DETAIL_COLOR + ">" + "Area: " + "</font>" + "</b>" + "<font>" + etMTCircle.getText().toString() + "</font>" + "<br>" +
                "<b>" + "<font color=" + AppMetadata.DETAIL_COLOR + ">" + "Amount: " + "</font>" + "</b>" + "<font>" + getResources().getString(R.string.rupease) + " " + etMTAmount.getText().toString() + "</font>" + "<br><br>" +
                "<b>" + "<font color=" + AppMetadata.CONFIRM_COLOR + ">" + "Are you sure you want to proceed?" + "</font>" + "</b>" + "<br>";

    }

    private void showCircleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Choose an area");
        final ArrayList<MTCircleModel> mtCircleList = MTCircleModel.getInstance();
        ArrayList<String> circleNames = new ArrayList<>();
        for (MTCircleModel e : mtCircleList) {
            circleNames.add(e.getName());
        }
        // setItems needs a String array, so the names are copied into one; positions match
        // mtCircleList, which lets the click index look up the circle code.
        final Object[] dataArray = circleNames.toArray();
        builder.setItems(Arrays.copyOf(dataArray, dataArray.length, String[].class), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row index, valid for mtCircleList because the names were
                // built from it in order.
                etMTCircle.setText(mtCircleList.get(which).getName());
                selectedCircleCode = mtCircleList.get(which).getCode();
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the contact picker and 2 the plans screen, matching the
        // startActivityForResult calls above.
        switch (requestCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    String phoneNo = null;
                    String[] PROJECTION = new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                    };
                    Uri uri = data.getData();
                    // The URI points at one phone row, so only the first row is read.
                    Cursor cursor = getActivity().getContentResolver().query(uri, PROJECTION, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                            // Keeps digits and plus signs only, so "+91 98765-43210" becomes
                            // "+919876543210" before the prefix checks.
                            phoneNo = phoneNo.replaceAll("[^0-9+]", "");
                            // removeCountryCode reads the first character, so it is called only on
                            // a non-empty number.
                            if (phoneNo != null && !phoneNo.isEmpty()) removeCountryCode(phoneNo);
                        }
                        cursor.close();
                    }
                }
                break;
            case (2):
                if (resultCode == Activity.RESULT_OK) {
                    // The plans screen returns the price as a string extra "amount", which fills
                    // the field used by the amount check and the payment.
                    String amount = data.getStringExtra("amount");
                    etMTAmount.setText(amount);
                }
                break;
        }
    }

    /**
     * A leading '+' keeps the last AppMetadata.MOBILE_DIGIT characters when there are more, a
     * leading '0' when there are at least 10; otherwise the field is left unchanged and an error
     * shown. Any other number is used as is, at any length.
     */
    private void removeCountryCode(String phoneNo) {
        String locMobileNo = null;
        if (hasCountryCode(phoneNo)) {
            if (phoneNo.length() > AppMetadata.MOBILE_DIGIT) {
                // Keeps the trailing digits: if MOBILE_DIGIT is 10, "+919876543210" (13
                // characters) becomes "9876543210".
                locMobileNo = phoneNo.substring(phoneNo.length() - AppMetadata.MOBILE_DIGIT);
                etMTNo.setText(locMobileNo);
            } else {
                showErrorMessage("Please select 10 digit no");
            }
        } else if (hasZero(phoneNo)) {
            // With MOBILE_DIGIT 10, "09876543210" (11 characters) becomes "9876543210", while a
            // 10-character number starting with 0 is kept whole.
            if (phoneNo.length() >= AppMetadata.MOBILE_DIGIT) {
                locMobileNo = phoneNo.substring(phoneNo.length() - AppMetadata.MOBILE_DIGIT);
                etMTNo.setText(locMobileNo);
            } else {
                showErrorMessage("Please select 10 digit no");
            }
        } else {
            etMTNo.setText(phoneNo);
        }
    }

    /**
     * Requires a non-empty string, since charAt(0) throws on an empty one.
     */
    private boolean hasCountryCode(String pNo) {
        if (pNo.charAt(0) == '+') {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same non-empty precondition as hasCountryCode.
     */
    private boolean hasZero(String pNo) {
        if (pNo.charAt(0) == '0') {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onSuccess() {
        // A reply that arrives after the fragment left its activity (e.g. on rotation) is dropped.
        if (!isAdded()) return;
        loadingDialog.dismiss();
        // Shows the list from MTCircleModel.getInstance(), the same list the click handlers test
        // for emptiness before requesting.
        showCircleDialog();
    }

    @Override
    public void onDueFetched(ElecDueAmountModel e) {
    }

    @Override
    public void onAutoFetched(MTAutoFetchModel mtAutoFetchModel) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        // A null model means the lookup gave no match; otherwise both codes and names replace any
        // earlier choice, including one picked by hand.
        if (mtAutoFetchModel != null) {
            selectedOptCode = mtAutoFetchModel.getServiceCode();
            selectedCircleCode = mtAutoFetchModel.getCircleCode();
            etMTProvider.setText(mtAutoFetchModel.getServiceName());
            etMTCircle.setText(mtAutoFetchModel.getCircleName());
        } else {
            showErrorMessage("Oops! An error occurred fetching detail");
        }
    }

    @Override
    public void onFail(String msg) {
        // Like onSuccess, a late reply after detach is ignored, so the dialog and snackbar are not
        // touched without an activity.
        if (!isAdded()) return;
        loadingDialog.dismiss();
        showErrorMessage(msg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Balances the registration in onCreate; getActivity() is read after super.onDetach().
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mMessageReceiver);
    }
}
