package com.melrotia.vpqlib.custom;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.melrotia.vpqlib.util.CitySelectedListener;

/**
 * Tells the user that the flight filter left nothing to show. Its OK button calls
 * citySelected on the listener, which puts the full list back; there is no city here, so the
 * arguments are empty. Not cancelable, so OK is the only way out. An empty title or message gets a
 * default text.
 */
public class CustomFiltterDialog extends AlertDialog.Builder {

    public CustomFiltterDialog(Activity activity, String title, String message, final CitySelectedListener listener) {
        super(activity);
        setTitle(TextUtils.isEmpty(title) ? "Filter" : title);
        setMessage(TextUtils.isEmpty(message) ? "No flight matches the filter" : message);
        setCancelable(false);
        setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                listener.citySelected("", 0, "");
            }
        });
    }
}
