/*
 * Mutable holder with a getter and setter for each of a file's name, size, type, creation time,
 * path, thumbnail path and parent folder name. Nothing is checked or defaulted beyond Java's null
 * and 0. Serializable lets it travel in an Intent or Bundle; every field is a String or long,
 * which serialize without extra work.
 */
package com.cymelia.xeroxmobilelink.beans;

import java.io.Serializable;

/**
 * A document file of a local folder, as FileOperationManager lists it (sent between screens, so Serializable).
 */
public class FileData implements Serializable {

    private String fileName;
    private long fileSize;
    private String fileType;
    /**
     * The creation time is kept as a String, so any formatting happens where it is set.
     */
    private String fileCreatedTime;
    private String filePath;
    private String thumbnailPath;
    private String parentFolderName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileCreatedTime() {
        return fileCreatedTime;
    }

    public void setFileCreatedTime(String fileCreatedTime) {
        this.fileCreatedTime = fileCreatedTime;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    public void setThumbnailPath(String thumbnailPath) {
        this.thumbnailPath = thumbnailPath;
    }

    public String getParentFolderName() {
        return parentFolderName;
    }

    public void setParentFolderName(String parentFolderName) {
        this.parentFolderName = parentFolderName;
    }
}
