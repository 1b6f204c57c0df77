/*
 * Holds a page's width, height and four corner points, set once in the constructor with no checks.
 * The Point objects are stored and returned by reference, so changing one changes this object's
 * corners.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import android.graphics.Point;

public class PageBounds
{
    private int width;
    private int height;
    private Point ul;
    private Point ur;
    private Point ll;
    private Point lr;

    public PageBounds(int width, int height, Point ul, Point ur, Point ll, Point lr)
    {
        this.width = width;
        this.height = height;
        this.ul = ul;
        this.ur = ur;
        this.ll = ll;
        this.lr = lr;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public Point getULPoint()
    {
        return ul;
    }

    public Point getURPoint()
    {
        return ur;
    }

    public Point getLLPoint()
    {
        return ll;
    }

    public Point getLRPoint()
    {
        return lr;
    }

}
