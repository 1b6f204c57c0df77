/*
 * Lists the folders of a personal cloud drive through its public REST API, one level at a time,
 * and checks whether an item id exists. Items are addressed by id, with "root" for the top, and
 * each request carries the account's bearer access token. getFolderList saves the parent id of the
 * listed item in parentFolderPath, and back and getCurrentFolder use that value, so navigation
 * needs no stack. Results are delivered asynchronously through CFCCallback, and
 * isGetFolderListExecuting stops a second listing while one is running.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveAccount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OneDriveFolderChooser implements FolderChooserInterface{
    private static final String LOG_TAG = OneDriveFolderChooser.class.getName();
    /**
     * Path segment the API uses for the drive's top item; getCurrentFolder also returns it for an
     * empty name.
     */
    private static final String ROOT_ID = "root";

    private Context context;
    String baseUrl = "https://api.onedrive.com/v1.0/drive/";
    private OneDriveAccount oneDriveAccount;
    private CFCCallback callback;
    /**
     * Id of the listed item's parent, or "-1" when the response had no parentReference, meaning
     * there is no level above.
     */
    private String parentFolderPath="";
    private NetworkTask nwTask;
    boolean isGetFolderListExecuting=false;
    /**
     * Rebuilt from each listing and keyed by name, so a repeated name keeps the last folder;
     * getCurrentFolder uses it to turn a name into an item id.
     */
    private HashMap<String, Folder> folderMap;
    private boolean select_button_enabled=true;
    public OneDriveFolderChooser(Context context, OneDriveAccount oneDriveAccount, CFCCallback callback){
        context.getApplicationContext();
        this.oneDriveAccount = oneDriveAccount;
        this.callback = callback;

    }

    @Override
    public void getFolderList(Folder folder) {
        String folderId=folder.getFolderId();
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
                        folderMap = new HashMap<>();
                        JSONArray folders = responseData.getJSONArray("children");
                        for (int i = 0; i < folders.length(); i++) {
                            JSONObject obj = folders.getJSONObject(i);
                            if(obj.has("folder")){
                                Folder folders_obj = new Folder();
                                String name = obj.getString("name");
                                folders_obj.setName(name);
                                folders_obj.setFolderId(obj.getString("id"));
                                folderList.add(folders_obj);
                                folderMap.put(name, folders_obj);
                            }
                        }
                        if(responseData.has("parentReference")){
                            JSONObject parentReference = responseData.getJSONObject("parentReference");
                            if(parentReference.has("id")){
                                parentFolderPath = parentReference.getString("id");
                            }else{
                                // Without a parent "id", the "driveId" is used as the parent.
                                // Example: parentReference {"driveId":"d1"} sets parentFolderPath
                                // to "d1".
                                parentFolderPath = parentReference.getString("driveId");
                            }
                        }else{
                            parentFolderPath = "-1";
                        }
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
            folderListUrl = "items/" + folderId;
        }
        else{
            folderListUrl = ROOT_ID;
        }
        // Example: id "abc" gives baseUrl + "items/abc?expand=children(top=500)"; an empty id
        // gives baseUrl + "root?expand=children(top=500)".
        folderListUrl = baseUrl + folderListUrl + "?expand=children(top=500)";
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + oneDriveAccount.getAccessToken());
        nwTask.setHeader(header);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
        isGetFolderListExecuting=true;
    }

    @Override
    public void isFolderExists(String folderId) {
        AsyncTaskCallback asyncTaskCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse jsonData) {
                if(jsonData==null){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
                    return;
                }
                if(jsonData.getResponseCode()==HttpURLConnection.HTTP_OK){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);
                }
                else if(jsonData.getResponseCode()==HttpURLConnection.HTTP_NOT_FOUND || jsonData.getResponseCode()==HttpURLConnection.HTTP_CONFLICT){
                    callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                }
                else{
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response code " + jsonData.getResponseCode());
                }
            }

            @Override
            public void onError(String error) {
                callback.onIsFolderExists(null, error);
            }
        };
        NetworkTask networkTask = new NetworkTask(asyncTaskCallback);
        String folderListUrl="";
        if(folderId!=null && folderId.trim().length()!=0){
            folderListUrl = "items/" + folderId;
        }
        else{
            folderListUrl = ROOT_ID;
        }
        folderListUrl = baseUrl + folderListUrl + "/children";
        System.out.println("----------------------------\nfolderListUrl: "+folderListUrl);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", "Bearer " + oneDriveAccount.getAccessToken());
        networkTask.setHeader(header);
        networkTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
    }

    @Override
    public String getCurrentFolder(String folderPath) {
        if(folderPath!=null && folderPath.trim().length()==0){
            return ROOT_ID;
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
        if(isParentFolderAvailable()){
            Folder object=new Folder();
            object.setFolderId(parentFolderPath);
            getFolderList(object);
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
}
