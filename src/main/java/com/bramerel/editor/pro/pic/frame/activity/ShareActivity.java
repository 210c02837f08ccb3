/*
 * Reads the saved file's path from the "img" extra, decodes it for preview and, on tap, shares the
 * same file as a content URI. The path is kept in a field because the share listener runs later.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bramerel.editor.pro.pic.frame.R;

import java.io.File;

/**
 * Shows the saved picture from the "img" extra and shares it through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    private ImageView img_share, img_back;
    private LinearLayout layout_share;
    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("img");
        img_share = findViewById(R.id.img_share);
        img_back = findViewById(R.id.img_back);
        layout_share = findViewById(R.id.layout_share);
        // Full-size decode; decodeFile returns null for an unreadable path, which leaves the view
        // empty.
        img_share.setImageBitmap(BitmapFactory.decodeFile(path));

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Behaves like the system back key.
                onBackPressed();
            }
        });
        layout_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other apps read the file through the manifest's FileProvider.
                Uri uri = FileProvider.getUriForFile(ShareActivity.this, getPackageName() + ".provider", new File(path));
                Intent intent = new Intent(Intent.ACTION_SEND);
                // MIME type announced to the receiving app.
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                // Without this flag the receiving app could not open the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
