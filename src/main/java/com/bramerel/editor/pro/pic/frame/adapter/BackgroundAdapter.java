/*
 * Fills a RecyclerView with background images. The drawables are held in the shared
 * Utils.background array and decoded from the "background" asset folder only when that array is
 * still null. Index 0 of the array is the R.drawable.none image and the asset files follow it, so
 * a tapped position maps straight to an array slot. Each cell loads its drawable through Glide,
 * and a tap reports the bound position with type 0 to the listener.
 */
package com.bramerel.editor.pro.pic.frame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.view.SquareImageView;

import java.io.InputStream;
import java.util.ArrayList;

public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.SimpleViewHolder> {
    private CollageFrameAdapter.onItemClick itemClick;
    public Drawable[] imagedata = new Drawable[0];
    public Context context;
    private LayoutInflater mInflater;
    private int type = 1;
    ArrayList<String> strings = new ArrayList<>();

    public BackgroundAdapter(Context context, CollageFrameAdapter.onItemClick itemClick) {
        this.itemClick = itemClick;
        this.context = context;
        // Decoding happens only once; later adapters share the array already cached in
        // Utils.background.
        if (Utils.background == null) {
            getBackgroundAssets();
            imagedata = Utils.background;
        } else {
            imagedata = Utils.background;
        }
    }

    public Drawable[] getImagedata() {
        return imagedata;
    }

    /**
     * Builds an array one longer than the file list, so 5 asset files give 6 slots with the files
     * in slots 1 to 5. Any Exception or OutOfMemoryError is swallowed; if it happens after the
     * array is allocated, the slots not yet filled stay null.
     */
    public void getBackgroundAssets() {
        try {
            String[] files = context.getAssets().list("background");
            Utils.background = new Drawable[files.length + 1];
            // slot 0 is the "none" option, the assets follow it
            Utils.background[0] = ContextCompat.getDrawable(context, R.drawable.none);
            for (int i = 0; i < files.length; i++) {

                InputStream in = context.getAssets().open("background/" + files[i]);
                Drawable img = Drawable.createFromStream(in, null);
                // Each stream is closed right after decoding, so only one asset file is open at a
                // time.
                in.close();
                Utils.background[i + 1] = img;
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_sticker, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // Glide loads the drawable into the square cell and shows R.drawable.placeholder until it
        // is ready.
        Glide.with(context)
                .load(imagedata[position])
                .apply(new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.placeholder))
                .into(holder.album_image);
        // position is captured when the cell is bound, so a tap reports that bound index.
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
        // type is private and keeps its initial value of 1 in this class, so the count comes from
        // imagedata.length.
        if (type != 4) {
            return imagedata.length;
        } else {
            return strings.size();
        }

    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public SquareImageView album_image;


        public SimpleViewHolder(View view) {
            super(view);
            album_image = view.findViewById(R.id.img_photo);


        }

    }

}
