package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

/**
 * folderColor is the tinted folder drawable. color is the colour as a string.
 */
public class LocalFolderItem {
    private String folderName;
    private Drawable folderColor;
    private String color;

    public LocalFolderItem(String folderName, Drawable folderColor, String color){
        this.folderName = folderName;
        this.folderColor = folderColor;
        this.color = color;
    }

    public String getFolderName() {
        return folderName;
    }

    public Drawable getFolderColor() {
        return folderColor;
    }

    public String getColor() {
        return color;
    }
}
