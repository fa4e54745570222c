package com.melrotia.vpqlib.fragment.giftcardfragment;

import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.melrotia.vpqlib.R;

/**
 * It used for show terms & condition.
 */
public class TermsAndConditionFragment extends Fragment {
    private TextView tvCardTerms;
    private String tnc = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle. A missing "tnc" key leaves tnc null, and nothing is
        // rendered.
        tnc = getArguments().getString("tnc");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_card_tnc, container, false);
        tvCardTerms = v.findViewById(R.id.tvCardTerms);

        if (tnc != null) {
            // Two passes: the first decodes entity-escaped markup such as "&lt;b&gt;" into "<b>",
            // and the second parses that as HTML. Raw tags in tnc lose their formatting in the
            // first pass.
            Spanned htmlAsSpanned = Html.fromHtml(Html.fromHtml(tnc).toString());
            tvCardTerms.setText(htmlAsSpanned);
            // Lets the TextView scroll its own text when it is longer than its height.
            tvCardTerms.setMovementMethod(new ScrollingMovementMethod());
        }
        return v;
    }
}
