/*
 * Result holder for one analysed page: the image width and height plus four corner points.
 * AnalysisTask fills it from the detector's size and corners arrays, and CropHelper reads it back
 * to build the border list. The fields are set only in the constructor, and the getters return the
 * stored Point objects themselves.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.graphics.Point;

/**
 * Container to hold all of the analysis results that we care about.
 */
public class Bounds {
    private int width;
    private int height;
    private Point ul;
    private Point ur;
    private Point ll;
    private Point lr;

    /**
     * The corner arguments are positional: upper-left, upper-right, lower-left, lower-right, so
     * swapping two of them silently mislabels the corners.
     */
    public Bounds(int width, int height, Point ul, Point ur, Point ll, Point lr) {
        this.width = width;
        this.height = height;
        this.ul = ul;
        this.ur = ur;
        this.ll = ll;
        this.lr = lr;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Point getULPoint() {
        return ul;
    }

    public Point getURPoint() {
        return ur;
    }

    public Point getLLPoint() {
        return ll;
    }

    public Point getLRPoint() {
        return lr;
    }
}
