/*
 * Shows gift card categories in a RecyclerView, each row with a name and a Picasso-loaded image,
 * and opens GiftCardListActivity with the row's brand code when the card layout is tapped. A name
 * filter replaces itemList with a matching subset, while filterList keeps the list given to the
 * constructor, so every search runs against the full set and an empty query restores it.
 * getItemCount and onBindViewHolder both read itemList, so after each filter pass the view is
 * redrawn from the new list.
 */
package com.melrotia.vpqlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.giftcards.GiftCardListActivity;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GiftCardCatAdapter extends RecyclerView.Adapter<GiftCardCatAdapter.RecyclerViewHolders> implements Filterable {
    /**
     * Rows currently shown; starts as the constructor's list and is replaced by each filter
     * result.
     */
    public ArrayList<GiftCardCatModel> itemList;
    private Context context;
    /**
     * Full list that each search scans; it is never reassigned.
     */
    private ArrayList<GiftCardCatModel> filterList;
    CustomFilter filter;

    public GiftCardCatAdapter(Context context, ArrayList<GiftCardCatModel> itemList) {
        this.itemList = itemList;
        // Both fields refer to the same list object at first; the filter only reassigns itemList,
        // so filterList stays the full set.
        this.filterList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_card, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvGiftTitle.setText(itemList.get(position).getName());
        Picasso.get().load(itemList.get(position).getImage_url()).into(holder.ivGiftImage);
        holder.llGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GiftCardListActivity.class);
                // The brand code is sent under "giftCatId"; position is the one captured at bind
                // time, and itemList is read when the tap happens.
                intent.putExtra("giftCatId", itemList.get(position).getBrandCode());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and reused for every later query.
        if (filter == null) {
            filter = new CustomFilter();
        }
        return filter;
    }

    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query takes the else branch and returns the full list.
            if (constraint != null && constraint.length() > 0) {
                // The query and each name are upper-cased so matching ignores case; e.g. "gift"
                // becomes "GIFT" and matches "Mega Gift Card" through "MEGA GIFT CARD".
                constraint = constraint.toString().toUpperCase();
                ArrayList<GiftCardCatModel> filter = new ArrayList<>();
                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getName().toUpperCase().contains(constraint)) {
                        filter.add(filterList.get(i));
                    }
                }
                results.count = filter.size();
                results.values = filter;
            } else {
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs after performFiltering; the cast holds because both branches store an ArrayList
            // of GiftCardCatModel.
            itemList = (ArrayList<GiftCardCatModel>) results.values;
            notifyDataSetChanged();
        }
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvGiftTitle;
        public ImageView ivGiftImage;
        public LinearLayout llGiftCard;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // Taps on itemView come to onClick below, separate from the card listener set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            tvGiftTitle = itemView.findViewById(R.id.tvGiftTitle);
            ivGiftImage = itemView.findViewById(R.id.ivGiftImage);
            llGiftCard = itemView.findViewById(R.id.llGiftCard);
        }

        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            // Position 0 does nothing, 1 and 2 show a toast with the position, and any other
            // position, including RecyclerView.NO_POSITION (-1), matches no case and does nothing.
            switch (clickedPosition) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(context, "Position: " + clickedPosition, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "Position: " + clickedPosition, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Builds a short Snackbar on the given view, sets its background to sb_view and recolors the
     * Material snackbar text view, found by id, to sb_title.
     */
    private void showErrorMessage(View container, String errorMessage) {
        Snackbar snackbar = Snackbar.make(container, errorMessage, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.sb_view));
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();
    }

}
