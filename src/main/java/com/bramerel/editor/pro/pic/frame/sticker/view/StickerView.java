/*
 * Draws a bitmap through one Matrix and turns touches into changes of that matrix. ACTION_DOWN
 * picks what happens: a tap on the delete handle fires onDeleteClick, the rotate handle starts
 * ROTATE, and the picture starts DRAG. Moves then translate the picture, or scale and rotate it
 * about its centre. Each handled event stores its position in the last* fields, so a move applies
 * only the change since the previous event. Subclasses override onDeleteClick, onEdit and onClick
 * to receive these events.
 */
package com.bramerel.editor.pro.pic.frame.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bramerel.editor.pro.pic.frame.R;

/**
 * A picture laid over the editing area. It is drawn through a matrix, centred at first and scaled
 * by scale(). In edit state it shows a border with a delete handle at its top left corner and a
 * scale-and-rotate handle at its bottom right one. Touches outside the picture and its handles
 * are not consumed, so what lies below stays reachable.
 */
public class StickerView extends View {

    /**
     * NONE between gestures.
     */
    private static final int NONE = 0, DRAG = 1, ROTATE = 2;

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    /**
     * Scale used when the picture is first placed; scale() changes it and places the picture
     * again.
     */
    private float initialScale = 1f;
    /**
     * Once placeAtCentre has run, placed stops it from resetting the matrix, so the user's moves
     * survive new bitmaps and size changes.
     */
    private boolean placed, isInEdit;
    private final Bitmap deleteBitmap, rotateBitmap;
    private final Paint borderPaint = new Paint();
    private OperationListener operationListener;
    private int mode = NONE;
    /**
     * Becomes true once the finger travels past touch slop from the down point, which turns a DRAG
     * release into a non-click.
     */
    private boolean moved;
    private float downX, downY, lastX, lastY, lastDistance, lastAngle;

    public StickerView(Context context) {
        super(context);
        deleteBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_delete);
        rotateBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sticker_rotate);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Does nothing if already placed or if the view has no size yet; in that case
        // onSizeChanged places the picture later.
        placeAtCentre();
        invalidate();
    }

    public void scale(float scale) {
        initialScale = scale;
        // Clearing placed forces a fresh placement, dropping any move, scale or rotation the user
        // made.
        placed = false;
        placeAtCentre();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeAtCentre();
    }

    private void placeAtCentre() {
        // A width of 0 means the view is not laid out yet, so placement waits.
        if (placed || bitmap == null || getWidth() == 0) {
            return;
        }
        placed = true;
        matrix.setScale(initialScale, initialScale);
        // Centres the scaled picture: a 200-pixel bitmap at scale 1.5 on a 1000-pixel view starts
        // at (1000 - 300) / 2 = 350.
        matrix.postTranslate((getWidth() - bitmap.getWidth() * initialScale) / 2,
                (getHeight() - bitmap.getHeight() * initialScale) / 2);
    }

    /**
     * The picture's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] corners() {
        float[] points = {0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight()};
        // The full matrix is applied, so after a rotation these are the turned corners, not a box
        // aligned to the axes.
        matrix.mapPoints(points);
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, null);
        if (isInEdit) {
            float[] c = corners();
            for (int i = 0; i < 8; i += 2) {
                // The modulo wraps the last side back to the first corner, closing the outline.
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            // Each handle is centred on its corner: delete at top left (c[0], c[1]), rotate at
            // bottom right (c[4], c[5]).
            canvas.drawBitmap(deleteBitmap, c[0] - deleteBitmap.getWidth() / 2f, c[1] - deleteBitmap.getHeight() / 2f, null);
            canvas.drawBitmap(rotateBitmap, c[4] - rotateBitmap.getWidth() / 2f, c[5] - rotateBitmap.getHeight() / 2f, null);
        }
    }

    private boolean onHandle(Bitmap handle, float cx, float cy, float x, float y) {
        // The hit box is the handle bitmap's own size, centred on the corner.
        return Math.abs(x - cx) <= handle.getWidth() / 2f && Math.abs(y - cy) <= handle.getHeight() / 2f;
    }

    private boolean onPicture(float x, float y) {
        Matrix inverse = new Matrix();
        // Maps the touch back into bitmap coordinates, so the test also holds for a scaled or
        // rotated picture.
        matrix.invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap, every touch passes through.
        if (bitmap == null) {
            return false;
        }
        float x = event.getX(), y = event.getY();
        float[] c = corners();
        // The midpoint of the top-left to bottom-right diagonal is the picture's centre at any
        // rotation.
        float centreX = (c[0] + c[4]) / 2, centreY = (c[1] + c[5]) / 2;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete is tested first; the touch is consumed and no mode is set.
                if (isInEdit && onHandle(deleteBitmap, c[0], c[1], x, y)) {
                    onDeleteClick();
                    return true;
                }
                // Tested before the picture because the handle overlaps its corner.
                if (isInEdit && onHandle(rotateBitmap, c[4], c[5], x, y)) {
                    mode = ROTATE;
                } else if (onPicture(x, y)) {
                    mode = DRAG;
                    onEdit();
                } else {
                    // Returning false on down means the rest of this gesture goes elsewhere.
                    return false;
                }
                moved = false;
                downX = x;
                downY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == ROTATE) {
                    float distance = (float) Math.hypot(x - centreX, y - centreY);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
                    // Scales by the ratio of distances from the centre: moving the handle from 100
                    // to 150 pixels away scales by 1.5. lastDistance was stored by the previous
                    // event, the down included.
                    matrix.postScale(distance / lastDistance, distance / lastDistance, centreX, centreY);
                    // Turns by the change in angle since the previous event, about the same
                    // centre.
                    matrix.postRotate(angle - lastAngle, centreX, centreY);
                }
                // Sticky: once past slop it stays true until the next down.
                moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (mode == DRAG && !moved) {
                    onClick();
                }
                mode = NONE;
                break;
            default:
                // Other actions, such as a second finger, are consumed only while a gesture is
                // active.
                return mode != NONE;
        }
        lastX = x;
        lastY = y;
        // Stored for every handled event, the down included, so the first move is measured from
        // the down point.
        lastDistance = (float) Math.hypot(x - centreX, y - centreY);
        lastAngle = (float) Math.toDegrees(Math.atan2(y - centreY, x - centreX));
        return true;
    }

    protected void onDeleteClick() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    /**
     * A touch on the picture selects it and brings it to the top.
     */
    protected void onEdit() {
        if (operationListener != null) {
            operationListener.onEdit(this);
            operationListener.onTop(this);
        }
    }

    /**
     * A tap on the picture without a move.
     */
    protected void onClick() {
    }

    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView stickerView);

        void onTop(StickerView stickerView);
    }
}
