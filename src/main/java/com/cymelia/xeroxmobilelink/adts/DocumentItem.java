/*
 * Holds what is shown for one folder: its closed and open icons, its name, its file count and date
 * as preformatted strings, and a colour string. Several constructors fill different subsets of
 * these and leave the rest null. Items sort by folder name, ignoring case.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

public class DocumentItem implements Comparable<DocumentItem> {

    private Drawable image;
    private Drawable folderImage;
    private Drawable folderImageOpen;
    /**
     * The only final field and the sort key; every constructor sets it.
     */
    private final String folderName;
    private String numFiles;
    private String dateTime;
    private String folderColor;

    /**
     * Sets only the name and the closed icon; count, date, colour and open icon stay null.
     */
    public DocumentItem(String folderName, Drawable drawable) {
        this.folderName = folderName;
        this.folderImage = drawable;
    }

    public DocumentItem(Drawable drawable, String folderName, String numFiles, String dateTime,
                        String folderColor) {
        this.folderImage = drawable;
        this.folderName = folderName;
        this.numFiles = numFiles;
        this.dateTime = dateTime;
        this.folderColor = folderColor;
    }

    /**
     * The only constructor that sets the open-folder icon.
     */
    public DocumentItem(Drawable drawable, Drawable drawableOpen, String folderName, String numFiles, String dateTime,
                        String folderColor) {
        this.folderImage = drawable;
        this.folderName = folderName;
        this.numFiles = numFiles;
        this.dateTime = dateTime;
        this.folderColor = folderColor;
        this.folderImageOpen = drawableOpen;
    }

    /**
     * Leaves the colour and the open icon null; the colour can be added later with setFolderColor.
     */
    public DocumentItem(Drawable drawable, String folderName, String numFiles, String dateTime) {
        this.folderImage = drawable;
        this.folderName = folderName;
        this.numFiles = numFiles;
        this.dateTime = dateTime;
    }

    public Drawable getFolderImage() {
        return this.folderImage;
    }

    public Drawable getFolderImageOpen() {
        return this.folderImageOpen;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public String getNumFiles() {
        return this.numFiles;
    }

    public Drawable getImage() {
        return this.image;
    }

    public void setFolderColor(String folderColor) {
        this.folderColor = folderColor;
    }

    public String getFolderColor() {
        return this.folderColor;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDateTime() {
        return this.dateTime;
    }

    /**
     * Case is ignored, so "docs" and "Docs" compare as 0; a null name on either side throws.
     */
    public int compareTo(DocumentItem other) {
        return this.folderName.compareToIgnoreCase(other.folderName);
    }

}
