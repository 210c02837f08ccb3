/*
 * Builds a photo collage screen. A layout template, chosen by its image name, is read from a
 * bundled JSON asset, and each of its cells becomes a tappable slot scaled onto an overlay image.
 * Tapping a slot opens the system image picker; the picked photo passes through a UCrop step, and
 * Glide draws the cropped file into that slot. A double tap on a filled slot offers replace or
 * delete. Other buttons open helper screens for background, sticker, text and layout, and
 * onActivityResult applies each result by request code. Done saves the main layout as a PNG and
 * moves to the share screen after an ad load attempt.
 */
package com.bramerel.editor.pro.pic.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.adapter.BackgroundAdapter;
import com.bramerel.editor.pro.pic.frame.adapter.CollageFrameAdapter;
import com.bramerel.editor.pro.pic.frame.adapter.StickerAdapter;
import com.bramerel.editor.pro.pic.frame.frame.Frame;
import com.bramerel.editor.pro.pic.frame.frame.Point;
import com.bramerel.editor.pro.pic.frame.sticker.view.BubbleTextView;
import com.bramerel.editor.pro.pic.frame.sticker.view.StickerView;
import com.bramerel.editor.pro.pic.frame.touch.MultiTouchListener;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.util.AdIntestialManager;
import com.bramerel.editor.pro.pic.frame.view.MaskImageView;
import com.bramerel.editor.pro.pic.frame.view.MaskLayout;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class CollageActivity extends AppCompatActivity implements CollageFrameAdapter.onItemClick {

    /**
     * Set by loadData to the overlay's measured size each time the cells are rebuilt; zero until
     * then.
     */
    public static int imgwidth, imgheight;

    private RelativeLayout main_layout, bottom_layout;
    /**
     * Index into frameData of the chosen template; it keeps its previous value (0 at first) when
     * the chosen name is not found in the list.
     */
    private int position = 0;
    /**
     * Index into Utils.drawables for the overlay and mask image, taken from the launching intent
     * or from the layout picker result.
     */
    private int intentPos = 0;
    private ArrayList<Frame> frameData = new ArrayList<>();
    private LinearLayout layout_bg, layout_sticker, layout_text;
    private BackgroundAdapter backgroundAdapter;
    private StickerAdapter stickerAdapter;
    /**
     * Side length of the square grid that the JSON cell coordinates use.
     */
    private int imageSize = 1024;
    /**
     * Key of the JSON array to read, derived from the collage name by getframePosition.
     */
    private String framePosition;
    private MaskImageView img_overlay;
    /**
     * These three arrays are parallel, indexed by cell number, and loadData reallocates them for
     * each template; before the first loadData they are empty, so cell results match nothing.
     */
    private ImageView[] plusImageview = new ImageView[0];
    private ImageView[] touchImageview = new ImageView[0];
    private RelativeLayout[] plusRelativeLayout = new RelativeLayout[0];
    /**
     * Cell waiting for a crop result; set when a picked photo is sent to UCrop and read when the
     * crop returns.
     */
    int pos = 0;
    private LinearLayout layout_grid;
    private ImageView img_back, img_done;
    private StickerView mCurrentView;
    /**
     * Added stickers and text bubbles, kept in the order they were added; onTop moves an entry to
     * the end.
     */
    private ArrayList<View> mViews = new ArrayList<>();
    private ArrayList<View> mBubbleViews = new ArrayList<>();
    private BubbleTextView mCurrentEditTextView;
    private String collageData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collage_editoe);
        init();
        click();
    }

    /**
     * Each helper screen is started for a result with its own request code (600 background, 500
     * sticker, 800 text, 700 layout), and onActivityResult switches on that code.
     */
    private void click() {

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layout_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The counter is raised on every open. onActivityResult shows an interstitial only
                // once it exceeds 1, so the first return on this screen shows none.
                Utils.blurcount++;
                Intent intent = new Intent(CollageActivity.this, BackgroundActivity.class);
                startActivityForResult(intent, 600);
            }
        });

        layout_sticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.stickercount++;
                Intent intent = new Intent(CollageActivity.this, StickerActivity.class);
                startActivityForResult(intent, 500);
            }
        });

        // A tap on the empty area takes both the current sticker and the current text bubble out
        // of edit mode.
        main_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mCurrentView != null) {
                    mCurrentView.setInEdit(false);
                }
                if (mCurrentEditTextView != null) {
                    mCurrentEditTextView.setInEdit(false);
                }
            }
        });

        layout_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.textcount++;
                Intent intent = new Intent(CollageActivity.this, AddTextActivity.class);
                startActivityForResult(intent, 800);
            }
        });

        layout_grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.isGrid = true;
                Intent intent = new Intent(CollageActivity.this, SelectCollageActivity.class);
                startActivityForResult(intent, 700);
            }
        });

        img_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Edit mode is cleared first so the sticker and text are captured in their
                    // non-edit state.
                    setedit();
                    main_layout.setDrawingCacheEnabled(true);
                    // The drawing cache holds what main_layout currently shows, including the
                    // stickers and text bubbles added to it as children.
                    Bitmap image = main_layout.getDrawingCache();
                    // The image is saved in a folder named after the app at the root of external
                    // storage; mkdir creates only that last folder level.
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + getString(R.string.app_name));
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                    // A millisecond timestamp is used as the file name, so saves made at different
                    // times get distinct files.
                    String timeStamp = Long.toString(System.currentTimeMillis());
                    File fileName = new File(folder.getAbsolutePath() + "/" + timeStamp + ".png");
                    FileOutputStream fileOutputStream = new FileOutputStream(fileName);
                    // PNG is lossless, so the quality argument of 100 has no effect here.
                    image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.close();
                    // Scanning the new file makes it visible to gallery apps through the media
                    // store.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri contentUri = Uri.fromFile(new File(fileName.getAbsolutePath()));
                    intent.setData(contentUri);
                    sendBroadcast(intent);
                    // The move to the share screen happens only from the ad callbacks.
                    loadNativeFullScreen(fileName.getAbsolutePath());
                } catch (Exception e) {
                    Log.d("TAG", "onClick: " + e.getMessage());
                }
            }
        });
    }

    /**
     * Requests a native app install ad. In each AdListener outcome it opens ShareActivity with the
     * saved file path under the "img" extra and finishes this activity.
     */
    public void loadNativeFullScreen(final String path) {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.advanced_nativead));
        builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
            @Override
            public void onAppInstallAdLoaded(NativeAppInstallAd nativeAppInstallAd) {
                // The ad is stored in a static field so FullScreenNativeActivity can show it after
                // it is started.
                FullScreenNativeActivity.nativeAppInstallAd = nativeAppInstallAd;
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                // When an ad is held, the full screen ad activity is started after ShareActivity,
                // so it sits above it, and leaving it lands on the share screen.
                if (FullScreenNativeActivity.nativeAppInstallAd != null) {
                    Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                    intent.putExtra("img", path);
                    startActivity(intent);
                    startActivity(new Intent(CollageActivity.this, FullScreenNativeActivity.class));
                    finish();
                } else {
                    Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                    intent.putExtra("img", path);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load still goes on to sharing, so saving never stops at the ad.
                Log.e("======", "onAdFailedToLoad: " + errorCode);
                Intent intent = new Intent(CollageActivity.this, ShareActivity.class);
                intent.putExtra("img", path);
                startActivity(intent);
                finish();
            }
        };
        builder.withAdListener(adListener).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Order matters here: getframePosition needs the collage name, getjsonData needs the key it
     * sets, and the views must be found before loadData runs.
     */
    private void init() {

        collageData = getIntent().getStringExtra("collagename");

        getframePosition();

        img_back = findViewById(R.id.img_back);
        img_done = findViewById(R.id.img_done);
        main_layout = findViewById(R.id.main_layout);
        bottom_layout = findViewById(R.id.bottom_layout);
        img_overlay = findViewById(R.id.img_overlay);

        layout_grid = findViewById(R.id.layout_grid);
        layout_bg = findViewById(R.id.layout_bg);
        layout_sticker = findViewById(R.id.layout_sticker);
        layout_text = findViewById(R.id.layout_text);

        getjsonData();

        Frame frame = new Frame();
        frame.setImagename(collageData);
        // The lookup uses a probe Frame carrying only the image name, so the match depends on how
        // Frame compares instances; with no match, position is left unchanged.
        if (frameData.contains(frame)) {
            position = frameData.indexOf(frame);
        }

        // Shows the shared interstitial on entry when one is ready; otherwise nothing is shown.
        InterstitialAd ad = AdIntestialManager.getInstance().getAd();
        if (ad.isLoaded()) {
            ad.show();
        }

        // The counters restart for each visit, so every ad gate in onActivityResult counts from
        // this screen only.
        Utils.blurcount = 0;
        Utils.stickercount = 0;
        Utils.textcount = 0;

        intentPos = getIntent().getIntExtra("pos", 0);

        // Logs the collage name up to its first dot. Pattern.quote is needed because split takes a
        // regex, where a bare dot matches any character.
        Log.d("TAG", "onItemClick: " + collageData.split(Pattern.quote("."))[0]);
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), Utils.drawables.get(intentPos).getDrawable());
        img_overlay.setImageDrawable(drawable);

        // loadData reads the overlay's width and height, which are 0 until the first layout pass.
        // The 100 ms delay lets that pass run first; if it has not, every cell gets zero size.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        }, 100);

        loadBanner();
    }

    /**
     * The banner stays hidden until an ad arrives, so no empty space is shown when loading fails.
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

    /**
     * Maps the collage name prefix to the JSON key; for example, a name starting with "three"
     * gives "3". Any name without one of the listed prefixes falls back to "1".
     */
    public void getframePosition() {
        if (collageData.startsWith("two")) {
            framePosition = "2";
        } else if (collageData.startsWith("three")) {
            framePosition = "3";
        } else if (collageData.startsWith("four")) {
            framePosition = "4";
        } else if (collageData.startsWith("five")) {
            framePosition = "5";
        } else if (collageData.startsWith("six")) {
            framePosition = "6";
        } else {
            framePosition = "1";
        }
    }

    /**
     * Looks up a drawable by resource name. getIdentifier yields 0 for an unknown name, and
     * getDrawable then throws Resources.NotFoundException.
     */
    public Drawable getDrawable(String name) {
        int resourceId = getResources().getIdentifier(name, "drawable",
                getPackageName());
        return getResources().getDrawable(resourceId);
    }

    /**
     * Rebuilds frameData from the bundled json_data.json asset, reading only the array under
     * framePosition. Each entry supplies a "type" string list, an "imageName" and a "frame" list
     * of cells with integer x, y, w and h.
     */
    public void getjsonData() {

        Frame frame;

        // The list is reset first, so a failed read leaves only the frames parsed before the
        // error, possibly none.
        frameData = new ArrayList<>();

        try {

            InputStream is = getAssets().open("json_data.json");
            // The whole asset is read into one buffer sized by available().
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String str = new String(buffer);
            JSONObject object = new JSONObject(str);
            JSONArray array = object.getJSONArray(framePosition);

            for (int i = 0; i < array.length(); i++) {

                frame = new Frame();
                JSONObject frameObject = array.getJSONObject(i);

                ArrayList<String> types = new ArrayList<>();
                JSONArray typeArray = frameObject.getJSONArray("type");
                for (int s = 0; s < typeArray.length(); s++) {
                    Log.d("TAG", "getjsonData: " + typeArray.getString(s));
                    types.add(typeArray.getString(s));
                }
                frame.setTypes(types);

                frame.setImagename(frameObject.getString("imageName"));

                ArrayList<Point> points = new ArrayList<>();
                JSONArray pointArray = frameObject.getJSONArray("frame");
                for (int j = 0; j < pointArray.length(); j++) {
                    JSONObject pointObject = pointArray.getJSONObject(j);
                    Point point = new Point();
                    point.setX(pointObject.getInt("x"));
                    point.setY(pointObject.getInt("y"));
                    point.setW(pointObject.getInt("w"));
                    point.setH(pointObject.getInt("h"));
                    points.add(point);
                }
                frame.setPoints(points);
                frameData.add(frame);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("TAG", "getjsonData: " + ex.getMessage());
        }
    }

    /**
     * Rebuilds every cell of the current template inside bottom_layout. Each cell is a white
     * MaskLayout holding a black layer with a centered plus button, and above it a hidden
     * ImageView that receives the cropped photo and handles touch gestures and double taps.
     */
    private void loadData() {

        // Cells of the previous template are removed so that a layout change does not stack old
        // cells.
        bottom_layout.removeAllViews();

        Log.d("TAG", "loadData12312: " + frameData.get(position).getPoints().size());

        // Sized to the cell count, so index j in all three arrays refers to the same cell.
        plusRelativeLayout = new RelativeLayout[frameData.get(position).getPoints().size()];
        plusImageview = new ImageView[frameData.get(position).getPoints().size()];
        touchImageview = new ImageView[frameData.get(position).getPoints().size()];

        RelativeLayout.LayoutParams params = null;

        imgwidth = img_overlay.getWidth();
        imgheight = img_overlay.getHeight();

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), Utils.drawables.get(intentPos).getDrawable());
        img_overlay.setMaskDrawable(drawable);

        System.out.println("----****---" + img_overlay.getWidth() + "    " + img_overlay.getHeight() + "    " + (imgheight - imgwidth));

        int overlayWidth = img_overlay.getWidth();
        int overlayHeight = img_overlay.getHeight();

        System.out.println("----" + frameData.get(position).getImagename() + "    ---" + overlayWidth + "    " + overlayHeight);
        // Multiplying and dividing by imageSize cancels out, so bottom_layout gets exactly the
        // overlay's size and is centered like it, which lets the scaled cell coordinates line up
        // with the overlay.
        params = new RelativeLayout.LayoutParams(overlayWidth * imageSize / imageSize, overlayHeight * imageSize / imageSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        bottom_layout.setLayoutParams(params);

        List<String> value = new ArrayList<>();

        // Frame points are given on a 1024 x 1024 grid and scaled to the overlay size
        ArrayList<Point> points = frameData.get(position).getPoints();
        for (int j = 0; j < frameData.get(position).getPoints().size(); j++) {

            MaskLayout maskLayout = new MaskLayout(this);

            maskLayout.setBackgroundColor(Color.WHITE);
            // Example: with a 720 x 720 overlay, a cell with x 512 and w 512 gets left edge 512 *
            // 720 / 1024 = 360 and width 360. Integer division drops fractions, so an edge can
            // fall a pixel short.
            maskLayout.setLayoutParams(new RelativeLayout.LayoutParams(points.get(j).getW() * overlayWidth / imageSize, points.get(j).getH() * overlayHeight / imageSize));
            maskLayout.setX(points.get(j).getX() * overlayWidth / imageSize);
            maskLayout.setY(points.get(j).getY() * overlayHeight / imageSize);
            maskLayout.setmaskDrawable(getResources().getDrawable(R.drawable.line));

            RelativeLayout plusrelativeLayout = new RelativeLayout(this);
            RelativeLayout.LayoutParams plusLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            plusLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            plusrelativeLayout.setLayoutParams(plusLayoutParams);
            plusrelativeLayout.setBackgroundColor(Color.BLACK);

            RelativeLayout.LayoutParams plusParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            plusParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            ImageView plus = new ImageView(this);
            // Plus ids start at 1 while touch ids start at 0, so the two views inside one cell
            // never share an id.
            plus.setId(j + 1);
            plus.setImageResource(R.drawable.plus);
            plus.setScaleType(ImageView.ScaleType.FIT_XY);

            // A final per-iteration copy, so each listener keeps its own cell index; inside these
            // listeners it shadows the pos field.
            final int pos = j;
            plus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cell index becomes the picker's request code.
                    onGalleryButtonClick(pos);
                }
            });

            plusrelativeLayout.addView(plus, plusParams);
            maskLayout.addView(plusrelativeLayout);

            plusRelativeLayout[j] = plusrelativeLayout;
            plusImageview[j] = plus;

            RelativeLayout.LayoutParams touchParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

            ImageView touch = new ImageView(this);
            touch.setId(j);
            MultiTouchListener multiTouchListener = new MultiTouchListener(getApplicationContext());
            multiTouchListener.setDoubleTapListner(touch, new MultiTouchListener.DoubleTapListner() {
                @Override
                public void onDoubleTap(final View v) {

                    final PopupWindow popup = new PopupWindow(CollageActivity.this);
                    View popupView = getLayoutInflater().inflate(R.layout.popup_content,
                            null);
                    popup.setContentView(popupView);
                    popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    popup.setOutsideTouchable(true);
                    popup.setFocusable(true);
                    // A background drawable is set together with outside-touch handling so that a
                    // tap outside can dismiss the popup.
                    popup.setBackgroundDrawable(new BitmapDrawable());
                    popup.showAsDropDown(v);

                    LinearLayout layout_replace = popupView.findViewById(R.id.layout_replace);
                    LinearLayout layout_delete = popupView.findViewById(R.id.layout_delete);

                    layout_replace.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();
                            onGalleryButtonClick(pos);
                        }
                    });

                    layout_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            popup.dismiss();

                            // The loop stops at the matching index, so only the double-tapped cell
                            // is reset: its plus layer returns, and its photo view is cleared and
                            // hidden.
                            for (int s = 0; s < plusImageview.length; s++) {

                                if (s == pos) {
                                    plusRelativeLayout[s].setVisibility(View.VISIBLE);
                                    RequestOptions options = new RequestOptions();
                                    options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                                    Glide.with(getApplicationContext()).load("").apply(options).into(touchImageview[s]);
                                    touchImageview[s].setVisibility(View.GONE);
                                    break;
                                }
                            }
                        }
                    });
                }
            });

            touch.setOnTouchListener(multiTouchListener);
            maskLayout.addView(touch, touchParams);
            // The photo view stays hidden until a photo is picked, so the plus layer below it
            // receives taps first.
            touch.setVisibility(View.GONE);

            bottom_layout.addView(maskLayout);
            touchImageview[j] = touch;

        }
    }

    /**
     * Opens the system content picker for any image. The request code is the cell index, which
     * onActivityResult matches back to the cell.
     */
    public void onGalleryButtonClick(int value) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select Photo"), value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("TAG", "onActivityResult: " + requestCode + "   " + resultCode);

        // Canceled or failed results are ignored entirely, including the ad counter checks.
        if (resultCode == Activity.RESULT_OK) {
            // Request codes below the cell count come from the gallery picker of that cell
            for (int i = 0; i < plusImageview.length; i++) {
                if (i == requestCode) {
                    // The slot switches to photo mode as soon as a photo is picked, before the
                    // crop finishes.
                    plusRelativeLayout[i].setVisibility(View.GONE);
                    touchImageview[i].setVisibility(View.VISIBLE);
                    Uri picUri = data.getData();

                    pos = i;
                    Uri destinationUri;
                    // Each cell has one cache file, such as cropped2.png for cell 2; any old file
                    // is deleted before UCrop writes the new crop to it.
                    File f1 = new File(getCacheDir(), "cropped" + pos + ".png");
                    Log.d("TAG", "onActivityResult:pos " + pos + "   " + f1.exists());
                    destinationUri = Uri.fromFile(f1);

                    if (f1.exists())
                        f1.delete();
                    UCrop.of(picUri, destinationUri).start(CollageActivity.this);
                    break;
                }
            }
            // UCrop returns here with its own request code; the target cell comes from the pos
            // field set when the crop was started.
            if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                Log.d("TAG", "onActivityResult: " + resultUri);
                RequestOptions options = new RequestOptions();
                // Caching is turned off because every crop of a cell is written to the same file
                // name, so a cached copy would show the previous crop.
                options = options.diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
                Glide.with(this).load(new File(resultUri.getPath()).getAbsolutePath()).apply(options).into(touchImageview[pos]);

            }else if (requestCode == 800) {
                // From the second text added on this screen onward, a ready interstitial is shown
                // first.
                if (Utils.textcount > 1) {
                    InterstitialAd ad = AdIntestialManager.getInstance().getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
                String text = data.getStringExtra("text");
                // A missing color arrives as 0, and addBubble turns it into white.
                int color = data.getIntExtra("color",0);
                String typeface = data.getStringExtra("typeface");
                if (!text.equalsIgnoreCase("")) {
                    addBubble(text,color,typeface);
                }
                Log.d("TAG", "onActivityResult: " + text);
            } else if (requestCode == 500) {
                if (Utils.stickercount > 1) {
                    InterstitialAd ad = AdIntestialManager.getInstance().getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }
                // The extra is an index into Utils.sticker and defaults to the first sticker.
                addStickerview(Utils.sticker[data.getIntExtra("pos", 0)]);

            } else if (requestCode == 700) {

                // A new layout choice repeats the init steps in the same order: key, JSON,
                // template lookup by name, overlay, then cells.
                collageData = data.getStringExtra("collagename");
                intentPos = data.getIntExtra("pos", 0);

                getframePosition();
                getjsonData();

                Frame frame = new Frame();
                frame.setImagename(collageData);
                if (frameData.contains(frame)) {
                    position = frameData.indexOf(frame);
                }

                Log.d("TAG", "loadData12312----: " + position + "  " + collageData + "   " + frameData.size());

                Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), Utils.drawables.get(intentPos).getDrawable());
                img_overlay.setImageDrawable(drawable);

                // Called directly because the overlay is already laid out by now; any photos
                // already placed are dropped along with the old cells.
                loadData();

            } else if (requestCode == 600) {

                int pos = data.getIntExtra("pos", 0);

                if (Utils.blurcount > 1) {
                    InterstitialAd ad = AdIntestialManager.getInstance().getAd();
                    if (ad.isLoaded()) {
                        ad.show();
                    }
                }

                // Index 0 restores the template's own overlay image instead of using an entry from
                // Utils.background.
                if (pos != 0) {
                    changeBackground(pos);
                } else {
                    Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), Utils.drawables.get(intentPos).getDrawable());
                    img_overlay.setImageDrawable(drawable);
                }
            }
        }
    }

    @Override
    public void onItemClick(int pos, int value) {
        if (value == 0) {
            changeBackground(pos);
        } else {
            addStickerview(Utils.sticker[pos]);
        }
    }

    public void changeBackground(int pos) {
        img_overlay.setImageDrawable(Utils.background[pos]);
    }

    /**
     * The drawable must be a BitmapDrawable, otherwise the cast throws ClassCastException. The
     * sticker starts at 30 percent scale, fills a layout the size of the overlay centered in
     * main_layout, and becomes the item in edit mode.
     */
    public void addStickerview(Drawable drawable) {

        final StickerView stickerView = new StickerView(this);
        stickerView.setBitmap(((BitmapDrawable) drawable).getBitmap());
        stickerView.scale(0.3f);
        stickerView.setOperationListener(new StickerView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mViews.remove(stickerView);
                main_layout.removeView(stickerView);
            }

            @Override
            public void onEdit(StickerView stickerView) {
                // Hands edit mode to the touched sticker; mCurrentView is set by then, because
                // every added sticker passes through setCurrentEdit.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView stickerView) {
                // Moves the sticker to the end of mViews; when it is already last, nothing
                // changes.
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                View view = mViews.remove(position);
                mViews.add(mViews.size(), view);
            }
        });

        Log.d("TAG", "addStickerview: " +img_overlay.getWidth()+"    "+img_overlay.getHeight());
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img_overlay.getWidth(),img_overlay.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        main_layout.addView(stickerView, lp);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Any exception raised while switching edit mode is swallowed.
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
     * Creates a text bubble centered over the overlay area and makes it the item in edit mode;
     * color 0 becomes white, and a null typeface keeps the default font.
     */
    private void addBubble(String text, int color, String typeface) {

        final BubbleTextView bubbleTextView = new BubbleTextView(this, -1, 0);
        bubbleTextView.setImageResource(R.drawable.iv_text_background);
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setText(text);

        Log.d("TAG", "addBubble: "+color);
        if (color==0)
            color = Color.WHITE;

        mCurrentEditTextView.setFontColor(color);

        if (typeface != null)
            mCurrentEditTextView.setFontFile(getApplicationContext(), typeface);

        mCurrentEditTextView.setInEdit(true);

        bubbleTextView.setOperationListener(new BubbleTextView.OperationListener() {

            @Override
            public void onDeleteClick() {
                mBubbleViews.remove(bubbleTextView);
                main_layout.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(BubbleTextView textView) {
            }

            @Override
            public void onTop(BubbleTextView textView) {

                // Moves the bubble to the end of mBubbleViews; when it is already last, nothing
                // changes.
                int position = mBubbleViews.indexOf(textView);
                if (position == mBubbleViews.size() - 1) {
                    return;
                }
                View view = mBubbleViews.remove(position);
                mBubbleViews.add(mBubbleViews.size(), view);
            }

            @Override
            public void onClick(BubbleTextView textView) {

            }
        });
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(img_overlay.getWidth(),img_overlay.getHeight());
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        main_layout.addView(bubbleTextView, lp);
        mBubbleViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Clears edit mode on both current items; the Done handler calls this before capturing the
     * layout.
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
     * Text overload: it turns off edit mode on both the current sticker and the current bubble
     * before selecting the new bubble, so neither previous item stays in edit mode.
     */
    private void setCurrentEdit(BubbleTextView textView) {
        try {
            if (mCurrentView != null) {
                mCurrentView.setInEdit(false);
            }
            if (mCurrentEditTextView != null) {
                mCurrentEditTextView.setInEdit(false);
            }
            mCurrentEditTextView = textView;
            mCurrentEditTextView.setInEdit(true);

        } catch (Exception e) {

        }
    }
}
