package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

/**
 * folderIcon is the tinted folder drawable. color is the colour as a string.
 */
public class LocalFolderItem {
    private String folderName;
    private Drawable folderIcon;
    private String color;

    public LocalFolderItem(String folderName, Drawable folderIcon, String color){
        this.folderName = folderName;
        this.folderIcon = folderIcon;
        this.color = color;
    }

    public String getFolderName() {
        return folderName;
    }

    public Drawable getFolderIcon() {
        return folderIcon;
    }

    public String getColor() {
        return color;
    }
}
