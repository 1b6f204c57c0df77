/*
 * Lists SharePoint Online document-library folders through the REST API for a folder chooser and
 * reports results through CFCCallback. getFolderList starts an asynchronous GET NetworkTask that
 * carries the account cookies and OData verbose JSON headers. Its callback parses d.results into
 * Folder objects, rebuilds folderMap and parentFolderPath, and calls onGetFolderObjectList.
 * listOfFolders works as a navigation stack that back() pops to choose which folder to list again,
 * and isGetFolderListExecuting rejects a listing while another is pending. getCurrentFolder and
 * isParentFolderAvailable read the state left by the last listing, while isFolderExists checks a
 * single path by its HTTP status.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.cloudfolderchooser.CFCCallback.FolderStatus;
import com.cymelia.xeroxmobilelink.cloudfolderchooser.CFCCallback.Status;
import com.cymelia.xeroxmobilelink.cloudfolderchooser.NetworkTask.HttpMethod;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class SharePointOnlineFolderChooser implements FolderChooserInterface{

    private static final String LOG_TAG = "SPOnlineFolderChooser";
    /**
     * Only getFolderListOld checks this: a request URL of 260 characters or more is rejected with
     * Constants.URL_LIMIT_EXCEEDS before any request is sent.
     */
    private static final int URL_MAX_LENGTH = 260;
    private Context context;
    private SharepointOnlineAccount office365Account;
    private CFCCallback callback;
    /**
     * Site URL taken from the account; every REST URL built here starts with it.
     */
    String baseUrl = "";
    /**
     * "-1" means the listed folder has no parent. The field starts empty rather than "-1", so
     * isParentFolderAvailable returns true before the first listing completes.
     */
    private String parentFolderPath = "";
    /**
     * Maps folder name to Folder for the last successful listing and is replaced on each one; if
     * two folders share a name, the later one in the response wins.
     */
    private HashMap<String, Folder> folderMap;
    /**
     * Set after a listing task is started and cleared in both task callbacks and in cancelRequest;
     * while true, new listings and back() report an error instead.
     */
    boolean isGetFolderListExecuting = false;
    /**
     * Folder currently being listed by getFolderList, or null at the root. Its getRoot value forms
     * the next request URL and its list id is passed on to its children.
     */
    private Folder folderObject = null;
    /**
     * Navigation stack: getFolderList pushes each non-root folder it lists, a root listing
     * replaces the list with an empty one, and back() pops from the end.
     */
    private ArrayList<Folder> listOfFolders = null;
    /**
     * Latest listing task, kept so cancelRequest can cancel it; isFolderExists uses its own local
     * task instead.
     */
    private NetworkTask nwTask;

    // holds OD4B site url
    String serverUrl = "";
    /**
     * Nothing in this class changes this flag, so isSelectButtonEnable returns true.
     */
    private boolean select_button_enabled = true;

    /**
     * The username must contain "@"; without it, reading loginName[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public SharePointOnlineFolderChooser(Context context, SharepointOnlineAccount account, CFCCallback cfcCallback){
        context.getApplicationContext();

        this.baseUrl = account.getBaseURL();
        this.office365Account = account;
        callback = cfcCallback;

        String[] loginName = account.getUsername().split("@");
        serverUrl = "/personal/" + loginName[0] + "_" + loginName[1].replaceAll(".onmicrosoft.com","")+"_onmicrosoft_com";
    }

    /**
     * Lists subfolders by server-relative path instead of by folder id, and works out the parent
     * from the paths in the response instead of from the requested path.
     */
    public void getFolderListOld(Folder currentFolderObj1) {
        final String folderPath = currentFolderObj1.getFolderId();
        System.out.println("***************** folder path:"+folderPath);

        if (isGetFolderListExecuting) {
            callback.onGetFolderObjectList(Status.ERROR, null, "GetFolderList already executing");
            return;
        }

        AsyncTaskCallback networkTaskCallback = new AsyncTaskCallback() {

            @Override
            public void onTaskComplete(HttpResponse response) {
                // The flag is cleared before the result is reported, so the callback can start the
                // next listing straight away.
                isGetFolderListExecuting = false;
                if (response == null || response.getResponseString()== null) {
                    callback.onGetFolderObjectList(Status.ERROR, null, "Json result is null");
                }

                else{
                    ArrayList<Folder> resultList = new ArrayList<Folder>();
                    try{
                        String responseString = response.getResponseString();
                        Log.d(LOG_TAG, "json response=" + responseString);
                        Log.d(LOG_TAG, "Result=" + response.getResponseString());
                        JSONObject dObj = new JSONObject(responseString).getJSONObject("d");

                        folderMap = new HashMap<String, Folder>();
                        String serverRelativeUrl = "";
                        String folderName = "";

                        JSONArray results = dObj.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject folderObj = results.getJSONObject(i);

                            Folder folder = new Folder();

                            folderName = folderObj.getString("Name");
                            folder.setName(folderName);

                            serverRelativeUrl = folderObj.getString("ServerRelativeUrl");
                            folder.setFolderId(serverRelativeUrl);

                            resultList.add(folder);
                            folderMap.put(folderName, folder);
                        }

                        // An empty requested path means the root was listed, so there is no
                        // parent.
                        if(folderPath == null || folderPath.trim().length() == 0){
                            parentFolderPath = "-1";
                        }else{
                            if(results.length() > 0){
                                // serverRelativeUrl still holds the last child's URL from the
                                // loop. Two segments are cut from it: "/personal/u/Documents/A/B"
                                // becomes "/personal/u/Documents/A" and then
                                // "/personal/u/Documents".
                                String url = serverRelativeUrl.substring(0,
                                        serverRelativeUrl.lastIndexOf("/"));
                                parentFolderPath = url.substring(0, url.lastIndexOf("/"));

                                // A result with no "/" left is treated as top level.
                                if(!parentFolderPath.contains("/")){
                                    parentFolderPath = "-1";
                                }
                            }else{
                                // With no children to read from, the requested path loses its last
                                // segment instead: "/x/A" becomes "/x".
                                parentFolderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
                            }
                        }

                        System.out.println("Parent folder set to : "+parentFolderPath);
                        callback.onGetFolderObjectList(Status.SUCCESS , resultList, null);

                    } catch(JSONException e){
                        e.printStackTrace();
                        callback.onGetFolderObjectList(Status.ERROR , null, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(Status.ERROR , null, errorMsg);
            }
        };

        nwTask = new NetworkTask(networkTaskCallback);

        String url = null;

        if(folderPath == null || folderPath.trim().length() ==0 ){
            // Root listing: the folders of the Documents library's root folder, with list item
            // fields expanded and filtered on ListItemAllFields not being null.
            url = baseUrl+ "/_api/web/lists/getByTitle('Documents')/rootFolder/Folders?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";

        }else{
            //$filter=Name%20ne%20'Forms' filters
            url = baseUrl+ "/_api/web/GetFolderByServerRelativeUrl('" +
                    folderPath.replace("%", "%25").replace("'", "''").replace(" ", "%20")
                            .replace("#", "%23").replace("&", "%26") +"')" + "/Folders/?$filter=Name%20ne%20'Forms'";
        }
        Log.d(LOG_TAG,"folderListUrl=" + url);

        // Checked after the escaping, because the escaping can lengthen the URL.
        if(null != url && url.length() >= URL_MAX_LENGTH) {
            Log.d(LOG_TAG, "url length exceeds the limits");
            callback.onGetFolderObjectList(Status.ERROR, null, Constants.URL_LIMIT_EXCEEDS);
            return;
        }

        Map<String, String> headerMap = new HashMap<String, String>();
        // The stored cookies authenticate the request; all three request builders in this class
        // set the same headers.
        headerMap.put("Cookie", new String(office365Account.getCookies()));
        headerMap.put("Content-Type","application/json;odata=verbose");
        headerMap.put("Accept","application/json;odata=verbose");
        nwTask.setHeader(headerMap);

        nwTask.setHttpMethod(HttpMethod.GET);
        Log.d(LOG_TAG,"folder list url=" + currentFolderObj1);
        // Runs on the thread pool, so this request does not wait behind other AsyncTasks.
        nwTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
        isGetFolderListExecuting = true;
    }

    /**
     * Given a folder id, we need to get all the sub folders in that folder
     * @param currentFolderObj : it contains the folder id
     */
    public void getFolderList(Folder currentFolderObj) {
        if (isGetFolderListExecuting) {
            Log.d(LOG_TAG, "in getFolderList isGetFolderListExecuting is true");
            callback.onGetFolderObjectList(Status.ERROR, null, "GetFolderList already executing");
            return;
        }

        String folderPath = null;
        // A non-empty id means going down into that folder, so it is pushed onto the stack. A null
        // or blank id means the root, which resets the stack and folderObject.
        if(null != currentFolderObj.getFolderId()
                && currentFolderObj.getFolderId().trim().length() >= 1){
            folderObject=currentFolderObj;
            folderPath =folderObject.getFolderId();
            listOfFolders.add(folderObject);
        }else{
            folderObject=null;
            if(null != listOfFolders) {
                listOfFolders.clear();
            }
            listOfFolders = null;
            listOfFolders = new ArrayList<Folder>();
        }
        System.out.println("***************** folder path:" + folderPath);
        // Final copy so the callback can work out the parent from the folder that was actually
        // requested.
        final String selectedFolderPath = folderPath;

        AsyncTaskCallback networkTaskCallback = new AsyncTaskCallback() {

            @Override
            public void onTaskComplete(HttpResponse response) {
                isGetFolderListExecuting = false;
                if (response == null || response.getResponseString() == null) {
                    callback.onGetFolderObjectList(Status.ERROR, null, "Json result is null");
                } else {
                    ArrayList<Folder> resultList = new ArrayList<Folder>();
                    try {
                        String responseString = response.getResponseString();
                        JSONObject dObj = new JSONObject(responseString).getJSONObject("d");

                        folderMap = new HashMap<String, Folder>();
                        String serverRelativeUrl = "";
                        String folderName = "";

                        JSONArray results = dObj.getJSONArray("results");
                        resultList.clear();
                        for (int i = 0; i < results.length(); i++) {
                            JSONObject folderObj = results.getJSONObject(i);

                            Folder folder = new Folder();

                            folderName = folderObj.getString("Name");
                            folder.setName(folderName);

                            serverRelativeUrl = folderObj.getString("ServerRelativeUrl");
                            String UniqueId =folderObj.getString("UniqueId");

                            folder.setFolderId(serverRelativeUrl);
                            Log.i("UniqueId", ":" + serverRelativeUrl + "    :" + UniqueId);

                            // At the root each child takes its own UniqueId as its list id. Deeper
                            // down, children take the current folder's list id, so every
                            // descendant of a top-level folder carries that folder's UniqueId.
                            if(null!=folderObject) {
                                Log.i("UniqueId", "getListid=>" + folderObject.getListid() + "/" + UniqueId);
                                folder.setListid(folderObject.getListid());
                            }else{
                                folder.setListid(UniqueId);
                            }
                            // The UniqueId stored as root is the key used in GetFolderById when
                            // this folder is listed next.
                            folder.setRoot(UniqueId);
                            resultList.add(folder);
                            folderMap.put(folderName, folder);
                        }
                        /*
                         * if folderPath is null or empty it means that this is a root folder.
                         * in this case set the parentFolderPath as -1
                         */
                        if (selectedFolderPath == null || selectedFolderPath.trim().length() == 0) {
                            parentFolderPath = "-1";
                        } else {
                            // Cuts the last segment, so "/personal/u/Documents/A" gives
                            // "/personal/u/Documents". Listing the library folder itself
                            // (serverUrl + "/Documents", compared ignoring case) is then treated
                            // as having no parent.
                            parentFolderPath = selectedFolderPath.substring(0, selectedFolderPath.lastIndexOf("/"));
                            System.out.println(parentFolderPath + "=======" + serverUrl + "/Documents");
                            System.out.println(""+selectedFolderPath.trim().equalsIgnoreCase(serverUrl + "/Documents"));
                            if(selectedFolderPath.trim().equalsIgnoreCase(serverUrl+"/Documents")){
                                parentFolderPath="-1";
                            }
                        }

                        System.out.println("Parent folder set to : " + parentFolderPath);
                        callback.onGetFolderObjectList(Status.SUCCESS, resultList, null);

                    }  catch(JSONException e){
                        e.printStackTrace();
                        callback.onGetFolderObjectList(Status.ERROR , null, e.getMessage());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(Status.ERROR , null, errorMsg);
            }
        };

        nwTask = new NetworkTask(networkTaskCallback);

        String url = null;
        if(null != folderPath && folderPath.trim().length() != 0){
            // Below the root, folders are fetched by the current folder's UniqueId rather than its
            // path, so no escaping or URL-length check is applied here.
            url = baseUrl + "/_api/web/GetFolderById" + "('" + folderObject.getRoot() + "')" + "/Folders";
        }else{
            url = baseUrl+ "/_api/web/lists/getByTitle('Documents')/rootFolder/Folders?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";
        }

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Cookie", new String(office365Account.getCookies()));
        headerMap.put("Content-Type", "application/json;odata=verbose");
        headerMap.put("Accept", "application/json;odata=verbose");
        nwTask.setHeader(headerMap);

        nwTask.setHttpMethod(HttpMethod.GET);
        nwTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
        Log.d(LOG_TAG, "get folder list of share point online : folderlisturl=" + url);
        isGetFolderListExecuting = true;
    }

    @Override
    public void isFolderExists(final String destFolderPath) {
        AsyncTaskCallback networkTaskCallback = new AsyncTaskCallback() {

            @Override
            public void onTaskComplete(HttpResponse response) {
                if(response == null) {
                    callback.onIsFolderExists(FolderStatus.ERROR, "Response is null");
                }else{
                    // HTTP Status Code: 200
                    if(response.getResponseCode() == HttpURLConnection.HTTP_OK){
                        callback.onIsFolderExists(FolderStatus.EXISTS , null);
                        System.out.println("^^^^^^^^^^^ folder path:"+destFolderPath+" -exists-");
                        // HTTP Status Code: 404, 409 or 500
                    }else if(response.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND || response.getResponseCode() == HttpURLConnection.HTTP_CONFLICT ||
                            response.getResponseCode() == HttpURLConnection.HTTP_INTERNAL_ERROR){
                        callback.onIsFolderExists(FolderStatus.NOT_EXISTS , null);
                        System.out.println("^^^^^^^^^^^ folder path:"+destFolderPath+" -does not exists-");
                    }else{
                        callback.onIsFolderExists(FolderStatus.ERROR, "HTTP status " + response.getResponseCode());
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                callback.onIsFolderExists(null, errorMsg);
            }
        };

        NetworkTask nwTask = new NetworkTask(networkTaskCallback);

        String url = null;
        if(destFolderPath == null || destFolderPath.trim().length() ==0 ){
            // An empty path checks the Documents library root folder instead.
            url = baseUrl+ "/_api/web/lists/getByTitle('Documents')/rootFolder/?$expand=ListItemAllFields&$filter=ListItemAllFields%20ne%20null";
        }else{
            url = baseUrl+ "/_api/web/GetFolderByServerRelativeUrl('" +
                    destFolderPath.replace("%", "%25").replace("'", "''").replace(" ", "%20")
                            .replace("#", "%23").replace("&", "%26") +"')";
        }

        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("Cookie", new String(office365Account.getCookies()));
        headerMap.put("Content-Type","application/json;odata=verbose");
        headerMap.put("Accept","application/json;odata=verbose");
        nwTask.setHeader(headerMap);
        nwTask.setHttpMethod(HttpMethod.GET);
        nwTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, new String[] {url});
    }

    @Override
    public String getCurrentFolder(String folderNamepath) {
        if(null != folderNamepath && folderNamepath.trim().length() == 0){
            if(this.parentFolderPath.equals("-1"))
                return "Shared Documents";
            else if(folderObject != null)
                return folderObject.getFolderId();
            else
                return parentFolderPath;
        }
        // The lookup is by name in the last successful listing. A null or unknown name, or no
        // listing yet, falls back to parentFolderPath.
        Folder folder = folderMap != null ? folderMap.get(folderNamepath) : null;
        return folder != null ? folder.getFolderId() : this.parentFolderPath ;
    }

    @Override
    public boolean isParentFolderAvailable() {
        // Relies on the "-1" sentinel set by the listing callbacks.
        return ! this.parentFolderPath.equals("-1");
    }

    /**
     * Lists parentFolderPath through getFolderList, which pushes that folder onto the navigation
     * stack.
     */
    public void backOld() {
        if(isParentFolderAvailable()){
            Folder parentFolder = new Folder();
            parentFolder.setFolderId(this.parentFolderPath);
            getFolderList(parentFolder);
        }
    }

    @Override
    public void back() {
        Log.d(LOG_TAG, "Back start");
        // Rejected while a listing is pending, so the stack is not popped during an unfinished
        // listing.
        if (isGetFolderListExecuting) {
            callback.onGetFolderObjectList(Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        int size=0;
        if(null!=listOfFolders){
            size= listOfFolders.size();
        }
        Folder folder;
        // For a stack [A, B] with B current: B is removed, then A is taken off and listed again,
        // and getFolderList pushes A back on. For [A]: A is removed and the root is listed with an
        // empty id, which resets the stack. An empty stack does nothing and sends no callback.
        if(size>0){
            listOfFolders.remove(listOfFolders.size()-1);

            if(listOfFolders.size()>0){
                folder=listOfFolders.get(listOfFolders.size()-1);
                // A is removed here because getFolderList adds it again when it lists it.
                listOfFolders.remove(listOfFolders.size()-1);
            }else{
                folder= new Folder();
                folder.setFolderId("");
            }
            getFolderList(folder);
        }else{
            Log.d(LOG_TAG, "Back end");
        }
    }

    @Override
    public boolean cancelRequest() {
        // The flag is cleared even if the cancel fails, so a new listing can start. Returns false
        // when no listing task was ever created.
        isGetFolderListExecuting = false;
        if(nwTask != null){
            return nwTask.cancel(true);
        }
        return false;
    }

    @Override
    public boolean isSelectButtonEnable() {
        return this.select_button_enabled;
    }

    /**
     * Removes the last path segment of the folder's id in place, so "/a/b" becomes "/a". An id
     * with no "/" is left unchanged.
     */
    private void toGetParentID(Folder currentFolderObj1){
        Log.i("gggggggggggggggggggg","toGetParentID"+currentFolderObj1.getFolderId() );
        int positionIndex = currentFolderObj1.getFolderId().lastIndexOf("/");
        if(positionIndex != -1){
            String folderIdBack=currentFolderObj1.getFolderId().substring(0,positionIndex);
            Log.d(LOG_TAG, "folder id for the back  folder ="+folderIdBack);
            currentFolderObj1.setFolderId(folderIdBack);
        }
    }
}
