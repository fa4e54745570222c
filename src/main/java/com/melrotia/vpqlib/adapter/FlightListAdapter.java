/*
 * Binds flight search results to RecyclerView rows and turns a tap on a row into either opening
 * the one-way fare screen or sending a local broadcast. Each row is a FlightListModel whose list
 * of legs decides what is shown: the stop label from the leg count, departure from the first leg,
 * arrival from the last, plus the route codes and net fare. The search parameters given to the
 * constructor are only stored, to be forwarded as extras when a one-way row is tapped. tripType,
 * set through setTripType after construction, picks the tap behaviour, and durations collects leg
 * and total durations as multi-leg rows bind. compareDate is a separate helper that turns two
 * HH:mm times into elapsed text and writes the computed arrival time into a view.
 */
package com.melrotia.vpqlib.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.travel.flight.FlightPriceOneWayActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.flight.FlightListModel;
import com.melrotia.vpqlib.model.flight.FlightModel;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FlightListAdapter extends RecyclerView.Adapter<FlightListAdapter.RecyclerViewHolders> {
    /**
     * Rows in display order, indexed directly by adapter position; the caller's list object is
     * kept as is, so getFlightArray hands back that same object.
     */
    private List<FlightListModel> flightArray;
    /**
     * Search parameters kept only to be copied into the fare screen intent on a one-way tap;
     * binding shows just the two airport codes.
     */
    private String sourceCode;
    private String destinationCode;
    private String dateOfJourney;
    private String date;
    private String flightClass;
    /**
     * Passenger counts forwarded unchanged to the fare screen; their sum is also kept in pasanger.
     */
    private int adultNo;
    private int childNo;
    private int infantNo;
    private int citylist;
    /**
     * Request bodies prepared by the caller and forwarded as extras; the constructor replaces
     * these empty defaults with whatever it receives.
     */
    private String jsonToSend = "";
    private String jsonFareToSend = "";
    private Context context;
    private int pasanger;
    private ArrayList<String> durations = new ArrayList<>();
    /**
     * Sent on both tap paths, but under "intentional" in the broadcast and "intentionaloneway" in
     * the fare intent, so each receiver must read its own key.
     */
    private final boolean intentional;
    /**
     * 0 in the one-way list; 1 (onward) or 2 (return) in a round-trip list, where a tap reports the
     * row's fare on "flight-price" instead of opening the fare screen.
     */
    private int tripType;

    /**
     * Stores every argument as given, with no checks. tripType is left at 0, so rows open the fare
     * screen until setTripType is called. The passenger total is a plain sum: for example, 2
     * adults, 1 child and 1 infant give 4.
     */
    public FlightListAdapter(Context context, List<FlightListModel> flightArray, String sourceCode,
                             String destinationCode, String dateOfJourney, String date,
                             int adultNo, int childNo, int infantNo,
                             String flightClass, String jsonToSend, String jsonFareToSend,
                             int citylist, boolean intentional) {
        this.context = context;
        this.flightArray = flightArray;
        this.sourceCode = sourceCode;
        this.destinationCode = destinationCode;
        this.dateOfJourney = dateOfJourney;
        this.date = date;
        this.flightClass = flightClass;
        this.adultNo = adultNo;
        this.childNo = childNo;
        this.citylist = citylist;
        this.intentional = intentional;
        this.infantNo = infantNo;
        this.jsonFareToSend = jsonFareToSend;
        this.jsonToSend = jsonToSend;
        this.pasanger = adultNo + childNo + infantNo;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row layout is inflated without a parent view, so the RecyclerView supplies its
        // layout params when the row is attached.
        View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_flights_lists, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
        // Source and destination codes come from the adapter, not the row, so every row shows the
        // same route.
        holder.tvFlightsource.setText(sourceCode);
        holder.tvFlightdes.setText(destinationCode);

        // getRefund is compared case-insensitively with "true", so "TRUE" shows Refundable and any
        // other text, such as "false" or "yes", shows Non-Refundable; a null value would throw
        // here.
        if (flightArray.get(position).getRefund().equalsIgnoreCase("true")) {
            holder.tvFlightRefund.setText("Refundable");
        } else {
            holder.tvFlightRefund.setText("Non-Refundable");
        }

        // Both branches read leg 0, so every row needs at least one leg or get(0) throws. A single
        // leg means no stop, and the total time shown is the row's duration, not the leg's own.
        if (flightArray.get(position).getFlightListArray().size() == 1) {
            // Each recognised airline code loads a bundled logo through Picasso, and any other
            // code falls back to ic_no_flight. The same mapping runs again after this branch, and
            // that later request targets the same image view.
            if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("6E")) {
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
                Picasso.get().load(R.drawable.flight_indigo).into(holder.ivFightList);
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("SG")) {
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
                Picasso.get().load(R.drawable.flight_spice_jet).into(holder.ivFightList);
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("UK")) {
                Picasso.get().load(R.drawable.flight_vistara).into(holder.ivFightList);
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
                holder.tvFightListType.setText("Vistara");
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("9W")) {
                Picasso.get().load(R.drawable.flight_jet_airways).into(holder.ivFightList);
                holder.tvFightListType.setText("JetAirWays");
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("AI")) {
                Picasso.get().load(R.drawable.flight_air_india).into(holder.ivFightList);
                holder.tvFightListType.setText("AirIndia");
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("I5")) {
                Picasso.get().load(R.drawable.flight_air_asia).into(holder.ivFightList);
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("XT")) {
                Picasso.get().load(R.drawable.skystar).into(holder.ivFightList);
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("G8")) {
                Picasso.get().load(R.drawable.flight_go_air).into(holder.ivFightList);
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            } else {
                Picasso.get().load(R.drawable.ic_no_flight).placeholder(R.drawable.ic_no_flight).into(holder.ivFightList);
                holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            }

            holder.tvFlightVia.setText("Non-Stop");
            holder.tvFlightDepTime.setText(flightArray.get(position).getFlightListArray().get(0).getDepTime());
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(0).getArrivalTime());
            holder.tvFlightTotalTime.setText(flightArray.get(position).getDuration());
            holder.tvFlightRule.setText(flightArray.get(position).getFlightListArray().get(0).getFlightRule());
            // The leg-0 type text replaces any label written in the airline branch above; the
            // mapping after the branch may set it once more for some codes.
            holder.tvFightListType.setText(flightArray.get(position).getFlightListArray().get(0).getFligtType());
        } else {
            // Departure comes from the first leg, while arrival is reset below from the last leg.
            // For example, a 3-leg row shows leg 0's departure and leg 2's arrival.
            holder.tvFlightVia.setText("Non-Stop");
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            holder.tvFlightDepTime.setText(flightArray.get(position).getFlightListArray().get(0).getDepTime());
            holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(0).getArrivalTime());
            // durations gains entries only for multi-leg rows: the first leg's duration, then the
            // row's total duration. It grows on every bind, rebinds included, and nothing here
            // clears it.
            durations.add(flightArray.get(position).getFlightListArray().get(0).getFlightDuration());
            // The number of stops is legs minus one. Sizes 2 to 5 use fixed labels, and larger
            // rows compute it, so a 7-leg row shows "with 6 Stops".
            if (flightArray.get(position).getFlightListArray().size() == 2) {
                holder.tvFlightVia.setText("1Stop ");
                String duration = flightArray.get(position).getDuration();
                holder.tvFlightTotalTime.setText(flightArray.get(position).getDuration());
                holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(1).getArrivalTime());
                durations.add(duration);
            } else if (flightArray.get(position).getFlightListArray().size() == 3) {
                holder.tvFlightVia.setText("2Stops");
                String duration = flightArray.get(position).getDuration();
                holder.tvFlightTotalTime.setText(duration);
                holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(2).getArrivalTime());
                durations.add(duration);
            } else if (flightArray.get(position).getFlightListArray().size() == 4) {
                holder.tvFlightVia.setText("3Stops");
                String duration = flightArray.get(position).getDuration();
                holder.tvFlightTotalTime.setText(duration);
                holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(3).getArrivalTime());
                durations.add(duration);
            } else if (flightArray.get(position).getFlightListArray().size() == 5) {
                holder.tvFlightVia.setText("4Stops");
                String duration = flightArray.get(position).getDuration();
                holder.tvFlightTotalTime.setText(duration);
                durations.add(duration);
                holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(4).getArrivalTime());
            } else {
                holder.tvFlightVia.setText("with " + (flightArray.get(position).getFlightListArray().size() - 1) + " Stops");
                String duration = flightArray.get(position).getDuration();
                holder.tvFlightTotalTime.setText(duration);
                durations.add(duration);
                holder.tvFlightArrivalTime.setText(flightArray.get(position).getFlightListArray().get(flightArray.get(position).getFlightListArray().size() - 1).getArrivalTime());
            }
            holder.tvFlightRule.setText(flightArray.get(position).getFlightListArray().get(0).getFlightRule());
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            holder.tvFightListType.setText(flightArray.get(position).getFlightListArray().get(0).getFligtType());
        }

        // The image comes from AppMetadata using the trimmed flight code of leg 0. The Picasso
        // request issued just below targets the same view and replaces this image when it
        // completes.
        holder.ivFightList.setImageResource(AppMetadata.getFLightImage(flightArray.get(position).getFlightListArray().get(0).getFlightCode().trim(), holder.tvFlightListName));
        String.valueOf(pasanger);
        // The price is the rupee symbol string resource followed by the row's net fare, not
        // multiplied by the passenger count.
        holder.tvFlightFare.setText(context.getResources().getString(R.string.rupease)+" "+String.valueOf(flightArray.get(position).getFlightNetFare()));
        // This mapping runs for every row, single or multi-leg, and is the last to set the logo
        // and name text. For three of the codes it is also the last to set the type label.
        if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("6E")) {
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            Picasso.get().load(R.drawable.flight_indigo).into(holder.ivFightList);
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("SG")) {
            Picasso.get().load(R.drawable.flight_spice_jet).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("UK")) {
            Picasso.get().load(R.drawable.flight_vistara).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
            holder.tvFightListType.setText("Vistara");
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("9W")) {
            Picasso.get().load(R.drawable.flight_jet_airways).into(holder.ivFightList);
            holder.tvFightListType.setText("JetAirWays");
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("AI")) {
            Picasso.get().load(R.drawable.flight_air_india).into(holder.ivFightList);
            holder.tvFightListType.setText("AirIndia");
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("I5")) {
            Picasso.get().load(R.drawable.flight_air_asia).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("XT")) {
            Picasso.get().load(R.drawable.skystar).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else if (flightArray.get(position).getFlightListArray().get(0).getFlightName().equalsIgnoreCase("G8")) {
            Picasso.get().load(R.drawable.flight_go_air).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        } else {
            Picasso.get().load(R.drawable.ic_no_flight).placeholder(R.drawable.ic_no_flight).into(holder.ivFightList);
            holder.tvFlightListName.setText(flightArray.get(position).getFlightListArray().get(0).getFlightName() + " " + flightArray.get(position).getFlightListArray().get(0).getFlightNo());
        }
        // The listener captures this bind's position but reads tripType only when tapped, so a
        // setTripType call made after binding still changes what the tap does.
        holder.llFlightListMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (tripType != 0) {
                    // Round-trip rows report the tap on the local action "flight-price" and skip
                    // the fare screen. The broadcast carries the leg kind, the row's net fare and
                    // its position; a receiver handling both lists tells onward from return by
                    // tripType.
                    Intent price = new Intent("flight-price");
                    price.putExtra("tripType", tripType);
                    price.putExtra("intentional", intentional);
                    price.putExtra("price-update", flightArray.get(position).getFlightNetFare());
                    price.putExtra("position", position);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(price);
                    return;
                }
                // One-way rows pass the whole selected row model, plus every stored search
                // parameter, to FlightPriceOneWayActivity.
                Intent intent = new Intent(context, FlightPriceOneWayActivity.class);
                intent.putExtra("FlightArray", flightArray.get(position));
                intent.putExtra("sourceCode", sourceCode);
                intent.putExtra("destinationCode", destinationCode);
                intent.putExtra("dateOfJourney", dateOfJourney);
                intent.putExtra("date", date);
                intent.putExtra("citylist", citylist);
                intent.putExtra("adultNo", adultNo);
                intent.putExtra("childNo", childNo);
                intent.putExtra("infantNo", infantNo);
                intent.putExtra("flightClass", flightClass);
                intent.putExtra("jsonToSend", jsonToSend);
                intent.putExtra("jsonFareToSend", jsonFareToSend);
                intent.putExtra("intentionaloneway", intentional);
                // Android requires NEW_TASK when startActivity is called from a Context that is
                // not an Activity, so this launch works whatever context the adapter was given.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the list's current size, so adding or removing items needs a matching
        // notify call for the view to stay in step.
        return this.flightArray.size();
    }

    /**
     * Looks up each row view once per inflated layout. A view id missing from
     * adapter_flights_lists yields null, and onBindViewHolder would then throw when it sets text.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder {
        public TextView tvFlightListName, tvFlightArrivalTime, tvFlightDepTime, tvFlightFare, tvFlightTotalTime, tvFlightVia;
        public TextView tvFightType, tvFlightRefund;
        public TextView tvFlightRule, tvFightListType;
        public LinearLayout llFlightListMain;
        public ImageView ivFightList;
        private TextView tvFlightsource, tvFlightdes;

        public RecyclerViewHolders(View view) {
            super(view);
            // The field tvFlightListName is bound to the id tvFightListName; ids are spelled as
            // written in the layout, not as the field names.
            tvFlightListName = view.findViewById(R.id.tvFightListName);
            tvFlightArrivalTime = view.findViewById(R.id.tvFlightArrivalTime);
            tvFlightDepTime = view.findViewById(R.id.tvFlightDepTime);
            tvFlightFare = view.findViewById(R.id.tvFlightFare);
            tvFlightTotalTime = view.findViewById(R.id.tvFlightTotalTime);
            llFlightListMain = view.findViewById(R.id.llFlightListMain);
            tvFightType = view.findViewById(R.id.tvFightType);
            tvFlightRule = view.findViewById(R.id.tvFlightRule);
            tvFlightVia = view.findViewById(R.id.tvFlightVia);
            ivFightList = view.findViewById(R.id.ivFightList);
            tvFlightsource = view.findViewById(R.id.tvFlightsource);
            tvFlightdes = view.findViewById(R.id.tvFlightdes);
            tvFlightRefund = view.findViewById(R.id.tvFlightRefund);
            tvFightListType = view.findViewById(R.id.tvFightListType);
        }
    }

    /**
     * Returns the elapsed time from startTime to endTime, both "HH:mm", treating an earlier end as
     * arrival on the next day, and also writes the recomputed arrival time into tvArrivalTime.
     * Returns null if either value fails to parse.
     */
    public String compareDate(String startTime, String endTime, TextView tvArrivalTime) {
        // Parse the start and end times to Date objects
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        try {
            // Both times parse onto the same calendar day, so a plain subtraction is negative
            // whenever the end time is earlier on the clock.
            Date startDate = sdf.parse(startTime);
            Date endDate = sdf.parse(endTime);

            // Calculate the difference between the two dates
            long diff = endDate.getTime() - startDate.getTime();
            if (diff < 0) {
                // If the end time is earlier than the start time, it means the arrival is on the next day
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                // SimpleDateFormat is lenient by default, so "24:00" parses as midnight at the end
                // of the day. Worked example: start 22:30 and end 01:15 give (24:00 − 22:30) +
                // (01:15 − 00:00) = 1h30 + 1h15 = 2h45.
                Date midnight24 = timeFormat.parse("24:00");
                Date midnight00 = timeFormat.parse("00:00");
                diff = midnight24.getTime() - startDate.getTime() + (endDate.getTime() - midnight00.getTime());
            }
            // Splits the milliseconds into whole days of 86,400,000 ms, then hours of 3,600,000
            // ms, then minutes of 60,000 ms. Any leftover seconds are dropped.
            int days = (int) (diff / (24 * 60 * 60 * 1000));
            diff -= days * 24 * 60 * 60 * 1000;
            int hours = (int) (diff / (60 * 60 * 1000));
            diff -= hours * 60 * 60 * 1000;
            int minutes = (int) (diff / (60 * 1000));

            // Calculate the new arrival time
            if (days >= 1) {
                // Create a calendar object with the start date
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);

                // Add the hours and minutes to the calendar
                calendar.add(Calendar.HOUR, hours);
                calendar.add(Calendar.MINUTE, minutes);

                // Get the new arrival time as a string
                String arrivalTimeStr = sdf.format(calendar.getTime());

                // Set the new arrival time to the view
                tvArrivalTime.setText(arrivalTimeStr);
            } else {
                // Create a calendar object with the start date
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);

                // Add the hours and minutes to the calendar
                calendar.add(Calendar.HOUR, hours);
                calendar.add(Calendar.MINUTE, minutes);

                // Get the new arrival time as a string
                String arrivalTimeStr = sdf.format(calendar.getTime());

                // Set the new arrival time to the view
                tvArrivalTime.setText(arrivalTimeStr);

            }

            // Return the difference in days, hours, and minutes
            if (days >= 1) {
                return String.valueOf(days + "d" + hours + "h" + minutes + "m").replace("-", "");
            } else {
                return String.valueOf(hours + " h" + minutes + " m").replace("-", "");
            }
        } catch (Exception e) {
            // On failure the stack trace is printed and null is returned. If parsing fails,
            // tvArrivalTime is left unchanged.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Call this before the user taps a row: 0 keeps the fare screen launch, while 1 or 2 switches
     * taps to the broadcast. No notify is needed, because the value is read at click time.
     */
    public void setTripType(int tripType) {
        this.tripType = tripType;
    }

    /**
     * Returns the list the adapter reads from, not a copy, so changes made through it show up in
     * later binds.
     */
    public List<FlightListModel> getFlightArray() {
        return this.flightArray;
    }

    /**
     * Returns the live list of durations collected during binding; it keeps growing as rows are
     * bound again.
     */
    public ArrayList<String> getDurations() {
        return this.durations;
    }
}
