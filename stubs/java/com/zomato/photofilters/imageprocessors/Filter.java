// Stand-in for photofilters' Filter: a brightness, contrast, saturation and colour-overlay pass,
// done by the native library NativeImageProcessor (stubs/c/image_processor.c) that FilterActivity loads.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {

    private final int brightness;
    private final float contrast;
    private final float saturation;
    private final int overlay;

    /**
     * A filter with nothing added leaves a picture as it is.
     */
    public Filter() {
        this(0, 1f, 1f, 0);
    }

    /**
     * overlay is an ARGB colour; its alpha is how strongly it tints the picture.
     */
    public Filter(int brightness, float contrast, float saturation, int overlay) {
        this.brightness = brightness;
        this.contrast = contrast;
        this.saturation = saturation;
        this.overlay = overlay;
    }

    /**
     * Only the four settings are applied here; the library's Filter runs the subfilters added to
     * it, in order, which this stub cannot hold.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        apply(pixels, brightness, contrast, saturation, overlay);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static native void apply(int[] pixels, int brightness, float contrast, float saturation, int overlay);
}
