/*
 * Keeps a background picture, some text and a paint. Every setter renders the bubble bitmap again
 * through drawText and hands it to StickerView.setBitmap. Until setImageResource supplies a
 * background, setters only store their value. Touch callbacks from StickerView are passed on to
 * this class's own OperationListener, which receives the BubbleTextView itself.
 */
package com.bramerel.editor.pro.pic.frame.sticker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text bubble: its text drawn in the middle of a background picture, moved, scaled, rotated and
 * deleted like a sticker.
 */
public class BubbleTextView extends StickerView {

    private Bitmap background;
    private String text = "";
    /**
     * Centre alignment makes the x given in drawText the middle of the text.
     */
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Separate from StickerView's listener; the overrides below report only to this one.
     */
    private OperationListener operationListener;

    public BubbleTextView(Context context, int color, long id) {
        super(context);
        textPaint.setColor(color);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setImageResource(int resId) {
        // Decoded once; every redraw works on a copy of it.
        background = BitmapFactory.decodeResource(getResources(), resId);
        drawText();
    }

    public void setText(String text) {
        this.text = text;
        drawText();
    }

    public void setFontColor(int color) {
        textPaint.setColor(color);
        drawText();
    }

    /**
     * path is the font's asset path, "text/<file>".
     */
    public void setFontFile(Context context, String path) {
        textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), path));
        drawText();
    }

    /**
     * Draws the text on a copy of the background, as large as fits a third of its height and nine
     * tenths of its width.
     */
    private void drawText() {
        if (background == null) {
            return;
        }
        // A mutable copy, so drawing leaves the background untouched for the next redraw.
        Bitmap bubble = background.copy(Bitmap.Config.ARGB_8888, true);
        // Starts at a third of the height: a 300-pixel-high background gives size 100.
        textPaint.setTextSize(bubble.getHeight() / 3f);
        float width = textPaint.measureText(text);
        if (width > bubble.getWidth() * 0.9f) {
            // Shrinks in proportion. For example, text measuring 500 on a 400-wide background has
            // a limit of 360, so the size becomes 100 × 360 / 500 = 72.
            textPaint.setTextSize(textPaint.getTextSize() * bubble.getWidth() * 0.9f / width);
        }
        // Ascent is negative, so this centres the glyph box vertically: height 300, ascent -70 and
        // descent 20 give a baseline of 175.
        float baseline = (bubble.getHeight() - textPaint.ascent() - textPaint.descent()) / 2;
        new Canvas(bubble).drawText(text, bubble.getWidth() / 2f, baseline, textPaint);
        // setBitmap re-centres only before the first placement, so later text changes keep the
        // bubble where the user moved it.
        setBitmap(bubble);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onDeleteClick() {
        if (operationListener != null) {
            operationListener.onDeleteClick();
        }
    }

    @Override
    protected void onEdit() {
        if (operationListener != null) {
            operationListener.onEdit(this);
            // Select, then bring to top, in the same order as StickerView.
            operationListener.onTop(this);
        }
    }

    @Override
    protected void onClick() {
        if (operationListener != null) {
            operationListener.onClick(this);
        }
    }

    public interface OperationListener {
        void onClick(BubbleTextView v);

        void onDeleteClick();

        void onEdit(BubbleTextView v);

        void onTop(BubbleTextView v);
    }
}
