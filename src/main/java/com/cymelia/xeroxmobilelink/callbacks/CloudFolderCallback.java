package com.cymelia.xeroxmobilelink.callbacks;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;

/**
 * A cloud folder opened or chosen in the folder chooser lists (CloudFolderObjectAdapter,
 * CloudFolderAdapter).
 */
public interface CloudFolderCallback {

    void setFolder(Folder folder);

    void setDestinationFolder(Folder folder);

    void setSelectedFolder(String folderName);
}
