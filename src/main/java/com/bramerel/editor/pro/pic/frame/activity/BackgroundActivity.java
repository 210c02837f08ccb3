/*
 * Keeps StickerActivity's screen, result handling and click callback, and swaps in only a title
 * and BackgroundAdapter as the list's adapter.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.adapter.BackgroundAdapter;

/**
 * Background picker: the sticker picker's screen over the backgrounds. A tap returns the tapped
 * index as "pos" with RESULT_OK; back returns RESULT_CANCELED.
 */
public class BackgroundActivity extends StickerActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs first so the views these lookups find already exist.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.txt_title)).setText("Background");
        ((RecyclerView) findViewById(R.id.recyclerview_effect)).setAdapter(new BackgroundAdapter(this, this));
    }
}
