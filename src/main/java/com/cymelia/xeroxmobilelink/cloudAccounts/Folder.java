package com.cymelia.xeroxmobilelink.cloudAccounts;

/**
 * A folder of a cloud account as the folder choosers list it. folder_type is 1 for an ordinary folder
 * and 2 for an Evernote business notebook.
 */
public class Folder {
    private String folderId;
    private String name;
    private String listid;
    private String root;
    private int folder_type = 1;

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getListid() {
        return listid;
    }

    public void setListid(String listid) {
        this.listid = listid;
    }

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * The parent's id followed by this folder's name.
     */
    public String getPath() {
        return root + "/" + name;
    }

    public int getFolder_type() {
        return folder_type;
    }

    public void setFolder_type(int folder_type) {
        this.folder_type = folder_type;
    }
}
