/*
 * Edits the photo whose file path arrives as the "path" extra. The photo is shown blurred in
 * img_blur, with a movable unblurred copy in image_touch, and can be decorated with stickers, text
 * bubbles, a filtered replacement or a different blurred background. init wires the views and
 * draws the first blur. click launches the child screens with request codes 500, 600, 700 and 800,
 * and onActivityResult dispatches on those same codes. blurSource is shared by the slider handler
 * and the background result, so each re-blur starts from the current background. Done renders
 * layout_save to a PNG and hands its path to ShareActivity after a native ad load ends.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.sticker.view.BubbleTextView;
import com.bramerel.editor.pro.pic.frame.sticker.view.StickerView;
import com.bramerel.editor.pro.pic.frame.touch.MultiTouchListener;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.util.AdIntestialManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * All state lives in this activity's fields and in static counters and arrays on Utils.
 */
public class BlurActivity extends AppCompatActivity {

    private ImageView img_blur, img_back, img_done, replace;
    private RelativeLayout layout_save, layout_zoom;
    /**
     * Added stickers in stacking order. onTop moves a sticker to the end of this list, and
     * onDeleteClick removes it.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    /**
     * Sticker currently in edit mode. It is null until the first sticker is added.
     */
    private StickerView mCurrentView;
    /**
     * Added text bubbles, kept in the same stacking order as mViews.
     */
    private ArrayList<View> mBubbleViews = new ArrayList<>();
    /**
     * Most recently added bubble. setedit takes it out of edit mode before saving.
     */
    private BubbleTextView mCurrentEditTextView;
    private String path;
    /**
     * bitmap is the decoded photo and is only assigned in init. It is the fallback blur source
     * when background 0 is chosen.
     */
    private Bitmap bitmap, blurSource;
    private LinearLayout layout_blur, layout_bg, layout_sticker, layout_text, layout_filter;
    private ImageView image_touch;
    private SeekBar seekbar;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blur);
        init();
        click();
    }

    private void click() {
        layout_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter goes up before launching. onActivityResult shows an interstitial
                // only when it exceeds 1, so the first pick shows none and the second (count 2)
                // shows one if loaded. init resets it to 0.
                Utils.stickercount = Utils.stickercount + 1;
                Intent intent = new Intent(BlurActivity.this, StickerActivity.class);
                // Request code 500 routes the result to the sticker branch of onActivityResult.
                startActivityForResult(intent, 500);
            }
        });

        layout_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same threshold scheme as the sticker counter, checked in the 800 branch.
                Utils.textcount++;
                Intent intent = new Intent(BlurActivity.this, AddTextActivity.class);
                startActivityForResult(intent, 800);
            }
        });

        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Counts background picks. The 600 branch shows an interstitial once this exceeds
                // 1.
                Utils.blurcount = Utils.blurcount + 1;
                Intent intent = new Intent(BlurActivity.this, BackgroundActivity.class);
                startActivityForResult(intent, 600);
            }
        });
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BlurActivity.this.onBackPressed();
            }
        });

        // The blur is recomputed only when the thumb is released, so a drag does not run a
        // full-size RenderScript pass for each step.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Progress is used directly as the radius. createBlurBitmap turns 0 into 0.1 and
                // caps anything above 25 at 25.
                float blurRadius = seekBar.getProgress();
                img_blur.setImageBitmap(createBlurBitmap(blurSource, blurRadius));
            }
        });

        layout_blur.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // init starts the slider as GONE. Nothing here hides it again.
                seekbar.setVisibility(View.VISIBLE);
            }
        });

        layout_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BlurActivity.this, FilterActivity.class);
                // Passes the original file path, not the blurred view, so FilterActivity always
                // filters the unblurred photo.
                intent.putExtra("path",path);
                startActivityForResult(intent, 700);
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // Takes the current sticker and bubble out of edit mode before the drawing
                    // cache captures layout_save.
                    setedit();
                    File f;
                    layout_save.setDrawingCacheEnabled(true);
                    // Saves whatever layout_save shows on screen, at view resolution rather than
                    // the photo's own resolution.
                    final Bitmap b = layout_save.getDrawingCache();
                    // The folder is named after the app under the external storage root. mkdir
                    // creates only this last level.
                    File root = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    if (!root.exists()) {
                        root.mkdir();
                    }
                    // A millisecond timestamp name means successive saves don't overwrite each
                    // other.
                    f = new File(root.getAbsolutePath() + "/" + System.currentTimeMillis() + ".png");
                    FileOutputStream out = new FileOutputStream(f);
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    out.close();
                    // The media scanner broadcast lets gallery apps index the new file.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent.setData(Uri.fromFile(new File(f.getAbsolutePath())));
                    sendBroadcast(intent);
                    // Navigation continues in the ad callbacks, which finish this activity.
                    loadNativeFullScreen(f.getAbsolutePath());
                } catch (Exception e) {
                    // Any failure, such as a file write error, is only logged and the user stays
                    // on this screen.
                    Log.d("TAG", "onClick: " + e.getMessage());
                }

            }
        });
    }

    /**
     * Requests one native app-install ad and opens ShareActivity with the saved path however the
     * load ends. FullScreenNativeActivity is also launched only when its static nativeAppInstallAd
     * field is non-null at onAdLoaded.
     */
    public void loadNativeFullScreen(final String path) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.advanced_nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                // Hands the ad to FullScreenNativeActivity through a static field rather than the
                // intent.
                FullScreenNativeActivity.nativeAppInstallAd = ad;
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            public void onAdLoaded() {
                if (FullScreenNativeActivity.nativeAppInstallAd != null) {
                    // ShareActivity starts before the ad screen, so the ad ends up on top and
                    // leaving it returns to the share screen.
                    Intent intent = new Intent(BlurActivity.this, ShareActivity.class);
                    intent.putExtra("img", path);
                    startActivity(intent);
                    Intent adIntent = new Intent(BlurActivity.this, FullScreenNativeActivity.class);
                    startActivity(adIntent);
                    finish();
                } else {
                    Intent intent = new Intent(BlurActivity.this, ShareActivity.class);
                    intent.putExtra("img", path);
                    startActivity(intent);
                    finish();
                }
            }

            // On failure the error code is logged and the flow goes straight to sharing.
            public void onAdFailedToLoad(int i) {
                Log.e("======", "onAdFailedToLoad: " + i);
                Intent intent = new Intent(BlurActivity.this, ShareActivity.class);
                intent.putExtra("img", path);
                startActivity(intent);
                finish();
            }
        }).build();
        // The load is asynchronous, so this activity stays open until one of the callbacks runs.
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void init() {
        path = getIntent().getStringExtra("path");
        // decodeFile returns null when the path cannot be decoded. createBlurBitmap below catches
        // only OutOfMemoryError, so a null photo would throw there.
        bitmap = BitmapFactory.decodeFile(path);
        // Every blur starts from blurSource. It begins as the same object as the photo and is
        // swapped for a chosen background in onActivityResult.
        blurSource = bitmap;
        img_blur = findViewById(R.id.img_blur);
        image_touch = findViewById(R.id.image_touch);
        img_back = findViewById(R.id.img_back);
        seekbar = findViewById(R.id.seekbar);
        layout_zoom = findViewById(R.id.layout_zoom);
        layout_save = findViewById(R.id.layout_save);
        img_done = findViewById(R.id.img_done);
        replace = findViewById(R.id.replace);
        layout_blur = findViewById(R.id.layout_blur);
        layout_bg = findViewById(R.id.layout_bg);
        layout_sticker = findViewById(R.id.layout_sticker);
        layout_text = findViewById(R.id.layout_text);
        layout_filter = findViewById(R.id.layout_filter);

        seekbar.setVisibility(View.GONE);
        // The slider stays hidden until the blur tool is tapped. Its starting progress of 12
        // becomes the first blur radius at the call below.
        seekbar.setProgress(12);


        MultiTouchListener multiTouchListener = new MultiTouchListener(getApplicationContext());
        // One listener object, with rotation off, handles touches on both image_touch and replace,
        // which swap visibility after a filter.
        multiTouchListener.isRotateEnabled = false;
        image_touch.setOnTouchListener(multiTouchListener);
        replace.setOnTouchListener(multiTouchListener);



        // The unblurred photo is shown briefly, then replaced by the blurred copy a few lines
        // down.
        img_blur.setImageBitmap(bitmap);

        ViewTreeObserver observer = img_blur.getViewTreeObserver();
        // The listener is never removed and returns true, so it runs before every draw. Each time
        // it resizes layout_zoom to img_blur's measured size and resets image_touch to the photo.
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                int height = img_blur.getMeasuredHeight();
                int width = img_blur.getMeasuredWidth();
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layout_zoom.setLayoutParams(layoutParams);


                // The square is width / 1.3, truncated. For example, a width of 1080 gives 830.77,
                // so image_touch becomes 830 x 830 centered in layout_zoom.
                RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams((int) (width / 1.3), (int) (width / 1.3));
                layoutParams2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                image_touch.setLayoutParams(layoutParams2);
                image_touch.setImageBitmap(bitmap);

                return true;
            }
        });

        // The initial blur uses radius 12 from the progress set above.
        float blurRadius = seekbar.getProgress();
        img_blur.setImageBitmap(createBlurBitmap(blurSource, blurRadius));

        // Shows the singleton's interstitial on entry, but only if it has already loaded.
        AdIntestialManager adIntestialManager = AdIntestialManager.getInstance();
        InterstitialAd ad = adIntestialManager.getAd();
        if (ad.isLoaded()) {
            ad.show();
        }
        // Resets the counters so each visit to this screen starts its ad thresholds from zero.
        Utils.blurcount = 0;
        Utils.stickercount = 0;
        Utils.textcount = 0;
        loadBanner();
    }

    /**
     * Keeps the banner hidden until a load succeeds. If the load fails it simply stays hidden.
     */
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

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Returns a new ARGB_8888 bitmap the size of sentBitmap, blurred by ScriptIntrinsicBlur at the
     * clamped radius, and leaves the source untouched. A RenderScript context is created and
     * destroyed on each call. On OutOfMemoryError the unblurred source itself is returned.
     */
    private Bitmap createBlurBitmap(Bitmap sentBitmap, float radius) {

        // ScriptIntrinsicBlur only accepts radii in (0, 25]
        if (radius <= 0) {
            // For example, a slider at 0 blurs with radius 0.1, giving a near-copy instead of an
            // exception.
            radius = .1f;
        } else if (radius > 25) {
            radius = 25;
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(sentBitmap.getWidth(), sentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            RenderScript rs = RenderScript.create(this);
            Allocation input = Allocation.createFromBitmap(rs, sentBitmap);
            Allocation output = Allocation.createFromBitmap(rs, bitmap);
            // U8_4 is four unsigned bytes per pixel, which matches the ARGB_8888 output
            // allocation.
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            script.setInput(input);
            script.setRadius(radius);
            script.forEach(output);
            // forEach writes only into the allocation, so this copy is what puts the blurred
            // pixels into the returned bitmap.
            output.copyTo(bitmap);
            // Destroying the context frees its native resources before the next call creates
            // another.
            rs.destroy();
            return bitmap;
        } catch (OutOfMemoryError e) {
            return sentBitmap;
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled children, such as after the back button, change nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 800) {
                String text = data.getStringExtra("text");
                // An empty text adds no bubble but still counts toward the ad threshold.
                if (!text.equalsIgnoreCase("")) {
                    // A missing color extra arrives as 0, and addBubble treats 0 as black.
                    addBubble(text, data.getIntExtra("color", 0), data.getStringExtra("typeface"));
                }
                if (Utils.textcount > 1) {
                    AdIntestialManager adIntestialManager = AdIntestialManager.getInstance();
                    InterstitialAd ad = adIntestialManager.getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }

            } else if (requestCode == 500) {

                if (Utils.stickercount > 1) {
                    AdIntestialManager adIntestialManager = AdIntestialManager.getInstance();
                    InterstitialAd ad = adIntestialManager.getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
                // pos indexes Utils.sticker, and a missing extra picks entry 0. Any interstitial
                // is shown before the sticker is added.
                addStickerview(Utils.sticker[data.getIntExtra("pos", 0)]);
            } else if (requestCode == 600) {
                int pos = data.getIntExtra("pos", 0);
                // pos 0 means keep the photo as its own background. The original bitmap is blurred
                // and blurSource points back at it.
                if (pos != 0) {
                    // blurSource now points at the chosen background, so later slider releases blur
                    // it instead of the photo.
                    blurSource = ((BitmapDrawable) Utils.background[pos]).getBitmap();
                    // Reusing the slider's progress keeps the current blur strength when the
                    // background changes.
                    float blurRadius = seekbar.getProgress();
                    img_blur.setImageDrawable(Utils.background[pos]);
                    img_blur.setImageBitmap(createBlurBitmap(blurSource, blurRadius));
                } else {
                    blurSource = bitmap;
                    float blurRadius = seekbar.getProgress();
                    img_blur.setImageBitmap(createBlurBitmap(bitmap, blurRadius));
                }
                if (Utils.blurcount > 1) {
                    AdIntestialManager adIntestialManager = AdIntestialManager.getInstance();
                    InterstitialAd ad = adIntestialManager.getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
            } else if (requestCode == 700) {
                // FilterActivity returns the path of its cache file filter.png.
                String filteredPath = data.getStringExtra("path");
                replace.setImageBitmap(BitmapFactory.decodeFile(filteredPath));
                // The filtered image moves into replace, which shares image_touch's touch
                // listener, and image_touch is hidden.
                image_touch.setVisibility(View.GONE);
                replace.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * Wraps drawable, which is cast to BitmapDrawable, in a StickerView sized to img_blur's
     * current width and height. The sticker is added on top in layout_zoom, recorded in mViews and
     * made the current edit.
     */
    public void addStickerview(Drawable drawable) {
        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(((BitmapDrawable) drawable).getBitmap());
        stickerView.scale(0.3f);
        stickerView.setOperationListener(new StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                layout_zoom.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // The previous current sticker leaves edit mode and the tapped one enters it.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Only reorders mViews, with no change to child order in layout_zoom. For example,
                // [a, b, c] with onTop(a) becomes [b, c, a], and onTop(c) returns early.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View view = mViews.remove(position);
                mViews.add(mViews.size(), view);
            }
        });

        Log.d("TAG", "addStickerview: "+img_blur.getWidth()+"    "+img_blur.getHeight());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_blur.getWidth(), img_blur.getHeight());
        layout_zoom.addView(stickerView, layoutParams);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }


    /**
     * Switches edit mode between stickers only and leaves any text bubble as it is. Exceptions are
     * swallowed.
     */
    private void setCurrentEdit(StickerView stickerView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            mCurrentView = stickerView;
            mCurrentView.setInEdit(true);
        } catch (Exception e) {
        }
    }

    /**
     * Builds a BubbleTextView with the given text, color and optional font file, adds it to
     * layout_zoom at img_blur's size, and tracks it in mBubbleViews.
     */
    private void addBubble(String text, int color, String typeface) {
        final BubbleTextView bubbleTextView = new BubbleTextView(this, -1, 0L);
        bubbleTextView.setImageResource(R.drawable.iv_text_background);
        this.mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setText(text);
        // A color of 0 becomes black. Any other value is used as given.
        if (color == 0) {
            mCurrentEditTextView.setFontColor(Color.BLACK);
        } else {
            mCurrentEditTextView.setFontColor(color);
        }
        Log.d("TAG", "addBubble: " + color);

        // Without a typeface name the bubble keeps its default font.
        if (typeface != null) {
            mCurrentEditTextView.setFontFile(getApplicationContext(), typeface);
        }
        mCurrentEditTextView.setInEdit(true);
        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {
            @Override
            public void onClick(BubbleTextView bubbleTextView) {


            }

            @Override
            public void onDeleteClick() {
                mBubbleViews.remove(bubbleTextView);
                layout_zoom.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView bubbleTextView) {

            }

            @Override
            public void onTop(BubbleTextView bubbleTextView) {
                // Same reordering as the sticker onTop: the bubble moves to the end of
                // mBubbleViews, and nothing happens if it is already last.
                int position = mBubbleViews.indexOf(bubbleTextView);
                if (position == mBubbleViews.size() - 1) {
                    return;
                }
                View view = mBubbleViews.remove(position);
                mBubbleViews.add(mBubbleViews.size(), view);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img_blur.getWidth(), img_blur.getHeight());
        layout_zoom.addView(bubbleTextView, layoutParams);
        mBubbleViews.add(bubbleTextView);
        // Resolves to the BubbleTextView overload, which also takes the current sticker out of
        // edit mode.
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Called just before saving, so neither the current sticker nor the current bubble is drawn in
     * edit mode.
     */
    private void setedit() {
        if (mCurrentView != null) {

            mCurrentView.setInEdit(false);
        }
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
    }

    /**
     * Chosen over the StickerView overload by the argument's static type. It clears edit mode on
     * both the current sticker and the current bubble before setting the new bubble. Exceptions
     * are swallowed.
     */
    private void setCurrentEdit(BubbleTextView bubbleTextView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            if (mCurrentEditTextView != null) {
                mCurrentEditTextView.setInEdit(false);
            }


            mCurrentEditTextView = bubbleTextView;
            mCurrentEditTextView.setInEdit(true);
        } catch (Exception e) {

        }
    }


}
