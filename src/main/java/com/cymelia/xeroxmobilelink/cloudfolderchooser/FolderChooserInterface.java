package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;

/**
 * Interface
 *
 * List of methods to be implemented by cloud providers
 */
interface FolderChooserInterface {

    /**
     * To go back to previous folder
     */
    void back();

    /**
     * Cancel the current request
     *
     * @return true if success
     */
    boolean cancelRequest();

    /**
     * To get current folder
     *
     * @param folderName getFolderName
     * @return folder name
     */
    String getCurrentFolder(String folderName);

    /**
     * To get folder list for current folder path
     *
     * @param folder getFolderName
     */
    void getFolderList(Folder folder);

    /**
     * check for parent folder
     *
     * @return - if parent folder available return true,else false
     */
    boolean isParentFolderAvailable();

    /**
     * To check whether provide folder exists
     * @param folderName folder name
     */
    void isFolderExists(String folderName);
    /**
     * Whether the select button should be enabled. The Evernote chooser returns a private flag
     * that its own code sets only to false, so it always reports false.
     */
    boolean isSelectButtonEnable();

}
