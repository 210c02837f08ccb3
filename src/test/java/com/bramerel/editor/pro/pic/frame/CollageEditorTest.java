/*
 * Exercises CollageActivity end to end: the frame list and its loading service, filling a cell
 * through gallery and crop, cell gestures and the popup, changing the layout, the background
 * overlay, and save and share. Cells are the children of bottom_layout. Inside each cell, child 0
 * is the empty state whose first child is the plus, and child 1 is the photo. fill() walks the
 * full fill sequence in order, so each later step finds the request the previous one made.
 */
package com.bramerel.editor.pro.pic.frame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.bramerel.editor.pro.pic.frame.activity.BackgroundActivity;
import com.bramerel.editor.pro.pic.frame.activity.CollageActivity;
import com.bramerel.editor.pro.pic.frame.activity.SelectCollageActivity;
import com.bramerel.editor.pro.pic.frame.activity.ShareActivity;
import com.bramerel.editor.pro.pic.frame.activity.StickerActivity;
import com.bramerel.editor.pro.pic.frame.frame.Frame;
import com.bramerel.editor.pro.pic.frame.sticker.view.StickerView;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.util.LoadDataService;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CollageEditorTest extends AppTest {

    private static ViewGroup cells(Activity collage) {
        return collage.findViewById(R.id.bottom_layout);
    }

    private static ViewGroup cell(Activity collage, int index) {
        return (ViewGroup) cells(collage).getChildAt(index);
    }

    /**
     * Fills a cell as a person would: its plus, a gallery pick, the crop.
     */
    private static ImageView fill(CollageActivity collage, int index) throws Exception {
        // Each call overwrites pick.png with a blue picture half the cell's width and height.
        ViewGroup cell = cell(collage, index);
        ((ViewGroup) cell.getChildAt(0)).getChildAt(0).performClick();
        // peek leaves the request pending so pick can still answer it; the request code is the
        // cell index.
        assertEquals(index, shadowOf(collage).peekNextStartedActivityForResult().requestCode);
        pick(collage, picture("pick.png", Color.BLUE, cell.getWidth() / 2, cell.getHeight() / 2));
        // The gallery answer is followed by a UCrop request, which the crop screen's result
        // completes.
        assertEquals(UCrop.REQUEST_CROP, shadowOf(collage).peekNextStartedActivityForResult().requestCode);
        UCropActivity crop = open(collage, UCropActivity.class);
        answer(collage, crop);
        return (ImageView) cell.getChildAt(1);
    }

    @Test
    public void theGridListsEveryFrameAndEachOpensWithItsCells() throws Exception {
        // Opening frame i must give a frame list as long as Utils.frame, an intent carrying that
        // frame's name and position, and i + 1 cells.
        for (int i = 0; i < Utils.frame.length; i++) {
            CollageActivity collage = openCollage(i);
            assertEquals(Utils.frame.length, Utils.drawables.size());
            assertEquals(Utils.drawables.get(i).getDrawableName(), collage.getIntent().getStringExtra("collagename"));
            assertEquals(i, collage.getIntent().getIntExtra("pos", -1));
            assertEquals(i + 1, cells(collage).getChildCount());
        }
        // two side by side: the second starts half way
        CollageActivity two = openCollage(1);
        // A tolerance of 1 pixel allows for rounding when the container width is odd.
        assertEquals(cells(two).getWidth() / 2, cell(two, 1).getX(), 1);
        assertEquals(cells(two).getHeight(), cell(two, 1).getHeight());
    }

    @Test
    public void theServiceBuildsTheFrameListThatTheGridShows() throws Exception {
        // The service is run synchronously here; it must set the done flag and fill the list with
        // one1.png first and six1 at index 5.
        Robolectric.buildIntentService(LoadDataService.class).create().handleIntent();
        assertTrue(LoadDataService.isImageComplate);
        assertEquals("one1.png", Utils.drawables.get(0).getDrawableName());
        assertEquals(R.drawable.six1, Utils.drawables.get(5).getDrawable());
        ArrayList<?> built = Utils.drawables;
        openCollage(0);
        // The same list instance survives opening the grid, so the grid reuses what the service
        // built.
        assertSame(built, Utils.drawables);
    }

    @Test
    public void aFrameIsFoundByItsName() {
        Frame full = new Frame();
        full.setImagename("two1.png");
        full.setPoints(new ArrayList<>());
        Frame other = new Frame();
        other.setImagename("one1.png");
        Frame wanted = new Frame();
        wanted.setImagename("two1.png");
        // indexOf finds full at index 1 although wanted has no points, so Frame equality rests on
        // the image name.
        assertEquals(1, Arrays.asList(other, full).indexOf(wanted));
    }

    @Test
    public void aPickIsCroppedIntoItsCellAndClippedByTheCellMask() throws Exception {
        CollageActivity collage = openCollage(1);
        ImageView photo = fill(collage, 1);
        // The crop file name carries the cell index, here cropped1.png for cell 1.
        File cropped = new File(collage.getCacheDir(), "cropped1.png");
        Bitmap crop = BitmapFactory.decodeFile(cropped.getPath());
        assertEquals(cell(collage, 1).getWidth() / 2, crop.getWidth());
        assertEquals(Color.BLUE, crop.getPixel(0, 0));
        assertEquals(View.GONE, cell(collage, 1).getChildAt(0).getVisibility());
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertNotNull(photo.getDrawable());
        Bitmap shown = shot(cell(collage, 1));
        int y = shown.getHeight() / 2;
        // At mid height the cell's left edge shows white and its centre shows blue, so the photo
        // only shows inside the mask.
        assertEquals(Color.WHITE, shown.getPixel(0, y));
        assertEquals(Color.BLUE, shown.getPixel(shown.getWidth() / 2, y));
    }

    @Test
    public void aFilledCellTurnsAndItsDoubleTapOffersReplaceAndDelete() throws Exception {
        CollageActivity collage = openCollage(0);
        ImageView photo = fill(collage, 0);
        float[] c = centre(photo);
        // After the gesture the photo must be turned 90 degrees and scaled by 2.
        TouchTest.pinch(collage, c);
        assertEquals(90, photo.getRotation(), 0.01);
        assertEquals(2, photo.getScaleX(), 0.01);

        doubleTap(collage, c);
        PopupWindow popup = shadowOf(collage.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.layout_replace).performClick();
        assertFalse(popup.isShowing());
        // Replace closes the popup and requests a new pick under cell 0's index.
        assertEquals(0, shadowOf(collage).getNextStartedActivityForResult().requestCode);

        doubleTap(collage, c);
        shadowOf(collage.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_delete).performClick();
        // Delete brings the plus back and hides the photo.
        assertEquals(View.VISIBLE, cell(collage, 0).getChildAt(0).getVisibility());
        assertEquals(View.GONE, photo.getVisibility());
    }

    /**
     * Two down-up pairs at one point, each event 100 ms after the last through touch's clock, make
     * one double tap.
     */
    private static void doubleTap(Activity activity, float[] c) {
        for (int i = 0; i < 2; i++) {
            touch(activity, MotionEvent.ACTION_DOWN, c[0], c[1]);
            touch(activity, MotionEvent.ACTION_UP, c[0], c[1]);
        }
    }

    @Test
    public void anotherLayoutRebuildsTheCells() throws Exception {
        CollageActivity collage = openCollage(0);
        collage.findViewById(R.id.layout_grid).performClick();
        SelectCollageActivity grid = open(collage, SelectCollageActivity.class);
        tap(grid.findViewById(R.id.grid_recyclerview), 2);
        // Picking position 2 from inside the collage returns three1.png and leaves Utils.isGrid
        // false; answering it rebuilds the cells as three.
        assertEquals("three1.png", shadowOf(grid).getResultIntent().getStringExtra("collagename"));
        assertFalse(Utils.isGrid);
        answer(collage, grid);
        assertEquals(3, cells(collage).getChildCount());
    }

    @Test
    public void backgroundFillsTheFrameShapeAndZeroBringsTheFrameBack() throws Exception {
        CollageActivity collage = openCollage(0);
        ImageView overlay = collage.findViewById(R.id.img_overlay);
        choose(collage, R.id.layout_bg, BackgroundActivity.class, 2);
        assertSame(Utils.background[2], overlay.getDrawable());
        Bitmap shown = shot(overlay);
        // The corner pixel at (2,2) takes the picked background while the centre stays transparent
        // (0), so the background fills only the frame's shape.
        assertEquals(0xFF009688, shown.getPixel(2, 2));
        assertEquals(0, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));

        choose(collage, R.id.layout_bg, BackgroundActivity.class, 0);
        // Choosing position 0 restores the frame, whose corner is expected to be 0xFFF44336.
        assertEquals(0xFFF44336, shot(overlay).getPixel(2, 2));
    }

    @Test
    public void stickersJoinTheCollageAndSaveReachesShare() throws Exception {
        CollageActivity collage = openCollage(0);
        choose(collage, R.id.layout_sticker, StickerActivity.class, 2);
        ViewGroup main = collage.findViewById(R.id.main_layout);
        // A picked sticker is added as the last child of main_layout, drawing above the cells.
        assertTrue(main.getChildAt(main.getChildCount() - 1) instanceof StickerView);

        collage.findViewById(R.id.img_done).performClick();
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), collage.getString(R.string.app_name)).listFiles();
        assertEquals(1, saved.length);
        assertEquals(saved[0].getPath(), open(collage, ShareActivity.class).getIntent().getStringExtra("img"));
    }
}
