/*
 * Base for Robolectric tests that drive the app from its first screen. A test clicks an entry,
 * open() builds the activity that the click started from the captured intent, and answer() or
 * pick() feed a result back to the screen that asked. idle() advances the main looper while
 * background threads get real time to post their work. freshStart resets static app state before
 * each test. The static clock gives every synthetic touch a later event time.
 */
package com.bramerel.editor.pro.pic.frame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.bramerel.editor.pro.pic.frame.activity.AddTextActivity;
import com.bramerel.editor.pro.pic.frame.activity.BlurActivity;
import com.bramerel.editor.pro.pic.frame.activity.CollageActivity;
import com.bramerel.editor.pro.pic.frame.activity.MainActivity;
import com.bramerel.editor.pro.pic.frame.activity.SelectCollageActivity;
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

    /**
     * Static fields outlive a single test in the same JVM, so the frame list, the grid flag and
     * the service's done flag are cleared to stop one test's state leaking into the next.
     */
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
        // Glide keeps a process-wide singleton; tearing it down gives each test a fresh instance.
        Glide.tearDown();
    }

    /**
     * Lets the main looper and the background threads (AsyncTask, Glide) run for a while.
     */
    public static void idle() throws InterruptedException {
        // Twenty rounds of 25 ms looper time plus a 20 ms real sleep give about 500 ms of virtual
        // time. The sleeps let AsyncTask and Glide threads finish and post results, which the next
        // idleFor then runs on the main looper.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(20);
        }
    }

    public static MainActivity start() {
        // setup() drives create, start, resume and makes the window visible, so views are laid out
        // before the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Opens the screen that from last started, as the system would.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Activity from, Class<T> type) throws Exception {
        // getNextStartedActivity consumes the captured intent, so each started screen can be
        // opened only once. If nothing was started it returns null and the next line throws a
        // NullPointerException.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name makes a click that opened the wrong screen fail here rather than
        // later.
        org.junit.Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Answers the request that from made last with the screen that request opened.
     */
    public static void answer(Activity from, Activity screen) throws InterruptedException {
        // Takes the pending for-result request and delivers the screen's own result code and
        // intent under that request's code, as the system would on return.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /**
     * Answers the gallery request that from made last with a picture file.
     */
    public static void pick(Activity from, File picture) throws InterruptedException {
        // Simulates a gallery answer: RESULT_OK with a file Uri as the data, which is what the app
        // reads as the chosen picture.
        shadowOf(from).receiveResult(shadowOf(from).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        idle();
    }

    /**
     * Writes a solid-colour PNG into the app's cache folder; a later call with the same name
     * overwrites the file. For example photo() gives a 200 x 150 red picture, which is why the
     * blur tests expect widths of 200.
     */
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

    public static BlurActivity openBlur() throws Exception {
        MainActivity main = start();
        // Order matters: the click sends the gallery request, pick answers it, and only then has
        // MainActivity started BlurActivity for open to find.
        main.findViewById(R.id.layout_photo).performClick();
        pick(main, photo());
        return open(main, BlurActivity.class);
    }

    /**
     * position selects the frame in the layout grid; the tests rely on frame i having i + 1 cells.
     */
    public static CollageActivity openCollage(int position) throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.layout_collage).performClick();
        SelectCollageActivity select = open(main, SelectCollageActivity.class);
        tap(select.findViewById(R.id.grid_recyclerview), position);
        return open(select, CollageActivity.class);
    }

    /**
     * Taps item position of a picker's grid or list.
     */
    public static void tap(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, so
        // position must be on screen or this throws a NullPointerException.
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        // Item layouts with an img_photo child get the click on that child; any other item is
        // clicked as a whole.
        View photo = item.findViewById(R.id.img_photo);
        (photo != null ? photo : item).performClick();
    }

    /**
     * Opens a picker from editor through the toolbar entry, taps its item and hands the answer back.
     */
    public static RecyclerView choose(Activity editor, int entry, Class<? extends Activity> picker, int position) throws Exception {
        // The entry click starts the picker, the tap sets its result, and answer passes that
        // result back to editor; the grid is returned so callers can inspect the adapter.
        editor.findViewById(entry).performClick();
        Activity screen = open(editor, picker);
        RecyclerView grid = screen.findViewById(R.id.recyclerview_effect);
        tap(grid, position);
        answer(editor, screen);
        return grid;
    }

    /**
     * Opens the text screen from editor and types into it.
     */
    public static AddTextActivity text(Activity editor, String typed) throws Exception {
        editor.findViewById(R.id.layout_text).performClick();
        AddTextActivity text = open(editor, AddTextActivity.class);
        ((EditText) text.findViewById(R.id.edit_text)).setText(typed);
        return text;
    }

    public static Bitmap shot(View view) {
        // The view must already be laid out: createBitmap throws IllegalArgumentException for a
        // zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Sends a touch to the window; xy holds each finger's window coordinates.
     */
    public static void touch(Activity activity, int action, float... xy) {
        // xy is read in x,y pairs and a trailing odd value is ignored; for example {10, 20, 30,
        // 40} makes two pointers, with ids 0 and 1, at (10,20) and (30,40).
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Each event is stamped 100 ms after the previous one, so gesture detectors see strictly
        // increasing times. The down time stays 0 for every event.
        clock += 100;
        activity.getWindow().getDecorView().dispatchTouchEvent(
                MotionEvent.obtain(0, clock, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /**
     * Shared by all tests and never reset, so it only ever grows.
     */
    private static long clock;

    /**
     * Presses, moves and releases one finger.
     */
    public static void drag(Activity activity, float x, float y, float toX, float toY) {
        touch(activity, MotionEvent.ACTION_DOWN, x, y);
        touch(activity, MotionEvent.ACTION_MOVE, toX, toY);
        touch(activity, MotionEvent.ACTION_UP, toX, toY);
    }

    /**
     * The centre of view in window coordinates.
     */
    public static float[] centre(View view) {
        // Adding half the size to the window location turns the view's top-left corner into its
        // centre point, which touch can use directly.
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new float[]{location[0] + view.getWidth() / 2f, location[1] + view.getHeight() / 2f};
    }
}
