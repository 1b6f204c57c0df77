/*
 * Reports folder-chooser results to the caller: a session or listing status with folders or error
 * text, and whether a folder exists as EXISTS, NOT_EXISTS or ERROR.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;

import java.util.ArrayList;

public interface CFCCallback {



    public enum Status {
        SUCCESS,
        ERROR
    }

    public enum FolderStatus {
        EXISTS,
        NOT_EXISTS,
        ERROR
    }

    public void onOpenSession(Status status,String error);
    public void onGetFolderList(Status status,ArrayList<String> folderList,String error);
    public void onGetFolderObjectList(Status status,ArrayList<Folder> folderObjectList,String error);
    public void onIsFolderExists(FolderStatus folderStatus,String error);
    public void onError(String error);


}
