/*
 * Lists gift card categories with a search box that filters them. onCreateView reuses the list
 * from GiftCardCatModel.getGiftCardInstance() when it already has entries; otherwise it shows a
 * loading dialog and calls ApiRequest.getGiftCardRequest with this fragment as the listener.
 * onSuccess checks that same list object again, so results appear only if the request fills that
 * list in place. onFail puts the error into the empty-state title and into a Snackbar. Each search
 * query goes to the adapter's filter, and the filtered count switches between the list and the
 * empty-state view.
 */
package com.melrotia.vpqlib.fragment.giftcardfragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.adapter.GiftCardCatAdapter;
import com.melrotia.vpqlib.custom.LoadingDialog;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardCatModel;
import com.melrotia.vpqlib.model.services.billpayments.electrictypayment.ElecDueAmountModel;
import com.melrotia.vpqlib.model.services.mobiletopup.MTAutoFetchModel;
import com.melrotia.vpqlib.util.ApiListener;
import com.melrotia.vpqlib.util.ApiRequest;

import java.util.ArrayList;

public class GiftCardCatFragment extends Fragment implements ApiListener {

    private RecyclerView rvGift;
    private ImageView ivGiftHeader;
    private LoadingDialog loadingDialog;
    /**
     * Kept from onCreateView and re-read in onSuccess; it is the object returned by
     * getGiftCardInstance, not a copy made here.
     */
    ArrayList<GiftCardCatModel> gftCardList;
    /**
     * Assigned only when the list is non-empty, either in onCreateView or in onSuccess; the search
     * listener filters through it.
     */
    GiftCardCatAdapter rcAdapter;
    public LinearLayout llNoCards;
    public TextView tvNoCardTitle;
    private SearchView searchCards;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gift_cat_card, container, false);
        rvGift = view.findViewById(R.id.rvGift);
        ivGiftHeader = view.findViewById(R.id.ivGiftHeader);
        searchCards = view.findViewById(R.id.searchCards);
        llNoCards = view.findViewById(R.id.llNoCards);
        tvNoCardTitle = view.findViewById(R.id.tvNoCardTitle);
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.recycle_spacing);
        rvGift.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // A span count of 1 with span size 1 for each item lays the cards out as a single-column
        // vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        rvGift.setLayoutManager(gridLayoutManager);
        rvGift.setHasFixedSize(true);
        // A non-empty list means the categories are already held, so they are shown at once with
        // no request; an empty list starts a fetch behind the loading dialog.
        gftCardList = GiftCardCatModel.getGiftCardInstance();
        if (gftCardList.size() != 0) {
            rcAdapter = new GiftCardCatAdapter(getActivity(), gftCardList);
            rvGift.setAdapter(rcAdapter);
        } else {
            loadingDialog.show();
            new ApiRequest().getGiftCardRequest(this);
        }
        searchCards.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting adds nothing because filtering already runs while typing; returning
                // true tells SearchView that the listener handled the submit.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The no-cards view follows the filtered count once filtering completes. An empty
                // result hides the list and shows AppMetadata.NO_CARD.
                rcAdapter.getFilter().filter(newText, count -> {
                    if (count == 0) {
                        llNoCards.setVisibility(View.VISIBLE);
                        rvGift.setVisibility(View.GONE);
                        tvNoCardTitle.setText(AppMetadata.NO_CARD);
                    } else {
                        llNoCards.setVisibility(View.GONE);
                        rvGift.setVisibility(View.VISIBLE);
                    }
                });
                // Returning true marks the text change as handled.
                return true;

            }
        });
        return view;

    }

    /**
     * Insets every card by space on each side, so adjacent cards are 2 × space apart; for example,
     * 8 px spacing gives 16 px between cards and 8 px at the list edges.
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


    @Override
    public void onSuccess() {
        // A reply that arrives after the fragment left its activity (e.g. on rotation) is dropped.
        if (!isAdded()) return;
        loadingDialog.dismiss();
        // Takes focus away from the search box before the list is rebuilt.
        searchCards.clearFocus();
        // An empty list after a successful call is treated as having no categories: the list and
        // search box are hidden and AppMetadata.NO_CARD is shown.
        if (gftCardList.size() != 0) {
            // A fresh adapter replaces any earlier one, so filtering starts again from the full
            // list.
            rcAdapter = new GiftCardCatAdapter(getActivity(), gftCardList);
            rvGift.setAdapter(rcAdapter);
            llNoCards.setVisibility(View.GONE);
            rvGift.setVisibility(View.VISIBLE);
            searchCards.setVisibility(View.VISIBLE);
        } else {
            llNoCards.setVisibility(View.VISIBLE);
            rvGift.setVisibility(View.GONE);
            searchCards.setVisibility(View.GONE);
            tvNoCardTitle.setText(AppMetadata.NO_CARD);
        }
    }

    @Override
    public void onFail(String error) {
        if (!isAdded()) return;
        loadingDialog.dismiss();
        // On failure the error text becomes the empty-state title and also appears in a Snackbar;
        // the search box is hidden because there is nothing to filter.
        llNoCards.setVisibility(View.VISIBLE);
        rvGift.setVisibility(View.GONE);
        searchCards.setVisibility(View.GONE);
        tvNoCardTitle.setText(error);
        showErrorMessage(error);
    }

    private void showErrorMessage(String errorMessage) {
        // Anchored to rvGift; the background and snackbar_text colours are replaced with app
        // colours.
        Snackbar sb = Snackbar.make(rvGift, errorMessage, Snackbar.LENGTH_SHORT);
        View sbView = sb.getView();
        sbView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.sb_view));
        TextView textView = sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.sb_title));
        sb.show();
    }

    /**
     * This screen takes no action for the auto-fetch or due-amount callbacks that ApiListener
     * requires.
     */
    @Override
    public void onAutoFetched(MTAutoFetchModel autoFetchModel) {

    }

    @Override
    public void onDueFetched(ElecDueAmountModel elecDueAmountModel) {

    }

}
