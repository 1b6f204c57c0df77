/*
 * Fetches one level of a Dropbox folder tree at a time. getFolderList posts a JSON path body with
 * the account's bearer token to baseUrl on the thread-pool executor. When the NetworkTask answers,
 * it keeps only entries tagged as folders and hands them to CFCCallback.onGetFolderObjectList.
 * currentFolderPath moves to the requested id only when the response has no error key, and back
 * and isParentFolderAvailable navigate from it. isGetFolderListExecuting lets one listing run at a
 * time until it completes, fails or is cancelled, and isFolderExists reuses the same endpoint,
 * judging by the HTTP status.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.DropboxAccount;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists Dropbox folders through the v2 list_folder endpoint. The folder on show is kept in
 * currentFolderPath, where "" and "/" both mean the root.
 */
class DropBoxFolderChooser implements FolderChooserInterface {
    /**
     * Both listing and the existence check post here. The folder is chosen by the path in the
     * request body, not by the URL.
     */
    String baseUrl = "https://api.dropboxapi.com/2/files/list_folder";
    private DropboxAccount dropboxAccount;
    private Context context;
    private CFCCallback callback;
    /**
     * Starts at "/", so a new chooser reports a parent. It becomes "" after backing out of a
     * top-level folder.
     */
    private String currentFolderPath = "/";
    /**
     * True from dispatch until the task callback runs or cancelRequest clears it.
     */
    boolean isGetFolderListExecuting = false;
    /**
     * Only the latest listing task is kept, so cancelRequest can reach it.
     */
    private NetworkTask nwTask;
    private boolean select_button_enabled = true;

    public DropBoxFolderChooser(Context context, DropboxAccount dropboxAccount, CFCCallback callback) {
        // Keeps the application context rather than the one passed in.
        this.context = context.getApplicationContext();
        this.dropboxAccount = dropboxAccount;
        this.callback = callback;
    }

    @Override
    public void getFolderList(final Folder folder) {
        String folderId = folder.getFolderId();

        // A second call while one is running fails at once through the callback instead of
        // queuing.
        if (isGetFolderListExecuting) {
            callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        AsyncTaskCallback onCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse response) {
                // Cleared first, so every completion path, including parse errors, allows the next
                // listing.
                isGetFolderListExecuting = false;
                if (response == null || response.getResponseString() == null) {
                    callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
                    return;
                }
                ArrayList<Folder> folders = new ArrayList<Folder>();
                JSONObject mainObj = null;
                try {
                    mainObj = new JSONObject(response.getResponseString());
                    // An "error" key in the body is passed on as the message and leaves
                    // currentFolderPath unchanged.
                    if (mainObj.has("error")) {
                        String error = mainObj.getString("error");
                        callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
                        return;
                    } else {
                        // Set before the entries are parsed, so a JSONException further down still
                        // leaves the new path in place.
                        currentFolderPath = folder.getFolderId();
                        JSONArray jsonFolders = mainObj.getJSONArray("entries");
                        for (int k = 0; k < jsonFolders.length(); k++) {
                            JSONObject jsonObject = jsonFolders.getJSONObject(k);
                            if (isFolder(jsonObject.getString(".tag"))) {
                                Folder temp = new Folder();
                                String filePath = jsonObject.getString("path_lower");
                                temp.setFolderId(filePath);
                                // The name is the last path segment. For example, "/work/scans"
                                // gives id "/work/scans" and name "scans".
                                temp.setName(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()));
                                folders.add(temp);
                            }
                        }

                    }
                    callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folders, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
                }
            }

            @Override
            public void onError(String errorMessage) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, errorMessage);
            }
        };
        nwTask = new NetworkTask(onCallback);
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + dropboxAccount.getToken());
        headers.put("Content-Type", "application/json");
        // The body comes from getFolderPath. For example, "/" becomes {"path":""} for the root.
        nwTask.setData(getFolderPath(folderId).getBytes());
        nwTask.setHttpMethod(NetworkTask.HttpMethod.POST);
        nwTask.setHeader(headers);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl);
        // Set only after the task has been handed to the executor.
        isGetFolderListExecuting = true;
    }

    private boolean isFolder(String type) {
        if (type.equalsIgnoreCase("folder"))
            return true;
        return false;
    }

    @Override
    public void isFolderExists(String folderName) {
        AsyncTaskCallback onCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse response) {
                // A null response maps to ERROR. onError below passes a null status along with the
                // message.
                if (response == null) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
                    return;
                }

                // 200 and 404 are mapped; any other status code is reported as ERROR.
                if (response.getResponseCode() == HttpURLConnection.HTTP_OK) {

                    callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);
                    return;
                }
                if (response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {

                    callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                    return;
                }
                callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response code " + response.getResponseCode());

            }

            @Override
            public void onError(String errorMessage) {
                callback.onIsFolderExists(null, errorMessage);
            }
        };
        // A separate local task, not stored in nwTask, so cancelRequest does not cancel it and the
        // listing guard does not block it.
        NetworkTask DropboxFolderExistsTask = new NetworkTask(onCallback);
        // A null name is checked as "", which getFolderPath sends as an empty path, the root.
        folderName = folderName == null ? "" : folderName;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "Bearer " + dropboxAccount.getToken());
        headers.put("Content-Type", "application/json");
        DropboxFolderExistsTask.setData(getFolderPath(folderName).getBytes());
        DropboxFolderExistsTask.setHttpMethod(NetworkTask.HttpMethod.POST);
        DropboxFolderExistsTask.setHeader(headers);
        DropboxFolderExistsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, baseUrl);
    }

    /**
     * Maps "/" to "" because the root is sent as an empty path; any other id goes unchanged.
     * folderId must be non-null.
     */
    private String getFolderPath(String folderId) {
        JSONObject json = new JSONObject();

        try {
            if (folderId.equalsIgnoreCase("/")) {
                json.put("path", "");
            } else {
                json.put("path", folderId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json.toString();
    }

    @Override
    public String getCurrentFolder(String folderName) {
        // A whitespace-only name returns the current path as is; otherwise the name is appended.
        // For "Scans": current "/" gives "/Scans", current "/work" gives "/work/Scans", and
        // current "" also gives "/Scans".
        if (folderName != null && folderName.trim().length() == 0) {
            return currentFolderPath;
        } else if (currentFolderPath.equals("/")) {
            return "/" + folderName;
        } else {
            return currentFolderPath + "/" + folderName;
        }
    }

    @Override
    public boolean isParentFolderAvailable() {
        // Only "" counts as having no parent, so the initial "/" still reports one.
        return !currentFolderPath.equals("");
    }

    @Override
    public void back() {
        try {
            if (isParentFolderAvailable()) {
                // Cuts at the last slash: "/work/scans" becomes "/work", and "/work" becomes "".
                // The parent becomes current only if its listing response has no error.
                String temp = currentFolderPath.substring(0, currentFolderPath.lastIndexOf("/"));
                Folder folder = new Folder();
                folder.setFolderId(temp);
                getFolderList(folder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean cancelRequest() {
        // Clears the guard even when nothing is running, so a new getFolderList is accepted right
        // away. Returns false if no listing task was ever started.
        isGetFolderListExecuting = false;
        if (nwTask != null) {
            return nwTask.cancel(true);
        } else {
            return false;
        }
    }

    /**
     * Splits on "/", URL-encodes each segment as UTF-8, and turns the "+" that URLEncoder uses for
     * spaces into "%20".
     */
    private String encodePath(String mainPath) {
        String[] path = mainPath.split("/");
        String tempPath = "";

        for (String s : path) {
            try {
                tempPath = tempPath + "/" + URLEncoder.encode(s, "UTF-8");
                tempPath = tempPath.replaceAll("\\+", "%20");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        System.out.println("Path: " + mainPath);
        System.out.println("EncodedPath: " + tempPath);
        return tempPath;
    }

    @Override
    public boolean isSelectButtonEnable() {
        // select_button_enabled is never changed in this class, so this always returns true.
        return select_button_enabled;
    }
}
