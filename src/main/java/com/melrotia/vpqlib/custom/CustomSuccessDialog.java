/*
 * Builds an alert dialog whose body is the dialog_custom_success layout, with the given heading
 * and a left-aligned message.
 */
package com.melrotia.vpqlib.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melrotia.vpqlib.R;

public class CustomSuccessDialog extends AlertDialog.Builder {

    public CustomSuccessDialog(Context context, String head, CharSequence msg) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No parent is given here because setView attaches the inflated view to the dialog once it
        // is built.
        View v = inflater.inflate(R.layout.dialog_custom_success, null, false);

        TextView cadTitle = v.findViewById(R.id.cadTiltle);
        cadTitle.setText(head);

        TextView cadMessage = v.findViewById(R.id.cadMessage);
        cadMessage.setText(msg);
        // Left alignment here overrides whatever gravity the layout sets.
        cadMessage.setGravity(Gravity.LEFT);

        // The back key and taps outside do not close the dialog.
        setCancelable(false);
        setView(v);
    }
}
