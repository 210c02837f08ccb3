/*
 * On start it creates the shared interstitial, starts LoadDataService to build the frame list in
 * the background, and asks for storage permission if needed. The photo entry opens a system
 * picker. onActivityResult copies the chosen content into a cache file and hands that file's path
 * to BlurActivity. The collage entry opens SelectCollageActivity directly.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.util.AdIntestialManager;
import com.bramerel.editor.pro.pic.frame.util.LoadDataService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * The start screen. It loads the interstitial, starts building the frame list and offers photo
 * editing (a gallery pick opened in BlurActivity) or a collage (SelectCollageActivity).
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Request code checked in onActivityResult to recognise the picker's answer.
     */
    private static final int PICK_PHOTO = 100;

    private LinearLayout layout_photo, layout_collage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Created at start so it can load before an editor wants it; later calls keep the same ad.
        AdIntestialManager.getInstance().createAd(this);
        // An IntentService handles the intent on a worker thread and stops itself when done.
        startService(new Intent(this, LoadDataService.class));
        // Saving writes into external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Asked only when not yet granted; the answer arrives later and this screen carries on
            // meanwhile.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
        layout_photo = findViewById(R.id.layout_photo);
        layout_collage = findViewById(R.id.layout_collage);
        click();
    }

    private void click() {
        layout_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Any image type; ACTION_GET_CONTENT answers with a content URI, not a file path.
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // The chooser lets the user pick which app supplies the picture.
                startActivityForResult(Intent.createChooser(intent, "Select Photo"), PICK_PHOTO);
            }
        });
        layout_collage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SelectCollageActivity.class));
            }
        });
    }

    /**
     * BlurActivity reads a file path, so the picked picture is copied into the cache first.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_PHOTO && resultCode == RESULT_OK) {
            try {
                // Always the same cache name, so each pick overwrites the previous copy.
                File file = new File(getCacheDir(), "photo");
                InputStream in = getContentResolver().openInputStream(data.getData());
                FileOutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[8192];
                // Copies up to 8 KB per read until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
                out.close();
                Intent intent = new Intent(this, BlurActivity.class);
                // The absolute path of the cache copy is what BlurActivity receives.
                intent.putExtra("path", file.getAbsolutePath());
                startActivity(intent);
            } catch (Exception e) {
                Log.d("TAG", "onActivityResult: " + e.getMessage());
            }
        }
    }
}
