/*
 * Static fields that several screens and LoadDataService read and write directly, with no locking.
 * drawables starts empty and is replaced whole by LoadDataService. Readers must run after whatever
 * fills each field.
 */
package com.bramerel.editor.pro.pic.frame.touch;

import android.graphics.drawable.Drawable;

import com.bramerel.editor.pro.pic.frame.R;
import com.bramerel.editor.pro.pic.frame.util.CollageData;

import java.util.ArrayList;

/**
 * State shared by the screens: the per-screen visit counters, the grid flag, the decoded asset
 * caches and the collage frames.
 */
public class Utils {

    public static int stickercount, textcount, blurcount;
    public static boolean isGrid;
    public static Drawable[] sticker, background;
    public static String[] font;
    public static ArrayList<CollageData> drawables = new ArrayList<>();

    /**
     * Frame drawables. A name's start tells CollageActivity how many cells the frame has.
     */
    public static int[] frame = {R.drawable.one1, R.drawable.two1, R.drawable.three1, R.drawable.four1,
            R.drawable.five1, R.drawable.six1};
}
