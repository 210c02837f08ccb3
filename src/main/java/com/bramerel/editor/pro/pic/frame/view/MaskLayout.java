/*
 * Clips a RelativeLayout's children to a mask. The children draw into an offscreen layer,
 * MaskImageView.drawMask then applies the mask to that layer, and restoring the layer composites
 * the result.
 */
package com.bramerel.editor.pro.pic.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.RelativeLayout;

/**
 * One collage cell. With a mask set, its children show only where the mask is opaque.
 */
public class MaskLayout extends RelativeLayout {

    private Drawable mask;

    public MaskLayout(Context context) {
        super(context);
    }

    public void setmaskDrawable(Drawable mask) {
        this.mask = mask;
        // invalidate schedules a redraw, so the new mask takes effect at the next dispatchDraw.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.dispatchDraw(canvas);
        MaskImageView.drawMask(canvas, mask, getWidth(), getHeight());
        canvas.restoreToCount(layer);
    }
}
