package com.bramerel.editor.pro.pic.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.editor.pro.pic.frame.activity.MainActivity;
import com.bramerel.editor.pro.pic.frame.touch.Utils;
import com.bramerel.editor.pro.pic.frame.util.LoadDataService;
import com.bumptech.glide.Glide;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app from its start: helpers to open the screen that another one starts, answer its
 * requests and touch its views.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void freshStart() {
        Utils.drawables = new ArrayList<>();
        Utils.isGrid = false;
        LoadDataService.isImageComplate = false;
        // BlurActivity lays out again before every frame: keep frames as far apart as a screen's.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    /**
     * Lets the main looper and the background threads (AsyncTask, Glide) run for a while.
     */
    public static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the screen that from last started, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Answers the request that from made last with the screen that request opened.
     */
    public static void answer(Activity from, Activity screen) throws InterruptedException {
        shadowOf(from).receiveResult(shadowOf(from).peekNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Answers the gallery request that from made last with a picture file.
     */
    public static void pick(Activity from, File picture) throws InterruptedException {
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    public static File picture(String name, int color, int width, int height) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    public static File photo() throws Exception {
        return picture("gallery.png", Color.RED, 200, 150);
    }

    /**
     * Sends a touch to the window at (x, y) in window coordinates.
     */
    public static void touch(Activity activity, int action, long downTime, float x, float y) {
        MotionEvent event = MotionEvent.obtain(downTime, downTime + SystemClock.uptimeMillis() % 1, action, x, y, 0);
        activity.getWindow().getDecorView().dispatchTouchEvent(event);
    }

    public static int[] onWindow(View view) {
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return location;
    }
}
