/*
 * Binds each ThumbnailItem's bitmap into the square image view of the sticker item layout, and
 * forwards a tap to the ThumbnailCallback with that item's filter. The adapter keeps the list it
 * was given, so later changes to that list appear after a notify call.
 */
package com.bramerel.editor.pro.pic.frame.filter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.view.SquareImageView;

import java.util.List;

/**
 * Row of filter previews. A tap hands that item's filter to the callback.
 */
public class ThumbnailsAdapter extends RecyclerView.Adapter<ThumbnailsAdapter.SimpleViewHolder> {

    /**
     * Kept by reference, not copied.
     */
    private List<ThumbnailItem> dataSet;
    private ThumbnailCallback thumbnailCallback;

    public ThumbnailsAdapter(List<ThumbnailItem> dataSet, ThumbnailCallback thumbnailCallback) {
        this.dataSet = dataSet;
        this.thumbnailCallback = thumbnailCallback;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, int position) {
        // Final so the listener captures this position's item; a recycled holder gets a new
        // listener on its next bind.
        final ThumbnailItem thumbnailItem = dataSet.get(position);
        holder.album_image.setImageBitmap(thumbnailItem.image);
        holder.album_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                thumbnailCallback.onThumbnailClick(thumbnailItem.filter);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dataSet.size();
    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        /**
         * The item_sticker layout must have a SquareImageView with this id, or the assignment
         * fails with a cast error.
         */
        public SquareImageView album_image;

        public SimpleViewHolder(View view) {
            super(view);
            album_image = view.findViewById(R.id.img_photo);
        }
    }
}
