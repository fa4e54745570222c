/*
 * Shows bus cities in a RecyclerView as a searchable list and reports the tapped city's name and
 * id to a CitySelectInterface. A type of 1 reports the city as the origin, and any other type
 * reports it as the destination. The constructor list is held in three fields. Filtering always
 * reads filterList, so each query starts from the full list, while publishResults swaps only
 * itemList, which rows are bound from, counted by and indexed on click. Each view holder forwards
 * its row clicks to the ItemClickListener that onBindViewHolder sets, so a holder has to be bound
 * before a click can be handled.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.travel.CitySelectInterface;
import com.melrotia.vpqlib.model.services.travel.BusCityModel;
import com.melrotia.vpqlib.util.ItemClickListener;

import java.util.ArrayList;

public class BusCityAdapter extends RecyclerView.Adapter<BusCityAdapter.RecyclerViewHolders> implements Filterable {
    /**
     * Rows currently shown. Each filter result replaces this list, so positions used for binding
     * and clicks refer to it, not to the full list.
     */
    public ArrayList<BusCityModel> itemList;
    /**
     * Full list as given to the constructor; only getItemPosition reads it.
     */
    public ArrayList<BusCityModel> mainList;
    /**
     * Created lazily on the first getFilter call and reused afterwards.
     */
    OperatorFilter filter;
    CitySelectInterface operatorListener;
    /**
     * Source for every filter pass and never reassigned after construction, so an empty query
     * brings back all cities.
     */
    private ArrayList<BusCityModel> filterList;
    private Context context;
    /**
     * 1 means origin selection; any other value means destination.
     */
    private int type;

    public BusCityAdapter(CitySelectInterface operatorListener, Context context, ArrayList<BusCityModel> itemList, int type) {
        this.itemList = itemList;
        this.context = context;
        this.operatorListener = operatorListener;
        // All three lists start as the same object; only itemList is later pointed at filter
        // results.
        this.filterList = itemList;
        this.mainList = itemList;
        this.type=type;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the row root's layout params are not applied from the
        // RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_city_list, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        holder.tvCityTitle.setText(itemList.get(position).getCityName());

        // A new listener is set on every bind, replacing the one left from the holder's previous
        // row.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // type 1 selects the origin city, anything else the destination
                if(type==1){
                    // Reads itemList at the clicked position, so after filtering it reports the
                    // city from the filtered list that is on screen.
                    operatorListener.fromSelected(itemList.get(position).cityName, itemList.get(position).getCityId());
                }else{
                    operatorListener.toSelected(itemList.get(position).cityName, itemList.get(position).getCityId());
                }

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

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvCityTitle;
        ItemClickListener itemClickListener;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            tvCityTitle = (TextView) itemView.findViewById(R.id.tvCityTitle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getLayoutPosition gives the position as currently laid out, which onItemClick uses
            // to index itemList.
            this.itemClickListener.onItemClick(view, getLayoutPosition());

        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;

        }
    }

    class OperatorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint skips matching and returns filterList whole.
            if (constraint != null && constraint.length() > 0) {

                // CONSTRAINT TO UPPER
                constraint = constraint.toString().toUpperCase();

                ArrayList<BusCityModel> filters = new ArrayList<BusCityModel>();

                // get specific items
                for (int i = 0; i < filterList.size(); i++) {
                    // Case-insensitive substring match because both sides are upper-cased, so "pu"
                    // matches "Pune".
                    if (filterList.get(i).getCityName().toUpperCase().contains(constraint)) {
                        filters.add(filterList.get(i));
                    }
                }
                results.count = filters.size();
                results.values = filters;
            } else {
                results.count = filterList.size();
                results.values = filterList;

            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering; the list is swapped before
            // notifyDataSetChanged so the redraw reads the new rows.
            itemList = (ArrayList<BusCityModel>) results.values;
            notifyDataSetChanged();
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
        TextView textView = (TextView) view.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();
    }

    /**
     * Returns the index of the first city in mainList whose name equals selectedPlace exactly,
     * case included; for names ["Pune", "Goa"], "Goa" gives 1.
     */
    private int getItemPosition(String selectedPlace) {
        int posCurrent = 0;
        for (BusCityModel sub : mainList) {
            String subName = sub.getCityName();
            if (subName.equals(selectedPlace)) {
                Log.i("IFHolderCurrentPost", posCurrent + "");
                return posCurrent;
            }
            posCurrent++;
        }
        Log.i("OutHolderCurrentPost", posCurrent + "");
        // When nothing matches, the count has passed every entry, but 0 is returned, so a missing
        // name and a match on the first city both give 0.
        return 0;
    }

}
