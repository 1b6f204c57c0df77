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
     * Replaces the shared page list with one Page per path in pagePaths, in input order. An empty
     * pagePaths leaves the list empty.
     */
    public void insertScan(String scanName, String scanPath, ArrayList<String> pagePaths) {
        name = scanName;
        path = scanPath;
        pages = new ArrayList<Page>();
        for (String image : pagePaths) {
            Page page = new Page();
            page.file = image;
            addPagesObject(page);
        }
    }

    private void addPagesObject(Page p) {
        p.scan = this;
        Scan.pages.add(p);
    }

}
