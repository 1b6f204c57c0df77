package com.cymelia.xeroxmobilelink.callbacks;

/**
 * A local folder picked in the folder list (LocalFolderAdapter).
 */
public interface LocalFolderCallback {

    void updateFolderName(String name, String folderName, String color);
}
