/*
 * Holds an analysed image's width, height and four page corners, built by AnalysisTask from its
 * size and corner arrays. Fields are set once in the constructor and only read afterwards; getters
 * return the given Point objects themselves.
 */
package com.cymelia.esp.android.camera.borderDetection;

import android.graphics.Point;

public class Bounds {
    private int width;
    private int height;
    private Point ul;
    private Point ur;
    private Point ll;
    private Point lr;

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
