/*
 * Lists the font files in the "text" asset folder, one row per font. Only the file names are
 * cached, in the shared Utils.font array, and they are read from assets only when that array is
 * null. Each bind builds a Typeface from "text/" plus the name and applies it to the row's
 * TextView. A tap reports the holder's current adapter position with type 3 to the listener.
 */
package com.bramerel.editor.pro.pic.frame.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.touch.Utils;

import java.util.ArrayList;

public class TextAdapter extends RecyclerView.Adapter<TextAdapter.SimpleViewHolder> {
    private CollageFrameAdapter.onItemClick itemClick;
    public String[] imagedata = new String[0];
    public Context context;
    private LayoutInflater mInflater;
    private int type = 1;
    ArrayList<String> strings = new ArrayList<>();

    public TextAdapter(Context context, CollageFrameAdapter.onItemClick itemClick) {
        this.itemClick = itemClick;
        this.context = context;
        // Listing the folder happens once; later adapters share the cached names.
        if (Utils.font == null) {
            getFontAssets();
            imagedata = Utils.font;
        } else {
            imagedata = Utils.font;
        }
    }

    public String[] getImagedata() {
        return imagedata;
    }

    public void getFontAssets() {
        try {
            String[] files = context.getAssets().list("text");
            // Only the names are kept here; the typefaces themselves are created during binding.
            Utils.font = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                Utils.font[i] = files[i];
            }
        } catch (Exception | OutOfMemoryError ignored) {

        }
    }


    @Override
    public SimpleViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_text, parent, false);
        return new SimpleViewHolder(view);
    }


    @Override
    public void onBindViewHolder(SimpleViewHolder holder, final int position) {
        // A new Typeface is created from assets on every bind. For example, the name "a.ttf" is
        // loaded from "text/a.ttf".
        Typeface myfont = Typeface.createFromAsset(context.getAssets(), "text/" + imagedata[position]);
        holder.txt_typeface.setTypeface(myfont);
    }

    @Override
    public int getItemCount() {
        // type is private and stays at 1 here, so the row count is the number of font names.
        if (type != 4) {
            return imagedata.length;
        } else {
            return strings.size();
        }

    }

    public class SimpleViewHolder extends RecyclerView.ViewHolder {
        public TextView txt_typeface;

        public SimpleViewHolder(View view) {
            super(view);
            txt_typeface = view.findViewById(R.id.txt_typeface);
            // The listener is attached once per holder and reads getAdapterPosition when the tap
            // happens, so the position reflects the row this holder currently shows rather than a
            // captured value.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClick != null) {
                        itemClick.onItemClick(getAdapterPosition(), 3);
                    }
                }
            });
        }

    }
}
