/*
 * Draws the ImageView's content into an offscreen layer, then drawMask draws the mask over it with
 * DST_IN. Each pixel is kept only as far as the mask is opaque there. Restoring the outer layer
 * puts the result onto the window.
 */
package com.bramerel.editor.pro.pic.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The collage frame overlay. With a mask set, its picture shows only where the mask is opaque, so
 * a background fills the frame's own shape and the cells under its clear parts stay visible.
 */
public class MaskImageView extends ImageView {

    private Drawable mask;

    public MaskImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaskDrawable(Drawable mask) {
        this.mask = mask;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // An offscreen layer, so DST_IN affects only this view's pixels, not what lies below the
        // view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        drawMask(canvas, mask, getWidth(), getHeight());
        // Restores both this layer and the one drawMask opened, blending the mask first, then the
        // result.
        canvas.restoreToCount(layer);
    }

    /**
     * Keeps what was drawn on the canvas since its last layer only where mask is opaque.
     */
    static void drawMask(Canvas canvas, Drawable mask, int width, int height) {
        if (mask == null) {
            return;
        }
        Paint paint = new Paint();
        // DST_IN keeps the destination scaled by the source alpha: a mask pixel with alpha 128
        // leaves the picture half transparent there.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // This layer is blended onto the content with the DST_IN paint when it is restored.
        canvas.saveLayer(0, 0, width, height, paint);
        // The mask is stretched over the whole view.
        mask.setBounds(0, 0, width, height);
        mask.draw(canvas);
    }
}
