/*
 * Lists domestic flight cities in a ListView and filters them by a typed query. Each row shows the
 * city name and, below it, the airport code and airport name joined by a hyphen. The constructor
 * list is kept twice. filteredData stays as given and is the source of every filter pass, while
 * flightCityArray is replaced by each filter result and backs getCount, getItem and getView.
 * getFilter returns a new ItemFilter on each call.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;

import java.util.ArrayList;
import java.util.List;

public class DomesticCityListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private List<DomesticFlightModel> flightCityArray;
    private List<DomesticFlightModel> filteredData;
    private ViewHolder viewHolder;

    public DomesticCityListAdapter(Context context, List<DomesticFlightModel> data) {
        this.context = context;
        this.flightCityArray = data;
        // Both fields start as the same list; only flightCityArray is reassigned later.
        this.filteredData = data;
    }

    @Override
    public int getCount() {
        // Counts the current filter result, not necessarily the full list.
        return flightCityArray.size();
    }

    @Override
    public Object getItem(int position) {
        return flightCityArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_flight_city_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvFlightCity = (TextView) convertView.findViewById(R.id.tvFlightCity);
            viewHolder.tvFlightCode = (TextView) convertView.findViewById(R.id.tvFlightCode);
            convertView.setTag(viewHolder);


        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Set visible on every bind, so a recycled row always shows the code line.
        viewHolder.tvFlightCode.setVisibility(View.VISIBLE);

        viewHolder.tvFlightCity.setText(flightCityArray.get(position).getCityName());
        // For code "BOM" and name "Mumbai Airport" this shows "BOM-Mumbai Airport".
        viewHolder.tvFlightCode.setText(flightCityArray.get(position).getAirportCode() + "-" + flightCityArray.get(position).getAirportName());

        return convertView;
    }

    static class ViewHolder {
        TextView tvFlightCity, tvFlightCode;

    }

    @Override
    public Filter getFilter() {
        return new ItemFilter();
    }

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // Lower-cased once here; the fields are lower-cased below as well, so every comparison
            // ignores case.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            // Always reads the unfiltered constructor list, so both narrowing and widening the
            // query work from all cities.
            final List<DomesticFlightModel> list = filteredData;

            int count = list.size();
            final ArrayList<DomesticFlightModel> nlist = new ArrayList<>(count);

            String filterableString;
            String filterableCode, filterableNameCode;

            // match on city name, airport code or airport name
            for (int i = 0; i < count; i++) {
                filterableString = list.get(i).getCityName();
                filterableCode = list.get(i).getAirportCode();
                filterableNameCode = list.get(i).getAirportName();

                // The else-if chain adds an entry only once even when several fields match. For
                // example, "del" matches on the city name before the airport fields are checked.
                if (filterableString.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                } else if (filterableCode.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                } else if (filterableNameCode.toLowerCase().contains(filterString)) {
                    nlist.add(list.get(i));
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The shown list is swapped and the ListView redrawn, while filteredData is left as it
            // was.
            flightCityArray = (ArrayList<DomesticFlightModel>) results.values;
            notifyDataSetChanged();
        }

    }
}
