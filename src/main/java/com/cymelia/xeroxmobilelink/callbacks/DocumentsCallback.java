/*
 * Calls from the folder pane to its host: open the new-folder dialog, update the header or file
 * list by folder name, delete a folder by position, or show a given file list.
 */
package com.cymelia.xeroxmobilelink.callbacks;

import com.cymelia.xeroxmobilelink.adts.FileItem;

import java.util.ArrayList;

/**
 * Events of the tablet documents folder pane (DocumentsLeftPaneTabletAdapter).
 */
public interface DocumentsCallback {

    void showNewFolderDialog();

    void updateHeader(String folderName);

    void updateFileList(String folderName);

    void deleteFolder(int position);

    void showFiles(ArrayList<FileItem> fileItems, String currentFolder);
}
