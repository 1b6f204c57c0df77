package com.cymelia.xeroxmobilelink.library.croplibrary;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * All Scan instances share the static pages list, so each Page's scan points to the Scan that last
 * added it.
 */
public class Scan {
    public String name, path;
    public static ArrayList<Page> pages;
    public Date created;
    public File firstPagePath;

    /**
     * Replaces the shared page list with one Page per path in pages1, in input order. An empty
     * pages1 leaves the list empty.
     */
    public void insertScan(String scanName, String path1, ArrayList<String> pages1) {
        name = scanName;
        path = path1;
        pages = new ArrayList<Page>();
        for (String image : pages1) {
            Page p1 = new Page();
            p1.file = image;
            addPagesObject(p1);
        }
    }

    private void addPagesObject(Page p) {
        p.scan = this;
        Scan.pages.add(p);
    }

}
