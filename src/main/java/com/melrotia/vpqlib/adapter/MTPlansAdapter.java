/*
 * Backs a list of mobile recharge plans with a BaseAdapter, showing each plan's name, description,
 * validity and an amount button. Row views are reused through the ViewHolder kept in each view's
 * tag. Tapping a plan's button returns its amount to the calling screen by setting an Activity
 * result and finishing, so the context has to be the hosting Activity.
 */
package com.melrotia.vpqlib.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansModel;

import java.util.ArrayList;

public class MTPlansAdapter extends BaseAdapter {
    private Context context;
    /**
     * Shared holder reference, reassigned at the start of every getView before it is used.
     */
    private ViewHolder viewHolder;
    private ArrayList<MTPlansModel> mobilePlansList;

    public MTPlansAdapter(Context context, ArrayList<MTPlansModel> mobilePlansList) {
        this.context = context;
        this.mobilePlansList = mobilePlansList;
    }

    @Override
    public int getCount() {
        return mobilePlansList.size();
    }

    @Override
    public Object getItem(int position) {
        return mobilePlansList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position.
        return position;
    }

    @Override
    public View getView(final int currentPosition, View view, ViewGroup parent) {
        // A new row is inflated and its views looked up once; recycled rows recover the holder
        // from the tag.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.adapter_mt_plans, null);
            viewHolder = new ViewHolder();
            viewHolder.tvDescription = view.findViewById(R.id.tvMobilePlansDescription);
            viewHolder.tvTalktime = view.findViewById(R.id.tvMobilePlansTalkTime);
            viewHolder.tvValidity = view.findViewById(R.id.tvMobilePlansValidity);
            viewHolder.btnRecharge = view.findViewById(R.id.btnMobilePlansSelect);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tvTalktime.setText(mobilePlansList.get(currentPosition).getPlanName());
        viewHolder.tvDescription.setText(mobilePlansList.get(currentPosition).getDescription());
        // Only "0" and "1" get the singular "day"; any other value, e.g. "28", reads "Validity 28
        // days".
        if (mobilePlansList.get(currentPosition).getValidity().equals("1") || mobilePlansList.get(currentPosition).getValidity().equals("0")) {
            viewHolder.tvValidity.setText("Validity " + mobilePlansList.get(currentPosition).getValidity() + " day");
        } else {
            viewHolder.tvValidity.setText("Validity " + mobilePlansList.get(currentPosition).getValidity() + " days");
        }
        viewHolder.btnRecharge.setText("Rs " + mobilePlansList.get(currentPosition).getAmount());
        // The listener is replaced on each call, so a recycled row returns the amount for its
        // current position.
        viewHolder.btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount goes back as a string under "amount" with RESULT_OK, and the casts
                // below need context to be an Activity.
                String amount = mobilePlansList.get(currentPosition).getAmount().toString();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("amount", amount);

                ((Activity) context).setResult(Activity.RESULT_OK, returnIntent);
                ((Activity) context).finish();
            }
        });
        return view;
    }


    static class ViewHolder {
        TextView tvDescription;
        TextView tvTalktime;
        TextView tvValidity;
        Button btnRecharge;
    }
}
