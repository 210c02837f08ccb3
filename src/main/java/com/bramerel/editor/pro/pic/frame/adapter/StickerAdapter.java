/*
 * Fills a RecyclerView with sticker images. The drawables are held in the shared Utils.sticker
 * array, which is decoded from the "sticker" asset folder only when it is null. Slots match the
 * asset files one to one, with no extra leading entry. Cells are sized to a third of the screen
 * width and set directly from the array without Glide. A tap reports the bound position with type
 * 1.
 */
package com.bramerel.editor.pro.pic.frame.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.view.SquareImageView;

import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.SimpleViewHolder> {
    private CollageFrameAdapter.onItemClick itemClick;
    public Drawable[] imagedata = new Drawable[0];
    public Context context;
    private LayoutInflater mInflater;
    private int type = 1;
    ArrayList<String> strings = new ArrayList<>();

    public StickerAdapter(Context context, CollageFrameAdapter.onItemClick itemClick) {
        this.itemClick = itemClick;
        this.context = context;
        // Decoding happens only on the first construction; later adapters reuse the cached array.
        if (Utils.sticker == null) {
            getStickerAssets();
            imagedata = Utils.sticker;
        } else {
            imagedata = Utils.sticker;
        }
    }

    public Drawable[] getImagedata() {
        return imagedata;
    }

    public void getStickerAssets() {
        try {
            String[] files = context.getAssets().list("sticker");
            // Slot i holds asset file i, so the position StickerActivity returns indexes this same
            // array. A swallowed error after this line leaves the unfilled slots null.
            Utils.sticker = new Drawable[files.length];
            for (int i = 0; i < files.length; i++) {
                InputStream in = context.getAssets().open("sticker/" + files[i]);
                Drawable img = Drawable.createFromStream(in, null);
                in.close();
                Utils.sticker[i] = img;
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
        // The cached Drawable is set directly on the view, with no Glide request or placeholder.
        holder.album_image.setImageDrawable(imagedata[position]);
        holder.album_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClick != null) {
                    itemClick.onItemClick(position, 1);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // type is private and stays at its initial value of 1, so imagedata.length is the count.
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

            // Each cell is a third of the screen width square, which matches the three-column
            // grid. For example, 1080 px gives 360 × 360 cells, with integer division dropping any
            // remainder.
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            album_image.getLayoutParams().width = displayMetrics.widthPixels / 3;
            album_image.getLayoutParams().height = displayMetrics.widthPixels / 3;

        }

    }
}
