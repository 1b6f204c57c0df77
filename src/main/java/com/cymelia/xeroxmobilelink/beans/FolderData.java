/*
 * Mutable holder for a folder's name, size, creation and modification times, colour and list of
 * FileData. Only getFilesCountInFolder reads the file list, and it returns a count rather than the
 * list.
 */
package com.cymelia.xeroxmobilelink.beans;

import java.util.List;

/**
 * A local document folder with its files, as FileOperationManager lists it.
 */
public class FolderData {

    private String folderName;
    private long folderSize;
    private String folderCreatedTime;
    private String folderModifiedTime;
    private String folderColor;
    /**
     * The list is stored as passed, not copied, so later changes to it change the count returned
     * below.
     */
    private List<FileData> fileData;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setFolderSize(long folderSize) {
        this.folderSize = folderSize;
    }

    public String getFolderCreatedTime() {
        return folderCreatedTime;
    }

    public void setFolderCreatedTime(String folderCreatedTime) {
        this.folderCreatedTime = folderCreatedTime;
    }

    public void setFolderModifiedTime(String folderModifiedTime) {
        this.folderModifiedTime = folderModifiedTime;
    }

    public String getFolderColor() {
        return folderColor;
    }

    public void setFolderColor(String folderColor) {
        this.folderColor = folderColor;
    }

    public void setFileData(List<FileData> fileData) {
        this.fileData = fileData;
    }

    /**
     * The number of files in the folder (0 when the folder's file list is unknown).
     */
    public int getFilesCountInFolder() {
        // A null list gives 0, an empty list also gives 0, and a list of three FileData gives 3.
        return fileData == null ? 0 : fileData.size();
    }
}
