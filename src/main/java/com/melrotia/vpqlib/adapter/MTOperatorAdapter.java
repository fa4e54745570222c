/*
 * Shows mobile top-up operators in a RecyclerView with a name and a Picasso image, filters them by
 * name, and reports a tapped operator to an OperatorInterface. Three fields start as the same
 * list: itemList is what is drawn and is replaced by each filter result, while filterList and
 * mainList keep the full set. A tap flows from the holder's onClick through the ItemClickListener
 * set at bind time, which maps the visible row back to its index in mainList by name before
 * calling onOptSelected. The listener therefore receives a position in the unfiltered list, or 0
 * when the name is not found.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.fragment.payments.OperatorInterface;
import com.melrotia.vpqlib.model.services.mobiletopup.MTOperatorModel;
import com.melrotia.vpqlib.util.ItemClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MTOperatorAdapter extends RecyclerView.Adapter<MTOperatorAdapter.RecyclerViewHolders> implements Filterable {
    public ArrayList<MTOperatorModel> itemList;
    private Context context;
    /**
     * Receives, through onOptSelected, the unfiltered index of the tapped operator.
     */
    OperatorInterface operatorListener;
    private ArrayList<MTOperatorModel> filterList;
    OperatorFilter filter;
    /**
     * Full list used to turn a clicked name back into its unfiltered index.
     */
    public ArrayList<MTOperatorModel> mainList;


    public MTOperatorAdapter(OperatorInterface operatorListener, Context context, ArrayList<MTOperatorModel> itemList) {
        this.itemList = itemList;
        this.context = context;
        this.operatorListener = operatorListener;
        this.filterList = itemList;
        this.mainList = itemList;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_dashboard_menu, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, int position) {
        holder.tvDashBoardTitle.setText(itemList.get(position).getName());
        Picasso.get().load(itemList.get(position).getImage()).into(holder.ivDashboardMenu);
        // A fresh listener is attached at every bind, so a recycled holder reports against the
        // current itemList.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int pos) {
                // pos is the visible position in a possibly filtered itemList; e.g. with Alpha,
                // Beta, Gamma and query "gam", the only row is at 0, its name is Gamma, and the
                // listener gets 2.
                int currentPost = getItemPosition(itemList.get(pos).getName());
                operatorListener.onOptSelected(currentPost);
            }
        });
    }


    @Override
    public int getItemCount() {
        return this.itemList.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new OperatorFilter();
        }
        return filter;
    }

    class OperatorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query returns the full filterList, undoing any earlier search.
            if (constraint != null && constraint.length() > 0) {
                // Both sides are upper-cased, so matching ignores case and a substring anywhere in
                // the name counts.
                constraint = constraint.toString().toUpperCase();
                ArrayList<MTOperatorModel> filter = new ArrayList<>();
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
            // The cast holds because both branches of performFiltering store an ArrayList of
            // MTOperatorModel.
            itemList = (ArrayList<MTOperatorModel>) results.values;
            notifyDataSetChanged();
        }
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvDashBoardTitle, tvDashBoardDescription;
        public ImageView ivDashboardMenu;
        public LinearLayout llDashBoard;
        ItemClickListener itemClickListener;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvDashBoardTitle = itemView.findViewById(R.id.tvDashBoardTitle);
            ivDashboardMenu = itemView.findViewById(R.id.ivDashboardMenu);
            llDashBoard = itemView.findViewById(R.id.llDashBoard);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Uses the layout position and depends on setItemClickListener having run in
            // onBindViewHolder before any tap.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }

    }

    /**
     * Shows a short Snackbar on the given view with an sb_view background and sb_title text color.
     */
    private void showErrorMessage(View container, String errorMessage) {
        Snackbar snackbar = Snackbar.make(container, errorMessage, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.sb_view));
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();
    }

    // Index of the operator with this name in the unfiltered list, or 0 if absent
    private int getItemPosition(String name) {
        int i = 0;
        // The first exact, case-sensitive name match wins, so duplicate names all map to the
        // earliest index.
        for (MTOperatorModel operator : mainList) {
            if (operator.getName().equals(name)) {
                Log.i("IFHolderCurrentPost", "" + i);
                return i;
            }
            i++;
        }
        Log.i("OutHolderCurrentPost", "" + i);
        // This fallback 0 cannot be told apart from a match on the first operator.
        return 0;
    }
}
