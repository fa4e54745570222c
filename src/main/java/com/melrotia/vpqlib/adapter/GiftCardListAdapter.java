/*
 * Lists the gift cards of one category in a RecyclerView with name, price range, validity text and
 * a Picasso-loaded image, and opens CardDetailActivity for the tapped card. The voucher id given
 * to the constructor is the same for every row and goes out with the chosen card, so the detail
 * screen receives both the card model and that id. There is no filter here, so itemList is shown
 * exactly as given.
 */
package com.melrotia.vpqlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.melrotia.vpqlib.R;
import com.melrotia.vpqlib.activity.giftcards.CardDetailActivity;
import com.melrotia.vpqlib.model.giftcard.giftlisting.GiftCardListModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GiftCardListAdapter extends RecyclerView.Adapter<GiftCardListAdapter.RecyclerViewHolders> {
    public ArrayList<GiftCardListModel> itemList;
    private Context context;
    /**
     * Fixed for the adapter's lifetime and sent unchanged with whichever card is tapped.
     */
    private String voucherId;

    public GiftCardListAdapter(Context context, ArrayList<GiftCardListModel> itemList, String voucherId) {
        this.itemList = itemList;
        this.context = context;
        this.voucherId = voucherId;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_gift_card_list, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvGiftTitle.setText(itemList.get(position).getName());
        // Built from the model's min and max; e.g. 100 and 5000 give "Min: INR.100 Max: INR.5000".
        holder.tvGiftPrice.setText("Min: INR." + itemList.get(position).getMin_price() + " Max: INR." + itemList.get(position).getMax_price());
        // The validity value is shown as received, after a "Validity: " prefix.
        holder.tvGiftValidity.setText("Validity: " + itemList.get(position).getProduct_expiry_and_validity());
        Picasso.get().load(itemList.get(position).getProduct_image()).into(holder.ivGiftImage);
        holder.llGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CardDetailActivity.class);
                // The whole model goes into the Intent, so GiftCardListModel must be Parcelable or
                // Serializable for this putExtra to compile; the receiver reads it under
                // "giftDetails".
                intent.putExtra("giftDetails", itemList.get(position));
                // The key is the literal "vouherId", and the receiving screen has to read that
                // exact string.
                intent.putExtra("vouherId", voucherId);
                Log.d("VoucherID", voucherId);
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvGiftTitle, tvGiftPrice, tvGiftValidity;
        public ImageView ivGiftImage;
        public LinearLayout llGiftCard;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // Taps on itemView come to onClick below, apart from the card listener set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            tvGiftTitle = itemView.findViewById(R.id.tvGiftTitle);
            ivGiftImage = itemView.findViewById(R.id.ivGiftImage);
            llGiftCard = itemView.findViewById(R.id.llGiftCard);
            tvGiftPrice = itemView.findViewById(R.id.tvGiftPrice);
            tvGiftValidity = itemView.findViewById(R.id.tvGiftValidity);
        }

        @Override
        public void onClick(View view) {
            int clickedPosition = getAdapterPosition();
            // Only positions 1 and 2 produce a toast; 0 and every other position do nothing.
            switch (clickedPosition) {
                case 0:
                    break;
                case 1:
                    Toast.makeText(context, "Position: " + clickedPosition, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(context, "Position: " + clickedPosition, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Shows a short Snackbar on the given view with an sb_view background and sb_title text color.
     */
    private void showErrorMessage(View container, String errorMessage) {
        Snackbar snackbar = Snackbar.make(container, errorMessage, Snackbar.LENGTH_SHORT);
        View snackbarView = snackbar.getView();
        snackbarView.setBackgroundColor(ContextCompat.getColor(context, R.color.sb_view));
        TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(ContextCompat.getColor(context, R.color.sb_title));
        snackbar.show();
    }

}
