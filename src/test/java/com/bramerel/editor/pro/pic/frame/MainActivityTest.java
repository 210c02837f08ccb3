/*
 * Robolectric tests of the start screen. On launch, an interstitial ad is already prepared and
 * LoadDataService is started. The photo entry asks for an image through a chooser, and the picture
 * picked through it reaches BlurActivity's image_touch view. The collage entry opens
 * SelectCollageActivity.
 */
package com.bramerel.editor.pro.pic.frame;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.bramerel.editor.pro.pic.frame.activity.BlurActivity;
import com.bramerel.editor.pro.pic.frame.activity.MainActivity;
import com.bramerel.editor.pro.pic.frame.activity.SelectCollageActivity;
import com.bramerel.editor.pro.pic.frame.util.AdIntestialManager;
import com.bramerel.editor.pro.pic.frame.util.LoadDataService;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    @Test
    public void startsAndOpensPhotoEditingWithThePickedPicture() throws Exception {
        MainActivity main = start();
        assertNotNull(AdIntestialManager.getInstance().getAd());
        // getNextStartedService takes the first service started off the queue, so LoadDataService
        // must be started before any other.
        assertEquals(LoadDataService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());

        main.findViewById(R.id.layout_photo).performClick();
        // peek, unlike get, leaves the request queued; the gallery intent itself is wrapped inside
        // the chooser as EXTRA_INTENT.
        Intent chooser = shadowOf(main).peekNextStartedActivityForResult().intent;
        Intent gallery = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        assertEquals("image/*", gallery.getType());
        pick(main, photo());

        BlurActivity blur = open(main, BlurActivity.class);
        ImageView photo = blur.findViewById(R.id.image_touch);
        // Reading a pixel rather than only the drawable's class shows that the picture's content,
        // not just some bitmap, arrived.
        assertEquals(Color.RED, ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(10, 10));
    }

    @Test
    public void collageEntryOpensTheLayoutGrid() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.layout_collage).performClick();
        // The test makes no assertion of its own, so it passes or fails on what open() checks.
        open(main, SelectCollageActivity.class);
    }
}
