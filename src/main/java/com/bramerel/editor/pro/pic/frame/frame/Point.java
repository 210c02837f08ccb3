/*
 * The position x, y and size w, h of a cell in grid units. To place it on a view, scale by the
 * view size over 1024: x 512 on a 2048-pixel view is 1024.
 */
package com.bramerel.editor.pro.pic.frame.frame;

/**
 * One collage cell on the 1024 x 1024 grid.
 */
public class Point {

    private int x, y, w, h;

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }
}
