package com.cymelia.xeroxmobilelink.clouduploader.upload;

/**
 * Defines callbacks for cloud upload and download tasks
 */
public interface CloudIOCallback {
    /**
     * Called when file download progress increases
     *
     * @param taskID
     *            the task id
     * @param percentage
     *            the percentage progress until now
     */
    public void downloadFileProgress(int taskID, float percentage);

    /**
     * Called when file upload progress increases
     *
     * @param taskID
     *            the task id
     * @param percentage
     *            the percentage progress until now
     */
    public void uploadFileProgress(int taskID, float percentage);

    /**
     * Called when file upload is completed
     *
     * @param taskID
     *            the task id
     */
    public void fileUploadCompletedForTaskID(int taskID);

    /**
     * Called when file downloaded is completed
     *
     * @param taskID
     *            the task id
     * @param filePath
     *            the location of the downloaded file on client device
     */
    public void fileDownloadCompletedForTaskID(int taskID, String filePath);

    /**
     * Called when the file transfer fails
     *
     * @param taskID
     *            the task id
     * @param errorMessage
     *            error message
     */
    public void fileTransferFailedWithError(int taskID, String errorMessage);
}
