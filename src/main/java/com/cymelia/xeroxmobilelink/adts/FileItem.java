/*
 * Adds ordering by file name to FileData, plus a helper that copies a list of FileData into new
 * FileItem objects.
 */
package com.cymelia.xeroxmobilelink.adts;

import com.cymelia.xeroxmobilelink.beans.FileData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FileItem extends FileData implements Serializable, Comparable<FileItem> {

    /**
     * Builds a new list in the same order, copying created time, name, path, size, type, thumbnail
     * path and parent folder name; the receiver's own fields are not read, so any instance can
     * make the call.
     */
    public List<FileItem> convertToFileItem(List<FileData> fileDataList){
        List<FileItem> fileItemList = new ArrayList<>();
        FileItem fileItem;
        for(FileData fileData : fileDataList){
            fileItem = new FileItem();
            fileItem.setFileCreatedTime(fileData.getFileCreatedTime());
            fileItem.setFileName(fileData.getFileName());
            fileItem.setFilePath(fileData.getFilePath());
            fileItem.setFileSize(fileData.getFileSize());
            fileItem.setFileType(fileData.getFileType());
            fileItem.setThumbnailPath(fileData.getThumbnailPath());
            fileItem.setParentFolderName(fileData.getParentFolderName());
            fileItemList.add(fileItem);
        }
        return fileItemList;
    }

    /**
     * Lowercases both names before comparing, so "b.pdf" sorts after "A.pdf"; a null name on
     * either side throws.
     */
    public int compareTo(FileItem other) {
        return this.getFileName().toLowerCase().compareTo(other.getFileName().toLowerCase());
    }
}
