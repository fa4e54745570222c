/*
 * Shows one list of mobile top-up plans, using MTPlansAdapter over a shared list held by
 * MTPlansModel. onCreate reads the category from the fragment arguments, and onCreateView either
 * binds that category's list or shows the empty-state text. Every branch follows the same pattern,
 * so a new category needs its own branch.
 */
package com.melrotia.vpqlib.fragment.payments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.MTPlansAdapter;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.services.mobiletopup.MTPlansModel;

/**
 * Shows one plan category, chosen by the "PlanType" argument. Each of the five PRE_PLAN_ values
 * maps to a shared MTPlansModel list.
 */
public class MTPlanListFragment extends Fragment {
    /**
     * Bound to the chosen category's list; it gets no adapter when that list is empty.
     */
    private ListView listOfDataPackPlans;
    private TextView tvNoPlans;
    private View rootView;
    /**
     * Category key from the "PlanType" argument, compared against the AppMetadata PRE_PLAN_
     * constants.
     */
    private String planType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a PlanType before the fragment is created; the value is kept for
        // onCreateView.
        Bundle bundle = getArguments();
        planType = bundle.getString("PlanType");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept as a field and returned once the branch below has set the list or the
        // empty text.
        rootView = inflater.inflate(R.layout.fragment_plans_list, container, false);
        listOfDataPackPlans = rootView.findViewById(R.id.lvMTPlans);
        tvNoPlans = rootView.findViewById(R.id.tvNoPlans);

        // Each branch sets the adapter and hides tvNoPlans when its list has entries, and
        // otherwise shows tvNoPlans. A planType that matches no branch leaves the list empty and
        // tvNoPlans at its layout visibility.
        if (planType.equals(AppMetadata.PRE_PLAN_4G)) {
            if (MTPlansModel.getFourGPlansInstance().size() != 0) {
                MTPlansAdapter mtPlansAdapter = new MTPlansAdapter(getActivity(), MTPlansModel.getFourGPlansInstance());
                listOfDataPackPlans.setAdapter(mtPlansAdapter);
                tvNoPlans.setVisibility(View.GONE);
            } else {
                tvNoPlans.setVisibility(View.VISIBLE);
            }
        } else if (planType.equals(AppMetadata.PRE_PLAN_SPECIAL)) {
            if (MTPlansModel.getSpecialPlansInstance().size() != 0) {
                MTPlansAdapter mtPlansAdapter = new MTPlansAdapter(getActivity(), MTPlansModel.getSpecialPlansInstance());
                listOfDataPackPlans.setAdapter(mtPlansAdapter);
                tvNoPlans.setVisibility(View.GONE);
            } else {
                tvNoPlans.setVisibility(View.VISIBLE);
            }
        } else if (planType.equals(AppMetadata.PRE_PLAN_2G)) {
            if (MTPlansModel.getTwoGPlansInstance().size() != 0) {
                MTPlansAdapter mtPlansAdapter = new MTPlansAdapter(getActivity(), MTPlansModel.getTwoGPlansInstance());
                listOfDataPackPlans.setAdapter(mtPlansAdapter);
                tvNoPlans.setVisibility(View.GONE);
            } else {
                tvNoPlans.setVisibility(View.VISIBLE);
            }
        } else if (planType.equals(AppMetadata.PRE_PLAN_3G)) {
            if (MTPlansModel.getThreeGPlansInstance().size() != 0) {
                MTPlansAdapter mtPlansAdapter = new MTPlansAdapter(getActivity(), MTPlansModel.getThreeGPlansInstance());
                listOfDataPackPlans.setAdapter(mtPlansAdapter);
                tvNoPlans.setVisibility(View.GONE);
            } else {
                tvNoPlans.setVisibility(View.VISIBLE);
            }
        } else if (planType.equals(AppMetadata.PRE_PLAN_TOP_UP)) {
            if (MTPlansModel.getTopUpPlansInstance().size() != 0) {
                MTPlansAdapter mtPlansAdapter = new MTPlansAdapter(getActivity(), MTPlansModel.getTopUpPlansInstance());
                listOfDataPackPlans.setAdapter(mtPlansAdapter);
                tvNoPlans.setVisibility(View.GONE);
            } else {
                tvNoPlans.setVisibility(View.VISIBLE);
            }
        }

        return rootView;
    }
}
