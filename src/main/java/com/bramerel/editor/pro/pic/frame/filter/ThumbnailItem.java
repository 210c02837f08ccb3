/*
 * Pairs a preview bitmap with the filter that processThumbs applies to it.
 */
package com.bramerel.editor.pro.pic.frame.filter;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * One filter preview. The filter is empty unless one is set, so such an item shows its picture as
 * it is.
 */
public class ThumbnailItem {
    /**
     * Replaced by the filtered thumbnail once processThumbs has run.
     */
    public Bitmap image;
    public Filter filter = new Filter();
}
