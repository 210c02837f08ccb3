/*
 * Exercises BlurActivity end to end: the photo over a blurred copy, the blur slider, the
 * background, sticker, text and filter pickers, and saving and sharing. Every test begins with
 * openBlur and its 200 x 150 red photo, so a width of 200 marks the photo as the blur source,
 * while any other size marks a picked background. New stickers and bubbles are appended to
 * layout_zoom after its two base children, at index 2.
 */
package com.bramerel.editor.pro.pic.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bramerel.editor.pro.pic.frame.activity.AddTextActivity;
import com.bramerel.editor.pro.pic.frame.activity.BackgroundActivity;
import com.bramerel.editor.pro.pic.frame.activity.BlurActivity;
import com.bramerel.editor.pro.pic.frame.activity.FilterActivity;
import com.bramerel.editor.pro.pic.frame.activity.ShareActivity;
import com.bramerel.editor.pro.pic.frame.activity.StickerActivity;
import com.bramerel.editor.pro.pic.frame.sticker.view.BubbleTextView;
import com.bramerel.editor.pro.pic.frame.sticker.view.StickerView;
import com.bramerel.editor.pro.pic.frame.touch.Utils;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlurEditorTest extends AppTest {

    /**
     * Throws ClassCastException if the view shows anything other than a BitmapDrawable.
     */
    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static ViewGroup zoom(Activity blur) {
        return blur.findViewById(R.id.layout_zoom);
    }

    @Test
    public void showsThePhotoOverABlurredCopyWithoutBanner() throws Exception {
        // A distinct bitmap of the same size shows the blurred layer was derived from the photo
        // and is not the photo itself.
        BlurActivity blur = openBlur();
        Bitmap photo = shown(blur.findViewById(R.id.image_touch));
        Bitmap blurred = shown(blur.findViewById(R.id.img_blur));
        assertEquals(Color.RED, photo.getPixel(0, 0));
        assertNotSame(photo, blurred);
        assertEquals(photo.getWidth(), blurred.getWidth());
        assertEquals(photo.getHeight(), blurred.getHeight());
        assertEquals(View.GONE, blur.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void releasingTheSliderBlursAgain() throws Exception {
        BlurActivity blur = openBlur();
        SeekBar seekbar = blur.findViewById(R.id.seekbar);
        // The slider stays hidden until the blur entry is clicked.
        assertEquals(View.GONE, seekbar.getVisibility());
        blur.findViewById(R.id.layout_blur).performClick();
        assertEquals(View.VISIBLE, seekbar.getVisibility());
        ImageView imgBlur = blur.findViewById(R.id.img_blur);
        Bitmap before = shown(imgBlur);
        seekbar.setProgress(25);
        // setProgress alone does not end a drag, so the stop-tracking callback is invoked directly
        // to trigger the new blur. The width of 200 shows the source was the photo.
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        assertNotSame(before, shown(imgBlur));
        assertEquals(200, shown(imgBlur).getWidth());
    }

    @Test
    public void backgroundShowsThePickBlurredAndZeroTheBlurredPhoto() throws Exception {
        BlurActivity blur = openBlur();
        blur.findViewById(R.id.layout_bg).performClick();
        Activity picker = open(blur, BackgroundActivity.class);
        RecyclerView grid = picker.findViewById(R.id.recyclerview_effect);
        // The grid has one more item than the background assets; the test later uses position 0 to
        // go back to the photo.
        assertEquals(1 + blur.getAssets().list("background").length, grid.getAdapter().getItemCount());
        tap(grid, 2);
        // Position 2 comes back as "pos" 2, and the test expects that value to index
        // Utils.background directly.
        assertEquals(2, shadowOf(picker).getResultIntent().getIntExtra("pos", -1));
        answer(blur, picker);
        ImageView imgBlur = blur.findViewById(R.id.img_blur);
        Bitmap picked = ((BitmapDrawable) Utils.background[2]).getBitmap();
        assertNotSame(picked, shown(imgBlur));
        assertEquals(picked.getWidth(), shown(imgBlur).getWidth());

        // Choosing position 0 restores the photo as the blur source, so the blurred layer is 200 x
        // 150 again.
        choose(blur, R.id.layout_bg, BackgroundActivity.class, 0);
        assertEquals(200, shown(imgBlur).getWidth());
        assertEquals(150, shown(imgBlur).getHeight());
        // A slider release after going back to the photo blurs the photo, not the old pick.
        SeekBar seekbar = blur.findViewById(R.id.seekbar);
        shadowOf(seekbar).getOnSeekBarChangeListener().onStopTrackingTouch(seekbar);
        assertEquals(200, shown(imgBlur).getWidth());
    }

    @Test
    public void backFromAPickerChangesNothing() throws Exception {
        BlurActivity blur = openBlur();
        blur.findViewById(R.id.layout_sticker).performClick();
        StickerActivity picker = open(blur, StickerActivity.class);
        picker.findViewById(R.id.image_close).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        answer(blur, picker);
        assertEquals(2, zoom(blur).getChildCount());
    }

    @Test
    public void stickerIsAddedInEditStateAndCountersCountVisits() throws Exception {
        BlurActivity blur = openBlur();
        RecyclerView grid = choose(blur, R.id.layout_sticker, StickerActivity.class, 1);
        // Unlike the background grid, the sticker grid has exactly one item per asset, with no
        // extra entry.
        assertEquals(blur.getAssets().list("sticker").length, grid.getAdapter().getItemCount());
        View sticker = zoom(blur).getChildAt(2);
        assertTrue(sticker instanceof StickerView);
        // the stickers are yellow, pink and purple circles: the second shows
        assertEquals(0xFFEC407A, shot(sticker).getPixel(sticker.getWidth() / 2, sticker.getHeight() / 2));
        choose(blur, R.id.layout_sticker, StickerActivity.class, 0);
        // Two visits to the sticker picker leave the counter at 2.
        assertEquals(2, Utils.stickercount);
        openBlur();
        // Opening a new blur editor sets the counter back to 0, so it counts per editor session.
        assertEquals(0, Utils.stickercount);
    }

    @Test
    public void typedTextWithColourAndFontBecomesABubble() throws Exception {
        BlurActivity blur = openBlur();
        AddTextActivity text = text(blur, "Hello");
        ((LinearLayout) text.findViewById(R.id.layout_colors)).getChildAt(2).performClick();
        RecyclerView fonts = text.findViewById(R.id.recyclerview_font);
        assertEquals(text.getAssets().list("text").length, fonts.getAdapter().getItemCount());
        tap(fonts, 1);
        text.findViewById(R.id.img_done).performClick();
        Intent result = shadowOf(text).getResultIntent();
        assertEquals("Hello", result.getStringExtra("text"));
        assertEquals(0xFFE53935, result.getIntExtra("color", 0));
        // The chosen font is returned as an asset path, "text/" plus the asset's file name.
        assertEquals("text/" + text.getAssets().list("text")[1], result.getStringExtra("typeface"));
        answer(blur, text);
        assertTrue(zoom(blur).getChildAt(2) instanceof BubbleTextView);
    }

    @Test
    public void emptyTextAddsNoBubbleAndNoPickSendsNoColourOrFont() throws Exception {
        BlurActivity blur = openBlur();
        AddTextActivity text = text(blur, "");
        text.findViewById(R.id.img_done).performClick();
        Intent result = shadowOf(text).getResultIntent();
        // Reading with a default of -1 and getting 0 shows the colour extra is present even when
        // no colour was picked.
        assertEquals(0, result.getIntExtra("color", -1));
        assertNull(result.getStringExtra("typeface"));
        answer(blur, text);
        // Empty text adds nothing, so layout_zoom keeps only its two base children.
        assertEquals(2, zoom(blur).getChildCount());
    }

    @Test
    public void filterShowsSixThumbnailsAndReplacesThePhoto() throws Exception {
        BlurActivity blur = openBlur();
        blur.findViewById(R.id.layout_filter).performClick();
        FilterActivity filter = open(blur, FilterActivity.class);
        RecyclerView thumbs = filter.findViewById(R.id.recyclerview_filter);
        // Six thumbnails: the first must match the sample resource pixel for pixel, while the
        // second must differ.
        assertEquals(6, thumbs.getAdapter().getItemCount());
        Bitmap sample = BitmapFactory.decodeResource(filter.getResources(), R.drawable.apply_filter);
        ImageView first = thumbs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_photo);
        ImageView second = thumbs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_photo);
        assertEquals(sample.getPixel(0, 0), shown(first).getPixel(0, 0));
        assertNotEquals(sample.getPixel(0, 0), shown(second).getPixel(0, 0));

        tap(thumbs, 2);
        ImageView filtered = filter.findViewById(R.id.imageview_filter);
        // The pixel at (5,5) must no longer be pure red, showing the preview was filtered.
        assertNotEquals(Color.RED, shown(filtered).getPixel(5, 5));
        filter.findViewById(R.id.img_done).performClick();
        // idle runs the work queued by done before the result path is read.
        idle();
        String path = shadowOf(filter).getResultIntent().getStringExtra("path");
        assertEquals("filter.png", new File(path).getName());
        answer(blur, filter);
        // After the filter, the original image_touch is hidden and the filtered picture is shown
        // in the replace view instead.
        assertEquals(View.GONE, blur.findViewById(R.id.image_touch).getVisibility());
        ImageView replace = blur.findViewById(R.id.replace);
        assertEquals(View.VISIBLE, replace.getVisibility());
        assertNotEquals(Color.RED, shown(replace).getPixel(replace.getWidth() / 2, replace.getHeight() / 2));
    }

    @Test
    public void saveWritesThePictureWithoutHandlesAndShareSendsIt() throws Exception {
        BlurActivity blur = openBlur();
        // Sticker 0, the yellow one, sits at the centre of the picture.
        choose(blur, R.id.layout_sticker, StickerActivity.class, 0);
        View save = blur.findViewById(R.id.layout_save);
        blur.findViewById(R.id.img_done).performClick();
        idle();
        // Pictures are saved into a folder named after the app in external storage, and exactly
        // one file is expected.
        File folder = new File(Environment.getExternalStorageDirectory(), blur.getString(R.string.app_name));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        Bitmap picture = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(save.getWidth(), picture.getWidth());
        // corner works out as (int) (256 * 0.3f / 2) = (int) 38.4 = 38 pixels up and left of the
        // centre.
        int x = save.getWidth() / 2, y = save.getHeight() / 2, corner = (int) (256 * 0.3f / 2);
        assertEquals(0xFFFDD835, picture.getPixel(x, y));
        // That point must not carry 0xFFE53935, which the test name ties to the saved picture
        // having no handles.
        assertNotEquals(0xFFE53935, picture.getPixel(x - corner, y - corner));
        // Saving finishes the editor and starts ShareActivity with the saved file's path in "img".
        assertTrue(blur.isFinishing());

        ShareActivity share = open(blur, ShareActivity.class);
        assertEquals(saved[0].getPath(), share.getIntent().getStringExtra("img"));
        assertEquals(picture.getWidth(), shown(share.findViewById(R.id.img_share)).getWidth());
        share.findViewById(R.id.layout_share).performClick();
        // The share button starts a chooser that wraps an ACTION_SEND with a PNG type and a
        // content Uri as the stream.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/png", send.getType());
        assertEquals("content", ((android.net.Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }
}
