/*
 * Shows a searchable RecyclerView list of cities, each with its airport code, airport name and
 * country, and reports a tapped row to a CitySelectInterface as either the origin or the
 * destination, depending on the type given at construction. The list passed in is held under three
 * fields. filterList stays the full source for every search, while OperatorFilter replaces
 * itemList with the current matches, and rows are bound and clicks resolved from itemList.
 * getFilter hands out one lazily created filter, whose results replace itemList and trigger a full
 * redraw.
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
import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;
import com.melrotia.vpqlib.util.ItemClickListener;

import java.util.ArrayList;

public class FlightCityAdapter extends RecyclerView.Adapter<FlightCityAdapter.RecyclerViewHolders> implements Filterable {
    public ArrayList<DomesticFlightModel> itemList;
    public ArrayList<DomesticFlightModel> mainList;
    CitySelectInterface operatorListener;
    OperatorFilter filter;
    private Context context;
    /**
     * Never reassigned after construction, so each search runs against the full original list
     * rather than the previous matches, and widening a query brings rows back.
     */
    private ArrayList<DomesticFlightModel> filterList;
    /**
     * A value of 1 sends taps to fromSelected; any other value sends them to toSelected.
     */
    private int type;

    /**
     * All three list fields start as the same list object, so nothing is copied here.
     */
    public FlightCityAdapter(CitySelectInterface mainActivity, Context context, ArrayList<DomesticFlightModel> itemList, int type) {
        this.itemList = itemList;
        this.context = context;
        this.operatorListener = mainActivity;
        this.filterList = itemList;
        this.mainList = itemList;
        this.type = type;

    }


    @Override
    public FlightCityAdapter.RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_flight_list, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        holder.tvCityTitle.setText(itemList.get(position).getCityName());
        // The subtitle joins code, airport name and country with hyphens; for example, code "ABC",
        // name "Central" and country "Land" give "ABC-Central-Land".
        holder.tvCitySubTitle.setText(itemList.get(position).getAirportCode() + "-" + itemList.get(position).getAirportName()+"-"+itemList.get(position).getCountry());

        // A new listener is attached on every bind. It looks the row up in itemList at tap time by
        // the position the holder reports, so after filtering the index refers to the filtered
        // list, not the full one.
        holder.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                if (type == 1) {
                    operatorListener.fromSelected(itemList.get(postion).getCityName(), itemList.get(postion).getAirportCode());
                } else {
                    operatorListener.toSelected(itemList.get(postion).getCityName(), itemList.get(postion).getAirportCode());
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts the current filtered list, so the RecyclerView shows only matching rows.
        return this.itemList.size();
    }

    @Override
    public Filter getFilter() {
        // Created on first request and then reused, so repeated getFilter calls share one filter
        // instance.
        if (filter == null) {
            filter = new OperatorFilter();
        }
        return filter;
    }

    private void showErrorMessage(View view, String message) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        View viewData = snackbar.getView();
        viewData.setBackgroundColor(ContextCompat.getColor(context, R.color.sb_view));
        TextView textView = (TextView) viewData.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();

    }

    private int getItemPosition(String name) {
        int selectedIFHolderCurrentPost = 0;
        for (DomesticFlightModel holderName : mainList) {
            if (holderName.getCityName().equals(name)) {

                Log.i("IFHolderCurrentPost", "" + selectedIFHolderCurrentPost);


                return selectedIFHolderCurrentPost;
            }
            selectedIFHolderCurrentPost++;
        }
        Log.i("OutHolderCurrentPost", "" + selectedIFHolderCurrentPost);
        return selectedIFHolderCurrentPost = 0;
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvCityTitle;
        public TextView tvCitySubTitle;
        ItemClickListener itemClickListener;


        public RecyclerViewHolders(View itemView) {

            super(itemView);
            itemView.setOnClickListener(this);
            tvCityTitle = (TextView) itemView.findViewById(R.id.tvCityTitle);
            tvCitySubTitle = (TextView) itemView.findViewById(R.id.tvCitySubTitle);
            itemView.setOnClickListener(this);

        }


        @Override
        public void onClick(View view) {
            // Passes the row's current layout position to the listener set during
            // onBindViewHolder.
            itemClickListener.onItemClick(view, getLayoutPosition());
        }

        public void setItemClickListener(ItemClickListener ic) {
            this.itemClickListener = ic;
        }


    }

    class OperatorFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            //Constraint is the input text which
            //is typed inside search edit text
            if (constraint != null && constraint.length() > 0) {
                // UPPER CASE ALL THE CHARACTERS SO THAT SEARCH
                //it will be more easier to search
                constraint = constraint.toString().toUpperCase();

                // Matching is a case-insensitive substring test on the city name only. With the
                // query "del", a city named "New Delhi" upper-cases to "NEW DELHI" and is kept,
                // while a city whose airport code is DEL but whose name lacks "DEL" is dropped.
                ArrayList<DomesticFlightModel> tempList = new ArrayList<DomesticFlightModel>();

                for (int i = 0; i < filterList.size(); i++) {
                    if (filterList.get(i).getCityName().toUpperCase().contains(constraint)) {
                        tempList.add(filterList.get(i));
                    }
                }
                results.count = tempList.size();
                results.values = tempList;

            } else {
                // A null or empty query returns the whole original list, restoring every row.
                results.count = filterList.size();
                results.values = filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Runs on the UI thread after performFiltering. Swapping the reference and then
            // notifying makes getItemCount and binding use the new matches.
            itemList = (ArrayList<DomesticFlightModel>) results.values;
            notifyDataSetChanged();
        }
    }

}
