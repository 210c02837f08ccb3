/*
 * Shows the stickers in a three-column grid backed by StickerAdapter and acts as a picker for the
 * activity that started it. A tap goes through onItemClick to setPosition, which returns the index
 * as "pos" with RESULT_OK and closes the screen. The close button and the back key both return
 * RESULT_CANCELED. The done button is hidden in init, so a selection is made by tapping a sticker.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.adapter.CollageFrameAdapter;
import com.bramerel.editor.pro.pic.frame.adapter.StickerAdapter;

public class StickerActivity extends AppCompatActivity implements CollageFrameAdapter.onItemClick {


    private ImageView image_close, image_done;
    private TextView txt_title;
    private StickerAdapter stickerAdapter;
    private RecyclerView recyclerview_effect;
    /**
     * Holds the last picked index, which starts at 0. Both result paths put it in the "pos" extra.
     */
    private int position = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_effect);
        init();
        click();
    }

    private void click() {
        image_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("pos", position);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void init() {
        txt_title = findViewById(R.id.txt_title);
        txt_title.setText("Sticker");
        image_close = findViewById(R.id.image_close);
        image_done = findViewById(R.id.image_done);
        recyclerview_effect = findViewById(R.id.recyclerview_effect);
        // The done button is hidden because setPosition already finishes the screen on the first
        // tap.
        image_done.setVisibility(View.GONE);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerview_effect.setLayoutManager(layoutManager);
        // Passing this activity as the listener routes sticker taps to onItemClick below.
        stickerAdapter = new StickerAdapter(this, this);
        recyclerview_effect.setAdapter(stickerAdapter);
    }


    /**
     * The result is set before finish so the caller receives it in onActivityResult. The position
     * indexes the shared Utils.sticker array.
     */
    public void setPosition(int position) {
        this.position = position;
        Intent intent = new Intent();
        intent.putExtra("pos", this.position);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * RESULT_CANCELED is set before super.onBackPressed, which finishes the activity, so the
     * caller sees a cancel. The close button also ends up here.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The type argument is ignored; StickerAdapter passes 1.
     */
    @Override
    public void onItemClick(final int position, int type) {
        setPosition(position);
    }
}
