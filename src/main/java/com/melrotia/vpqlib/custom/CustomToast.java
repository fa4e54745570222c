package com.melrotia.vpqlib.custom;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toast for a one-line message; any context works, including the application context.
 */
public class CustomToast {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
