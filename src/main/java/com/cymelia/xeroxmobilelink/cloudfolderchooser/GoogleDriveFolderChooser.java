/*
 * Lists Google Drive folders for a folder-picking screen and tracks where the user is in the
 * folder tree. getFolderList builds a Drive v2 files query for the child folders of a folder id or
 * of the drive root. executeFolderList runs that query on a NetworkTask, follows nextLink pages,
 * fills folderObjectList, folderMap and folderIdMap, and reports once to the CFCCallback.
 * parentPathStack holds the ids of the folders shown so far, with "-1" used for the root, and
 * back() pops it and lists the parent again. generateParentId records the first parent id found in
 * a listing, which getCurrentFolder and isSelectButtonEnable read, and isGetFolderListExecuting
 * lets only one listing run at a time.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Responsible for handling Google drive folder listing
 *
 */
class GoogleDriveFolderChooser implements FolderChooserInterface {

    /**
     * Drive v2 files endpoint; each query string below is appended right after its trailing slash.
     */
    String baseUrl = "https://www.googleapis.com/drive/v2/files/";

    // Variables for Folder structure
    private HashMap<String, Folder> folderMap;
    /**
     * The current Folder Tree ArrayList of folders
     */
    ArrayList<Folder> folderObjectList;

    // Variables for general use
    private NetworkTask nwTask;
    private Context context;
    private CFCCallback callback;

    /**
     * Allows only one folder list request at a time
     */
    boolean isGetFolderListExecuting = false;
    private boolean isBackMethodExecuting = false;
    /**
     * Maps folder id to title for every folder seen in any listing; it is never cleared, so it
     * grows as the user navigates, and only printStack reads it.
     */
    HashMap<String, String> folderIdMap = new HashMap<String, String>();

    /**
     * Account details holder
     */
    private GoogleDriveAccount googleDriveAccount;
    /**
     * Id of the folder whose listing last completed, or "-1" at the root; it stays the empty
     * string until the first listing finishes.
     */
    private String currentFolderId = "";
    /**
     * Stack to handle folder heirarchy
     */
    private Stack<String> parentPathStack;

    private String LOG_TAG = "com.cymelia.xeroxmobilelink.cloudfolderchooser.GoogleDriveFolderChooser";

    /**
     * Once generateParentId has parsed a page this is never null, because that method falls back
     * to "root".
     */
    private String parentId = null;
    /**
     * Whether the select button is enabled
     */
    private boolean select_button_enabled = true;

    /*
     * Google Drive Folder Chooser class Constructor
     */
    public GoogleDriveFolderChooser(Context context, GoogleDriveAccount googleDriveAccount, CFCCallback callback) {

        this.context = context.getApplicationContext();
        this.googleDriveAccount = googleDriveAccount;
        this.callback = callback;
        parentPathStack = new Stack<String>();
    }

    /*
     * Method to get latest parent Id
     */
    public String getParentId() {
        return parentId;
    }

    /*
     * Method to set pased parent Id
     */
    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    /**
     * Method to retrive the child folders of the given folder from the google drive server.
     * The result is passed to the callback.
     *
     * @param folder
     */
    @Override
    public void getFolderList(Folder folder) {


        String folderPath = folder.getFolderId();

        String folderListUrlPart = "";
        // Overlapping requests are rejected with ERROR rather than queued. The flag is cleared
        // when the running request completes, fails or is cancelled.
        if(isGetFolderListExecuting){
            // return if the processing is in execution
            callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }

        // Each request gets a new map and list; later pages of the same request add to these same
        // objects.
        folderMap = new HashMap<String, Folder>();
        folderObjectList = new ArrayList<Folder>();
        // A null, blank or "-1" id lists the drive root, and only then is the history stack
        // cleared. Any other id is placed between single quotes exactly as given.
        if (folderPath != null && folderPath.trim().length() != 0 && !folderPath.trim().equals("-1")) {
            // maxResults caps one page at 1000 folders; any further folders arrive through
            // nextLink.
            folderListUrlPart = "?maxResults=1000&q=mimeType='application/vnd.google-apps.folder' and '" + folderPath + "' in parents and trashed=false";
        } else {
            parentPathStack.clear();
            folderListUrlPart = "?maxResults=1000&q=mimeType='application/vnd.google-apps.folder' and 'root' in parents and trashed=false";
        }
        // Only spaces are percent-encoded, e.g. "and 'root' in parents" becomes
        // "and%20'root'%20in%20parents".
        folderListUrlPart = folderListUrlPart.replaceAll(" ", "%20");
        String folderListUrl = baseUrl + folderListUrlPart;
        System.out.println("----------------------------\nfolderListUrl: " + folderListUrl);

        executeFolderList(folderPath, folderListUrl);
    }// end get folderList

    /**
     * Requests the folder list from the given url and follows nextLink pages.
     *
     * @param folderPath
     * @param url
     */
    private void executeFolderList(final String folderPath , String url) {

        // AsyncTask runs this from onPostExecute on the UI thread, after the request has run on a
        // pool thread.
        AsyncTaskCallback cb = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse result) {
                // Cleared first; if another page is needed, executeFolderList sets it again.
                isGetFolderListExecuting = false;
                JSONObject resultJson = null;
                JSONArray itemJsonArray = null;
                String nextLink = null;
                if (result != null && result.getResponseString() != null) {
                    try {
                        Log.d(LOG_TAG, "json response=" + result.getResponseString());
                        resultJson = new JSONObject(result.getResponseString());

                        // Check for nextLink
                        if(resultJson.has("nextLink")) {
                            nextLink = resultJson.getString("nextLink");
                            System.out.println("" + nextLink);
                        }
                        // Parses the same response a second time, so parentId is refreshed on
                        // every page.
                        generateParentId(result.getResponseString());
                        itemJsonArray = resultJson.getJSONArray("items");

                        for (int i = 0; i < itemJsonArray.length(); i++) {
                            JSONObject fileJson = itemJsonArray.getJSONObject(i);
                            Folder folderObj = new Folder();

                            String folderName = fileJson.getString("title");
                            folderObj.setName(folderName);

                            folderObj.setFolderId(fileJson.getString("id"));
                            folderObjectList.add(folderObj);
                            // Keyed by title, so when two folders share a title only the later one
                            // is kept here, while the list keeps both.
                            folderMap.put(folderName, folderObj);

                            folderIdMap.put(folderObj.getFolderId(), folderObj.getName());
                        }

                        // Add the folder to the stack
                        if(!isBackMethodExecuting && nextLink == null) {
                            if (folderPath == null || folderPath.trim().length() == 0) {
                                parentPathStack.push("-1");
                                currentFolderId = "-1";

                            } else {
                                parentPathStack.push(folderPath);
                                currentFolderId = folderPath;
                            }
                        }
                        Log.d(LOG_TAG, "folder stack=" + parentPathStack.toString());

                    } catch (JSONException e) {
                        e.printStackTrace();
                        callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
                        return;
                    }
                } else {
                    callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
                    return;
                }
                // SUCCESS is reported once, with the folders from every page; otherwise the next
                // page URL given by the server is requested with the same folder path.
                if(nextLink == null) {
                    callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderObjectList, null);
                }else{
                    // more records available
                    executeFolderList(folderPath, nextLink);
                }
            }

            @Override
            public void onError(String e) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e);
            }
        };
        // The latest task is kept in nwTask so cancelRequest can stop it.
        nwTask = new NetworkTask(cb);
        // Add headers
        Map<String, String> headerMap = new HashMap<String, String>();
        // The token is read when each request is built, so every page uses the account's current
        // token.
        headerMap.put("Authorization", "Bearer " + googleDriveAccount.getAccessToken());
        nwTask.setHttpMethod(NetworkTask.HttpMethod.GET);
        nwTask.setHeader(headerMap);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
        // Set after the task is queued; the callback that clears it is posted to the UI thread.
        isGetFolderListExecuting = true;
    }


    /**
     * This method checks is the selected folder is available.
     *
     * @param folderName
     */
    @Override
    public void isFolderExists(String folderName) {

        // The argument is used as a folder id, and the request asks for its child folders.
        String folderPath = folderName;

        AsyncTaskCallback cb = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse result) {
                if (result == null) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
                    return;
                }
                // 200 means the query ran, so the folder exists; 404 and 409 mean it does not. Any
                // other status code is reported as ERROR.
                if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, "");

                } else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || result.getResponseCode() == HttpURLConnection.HTTP_CONFLICT) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                } else {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response code " + result.getResponseCode());
                }
            }

            @Override
            public void onError(String e) {
                // A failure of the request itself reports a null status rather than ERROR.
                callback.onIsFolderExists(null, e);
            }
        };

        NetworkTask networkTask = new NetworkTask(cb);

        String folderListUrlPart = "";
        // Same id rules as getFolderList: a null, blank or "-1" id queries the root.
        if (folderPath != null && folderPath.trim().length() != 0 && !folderPath.trim().equals("-1")) {
            folderListUrlPart = "?q=mimeType='application/vnd.google-apps.folder' and '" + folderPath + "' in parents and trashed=false";
        } else {
            folderListUrlPart = "?q=mimeType='application/vnd.google-apps.folder' and 'root' in parents and trashed=false";
        }
        folderListUrlPart = folderListUrlPart.replaceAll(" ", "%20");
        String folderListUrl = baseUrl + folderListUrlPart;
        System.out.println("----------------------------\nfolderListUrl: " + folderListUrl);

        Map<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Authorization", "Bearer " + googleDriveAccount.getAccessToken());

        networkTask.setHttpMethod(NetworkTask.HttpMethod.GET);
        networkTask.setHeader(headerMap);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
    }


    /*
     * Returns the id of the named folder in the current listing,
     * or the current folder id when the name is empty or unknown.
     */
    @Override
    public String getCurrentFolder(String folderName) {

        // A blank name that is not null means the current folder. At the root the drive parent id
        // is preferred when it is known, e.g. currentFolderId "-1" with parentId "root" returns
        // "root".
        if (folderName != null && folderName.trim().length() == 0) {
            if (currentFolderId == null || currentFolderId.equals("-1")) {
                if (parentId != null)
                    return parentId;
            }

            return currentFolderId;
        }

        // Looks the title up in the latest listing; a null name or an unknown title falls back to
        // currentFolderId.
        Folder folderObj = folderMap != null ? folderMap.get(folderName) : null;
        if (folderObj != null) {
            return folderObj.getFolderId();
        } else {
            return currentFolderId;
        }
    }// end getCurrentFolder method.


    /**
     * Method to check if the parentPath folder exists or not.
     */
    @Override
    public boolean isParentFolderAvailable() {

        // Returns false at the root (null or "-1") whatever parentId holds, and true for any other
        // id, including the initial empty string.
        if (currentFolderId == null || currentFolderId.equals("-1")) {
            if (parentId != null) {
                return false;
            } else {
                return false;
            }
        } else if (!currentFolderId.equals("-1")) {
            return true;
        }
        return false;
    }

    @Override
    public void back() {
        // Does nothing at the root, where there is no parent to return to. While a listing is
        // loading, the stack is left alone and ERROR is reported, as getFolderList does.
        if (isGetFolderListExecuting) {
            callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        if (isParentFolderAvailable()) {

            isBackMethodExecuting = true;
            // The top of the stack is the folder now shown, so the first pop drops it and the
            // second gives its parent. For example, stack [-1, A, B] while showing B leaves [-1]
            // and lists A. An empty stack falls back to the root "-1".
            if (!parentPathStack.empty()) {
                currentFolderId = parentPathStack.pop();
            } else {
                currentFolderId = "-1";
            }
            System.out.println("~~~~~``````parentFolderPath: " + currentFolderId);
            if (!parentPathStack.empty()) {
                currentFolderId = parentPathStack.pop();
            } else {
                currentFolderId = "-1";
            }
            System.out.println("~~~~~``````parentFolderPath: " + currentFolderId);

            Folder folderObj = new Folder();
            folderObj.setFolderId(currentFolderId);
            // This listing completes after isBackMethodExecuting is reset below, so the parent is
            // pushed back onto the stack, giving [-1, A].
            getFolderList(folderObj);

            isBackMethodExecuting = false;
        }
    }// end back method.


    @Override
    public boolean cancelRequest(){

        // Clears the guard at once so a new listing can start. A cancelled AsyncTask calls
        // onCancelled instead of onPostExecute, so the callback is not told. Returns false when no
        // task has been started or the task could not be cancelled.
        isGetFolderListExecuting = false;
        if(nwTask != null)
            return nwTask.cancel(true);
        else
            return false;
    }

    /**
     * Method to print the stack
     */
    private void printStack() {

        System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
        if (parentPathStack.empty()) {
            System.out.println("Stack Empty ....");
            System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
            return;
        }
        // Prints the stack from bottom to top, each id beside the title recorded in folderIdMap,
        // with null shown for "-1" and for ids never listed.
        int allValues = parentPathStack.size();
        StringBuilder sb = new StringBuilder();
        sb.append("Stack: ");
        for (int i = 0; i < allValues; i++) {
            sb.append("\n"+folderIdMap.get(parentPathStack.get(i)) + " ---- " + parentPathStack.get(i));
        }

        System.out.println(sb.toString());
        System.out.println("^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^^");
    }

    /*
     * Method to generate parent id for Google Drive storage
     */
    public void generateParentId(String rootFolderResult) {

        JSONObject tempJsonResult = null;
        try {

            tempJsonResult = new JSONObject(rootFolderResult);
            JSONArray pItemJsonArray = tempJsonResult.getJSONArray("items");
            // Reset only after "items" has parsed. Any parse failure, such as an item with no
            // "parents" array, also ends with null.
            parentId = null;
            // Takes the first parent of the first item; both breaks stop at the first id that is
            // not null.
            for (int i = 0; i < pItemJsonArray.length(); i++) {
                Log.d(LOG_TAG, "items is present size=" + pItemJsonArray.length());
                JSONObject pFileJson = pItemJsonArray.getJSONObject(i);
                JSONArray parentsJsonArray = pFileJson.getJSONArray("parents");
                for(int j=0; j< parentsJsonArray.length(); j++) {
                    Log.d(LOG_TAG, "parents is present size=" + parentsJsonArray.length());

                    JSONObject parentJson = parentsJsonArray.getJSONObject(j);
                    parentId = parentJson.getString("id");
                    if (parentId != null)
                        break;
                }
                if (parentId != null)
                    break;
            }

        } catch (Exception e) {
            parentId = null;

        }

        // An empty listing or a failed parse gives "root", so parentId is never null once this
        // method returns.
        if (parentId == null)
            parentId = "root";
        Log.d(LOG_TAG, "parent id=" + parentId);
    }

    @Override
    public boolean isSelectButtonEnable() {

        // False while parentId is null, which happens only before the first listing or after
        // setParentId(null).
        if (parentId == null)
            select_button_enabled = false;
        else
            select_button_enabled = true;
        return select_button_enabled;
    }
}// end GoogleDriveFolderChooser class.
