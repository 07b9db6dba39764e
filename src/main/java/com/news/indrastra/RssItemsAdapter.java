/*
 * Binds RSS items to list rows. setItems copies the given list into the adapter's own list, and
 * the caller must then notify the adapter. onBindViewHolder fills each row's title, reformatted
 * publish date and thumbnail. A tapped row passes its item to the registered listener.
 */
package com.news.indrastra;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.toptas.rssconverter.RssItem;

class RssItemsAdapter extends RecyclerView.Adapter<RssItemsAdapter.ViewHolder> {
    private final List<RssItem> mItems = new ArrayList<>();
    private final Context mContext;
    private OnItemClickListener mListener;
    String imageUrl;

    /**
     * Parses ISO-style timestamps with milliseconds and an offset such as +05:30, and prints
     * day-month-year with dashes. Both formats and publishDate are shared by every bind.
     */
    DateFormat inputDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX");
    Date publishDate = null;
    DateFormat outputDateFormat = new SimpleDateFormat("dd-MM-yyyy");

    RssItemsAdapter(Context context, String url) {
        mContext = context;
    }

    void setItems(List<RssItem> items) {
        mItems.clear();
        mItems.addAll(items);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Returns without binding when the position is beyond the current list size.
        if (mItems.size() <= position) {
            return;
        }

        final RssItem item = mItems.get(position);
        holder.titleView.setText(item.getTitle());


        // A date that fails to parse is shown as its raw text, and a null date sets null text.
        if (item.getPublishDate() != null) {
            try {
                publishDate = inputDateFormat.parse(item.getPublishDate());
                holder.pubDateView.setText(outputDateFormat.format(publishDate));
            } catch (ParseException e) {
                e.printStackTrace();
                holder.pubDateView.setText(item.getPublishDate());
            }
        } else {
            holder.pubDateView.setText(item.getPublishDate());
        }


        imageUrl = item.getImage();

        // Links containing ".gif" load through Glide as animated GIFs, and all others load through
        // Picasso, fitted to the view. Both show the same placeholder while loading. With no image
        // URL nothing is loaded.
        if (item.getImage() != null) {
            if (imageUrl.contains(".gif")) {
                Glide.with(mContext).asGif().load(imageUrl)
                        .placeholder(R.mipmap.ic_blur_on_black_48dp)
                        .into(holder.thumbView);
            } else {
                Picasso.with(mContext).load(imageUrl)
                        .fit().noFade()
                        .placeholder(R.mipmap.ic_blur_on_black_48dp).
                        into(holder.thumbView);
            }
        }

        // The listener is read at click time, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemSelected(item);
                }
            }
        });
        holder.itemView.setTag(item);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_rss_item2, parent, false);
        return new ViewHolder(v);
    }

    interface OnItemClickListener {
        void onItemSelected(RssItem item);
    }

    /**
     * Finds the title, date and thumbnail views once per inflated row, so binding does not search
     * for them again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView pubDateView;
        ImageView thumbView;

        ViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvTitle);
            pubDateView = itemView.findViewById(R.id.tvPubDate);
            thumbView = itemView.findViewById(R.id.ivThumb);
        }

    }
}
