/*
 * Lists the folders of a personal site for the signed-in business account, one level at a time,
 * and checks whether a folder path exists. The constructor derives serverUrl from the username,
 * and every request is built as baseUrl + serverUrl + an _api/web call, authenticated by the
 * account's cookies. getFolderList and back share listOfFolders, folderObject, folderMap and
 * parentFolderPath, and results arrive asynchronously through CFCCallback. Only one listing may
 * run at a time: isGetFolderListExecuting is set after a request starts and cleared in its
 * callback or by cancelRequest. The first getFolderList call should pass an empty folder id,
 * because that call creates the navigation stack.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveBusinessAccount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing methods to fetch folders and its sub folders of OneDriveBusiness for authenticated user
 */
class OneDriveBusinessFolderChooser implements FolderChooserInterface{
    /**
     * The fully qualified class name is used as the log tag.
     */
    private static final String LOG_TAG = "com.cymelia.xeroxmobilelink.cloudfolderchooser.OneDriveBusinessFolderChooser";
    /**
     * JSON key whose value becomes each folder's root id, which a later GetFolderById request
     * uses.
     */
    private static final String UNIQUE_ID_TAG = "UniqueId";
    /**
     * getFolderListOld rejects folder-list URLs of this length or longer with
     * Constants.URL_LIMIT_EXCEEDS and sends no request.
     */
    private static final int URL_MAX_LENGTH = 260;

    private Context context;
    String baseUrl = "";
    /**
     * Site-relative prefix such as "/personal/a_b_example_com", set once in the constructor and
     * put between baseUrl and every _api path.
     */
    String serverUrl = "";
    private OneDriveBusinessAccount oneDriveBusinessAccount;
    private CFCCallback callback;
    /**
     * Server-relative path of the listed folder's parent; "-1" means the listed folder is the
     * Documents root, which isParentFolderAvailable and getCurrentFolder test for.
     */
    private String parentFolderPath="";
    private NetworkTask nwTask;
    /**
     * Guards getFolderList, getFolderListOld and back so only one listing request is in flight.
     */
    boolean isGetFolderListExecuting=false;
    /**
     * Rebuilt from each successful listing and keyed by folder name, so getCurrentFolder can turn
     * a displayed name into its path; a repeated name keeps the last folder.
     */
    private HashMap<String, Folder> folderMap;
    /**
     * Navigation stack whose last entry is the folder being listed; it is created only when
     * getFolderList gets an empty id.
     */
    private ArrayList<Folder> listOfFolders=null;
    private boolean select_button_enabled=true;
    /**
     * Folder passed to the latest getFolderList call with a non-empty id, or null at the root; the
     * response callback reads it to fill in list ids.
     */
    private Folder folderObject=null;

    public OneDriveBusinessFolderChooser(Context context, OneDriveBusinessAccount oneDriveBusinessAccount, CFCCallback callback){
        context.getApplicationContext();
        this.baseUrl = oneDriveBusinessAccount.getBaseURL();
        this.oneDriveBusinessAccount = oneDriveBusinessAccount;
        this.callback = callback;
        //get user name
        String username = oneDriveBusinessAccount.getUsername();
        String[] splitusername=username.split("@");
        String temp=splitusername[0].replace('.', '_');
        Log.d(LOG_TAG, "username after change=" + temp);
        if (username.contains("onmicrosoft.com")) {
            this.serverUrl = "/personal/" + temp + "_" + splitusername[1].replaceAll(".onmicrosoft.com", "") + "_onmicrosoft_com";
        } else {

            this.serverUrl = "/personal/" + temp +"_"+ splitusername[1].replaceAll(".onmicrosoft.com", "").replace(".", "_");
        }


    }

    /**
     * Lists subfolders by server-relative path rather than by id. It keeps each folder's
     * ServerRelativeUrl as its id and does not touch the navigation stack or list ids.
     */
    public void getFolderListOld(Folder fObj) {
        String folderId=fObj.getFolderId();
        System.out.println("***************** folder path:"+folderId);
        if(isGetFolderListExecuting){
            this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        AsyncTaskCallback asyncTaskCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse jsonData) {
                isGetFolderListExecuting = false;
                if(jsonData!=null && jsonData.getResponseString()!=null) {
                    ArrayList<Folder> folderList =new ArrayList<>();
                    try {
                        Log.d(LOG_TAG,"getFolderList json response="+jsonData.getResponseString());
                        JSONObject responseData = new JSONObject(jsonData.getResponseString());
                        responseData = responseData.getJSONObject("d");
                        folderMap = new HashMap<>();
                        JSONArray folders = responseData.getJSONArray("results");
                        for (int i = 0; i < folders.length(); i++) {
                            JSONObject obj = folders.getJSONObject(i);
                            Folder folders_obj = new Folder();
                            String name = obj.getString("Name");
                            folders_obj.setName(name);
                            folders_obj.setFolderId(obj.getString("ServerRelativeUrl"));

                            folderList.add(folders_obj);
                            folderMap.put(name, folders_obj);
                        }
                        // Parent is the path without its last segment, e.g. ".../Documents/Scans"
                        // gives ".../Documents". The Documents root itself is marked "-1", and so
                        // is an empty request, which lists that root.
                        if(folderId!=null && folderId.trim().length()!=0){
                            parentFolderPath = folderId.substring(0, folderId.lastIndexOf("/"));
                            System.out.println(parentFolderPath+"======="+serverUrl+"/Documents");
                            System.out.println(""+folderId.trim().equalsIgnoreCase(serverUrl+"/Documents"));
                            if(folderId.trim().equalsIgnoreCase(serverUrl+"/Documents")){
                                parentFolderPath = "-1";
                            }
                        }
                        else{
                            parentFolderPath = "-1";
                        }
                        System.out.println("Parent folder set to : "+parentFolderPath);
                        callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderList, null);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
                    }
                }else{
                    callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
                }
            }

            @Override
            public void onError(String error) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
            }
        };
        nwTask = new NetworkTask(asyncTaskCallback);
        String folderListUrl="";
        if(folderId!=null && folderId.trim().length()!=0){
           // The filter drops the folder named Forms from the result.
           folderListUrl = baseUrl + serverUrl + "/_api/web/GetFolderByServerRelativeUrl('" + folderId.replace("%", "%25").replace(" ", "%20").replace("#", "%23").replace("&", "%26").replace("'", "%27%27") + "')/Folders/?$filter=Name%20ne%20'Forms'";

        }
        else{
            folderListUrl = baseUrl + serverUrl + "/_api/web/GetFolderByServerRelativeUrl('" + serverUrl + "/Documents')/folders/?$filter=Name%20ne%20'Forms'";
        }
        // The check runs after the callback object is created but before any request, so a URL
        // that is too long only reports an error.
        if(folderListUrl!=null && folderListUrl.length() >= URL_MAX_LENGTH){
            Log.d(LOG_TAG, "url length exceeds the limits");
            callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, Constants.URL_LIMIT_EXCEEDS);
            return;
        }
        Log.d(LOG_TAG," fodler list url="+folderListUrl);
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", new String(oneDriveBusinessAccount.getCookies()));
        header.put("Content-Type", "application/json;odata=verbose");
        header.put("Accept", "application/json;odata=verbose");
        nwTask.setHeader(header);
        nwTask.setHttpMethod(NetworkTask.HttpMethod.GET);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
        // The flag is set after the task is queued; the callback clears it when the task completes
        // or fails.
        isGetFolderListExecuting=true;
    }

    @Override
    public void isFolderExists(final String folderPath) {
        AsyncTaskCallback asyncTaskCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse jsonData) {
                if(jsonData==null){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
                    return;
                }
                if(jsonData.getResponseCode()==HttpURLConnection.HTTP_OK){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);
                    System.out.println("^^^^^^^^^^^ folder path:"+folderPath+" -exists-");
                }
                else if(jsonData.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND || jsonData.getResponseCode()==HttpURLConnection.HTTP_CONFLICT || jsonData.getResponseCode()==HttpURLConnection.HTTP_INTERNAL_ERROR){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                    System.out.println("^^^^^^^^^^^ folder path:"+folderPath+" -does not exists-");
                }
                else{
                    // Any other status code is logged and reported as an error.
                    System.out.println("^^^^^^^^^^^ Response for folder path:"+folderPath+" \n"+jsonData.getResponseString());
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, jsonData.getResponseString());
                }
            }

            @Override
            public void onError(String error) {
                // A transport failure is reported with a null status rather than
                // FolderStatus.ERROR, so callers must handle null.
                callback.onIsFolderExists(null, error);
            }
        };
        NetworkTask networkTask = new NetworkTask(asyncTaskCallback);
        String folderListUrl="";
        if(folderPath!=null && folderPath.trim().length()!=0){
            folderListUrl = baseUrl + serverUrl + "/_api/web/GetFolderByServerRelativeUrl('" + folderPath.replace("%", "%25").replace(" ", "%20").replace("#", "%23").replace("&", "%26").replace("'", "%27%27") +"')";

        }
        else{
            folderListUrl = baseUrl + serverUrl + "/_api/web/GetFolderByServerRelativeUrl('" + serverUrl + "/Documents')/folders/?$filter=Name%20ne%20'Forms'";

        }
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", new String(oneDriveBusinessAccount.getCookies()));
        header.put("Content-Type", "application/json;odata=verbose");
        header.put("Accept", "application/json;odata=verbose");
        networkTask.setHeader(header);
        networkTask.setHttpMethod(NetworkTask.HttpMethod.GET);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
    }

    @Override
    public String getCurrentFolder(String folderPath) {
        if(folderPath!=null && folderPath.trim().length()==0){
            if(parentFolderPath.equals("-1")){
                return serverUrl+"/Documents";
            }
            if(folderObject!=null){
                return folderObject.getFolderId();
            }
            return parentFolderPath;
        }
        Folder folder = folderMap != null ? folderMap.get(folderPath) : null;
        if(folder!=null){
            return folder.getFolderId();
        }
        return parentFolderPath;
    }

    @Override
    public boolean isParentFolderAvailable() {
        return !parentFolderPath.equals("-1");
    }

    @Override
    public void back() {
        Log.d(LOG_TAG, "Back start");
        if (isGetFolderListExecuting) {
            this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        int size=0;
        if(listOfFolders !=null)
            size=listOfFolders.size();
        if(size>0) {
            Folder object;
            size--;
            listOfFolders.remove(size);
            size=listOfFolders.size();
            if(size>0) {
                size--;
                object= listOfFolders.get(size);
                // The entry is popped before it is listed, because getFolderList pushes it again.
                listOfFolders.remove(size);
            }
            else {

                object = new Folder();
                object.setFolderId("");

            }
            getFolderList(object);
            return;
        }
        Log.d(LOG_TAG, "Back end");
    }
    /**
     * Cuts the last "/" segment off the folder's id in place, so the caller's Folder changes; e.g.
     * "/p/Documents/A" becomes "/p/Documents". An id without "/" stays unchanged.
     */
    private void toGetParentID(Folder object) {
        Log.i("gggggggggggggggggggg", "toGetParentID"+object.getFolderId());
        int index = object.getFolderId().lastIndexOf("/");
        if (index != -1) {
            String modifiedId = object.getFolderId().substring(0, index);
            Log.d(LOG_TAG, "folder id for the back  folder ="+modifiedId);
            object.setFolderId(modifiedId);

        }
    }

    @Override
    public boolean cancelRequest() {
        isGetFolderListExecuting = false;
        if(nwTask!=null) {
            return nwTask.cancel(true);
        }
        return false;
    }

    @Override
    public boolean isSelectButtonEnable() {
        return select_button_enabled;
    }

    @Override
    public void getFolderList(Folder fObj) {
        String folderId;
        if (isGetFolderListExecuting) {
            this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        if( fObj.getFolderId()!=null && fObj.getFolderId().length()>=1) {
            folderObject= fObj;
            folderId=folderObject.getFolderId();
            listOfFolders.add(folderObject);
        }
        else{

            folderObject=null;
            listOfFolders=null;
            listOfFolders=new ArrayList<Folder>();
            folderId = null;
        }
        System.out.println("***************** folder path:" + folderId);
        final String folderPath=folderId;
        AsyncTaskCallback asyncTaskCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse jsonData) {
                isGetFolderListExecuting = false;
                if(jsonData!=null && jsonData.getResponseString()!=null) {
                    ArrayList<Folder> folderList =new ArrayList<>();
                    try {
                        JSONObject responseData = new JSONObject(jsonData.getResponseString());
                        responseData = responseData.getJSONObject("d");
                        folderMap = new HashMap<>();
                        JSONArray folders = responseData.getJSONArray("results");
                        folderList.clear();
                        for (int i = 0; i < folders.length(); i++) {
                            JSONObject obj = folders.getJSONObject(i);
                            Folder folders_obj = new Folder();
                            String name = obj.getString("Name");
                            folders_obj.setName(name);
                            String serverRelativeUrl=obj.getString("ServerRelativeUrl");
                            String uniqueId=obj.getString(UNIQUE_ID_TAG);
                            folders_obj.setFolderId(serverRelativeUrl);
                           // Below the root each child inherits the list id of the folder being
                           // opened; at the root each child's list id is its own UniqueId. So the
                           // list id follows the top-level Documents folder that navigation
                           // started from.
                           if(folderObject!=null) {
                                Log.i("UniqueId", "getListid=>" + folderObject.getListid() + "/" + uniqueId);
                                folders_obj.setListid(folderObject.getListid());
                            } else {
                                folders_obj.setListid(uniqueId);
                            }
                            folders_obj.setRoot(uniqueId);

                            folderList.add(folders_obj);
                            folderMap.put(name, folders_obj);
                        }
                        if(folderPath!=null && folderPath.trim().length()!=0){

                            parentFolderPath = folderPath.substring(0, folderPath.lastIndexOf("/"));
                            System.out.println(parentFolderPath+"======="+serverUrl+"/Documents");
                            System.out.println(""+folderPath.trim().equalsIgnoreCase(serverUrl+"/Documents"));
                            if(folderPath.trim().equalsIgnoreCase(serverUrl+"/Documents")){
                                parentFolderPath = "-1";
                            }
                        }
                        else{
                            parentFolderPath = "-1";
                        }
                        System.out.println("Parent folder set to : "+parentFolderPath);
                        callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderList, null);
                    }catch (JSONException e) {
                        e.printStackTrace();
                        callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
                    }
                }else{
                    callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
                }
            }

            @Override
            public void onError(String error) {
                isGetFolderListExecuting = false;
                callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
            }
        };
        nwTask = new NetworkTask(asyncTaskCallback);
        String folderListUrl="";
        if(folderId!=null && folderId.trim().length()!=0){
            // Subfolders are fetched by unique id, which avoids escaping the path; unlike the root
            // request, this one does not filter out "Forms".
            folderListUrl = baseUrl + serverUrl+"/_api/web/GetFolderById('" + folderObject.getRoot() + "')/Folders";

        }
        else{
            folderListUrl = baseUrl + serverUrl + "/_api/web/GetFolderByServerRelativeUrl('" + serverUrl + "/Documents')/folders/?$filter=Name%20ne%20'Forms'";

        }
        Map<String, String> header = new HashMap<>();
        header.put("Cookie", new String(oneDriveBusinessAccount.getCookies()));
        header.put("Content-Type", "application/json;odata=verbose");
        header.put("Accept", "application/json;odata=verbose");
        nwTask.setHeader(header);
        nwTask.setHttpMethod(NetworkTask.HttpMethod.GET);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
        Log.d(LOG_TAG,"folder list url="+folderListUrl);
        isGetFolderListExecuting=true;

    }
}
