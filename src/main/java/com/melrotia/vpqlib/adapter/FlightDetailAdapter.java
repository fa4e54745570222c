/*
 * Binds each flight segment from flightArray into one row of the adapter_flight_details layout,
 * showing flight name and number, departure and arrival codes, times, time zones, duration,
 * baggage and the arrival airport name. getView inflates a row only when the ListView offers no
 * recycled view, and stores the looked-up TextViews in a ViewHolder tag so that recycled rows skip
 * findViewById. A position maps straight to the list index for both getItem and getItemId, and the
 * count follows the list size.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.model.flight.FlightModel;
import com.melrotia.vpqlib.model.services.travel.flight.DomesticFlightModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A ListView adapter for flight segments. City names are not stored on the segment; they are
 * looked up in cities by airport code.
 */
public class FlightDetailAdapter extends BaseAdapter {
    /**
     * The segments shown. The caller's list is kept by reference and read on every getView, so its
     * changes appear once the ListView redraws.
     */
    private List<FlightModel> flightArray;
    private Context context;
    /**
     * Airport-code-to-city table that getView searches linearly for every row it binds.
     */
    ArrayList<DomesticFlightModel> cities;

    private String flightName;
    /**
     * Holds the holder of whichever row getView last handled. It is reassigned on each call, so it
     * is only meaningful within a single getView.
     */
    private ViewHolder viewHolder;

    public FlightDetailAdapter(Context context, List<FlightModel> flightArray, ArrayList<DomesticFlightModel> cities) {
        this.context = context;
        this.flightArray = flightArray;
        this.cities = cities;

    }


    @Override
    public int getCount() {
        return flightArray.size();
    }

    @Override
    public Object getItem(int position) {
        return flightArray.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }





    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // A null view means there is nothing to recycle. The row is inflated against the parent
        // for its layout params but not attached, because the ListView adds it itself.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_flight_details, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.tvFlightDetailDepAirport = (TextView) view.findViewById(R.id.tvFlightDetailDepAirport);
            viewHolder.tvFlightDetailDepTime = (TextView) view.findViewById(R.id.tvFlightDetailDepTime);
            viewHolder.tvFlightDetailDep = (TextView) view.findViewById(R.id.tvFlightDetailDep);
            viewHolder.tvFlightDetailDuration = (TextView) view.findViewById(R.id.tvFlightDetailDuration);
            viewHolder.tvFlightDetailArrival = (TextView) view.findViewById(R.id.tvFlightDetailArrival);
            viewHolder.tvFlightDetailArrivalTime = (TextView) view.findViewById(R.id.tvFlightDetailArrivalTime);
            viewHolder.tvFlightDetailArrivalAirport = (TextView) view.findViewById(R.id.tvFlightDetailArrivalAirport);
            viewHolder.tvFlightcityNameTwo = (TextView) view.findViewById(R.id.tvFlightcityNameTwo);
            viewHolder.tvFlightcityName = (TextView) view.findViewById(R.id.tvFlightcityName);
            viewHolder.tvFlightDetailArrivalDate = (TextView) view.findViewById(R.id.tvFlightDetailArrivalDate);
            viewHolder.tvFlightDetailDepDate = (TextView) view.findViewById(R.id.tvFlightDetailDepDate);
            viewHolder.tvFlightNumber = (TextView) view.findViewById(R.id.tvFlightNumber);
            view.setTag(viewHolder);
        } else {
            // A recycled row carries the holder that was set as its tag when it was first
            // inflated.
            viewHolder = (ViewHolder) view.getTag();
        }

        // The baggage line is written only when the unit is non-empty, and cleared otherwise. For
        // example, weight "15" and unit "KG" give "baggage :15 KG".
        if(!flightArray.get(position).getBaggageUnit().equalsIgnoreCase("")) {
            viewHolder.tvFlightDetailDepAirport.setText("baggage :" + flightArray.get(position).getBaggageWeght().trim() + " " + flightArray.get(position).getBaggageUnit().trim());
        } else {
            viewHolder.tvFlightDetailDepAirport.setText("");
        }
        // Every text below is overwritten on each bind, so nothing left over from a recycled row
        // remains visible.
        viewHolder.tvFlightDetailDep.setText(flightArray.get(position).getDepAirportCode());
        viewHolder.tvFlightNumber.setText(flightArray.get(position).getFlightName().toString() + " " + flightArray.get(position).getFlightNo().toString());
        viewHolder.tvFlightDetailDuration.setText(flightArray.get(position).getFlightDuration());
        viewHolder.tvFlightDetailArrival.setText(flightArray.get(position).getArrivalAirportCode());
        // The arrival airport name goes here, while tvFlightDetailDepAirport above carries the
        // baggage text rather than a departure airport.
        viewHolder.tvFlightDetailArrivalAirport.setText(flightArray.get(position).getFlightArrivalAirportName().trim());
        viewHolder.tvFlightDetailDepTime.setText(flightArray.get(position).getDepTime());
        viewHolder.tvFlightDetailArrivalTime.setText(flightArray.get(position).getArrivalTime());
        // The two date views show the segment's time-zone strings.
        viewHolder.tvFlightDetailArrivalDate.setText(flightArray.get(position).getFlightArrivalTimeZone());
        viewHolder.tvFlightDetailDepDate.setText(flightArray.get(position).getFlightDepartureTimeZone());

        // Every city is scanned, and a later match overwrites an earlier one. Because of the
        // else-if, a city whose code matches both airports fills only the departure name. With no
        // match, the city text is left empty.
        viewHolder.tvFlightcityName.setText("");
        viewHolder.tvFlightcityNameTwo.setText("");
        for (DomesticFlightModel model : cities) {
            if (model.getAirportCode().equalsIgnoreCase(flightArray.get(position).getDepAirportCode())) {
                viewHolder.tvFlightcityName.setText(model.getCityName());
            } else if (model.getAirportCode().equalsIgnoreCase(flightArray.get(position).getArrivalAirportCode())) {
                viewHolder.tvFlightcityNameTwo.setText(model.getCityName());
            }
        }


        return view;
    }

    private String compareDate(String toDate, String entryDate) {


        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date date1 = format.parse(toDate);
            Date date2 = format.parse(entryDate);

            long difference = date2.getTime() - date1.getTime();
            long diffSeconds = difference / 1000 % 60;
            long diffMinutes = difference / (60 * 1000) % 60;
            long diffHours = difference / (60 * 60 * 1000) % 24;
            long diffDays = difference / (24 * 60 * 60 * 1000);
            System.out.print(diffDays + " days, ");
            System.out.print(diffHours + " hours, ");
            System.out.print(diffMinutes + " minutes, ");
            System.out.print(diffSeconds + " seconds.");
            if(diffDays>=1)
                return diffDays+" day "+diffHours+" hrs"+diffMinutes+" mins";
            else if(diffHours>=1)
                return diffHours+" hrs "+diffMinutes+" mins";
            else
                return diffMinutes+" mins";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Caches the row's twelve TextViews, with one instance per inflated row attached as that
     * view's tag.
     */
    static class ViewHolder {
        TextView tvFlightDetailDepAirport;
        TextView tvFlightDetailDepTime;
        TextView tvFlightDetailDuration;
        TextView tvFlightDetailArrivalTime;
        TextView tvFlightDetailArrivalAirport;
        TextView tvFlightDetailDep;
        TextView tvFlightDetailArrival;
        TextView tvFlightcityNameTwo;
        TextView tvFlightcityName;
        TextView tvFlightDetailArrivalDate;
        TextView tvFlightDetailDepDate;
        TextView tvFlightNumber;
    }
}
