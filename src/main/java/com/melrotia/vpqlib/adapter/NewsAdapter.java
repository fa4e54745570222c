/*
 * Shows news articles in a RecyclerView with title, published date, description and a
 * Picasso-loaded image. Tapping the article layout opens MainMenuDetailActivity with the mode
 * "NewsDetail" and the article's URL. Model values are displayed as they come, with no formatting,
 * and the list is shown as given with no filtering.
 */
package com.melrotia.vpqlib.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import com.melrotia.vpqlib.activity.MainMenuDetailActivity;
import com.melrotia.vpqlib.metadata.AppMetadata;
import com.melrotia.vpqlib.model.news.NewsModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.RecyclerViewHolders> {
    /**
     * Articles shown; getItemCount and onBindViewHolder both read this list directly.
     */
    public ArrayList<NewsModel> itemList;
    private Context context;

    public NewsAdapter(Context context, ArrayList<NewsModel> itemList) {
        this.itemList = itemList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, final int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_news, null);
        return new RecyclerViewHolders(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolders holder, @SuppressLint("RecyclerView") final int position) {
        holder.tvTitle.setText(itemList.get(position).getTitle());
        // The published date is shown as the raw string from the model.
        holder.tvDate.setText(itemList.get(position).getPublishedAt());

        holder.tvDescription.setText(itemList.get(position).getDescription());
        Picasso.get().load(itemList.get(position).getUrlToImage()).into(holder.ivNewsImage);
        // The tap target is the view with id llGiftCard inside adapter_news; the captured position
        // selects the article.
        holder.llGiftCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainMenuDetailActivity.class);
                // The receiver gets "NewsDetail" under AppMetadata.FRAGMENT_TYPE and the URL under
                // the literal key "NewsURl".
                intent.putExtra(AppMetadata.FRAGMENT_TYPE, "NewsDetail");
                intent.putExtra("NewsURl",itemList.get(position).getUrl());
                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return this.itemList.size();
    }


    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvTitle;
        public TextView tvDate;
        public TextView tvDescription;
        public ImageView ivNewsImage;
        public LinearLayout llGiftCard;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            // Taps on itemView come to onClick below, separate from the listener set in
            // onBindViewHolder.
            itemView.setOnClickListener(this);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvTitle = itemView.findViewById(R.id.tvNewsTitle);
            ivNewsImage = itemView.findViewById(R.id.ivNewsImage);
            llGiftCard = itemView.findViewById(R.id.llGiftCard);
            tvDescription = itemView.findViewById(R.id.tvDescription);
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
