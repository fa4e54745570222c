/*
 * Fills a ListView with bus search results, one row per BusListModel, and opens BusDetailActivity
 * for a tapped bus. getView reuses row views through a tagged ViewHolder and reformats departure
 * and arrival times. It also greys out and disables rows with no free seats and cuts the fare at a
 * slash. The source id, destination id and date passed to the constructor are not shown in rows;
 * they are only forwarded with each detail Intent together with the chosen bus's data.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.travel.BusDetailActivity;
import com.melrotia.vpqlib.model.BusListModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class BusListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, and getCount and getView read it directly, so the caller's list is
     * exactly what is shown.
     */
    private List<BusListModel> busArray;
    /**
     * Reassigned on every getView call to the holder of the row being built at that moment.
     */
    private ViewHolder viewHolder;
    /**
     * Shared across getView calls, but each call sets both before reading them; a null depTime
     * selects the raw time text.
     */
    Date depTime = null, arrTime;
    private String destinationCode;
    private String sourceCode;
    private String dateOfDep;


    public BusListAdapter(Context context, List<BusListModel> data,String destinationId, String srcId, String date) {
        this.context = context;
        this.busArray = data;
        this.dateOfDep = date;
        this.sourceCode = srcId;
        this.destinationCode = destinationId;
    }

    @Override
    public int getCount() {
        return busArray.size();
    }

    @Override
    public Object getItem(int position) {
        return busArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the row gets the ListView's layout
            // params while the ListView does the attaching itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_bus_list, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.tvBusListName = (TextView) convertView.findViewById(R.id.tvBusListName);
            viewHolder.tvArrDept = (TextView) convertView.findViewById(R.id.tvArrDept);
            viewHolder.tvJourneyDuration = (TextView) convertView.findViewById(R.id.tvJourneyDuration);
            viewHolder.tvSeatsLeft = (TextView) convertView.findViewById(R.id.tvSeatsLeft);
            viewHolder.tvBusType = (TextView) convertView.findViewById(R.id.tvBusType);
            viewHolder.tvBusFare = (TextView) convertView.findViewById(R.id.tvBusFare);
            viewHolder.llBusListMain = (LinearLayout) convertView.findViewById(R.id.llBusListMain);
            // Tagging the holder lets a recycled convertView skip the findViewById lookups.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Times arrive as 24-hour "HH:mm" and are shown in 12-hour form, e.g. "14:05" becomes
        // "02:05 PM"; times in another form are shown unchanged.
        SimpleDateFormat sdfInput = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        SimpleDateFormat timeFormatter = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);

        try {
            arrTime = sdfInput.parse(busArray.get(position).getBusArrivalTime());
            depTime = sdfInput.parse(busArray.get(position).getBusDepTime());
        } catch (ParseException e) {
            e.printStackTrace();
            // Nothing from an earlier row is kept; the row then shows its times as they came.
            arrTime = depTime = null;
        }
        // buses without free seats are greyed out and cannot be selected
        if (busArray.get(position).getBusAvailableSeat().equalsIgnoreCase("null") || Integer.parseInt(busArray.get(position).getBusAvailableSeat()) == 0) {
            // Reached when the seat count is the text "null" or parses to 0. Colour and enabled
            // state are set in both branches because a recycled row may still carry the other
            // state.
            viewHolder.llBusListMain.setBackgroundColor(context.getResources().getColor(R.color.grey_bg));
            viewHolder.llBusListMain.setEnabled(false);
        } else {
            viewHolder.llBusListMain.setBackgroundColor(context.getResources().getColor(R.color.text_white));
            viewHolder.llBusListMain.setEnabled(true);
        }
        viewHolder.tvBusListName.setText(busArray.get(position).getBusName());
        viewHolder.tvBusType.setText(busArray.get(position).getBusType());
        if (!busArray.get(position).getBusAvailableSeat().equalsIgnoreCase("null") && Integer.parseInt(busArray.get(position).getBusAvailableSeat()) > 1) {
            // Plural only above one seat: "3" gives "3 Seats left" and "1" gives "1 Seat left".
            viewHolder.tvSeatsLeft.setText(busArray.get(position).getBusAvailableSeat() + " Seats left");
        } else {
            viewHolder.tvSeatsLeft.setText(busArray.get(position).getBusAvailableSeat() + " Seat left");
        }

        // With parsed times, a departure of "18:30" and arrival of "05:15" show as "06:30 PM -
        // 05:15 AM".
        viewHolder.tvArrDept.setText(depTime == null ? busArray.get(position).getBusDepTime() + " - " + busArray.get(position).getBusArrivalTime()
                : timeFormatter.format(depTime) + " - " + timeFormatter.format(arrTime));
        viewHolder.tvJourneyDuration.setText((busArray.get(position).getBusDuration()));
        if(busArray.get(position).getBusFare().contains("/")){
            // Only the part before the first slash is shown, so a fare of "450/500" displays as
            // the rupease string, a space, then "450".
            String[] separated = busArray.get(position).getBusFare().split("/");
            viewHolder.tvBusFare.setText(context.getResources().getString(R.string.rupease) + " " + separated[0]);

        }else {
            viewHolder.tvBusFare.setText(context.getResources().getString(R.string.rupease) + " " + busArray.get(position).getBusFare() + "");
        }

        // A new listener is attached on each getView and captures this call's position, so a
        // recycled row opens the bus it now shows.
        viewHolder.llBusListMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent busIntent = new Intent(context, BusDetailActivity.class);
                // The bus model goes as a Parcelable; the detail screen also
                // receives trip id, engine id, boarding and dropping points and seat types
                // separately.
                busIntent.putExtra("busValues", busArray.get(position));
                // These three come from the constructor, not from the bus, so every row sends the
                // same source, destination and date.
                busIntent.putExtra("sourceId", sourceCode);
                busIntent.putExtra("destinationId", destinationCode);
                busIntent.putExtra("date", dateOfDep);
                busIntent.putExtra("busId",busArray.get(position).getTripId());
                busIntent.putExtra("busName",busArray.get(position).getBusName());
                busIntent.putExtra("busDetails",busArray.get(position).getBusType());
                busIntent.putExtra("busBoardingArray",busArray.get(position).getBusBoardingPointModels());
                busIntent.putExtra("busDroppingArray",busArray.get(position).getBusDroppingPointModels());
                busIntent.putExtra("engineId",busArray.get(position).getEngineId());
                busIntent.putExtra("seater",busArray.get(position).isSeater());
                busIntent.putExtra("sleeper",busArray.get(position).isSleeper());
                context.startActivity(busIntent);
            }
        });
        return convertView;
    }


    /**
     * Caches a row's child views; one instance is stored in each inflated row's tag.
     */
    static class ViewHolder {
        TextView tvBusListName, tvArrDept, tvJourneyDuration, tvSeatsLeft, tvBusType, tvBusFare;
        LinearLayout llBusListMain;

    }
}
