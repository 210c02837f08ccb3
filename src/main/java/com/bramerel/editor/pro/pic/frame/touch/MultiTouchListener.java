/*
 * Changes the touched view's translation, scale and rotation properties rather than drawing
 * anything. Each event is copied and mapped into the parent's coordinates. With two pointers, the
 * span and angle between the first two drive scale and rotation; otherwise the one remaining
 * pointer drives panning. The last* fields carry values between events. The gesture detector sees
 * every raw event first, so it can report double taps.
 */
package com.bramerel.editor.pro.pic.frame.touch;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the touched view with one finger; with two it scales it and, unless isRotateEnabled is
 * false, rotates it. One listener may serve several views: it always acts on the view it is given.
 */
public class MultiTouchListener implements View.OnTouchListener {

    /**
     * Public; set it false to keep scaling but stop rotation.
     */
    public boolean isRotateEnabled = true;

    private final GestureDetector gestureDetector;
    /**
     * The view passed to setDoubleTapListner; it is the one reported on a double tap, whichever
     * view was touched.
     */
    private View doubleTapView;
    private DoubleTapListner doubleTapListner;
    private float lastX, lastY, lastSpan, lastAngle;

    public MultiTouchListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (doubleTapListner != null) {
                    doubleTapListner.onDoubleTap(doubleTapView);
                }
                return true;
            }
        });
    }

    public void setDoubleTapListner(View view, DoubleTapListner doubleTapListner) {
        this.doubleTapView = view;
        this.doubleTapListner = doubleTapListner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Gets the untransformed event; double-tap detection needs only timing and nearness of the
        // taps.
        gestureDetector.onTouchEvent(event);
        // The parent's coordinates, which do not shift while the view itself moves, scales or turns.
        MotionEvent e = MotionEvent.obtain(event);
        // getMatrix includes translation, scale and rotation, so this maps view-local points into
        // the parent's space.
        e.transform(view.getMatrix());
        int action = e.getActionMasked();
        // POINTER_UP still reports two pointers, but one is leaving, so it falls to the pan
        // branch.
        if (e.getPointerCount() > 1 && action != MotionEvent.ACTION_POINTER_UP) {
            float dx = e.getX(1) - e.getX(0);
            float dy = e.getY(1) - e.getY(0);
            float span = (float) Math.hypot(dx, dy);
            float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
            // lastSpan is set by the pointer-down event before any two-finger move. For example,
            // fingers 200 apart, then 300, scale the view by 1.5.
            if (action == MotionEvent.ACTION_MOVE && lastSpan > 0) {
                view.setScaleX(view.getScaleX() * span / lastSpan);
                view.setScaleY(view.getScaleY() * span / lastSpan);
                if (isRotateEnabled) {
                    view.setRotation(view.getRotation() + angle - lastAngle);
                }
            }
            lastSpan = span;
            lastAngle = angle;
        } else {
            // A lifted finger hands over to the one left, whose position starts a new pan.
            int index = action == MotionEvent.ACTION_POINTER_UP && e.getActionIndex() == 0 ? 1 : 0;
            if (action == MotionEvent.ACTION_MOVE) {
                view.setTranslationX(view.getTranslationX() + e.getX(index) - lastX);
                view.setTranslationY(view.getTranslationY() + e.getY(index) - lastY);
            }
            // Also set on down and pointer-up, so the next move does not jump.
            lastX = e.getX(index);
            lastY = e.getY(index);
        }
        e.recycle();
        // Always consumed, so this view receives the whole gesture.
        return true;
    }

    public interface DoubleTapListner {
        void onDoubleTap(View v);
    }
}
