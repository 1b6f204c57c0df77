package com.cymelia.xeroxmobilelink.callbacks;

/**
 * Actions on a folder in the phone documents list (DocumentsFoldersPhoneAdapter).
 */
public interface DocumentsFoldersPhoneCallback {

    void onItemClickAction(String folderName);

    void rename(String folderName);

    void changeFolderColor(String folderName);

    void delete(String folderName);

    void showNewFolderDialog();
}
