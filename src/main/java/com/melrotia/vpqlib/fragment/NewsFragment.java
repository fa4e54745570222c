/*
 * Shows a news list only after the user accepts a disclaimer dialog. onCreate prepares a
 * non-cancelable loading dialog and the dialog builder, and onCreateView lays out the RecyclerView
 * and then shows the disclaimer built from generateMessageBeforePay. Choosing OK calls loadNews,
 * which shows the loading dialog and starts ApiRequest.getNews with this fragment as the listener;
 * Cancel finishes the host activity. onSuccess fills the list from NewsModel.getNewsUniqueI(),
 * while onFail shows the error in a Snackbar.
 */
package com.melrotia.vpqlib.fragment;

import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.NewsAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.news.NewsModel;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements ApiListener {

    private RecyclerView rvNews;
    ArrayList<NewsModel> newsList;
    NewsAdapter rcAdapter;
    /**
     * Made non-cancelable in onCreate, so it stays up until onSuccess or onFail dismisses it.
     */
    private LoadingDialog loadingDialog;
    /**
     * Created in onCreate and used by dialogBeforeCast from onCreateView, so onCreate must run
     * first.
     */
    AlertDialog.Builder builder;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        builder = new AlertDialog.Builder(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_news, container, false);
        rvNews = view.findViewById(R.id.rvNews);

        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvNews.addItemDecoration(new SpacesItemDecoration(spacingInPixels));

        // A span count of 1, with every item spanning one column, makes the grid act as a
        // single-column vertical list; a span count of 2 would put items side by side.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvNews.setLayoutManager(gridLayoutManager);
        rvNews.setHasFixedSize(true);

        // The news request does not start here; it runs only after the user taps OK in this
        // dialog.
        dialogBeforeCast();

        return view;

    }

    public void loadNews() {
        // Shown before the request, and non-cancelable, so the user waits until a callback
        // dismisses it.
        loadingDialog.show();
        new ApiRequest().getNews(this);
    }

    @Override
    public void onSuccess() {
        // A reply that arrives after the fragment left its activity (e.g. on rotation) is dropped.
        if (!isAdded()) return;
        loadingDialog.dismiss();
        // The results come from the static NewsModel accessor, not from a callback argument, and a
        // new adapter replaces any earlier one on each success.
        newsList = NewsModel.getNewsUniqueI();
        rcAdapter = new NewsAdapter(getActivity(), newsList);
        rvNews.setAdapter(rcAdapter);
    }

    @Override
    public void onFail(String error) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        showErrorMessage(error);
    }

    private void showErrorMessage(String errorMessage) {
        // Anchored to rvNews, so it needs the view made in onCreateView; the default background
        // and snackbar_text colours are replaced with app colours.
        Snackbar sb = Snackbar.make(rvNews, errorMessage, Snackbar.LENGTH_SHORT);
        View sbView = sb.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sb_view));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sb_title));
        sb.show();
    }

    /**
     * This screen takes no action for the auto-fetch or due-amount ApiListener callbacks.
     */
    @Override
    public void onAutoFetched(MTAutoFetchModel autoFetchModel) {

    }

    @Override
    public void onDueFetched(ElecDueAmountModel elecDueAmountModel) {

    }

    /**
     * Returns HTML with the disclaimer in black, a line break, and then a bold question coloured
     * with AppMetadata.CONFIRM_COLOR; dialogBeforeCast parses it into styled text.
     */
    public String generateMessageBeforePay() {
        String message = "";
        message += "<font color=#000000>Bank is not responsible for the genuineness of the news item nor guarantees its authenticity. Any decision taken by the mobile application user/customer based on the news displayed in this mobile banking app will be sole responsibility of the user/customer and Bank cannot be held liable for any financial/reputation or any other loss arising out of any action taken.</font>" +
                "<br>" +
                "<b><font color=" + AppMetadata.CONFIRM_COLOR + ">Are you sure you want to proceed?</font></b>" + "<br>";
        return message;
    }

    private void dialogBeforeCast() {
        Spanned msg = null;
        // The Html.fromHtml overload with a mode flag exists only from API 24, so older devices
        // use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            msg = Html.fromHtml(generateMessageBeforePay(), Html.FROM_HTML_MODE_LEGACY); // for 24 api and more
        } else {
            msg = Html.fromHtml(generateMessageBeforePay());// or for older api
        }
        // Non-cancelable, so back presses and outside taps do nothing and the user must choose OK,
        // which loads the news, or Cancel, which closes the host activity.
        builder.setMessage(msg)
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        loadNews();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        getActivity().finish();
                    }
                });
        AlertDialog alert = builder.create();
        alert.setTitle(AppMetadata.DIALOG_TITLE);
        alert.show();
    }

    /**
     * Puts the same inset on all four sides of every item, so neighbouring items end up 2 × space
     * apart and the list edges get one space; for example, 8 px spacing gives 16 px between items.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;
            outRect.right = space;
            outRect.bottom = space;
            outRect.top = space;
        }
    }
}
