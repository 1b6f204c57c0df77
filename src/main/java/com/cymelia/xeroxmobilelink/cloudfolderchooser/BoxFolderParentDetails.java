package com.cymelia.xeroxmobilelink.cloudfolderchooser;

/**
 * The parent of a Box folder, kept so that "back" can list the parent again.
 */
public class BoxFolderParentDetails {
    private String parentFolderId;
    private String childFolderId;

    public BoxFolderParentDetails(String parentFolderId, String childFolderId) {
        this.parentFolderId = parentFolderId;
        this.childFolderId = childFolderId;
    }

    public String getParentFolderId() {
        return parentFolderId;
    }
}
