/*
 * For each id in Utils.frame it records the entry name with ".png" added and the id. The list is
 * built locally and then published.
 */
package com.bramerel.editor.pro.pic.frame.util;

import android.app.IntentService;
import android.content.Intent;

import com.bramerel.editor.pro.pic.frame.touch.Utils;

import java.util.ArrayList;

/**
 * Builds the collage frame list off the main thread at start, so SelectCollageActivity finds it
 * ready.
 */
public class LoadDataService extends IntentService {

    /**
     * Volatile, so a reader that sees true also sees the list assigned just before it.
     */
    public static volatile boolean isImageComplate;

    public LoadDataService() {
        super("LoadDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<CollageData> drawables = new ArrayList<>();
        for (int frame : Utils.frame) {
            CollageData imgdata = new CollageData();
            imgdata.setDrawableName(getResources().getResourceEntryName(frame) + ".png");
            imgdata.setDrawable(frame);
            drawables.add(imgdata);
        }
        // Assigned whole after building, so no reader sees a half-filled list.
        Utils.drawables = drawables;
        isImageComplate = true;
    }
}
