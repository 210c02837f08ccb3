/*
 * Receives the filter of the preview tapped in ThumbnailsAdapter.
 */
package com.bramerel.editor.pro.pic.frame.filter;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ThumbnailCallback {
    void onThumbnailClick(Filter filter);
}
