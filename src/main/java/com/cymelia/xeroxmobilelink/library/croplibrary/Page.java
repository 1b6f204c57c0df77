/*
 * Describes one page of a scan: its source file name, alternate and processed file names held
 * relative to the owning scan's path, a page type, bounds and form fields. It also resolves these
 * names to File objects.
 */
package com.cymelia.xeroxmobilelink.library.croplibrary;

import java.io.File;

public class Page {
    public Scan scan;


    /**
     * A non-static inner class, so creating one needs an enclosing Page instance.
     */
    public class PageException extends Exception 
    {
        public PageException()
        {
            super();
        }
        public PageException(String s)
        {
            super(s);
        }
        public PageException(String s, Throwable t)
        {
            super(s, t);
        }
        public PageException(Throwable t)
        {
            super(t);
        }
    }


    /**
     * Each type carries a fixed integer code, from 0 for PageType_None to 6 for PageType_Form,
     * returned by getType().
     */
    public enum PageType {
        PageType_None(0), 
        PageType_Original(1), 
        PageType_ColorImage(2), 
        PageType_GrayImage(3),
        PageType_BWDocument(4), 
        PageType_WhiteBoard(5), 
        PageType_Form(6);

        private int type;

        private PageType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    };
    public String file;
    public String altFile;
    public String processedFile;
    public PageType type;
    public PageBounds bounds;
    public String formId;
    public String formData;

    /**
     * Resolved as given, not against scan.path as the alternate and processed paths are.
     */
    public File pathForFile() {
        return new File(file);
    }

    public File pathForAltFile() {
        // Dereferences scan, so scan must be set first or a NullPointerException is thrown; the
        // same holds for pathForProcessedFile.
        return new File(scan.path, altFile);
    }

    public File pathForProcessedFile() {
        return new File(scan.path, processedFile);
    }

    public File pathForType(PageType type) {
        // Only PageType_None maps to the source file; every other type, including
        // PageType_Original and a null type, maps to the processed file.
        if (type == PageType.PageType_None)
            return pathForFile();
        else
            return pathForProcessedFile();
    }

    public File path() {
        return pathForType(this.type);
    }

    public String toString() {
        String info = "";
        info += "type: " + type + "\n";
        info += "file: " + file + "\n";
        info += "processedFile: " + processedFile + "\n";
        info += "formId: " + formId + "\n";
        return info;
    }

    public void replaceProcessedFile(File newFile) {
        System.out.println(" =====================> replaceProcessedFile");
        System.out.println(" newfile: "+newFile);
    }


}
