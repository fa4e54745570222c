/*
 * Keeps the three counts in fields. Each stepper changes one field and then calls showCounts,
 * which copies all three into the TextViews. The constructor wires every button, fills in the
 * first counts and opens the dialog. OK passes the counts out through onSelected.
 */
package com.melrotia.vpqlib.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.util.TravellerSelectedListner;

/**
 * Traveller count picker: one stepper each for adults, children and infants. It shows itself when
 * built; OK hands the three counts to the listener and closes. Counts start at 1 adult, 0 children
 * and 0 infants; a booking needs at least one adult, the other two never go below 0.
 */
public class CustomTravellerPickerDialog extends Dialog {

    /**
     * The callback that receives the counts when OK is tapped.
     */
    private TravellerSelectedListner listner;
    private int adult = 1;
    private int child = 0;
    private int infant = 0;
    private TextView tvAdult, tvChild, tvInfant;

    public CustomTravellerPickerDialog(Context context, TravellerSelectedListner listner) {
        super(context);
        this.listner = listner;
        // Window features must be requested before setContentView; requesting one after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_traveller_picker);

        // These lookups work only because setContentView has already run.
        tvAdult = (TextView) findViewById(R.id.tvTravellerAdultCount);
        tvChild = (TextView) findViewById(R.id.tvTravellerChildCount);
        tvInfant = (TextView) findViewById(R.id.tvTravellerInfantCount);
        Button btnAdultMinus = (Button) findViewById(R.id.btnTravellerAdultMinus);
        Button btnAdultPlus = (Button) findViewById(R.id.btnTravellerAdultPlus);
        Button btnChildMinus = (Button) findViewById(R.id.btnTravellerChildMinus);
        Button btnChildPlus = (Button) findViewById(R.id.btnTravellerChildPlus);
        Button btnInfantMinus = (Button) findViewById(R.id.btnTravellerInfantMinus);
        Button btnInfantPlus = (Button) findViewById(R.id.btnTravellerInfantPlus);
        Button btnDone = (Button) findViewById(R.id.btnTravellerDone);

        btnAdultMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floor of 1: with one adult, a tap leaves the count at 1 and only refreshes the
                // text.
                if (adult > 1) {
                    adult--;
                }
                showCounts();
            }
        });
        btnAdultPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plus has no ceiling in this dialog; each tap adds one.
                adult++;
                showCounts();
            }
        });
        btnChildMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Floor of 0 for children; the same guard holds for infants below.
                if (child > 0) {
                    child--;
                }
                showCounts();
            }
        });
        btnChildPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                child++;
                showCounts();
            }
        });
        btnInfantMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (infant > 0) {
                    infant--;
                }
                showCounts();
            }
        });
        btnInfantPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                infant++;
                showCounts();
            }
        });
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counts are passed as plain ints before the dialog closes.
                listner.onSelected(adult, child, infant);
                dismiss();
            }
        });

        // Fills the fields before showing, so the first view reads 1, 0, 0 and not the layout's
        // text.
        showCounts();
        // Callers never call show(): the picker opens as soon as it is built.
        show();
    }

    /**
     * All three fields are rewritten after any tap, even when a floor kept the value the same.
     */
    private void showCounts() {
        tvAdult.setText(String.valueOf(adult));
        tvChild.setText(String.valueOf(child));
        tvInfant.setText(String.valueOf(infant));
    }
}
