/*
 * A plain holder filled by LoadDataService: drawableName is the resource entry name plus ".png",
 * and drawable is the resource id.
 */
package com.bramerel.editor.pro.pic.frame.util;

/**
 * One collage frame of the grid: its drawable file name and resource id.
 */
public class CollageData {

    private String drawableName;
    private int drawable;

    public String getDrawableName() {
        return drawableName;
    }

    public void setDrawableName(String drawableName) {
        this.drawableName = drawableName;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }
}
