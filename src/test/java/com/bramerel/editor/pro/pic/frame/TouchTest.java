/*
 * Robolectric tests that drive BlurActivity's editing surface with touch events and judge the
 * result from pixels of the drawn views and from view transforms. Stickers and a text bubble land
 * in layout_zoom from child index 2 on, each placed at the layout's centre, so positions are
 * worked out from that centre. Selection order is read from the activity's private mViews list by
 * reflection. Screen coordinates come from centre(), while pixel coordinates inside a shot are
 * taken from the layout's width and height.
 */
package com.bramerel.editor.pro.pic.frame;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bramerel.editor.pro.pic.frame.activity.AddTextActivity;
import com.bramerel.editor.pro.pic.frame.activity.BlurActivity;
import com.bramerel.editor.pro.pic.frame.activity.StickerActivity;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Moving, scaling, turning, selecting and deleting stickers, bubbles and the photo by touch.
 */
public class TouchTest extends AppTest {

    /**
     * ARGB colours the assertions expect: the two stickers' fills, the red of the selection
     * handles and the bubble's grey.
     */
    private static final int YELLOW = 0xFFFDD835, PINK = 0xFFEC407A, RED = 0xFFE53935, GREY = 0xFF808080;

    @SuppressWarnings("unchecked")
    private static List<View> stickers(BlurActivity blur) throws Exception {
        Field field = BlurActivity.class.getDeclaredField("mViews");
        field.setAccessible(true);
        return (List<View>) field.get(blur);
    }

    @Test
    public void stickersMoveScaleSelectAndDelete() throws Exception {
        BlurActivity blur = openBlur();
        choose(blur, R.id.layout_sticker, StickerActivity.class, 0);
        choose(blur, R.id.layout_sticker, StickerActivity.class, 1);
        ViewGroup zoom = blur.findViewById(R.id.layout_zoom);
        // The two stickers chosen sit at child indexes 2 and 3, yellow first, in the order they
        // were added.
        View yellow = zoom.getChildAt(2), pink = zoom.getChildAt(3);
        float[] c = centre(zoom);
        // half is half a sticker's side: 256 * 0.3 / 2 = 38.4, cut to 38, so each corner handle
        // lies 38 px across and 38 px down or up from the centre.
        int x = zoom.getWidth() / 2, y = zoom.getHeight() / 2, half = (int) (256 * 0.3f / 2);

        // the pink one, added last, lies on top: drag it 80 px to the right
        drag(blur, c[0], c[1], c[0] + 80, c[1]);
        assertEquals(PINK, shot(pink).getPixel(x + 80, y));
        // The centre is empty after the move, so the sticker was moved rather than drawn twice.
        assertEquals(0, shot(pink).getPixel(x, y));

        // a touch selects the yellow one: it gets the handles, the pink one loses them, it goes last
        assertEquals(RED, shot(pink).getPixel(x + 80 - half, y - half));
        // A drag of zero length is a tap; with pink now 80 px to the right, the centre hits the
        // yellow sticker.
        drag(blur, c[0], c[1], c[0], c[1]);
        assertEquals(RED, shot(yellow).getPixel(x - half, y - half));
        assertNotEquals(RED, shot(pink).getPixel(x + 80 - half, y - half));
        // The selected sticker moves to the end of mViews, so the order becomes pink, yellow.
        assertEquals(Arrays.asList(pink, yellow), stickers(blur));

        // its corner handle doubles it
        assertNotEquals(YELLOW, shot(yellow).getPixel(x + 60, y));
        // Dragging the bottom-right handle from 38 to 76 px off the centre doubles that distance
        // and so the scale, making the half-side 76, which covers the point 60 px out.
        drag(blur, c[0] + half, c[1] + half, c[0] + 2 * half, c[1] + 2 * half);
        assertEquals(YELLOW, shot(yellow).getPixel(x + 60, y));

        // its delete handle removes it from the layout and the list
        touch(blur, MotionEvent.ACTION_DOWN, c[0] - 2 * half, c[1] - 2 * half);
        assertEquals(-1, zoom.indexOfChild(yellow));
        assertEquals(Arrays.asList(pink), stickers(blur));
    }

    @Test
    public void bubbleTurnsWithItsCornerHandle() throws Exception {
        BlurActivity blur = openBlur();
        AddTextActivity text = text(blur, "Hi");
        text.findViewById(R.id.img_done).performClick();
        answer(blur, text);
        ViewGroup zoom = blur.findViewById(R.id.layout_zoom);
        // The bubble is the first item added, so it is child 2, as the first sticker was.
        View bubble = zoom.getChildAt(2);
        float[] c = centre(zoom);
        int x = zoom.getWidth() / 2, y = zoom.getHeight() / 2;

        // the 240 x 100 bubble turned a quarter round stands 240 high
        assertEquals(0, shot(bubble).getPixel(x, y - 100));
        // The drag runs from the bubble's bottom-right corner (+120, +50) to (-50, +120), which is
        // that corner turned 90 degrees clockwise at the same 130 px distance, so the bubble turns
        // without scaling.
        drag(blur, c[0] + 120, c[1] + 50, c[0] - 50, c[1] + 120);
        assertEquals(GREY, shot(bubble).getPixel(x, y - 100));
        // Turned, the bubble is only 100 wide, so 100 px right of the centre is now empty.
        assertEquals(0, shot(bubble).getPixel(x + 100, y));
    }

    @Test
    public void photoPansAndScalesButDoesNotTurn() throws Exception {
        BlurActivity blur = openBlur();
        View photo = blur.findViewById(R.id.image_touch);
        float[] c = centre(photo);
        // A drag of (30, 20) from the photo's centre should move it by exactly that, as seen in
        // its translation.
        drag(blur, c[0], c[1], c[0] + 30, c[1] + 20);
        assertEquals(30, photo.getTranslationX(), 0.01);
        assertEquals(20, photo.getTranslationY(), 0.01);

        // The pinch both doubles the finger distance and turns it a quarter round, so scale 2 with
        // rotation 0 shows the photo follows the distance but ignores the angle.
        pinch(blur, centre(photo));
        assertEquals(2, photo.getScaleX(), 0.01);
        assertEquals(0, photo.getRotation(), 0.01);
    }

    /**
     * Two fingers 40 px apart side by side end 80 px apart one above the other.
     */
    static void pinch(android.app.Activity activity, float[] c) {
        touch(activity, MotionEvent.ACTION_DOWN, c[0] - 20, c[1]);
        // The second finger's pointer index goes in the action's upper bits, as MotionEvent
        // encodes ACTION_POINTER_DOWN; both pointers are reported, 40 px apart.
        touch(activity, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                c[0] - 20, c[1], c[0] + 20, c[1]);
        // Only the second finger moves, to 80 px straight below the first one, so the gap doubles
        // and its angle turns by 90 degrees.
        touch(activity, MotionEvent.ACTION_MOVE, c[0] - 20, c[1], c[0] - 20, c[1] + 80);
    }
}
