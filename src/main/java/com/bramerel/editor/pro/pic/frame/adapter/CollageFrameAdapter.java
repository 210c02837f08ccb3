/*
 * Shows a list of CollageData entries in square cells, loading each entry's drawable resource
 * through Glide. It also declares the onItemClick callback that the other adapters here report
 * taps through, and that the picker activities implement. The list passed to the constructor is
 * used as is, so the adapter reads the caller's own list.
 */
package com.bramerel.editor.pro.pic.frame.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.util.CollageData;
import com.bramerel.editor.pro.pic.frame.view.SquareImageView;

import java.util.ArrayList;

public class CollageFrameAdapter extends RecyclerView.Adapter<CollageFrameAdapter.SimpleViewHolder> {
    private onItemClick itemClick;
    /**
     * The constructor replaces this empty default with the caller's list reference, so later
     * changes to that list show up once the adapter redraws.
     */
    public ArrayList<CollageData> imagedata = new ArrayList<>();
    public Context context;
    private LayoutInflater mInflater;

    public CollageFrameAdapter(Context context, onItemClick itemClick, ArrayList<CollageData> imagedata) {
        this.itemClick = itemClick;
        this.context = context;
        this.imagedata = imagedata;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_sticker, parent, false);
        return new SimpleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // The stored resource id is boxed to an Integer so that Glide loads it as a drawable
        // resource.
        Glide.with(context)
                .load(Integer.valueOf(imagedata.get(position).getDrawable()))
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder))
                .into(holder.album_image);
        // A tap reports the position captured at bind time, with type 0.
        holder.album_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(position, 0);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return imagedata.size();

    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView album_image;


        public SimpleViewHolder(View view) {
            super(view);
            album_image = view.findViewById(R.id.img_photo);

            // Each cell gets a light gray backdrop when the holder is created, so it is set once
            // per view rather than on every bind.
            album_image.setBackgroundColor(context.getResources().getColor(R.color.light_gray));
        }

    }

    /**
     * The callback carries the position and a source code. In these adapters the code is 0 for
     * collage frames and backgrounds, 1 for stickers and 3 for fonts.
     */
    public interface onItemClick {
        void onItemClick(int position, int type);
    }

}
