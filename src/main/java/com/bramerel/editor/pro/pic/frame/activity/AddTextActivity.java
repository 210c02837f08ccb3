/*
 * Lets the user type text, pick a colour from swatches built from a resource array, and pick a
 * font from TextAdapter, previewing both on the edit field. Swatch taps and font taps (through
 * onItemClick) only update two fields and the preview, so the last pick wins. The fields are
 * packed into the result only when done is tapped. init must run after setContentView because it
 * looks the views up, and click after init because it uses them.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.adapter.CollageFrameAdapter;
import com.bramerel.editor.pro.pic.frame.adapter.TextAdapter;
import com.bramerel.editor.pro.pic.frame.touch.Utils;

/**
 * Text entry with a colour and a font. Done returns "text", "color" (0 when none was picked) and
 * "typeface" (the font's asset path, absent when none was picked) with RESULT_OK. Back returns
 * RESULT_CANCELED.
 */
public class AddTextActivity extends AppCompatActivity implements CollageFrameAdapter.onItemClick {

    private EditText edit_text;
    private ImageView img_back, img_done;
    private LinearLayout layout_colors;
    private RecyclerView recyclerview_font;
    /**
     * Stays 0 until a swatch is tapped, and that 0 is what the result carries otherwise.
     */
    private int color = 0;
    /**
     * Null until a font is tapped.
     */
    private String typeface;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_text);
        init();
        click();
    }

    private void init() {
        edit_text = findViewById(R.id.edit_text);
        img_back = findViewById(R.id.img_back);
        img_done = findViewById(R.id.img_done);
        layout_colors = findViewById(R.id.layout_colors);
        recyclerview_font = findViewById(R.id.recyclerview_font);

        // One swatch per colour of the array; a tap picks it and shows it in the text.
        TypedArray colors = getResources().obtainTypedArray(R.array.text_colors);
        // Swatches are 40 dp square: at a density of 2.0 that is 80 pixels a side.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < colors.length(); i++) {
            // Copied into a final local so each listener keeps its own colour after the TypedArray
            // is recycled; 0 is the fallback for an entry that is not a colour.
            final int swatchColor = colors.getColor(i, 0);
            View swatch = new View(this);
            swatch.setBackgroundColor(swatchColor);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    color = swatchColor;
                    edit_text.setTextColor(swatchColor);
                }
            });
            layout_colors.addView(swatch, new LinearLayout.LayoutParams(size, size));
        }
        // The TypedArray must be released after reading; nothing reads it later.
        colors.recycle();

        recyclerview_font.setLayoutManager(new LinearLayoutManager(this));
        // The activity is both the context and the callback, so font taps arrive in onItemClick.
        recyclerview_font.setAdapter(new TextAdapter(this, this));
    }

    private void click() {
        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("text", edit_text.getText().toString());
                intent.putExtra("color", color);
                // Null when no font was tapped.
                intent.putExtra("typeface", typeface);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is already in place when the default back handling
        // finishes the activity.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * type 3: a font of TextAdapter was tapped.
     */
    @Override
    public void onItemClick(int position, int type) {
        // Utils.font holds file names inside the assets "text" folder, so it must be filled before
        // a tap. For example, position 2 gives "text/" plus the third name.
        typeface = "text/" + Utils.font[position];
        // Preview only; the same path goes back in the result so the caller can load the same
        // font.
        edit_text.setTypeface(Typeface.createFromAsset(getAssets(), typeface));
    }
}
