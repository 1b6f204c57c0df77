/*
 * Pairs a folder drawable with an int id kept alongside it; both are set in the constructor and
 * can be replaced through setters.
 */
package com.cymelia.xeroxmobilelink.adts;

import android.graphics.drawable.Drawable;

public class FolderInfo {
    private Drawable folderImage;
    private int folderImageId;

    public FolderInfo(Drawable folderImage, int folderImageId) {
        this.folderImage = folderImage;
        this.folderImageId = folderImageId;
    }

    public Drawable getFolderImage() {
        return folderImage;
    }

    public void setFolderImage(Drawable folderImage) {
        this.folderImage = folderImage;
    }

    public int getFolderImageId() {
        return folderImageId;
    }

    public void setFolderImageId(int folderImageId) {
        this.folderImageId = folderImageId;
    }
}
