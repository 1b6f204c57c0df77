package com.cymelia.xeroxmobilelink.adts;

/**
 * A file shared into the app (name and readable path), to be imported into the Inbox.
 */
public class IntentFileData {

    private String fileName;
    private String filePath;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }
}
