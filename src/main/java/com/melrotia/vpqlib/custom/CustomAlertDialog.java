package com.melrotia.vpqlib.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrotia.vpqlib.R;

/**
 * Builder preset with a title and a message in the shared dialog layout; callers add the buttons
 * and show the dialog.
 */
public class CustomAlertDialog extends AlertDialog.Builder {

    public CustomAlertDialog(Context context, String title, CharSequence message) {
        super(context);
        LayoutInflater l = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent because the dialog supplies the container.
        View v = l.inflate(R.layout.dialog_custom_success, null, false);

        TextView cadTitle = (TextView) v.findViewById(R.id.cadTiltle);
        cadTitle.setText(title);

        TextView cadMessage = (TextView) v.findViewById(R.id.cadMessage);
        cadMessage.setText(message);

        // Only the dialog's own buttons close it.
        setCancelable(false);
        setView(v);
    }
}
