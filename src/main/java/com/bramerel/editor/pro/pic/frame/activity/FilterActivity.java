/*
 * Shows the photo at the "path" extra above a horizontal strip of six filter previews. Tapping a
 * preview runs that filter on a 640 x 640 copy of the photo and displays the result. Done renders
 * layout_save into a fixed cache file and returns its absolute path as the "path" extra with
 * RESULT_OK. The static block loads the native library used by the filter processing when the
 * class is loaded, before any instance exists.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.filter.ThumbnailCallback;
import com.bramerel.editor.pro.pic.frame.filter.ThumbnailItem;
import com.bramerel.editor.pro.pic.frame.filter.ThumbnailsAdapter;
import com.bramerel.editor.pro.pic.frame.filter.ThumbnailsManager;
import com.zomato.photofilters.SampleFilters;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * ThumbnailCallback lets ThumbnailsAdapter report preview taps through onThumbnailClick.
 */
public class FilterActivity extends AppCompatActivity implements ThumbnailCallback {

    private RecyclerView recyclerview_filter;
    private ImageView imageview_filter, img_back, img_done;
    private RelativeLayout layout_save;

    private String path;
    /**
     * Full-size decode of the incoming photo. It is never modified, and each tap rescales it
     * afresh.
     */
    private Bitmap bitmap;

    static {
        // Runs once, when the class loads. loadLibrary throws UnsatisfiedLinkError if the library
        // cannot be found.
        System.loadLibrary("NativeImageProcessor");
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        init();
        click();
    }

    private void click() {

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    layout_save.setDrawingCacheEnabled(true);
                    Bitmap b = layout_save.getDrawingCache();
                    // The fixed name means each save overwrites the previous one. BlurActivity
                    // decodes the file as soon as the result arrives.
                    final File file = new File(getCacheDir(), "filter.png");
                    FileOutputStream out = new FileOutputStream(file);
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // The result is set and the activity finished 500 ms later, on the main
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent();
                            intent.putExtra("path", file.getAbsolutePath());
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }, 500);
                } catch (Exception e) {

                }

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FilterActivity.this.onBackPressed();
            }
        });


    }

    private void init() {
        path = getIntent().getStringExtra("path");
        // If the path cannot be decoded, bitmap is null and the preview shows nothing.
        bitmap = BitmapFactory.decodeFile(path);

        img_back = findViewById(R.id.img_back);
        imageview_filter = findViewById(R.id.imageview_filter);
        recyclerview_filter = findViewById(R.id.recyclerview_filter);
        layout_save = findViewById(R.id.layout_save);
        img_done = findViewById(R.id.img_done);

        imageview_filter.setImageBitmap(bitmap);

        initHorizontalList();
        loadBanner();
    }

    public void loadBanner() {
        final AdView mAdView = findViewById(R.id.adView);
        mAdView.setVisibility(View.GONE);
        mAdView.loadAd(new AdRequest.Builder().build());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initHorizontalList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Scrolling to 0 puts the unfiltered first preview at the start of the strip.
        layoutManager.scrollToPosition(0);
        recyclerview_filter.setLayoutManager(layoutManager);
        recyclerview_filter.setHasFixedSize(true);
        bindDataToAdapter();
    }

    private void bindDataToAdapter() {
        final Context context = this.getApplication();
        Handler handler = new Handler();
        // Posting defers the build until after onCreate returns, but the work still runs on the
        // main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Previews use a bundled drawable scaled to 900 x 900, not the user's photo. All
                // six items share this one Bitmap object.
                Bitmap thumbnailBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.apply_filter), 900, 900, false);
                ThumbnailItem thumbnailItem1 = new ThumbnailItem();
                ThumbnailItem thumbnailItem2 = new ThumbnailItem();
                ThumbnailItem thumbnailItem3 = new ThumbnailItem();
                ThumbnailItem thumbnailItem4 = new ThumbnailItem();
                ThumbnailItem thumbnailItem5 = new ThumbnailItem();
                ThumbnailItem thumbnailItem6 = new ThumbnailItem();

                thumbnailItem1.image = thumbnailBitmap;
                thumbnailItem2.image = thumbnailBitmap;
                thumbnailItem3.image = thumbnailBitmap;
                thumbnailItem4.image = thumbnailBitmap;
                thumbnailItem5.image = thumbnailBitmap;
                thumbnailItem6.image = thumbnailBitmap;

                // ThumbnailsManager is cleared first, so reopening this screen doesn't append to
                // the previous list.
                ThumbnailsManager.clearThumbs();

                // The first item gets no filter here and serves as the unfiltered entry.
                ThumbnailsManager.addThumb(thumbnailItem1);

                thumbnailItem2.filter = SampleFilters.getStarLitFilter();
                ThumbnailsManager.addThumb(thumbnailItem2);

                thumbnailItem3.filter = SampleFilters.getBlueMessFilter();
                ThumbnailsManager.addThumb(thumbnailItem3);

                thumbnailItem4.filter = SampleFilters.getAweStruckVibeFilter();
                ThumbnailsManager.addThumb(thumbnailItem4);

                thumbnailItem5.filter = SampleFilters.getLimeStutterFilter();
                ThumbnailsManager.addThumb(thumbnailItem5);

                thumbnailItem6.filter = SampleFilters.getNightWhisperFilter();
                ThumbnailsManager.addThumb(thumbnailItem6);

                // The list built from the queued items becomes the adapter's data, with this
                // activity as the tap callback.
                List<ThumbnailItem> thumbs = ThumbnailsManager.processThumbs(context);
                ThumbnailsAdapter thumbnailAdapter = new ThumbnailsAdapter(thumbs, FilterActivity.this);
                recyclerview_filter.setAdapter(thumbnailAdapter);
                thumbnailAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onThumbnailClick(Filter filter) {
        // Scaling to 640 x 640 ignores aspect ratio, so a 1200 x 800 photo is stretched to a
        // square. Each tap starts from the original bitmap, so filters never stack.
        imageview_filter.setImageBitmap(filter.processFilter(Bitmap.createScaledBitmap(bitmap, 640, 640, false)));
    }


}
