/*
 * Works on one static list: clearThumbs starts a new list, addThumb fills it, and processThumbs
 * replaces each item's image with its filtered thumbnail in place. Call them in that order.
 * Running processThumbs twice on the same list scales and filters the thumbnails again.
 */
package com.bramerel.editor.pro.pic.frame.filter;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the filter previews and renders each one at thumbnail size.
 */
public class ThumbnailsManager {

    private static List<ThumbnailItem> filterThumbs = new ArrayList<>();

    public static void clearThumbs() {
        // A new list rather than clear(), so a list handed out earlier keeps its items.
        filterThumbs = new ArrayList<>();
    }

    public static void addThumb(ThumbnailItem thumbnailItem) {
        filterThumbs.add(thumbnailItem);
    }

    /**
     * Scales each item's image to a quarter of the screen width and passes it through its filter.
     */
    public static List<ThumbnailItem> processThumbs(Context context) {
        // On a 1080-pixel-wide screen every thumbnail becomes 270 by 270; the aspect ratio is not
        // kept.
        int size = context.getResources().getDisplayMetrics().widthPixels / 4;
        for (ThumbnailItem thumb : filterThumbs) {
            thumb.image = thumb.filter.processFilter(Bitmap.createScaledBitmap(thumb.image, size, size, false));
        }
        return filterThumbs;
    }
}
