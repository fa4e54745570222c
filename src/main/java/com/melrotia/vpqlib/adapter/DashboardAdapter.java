/*
 * Shows the dashboard menu as a RecyclerView of titled icons and opens MainMenuDetailActivity with
 * a fragment type chosen by the tapped row's position. Rows 0 to 3 map to Prepaid, DTH, News and
 * Flight, and any later row shows a "coming soon" toast. An AlertDialog.Builder is created in
 * onCreateViewHolder and reused by dialogBeforeCast, so that method relies on at least one holder
 * having been created first.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.MenuModel;

import java.util.ArrayList;

public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.RecyclerViewHolders> {
    private ArrayList<MenuModel> itemList;
    private Context context;
    /**
     * Shared builder that is replaced each time a view holder is created; dialogBeforeCast
     * configures and shows whichever instance is current.
     */
    AlertDialog.Builder builder;

    public DashboardAdapter(Context context, ArrayList<MenuModel> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        builder = new AlertDialog.Builder(context);
        // Inflated with a null parent, so the row root's layout params are not applied from the
        // RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dashboard_menu, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.tvDashBoardTitle.setText(itemList.get(position).getMenuTitle());
        // getMenuImage is used as a drawable resource id.
        holder.ivDashboardMenu.setImageResource(itemList.get(position).getMenuImage());
        // Taps on llDashBoard are handled here, while the holder's own onClick runs only for
        // clicks that reach itemView itself.
        holder.llDashBoard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent menuIntent = new Intent(context, MainMenuDetailActivity.class);
                // Uses the position captured at bind time, and a fresh listener is set on every
                // bind. The order of itemList therefore has to match this position-to-type
                // mapping.
                if (position == 0) {
                    menuIntent.putExtra(AppMetadata.FRAGMENT_TYPE, "Prepaid");
                    context.startActivity(menuIntent);
                } else if (position == 1) {
                    menuIntent.putExtra(AppMetadata.FRAGMENT_TYPE, "DTH");
                    context.startActivity(menuIntent);
                } else if (position == 2) {
                    menuIntent.putExtra(AppMetadata.FRAGMENT_TYPE, "News");
                    context.startActivity(menuIntent);
                }else if (position == 3) {
                    menuIntent.putExtra(AppMetadata.FRAGMENT_TYPE, "Flight");
                    context.startActivity(menuIntent);
                } else {
                    Toast.makeText(context, "coming soon",Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Asks for confirmation before opening the Bigbasket screen. Okay adds that fragment type to
     * menuIntent and starts it, and Cancel only closes the dialog. setCancelable(false) stops the
     * back key and outside taps from dismissing it.
     */
    private void dialogBeforeCast(final Intent menuIntent) {
        // set message and buttons
        builder.setMessage(AppMetadata.DIALOG_MSG_BIGBASKET)
                .setCancelable(false)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        menuIntent.putExtra(AppMetadata.FRAGMENT_TYPE, "Bigbasket");
                      context.startActivity(menuIntent);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        //Creating dialog box
        AlertDialog dialog  = builder.create();
        dialog.setTitle(AppMetadata.DIALOG_TITLE);
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvDashBoardTitle;
        public TextView tvDashBoardDescription;
        public ImageView ivDashboardMenu;
        public LinearLayout llDashBoard;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvDashBoardTitle = itemView.findViewById(R.id.tvDashBoardTitle);
            ivDashboardMenu = itemView.findViewById(R.id.ivDashboardMenu);
            llDashBoard = itemView.findViewById(R.id.llDashBoard);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current adapter position; only positions 1 and 2
            // produce a toast, and other positions do nothing here.
            int position = getAdapterPosition();
            switch (position) {
                case 1:
                    Toast.makeText(context, "Position: " + position, Toast.LENGTH_SHORT).show();
                    break;

                case 2:
                    Toast.makeText(context, "Position: " + position, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Builds a short Snackbar on rootView, coloured from the sb_view background and sb_title text
     * colour resources.
     */
    private void showErrorMessage(View rootView, String message) {
        Snackbar snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_SHORT);
        View view = snackbar.getView();
        view.setBackgroundColor(ContextCompat.getColor(context, R.color.sb_view));
        TextView textView = view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();
    }

}
