/*
 * Holds a frame's cell rectangles and types as the JSON parser sets them; equality and hashing
 * depend only on imagename.
 */
package com.bramerel.editor.pro.pic.frame.frame;

import java.util.ArrayList;

/**
 * A collage frame from json_data.json. Two frames are equal when their image names are, so a
 * frame is found by a Frame that holds only its name.
 */
public class Frame {

    private ArrayList<String> types;
    private String imagename;
    private ArrayList<Point> points;

    public void setTypes(ArrayList<String> types) {
        this.types = types;
    }

    public String getImagename() {
        return imagename;
    }

    public void setImagename(String imagename) {
        this.imagename = imagename;
    }

    public ArrayList<Point> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Point> points) {
        this.points = points;
    }

    @Override
    public boolean equals(Object o) {
        // String.valueOf turns a null name into "null", so two frames without names are equal and
        // no NullPointerException is thrown.
        return o instanceof Frame && String.valueOf(imagename).equals(String.valueOf(((Frame) o).imagename));
    }

    @Override
    public int hashCode() {
        // Built on the same basis as equals, so frames behave consistently as hash keys.
        return String.valueOf(imagename).hashCode();
    }
}
