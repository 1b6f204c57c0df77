/*
 * Gathers the state of one page edit: the page, a temporary directory, and the files, bounds, type
 * and form data produced while editing. Only the directory is set by the constructor; every other
 * field stays null until assigned, and toString reports only the directory and file fields.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import java.io.File;
import java.util.HashMap;

public class PageEditTask {
    public Page page;
    public File temporaryDirectory;

    public File processedFile;
    public File thumbnailFile;
    public File warpedFile;
    public File liftedFile;

    public PageBounds pageBounds;
    public Page.PageType pageType;
    public String formId;
    public HashMap<String, Object> formData;

    public PageEditTask(File tmpdir) {
        temporaryDirectory = tmpdir;
    }

    public String toString() {
        String info = "";
        info += "temporaryDirectory: " + temporaryDirectory + "\n";
        info += "processedFile: " + processedFile + "\n";
        info += "thumbnailFile: " + thumbnailFile + "\n";
        info += "warpedFile: " + warpedFile + "\n";
        info += "liftedFile: " + liftedFile + "\n";
        return info;
    }
}
