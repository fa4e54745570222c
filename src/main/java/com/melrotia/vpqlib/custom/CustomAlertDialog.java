package com.melrotia.vpqlib.custom;

import android.content.Context;

/**
 * Builder preset with a title and a message in the shared dialog layout, as CustomSuccessDialog;
 * callers add the buttons and show the dialog.
 */
public class CustomAlertDialog extends CustomSuccessDialog {

    public CustomAlertDialog(Context context, String title, CharSequence message) {
        super(context, title, message);
    }
}
