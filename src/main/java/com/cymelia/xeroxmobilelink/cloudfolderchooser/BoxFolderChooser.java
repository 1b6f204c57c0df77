/*
 * Browses the folders of a Box account through its REST API and reports results through a
 * CFCCallback. getFolderList sends an authorized GET via NetworkTask on the thread pool, then
 * parses the JSON reply in its callback, recording the parent id in parentFolderPath, a
 * name-to-folder map, and, for root listings, a child-id-to-parent map. isParentFolderAvailable
 * and back use that state to move up one level, and getCurrentFolder picks the id to report as
 * chosen. Only one listing may be pending, guarded by isGetFolderListExecuting, which
 * cancelRequest also clears; isFolderExists runs its own request and maps the HTTP status to a
 * FolderStatus.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import com.cymelia.xeroxmobilelink.clouduploader.upload.HttpResponse;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.BoxAccount;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BoxFolderChooser implements FolderChooserInterface {

    private static final String LOG_TAG = BoxFolderChooser.class.getName();
    /**
     * Folder ids are appended directly; listings add a limit/offset query, existence checks add
     * nothing.
     */
    String baseUrl = "https://api.box.com/2.0/folders/";
    /**
     * Used in place of any null or blank folder id when building a request URL.
     */
    private static final String ROOT_FOLDER_ID = "0";
    /**
     * Stored in parentFolderPath when the listed folder's parent is JSON null, meaning there is no
     * level above.
     */
    private static final String PARENT_OF_ROOT = "-1";
    private CFCCallback callback;
    private Context context;
    /**
     * Holds a folder id, not a path: the parent of the folder listed last, or a parent taken from
     * the child map by isParentFolderAvailable.
     */
    private String parentFolderPath = ROOT_FOLDER_ID;
    private NetworkTask nwTask;
    /**
     * Set once a listing task starts; cleared by both listing callbacks and by cancelRequest.
     */
    boolean isGetFolderListExecuting = false;
    /**
     * Child id to parent details, filled only while listing the root; recreated on each blank-id
     * listing and null before the first.
     */
    HashMap<String,BoxFolderParentDetails> boxFolderParentDetailsHashMapWithChildId=null;
    /**
     * Id passed to the latest getFolderList; stays "" for a blank-id root listing, while the URL
     * uses the root id.
     */
    private String currentFolderId = null;
    private BoxAccount boxAccount;
    /**
     * Replaced on every listing; if two folders share a name, the later entry wins.
     */
    private HashMap<String,Folder> folderMap;

    private boolean select_button_enabled = true;

    public BoxFolderChooser(Context context, BoxAccount account, CFCCallback call){
        // Stores the application context, which lives as long as the process rather than a single
        // screen.
        this.context = context.getApplicationContext();
        this.boxAccount = account;
        callback = call;
    }

    @Override
    public void getFolderList(Folder folder) {

        String folderId = folder.getFolderId();
        // A second call while one is pending gets an ERROR callback and sends no request.
        if(isGetFolderListExecuting) {
            callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "GetFolderList already executing");
            return;
        }
        // A blank id means the root, and starts a fresh child-to-parent map.
        if(folderId == null || folderId.length() < 1) {
            folderId = "";
            createNewBoxFolderParentDetailsHashMapWithChildId();
        }
        currentFolderId = folderId;
        Log.d(LOG_TAG,"parentfolderid="+folderId);


        // Keeps "" rather than the root id for blank input, which is why the check below tests
        // both values.
        final String parentFolderId =folderId;



        // This local name shadows the callback field, so the field is reached as
        // BoxFolderChooser.this.callback below.
        AsyncTaskCallback callback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse result) {
                // Cleared first, so a new listing can start even if parsing fails.
                isGetFolderListExecuting = false;
                String json;
                if (result == null || result.getResponseString() == null) {
                    BoxFolderChooser.this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Json result is null");
                    return;
                }
                ArrayList<Folder> folderList = new ArrayList();
                try {

                    json = result.getResponseString();

                    Log.d(LOG_TAG,"response json="+json);
                    JSONObject obj = new JSONObject(json);

                    // org.json's getString turns a JSON null into the text "null", while an object
                    // parent yields its JSON text, so this detects the parentless case; a missing
                    // key throws and reports ERROR.
                    if(obj.getString("parent").equals("null")) {
                        parentFolderPath = PARENT_OF_ROOT;
                    } else {
                        JSONObject parent = obj.getJSONObject("parent");
                        parentFolderPath = parent.getString("id");
                        // With a parent now known from the server, the stored child-to-parent
                        // entry for this folder is dropped.
                        if(boxFolderParentDetailsHashMapWithChildId != null)
                            boxFolderParentDetailsHashMapWithChildId.remove(currentFolderId);
                    }

                    // Entries mix folders, files and other items; only type "folder" is kept
                    // below.
                    JSONObject item_collection = obj.getJSONObject("item_collection");
                    JSONArray entries = item_collection.getJSONArray("entries");

                    folderMap = new HashMap<String, Folder>();
                    String folderName = null;

                    for(int i=0; i<entries.length();i++) {
                        JSONObject entrie = (JSONObject) entries.get(i);
                        String type =  entrie.getString("type");
                        if(type.equalsIgnoreCase("folder")) {
                            Folder fold = new Folder();
                            folderName = entrie.getString("name");
                            fold.setName(folderName);
                            fold.setFolderId(entrie.getString("id"));

                            Log.d(LOG_TAG,"folder name="+folderName+ ",id="+fold.getFolderId()+
                                    ",parent folder path="+parentFolderPath);
                            folderList.add(fold);
                            folderMap.put(folderName, fold);
                            // Only root listings record each child's parent, as the requested id
                            // ("" or "0"); e.g. listing "" stores child 123 with parent "".
                            if((ROOT_FOLDER_ID.equals(parentFolderId) || parentFolderId.equals(""))
                                    && boxFolderParentDetailsHashMapWithChildId != null)
                            {
                                BoxFolderParentDetails boxFolderParentDetails = new BoxFolderParentDetails(parentFolderId,fold.getFolderId());
                                boxFolderParentDetailsHashMapWithChildId.put(fold.getFolderId(),boxFolderParentDetails);
                            }
                        }
                    }
                    BoxFolderChooser.this.callback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderList, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    BoxFolderChooser.this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
                }
            }

            @Override
            public void onError(String error) {
                isGetFolderListExecuting = false;
                BoxFolderChooser.this.callback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, error);
            }
        };

        // Kept in a field so cancelRequest can cancel this listing.
        nwTask = new NetworkTask(callback);
        if(folderId == null || folderId.trim().length() == 0)
            folderId = ROOT_FOLDER_ID;
        // Only one page is requested: at most 1000 items, starting from the first.
        String folderListUrl = baseUrl+folderId+"?limit=1000&offset=0";
        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization","Bearer "+boxAccount.getAccessToken());
        nwTask.setHeader(headers);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, folderListUrl);
        isGetFolderListExecuting = true;
    }

    @Override
    public void isFolderExists(String folderId) {


        // Uses neither the busy flag nor the nwTask field, so it can run beside a listing and
        // cancelRequest cannot stop it.
        AsyncTaskCallback iFolderCallback = new AsyncTaskCallback() {
            @Override
            public void onTaskComplete(HttpResponse result) {

                if (result == null) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");
                    return;
                }

                // 200 gives EXISTS, 404 gives NOT_EXISTS, and e.g. 401 gives ERROR with
                // "Unexpected response code 401".
                if (result.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);

                } else if (result.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                } else {
                    callback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Unexpected response code " + result.getResponseCode());
                }

            }

            @Override
            public void onError(String error) {

                // A network failure is reported with a null status and the error text.
                callback.onIsFolderExists(null, error);
            }
        };
        NetworkTask nwTask = new NetworkTask(iFolderCallback);
        if (folderId == null || folderId.trim().length() == 0)
            folderId = ROOT_FOLDER_ID;
        String url = baseUrl + folderId;
        System.out.println("----------------------------\nfolderListUrl: " + url);

        Map<String, String> headers = new HashMap<>();
        headers.put("Authorization", "Bearer " + boxAccount.getAccessToken());
        nwTask.setHeader(headers);
        nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);


    }

    /**
     * Returns the id to use as the chosen folder. A name from the last listing gives that folder's
     * id, and an unknown name gives parentFolderPath. A blank name gives the folder listed last;
     * at the start that is the root id.
     */
    @Override
    public String getCurrentFolder(String currentFolderName) {

        Log.d(LOG_TAG,"parent folder path="+parentFolderPath);
        // Non-blank names are looked up in the latest listing's map only.
        if(currentFolderName != null && currentFolderName.trim().length() != 0){

            Folder currentFolder = folderMap != null ? folderMap.get(currentFolderName) : null;
            if(currentFolder != null) {
                Log.d(LOG_TAG, "parent folder path=" + currentFolder.getFolderId());
                return currentFolder.getFolderId();
            }else {
                Log.d(LOG_TAG, "parent folder path=" + parentFolderPath);
                return parentFolderPath;
            }
        }else if(currentFolderId != null && currentFolderId.length() > 0){
            return currentFolderId;
        }else if(parentFolderPath == null || parentFolderPath.length() < 1 || parentFolderPath.equals(PARENT_OF_ROOT)){
            Log.d(LOG_TAG, "parent folder path="+ROOT_FOLDER_ID);
            return ROOT_FOLDER_ID;
        }
        else{
            Log.d(LOG_TAG, "parent folder path="+parentFolderPath);
            return parentFolderPath;
        }


    }

    @Override
    public boolean isParentFolderAvailable() {

        // Can rewrite parentFolderPath as a side effect, which back relies on.
        if(parentFolderPath != null){
            System.out.println("---------------------------\nisParentFolderAvailable basePath: " + parentFolderPath);
            boolean isAvailable = !parentFolderPath.equals(PARENT_OF_ROOT);
            // When the server gave no parent, fall back to the parent recorded while listing the
            // root; e.g. child 123 stored with parent "" sets parentFolderPath to "" and returns
            // true.
            if (!isAvailable && boxFolderParentDetailsHashMapWithChildId != null )
            {
                BoxFolderParentDetails boxFolderParentDetails = boxFolderParentDetailsHashMapWithChildId.get(currentFolderId);
                if(boxFolderParentDetails != null)
                {
                    String parentFolderId = boxFolderParentDetails.getParentFolderId();
                    if(parentFolderId != null){
                        parentFolderPath = parentFolderId;
                        return true;
                    }
                }
            }
            return isAvailable;
        }else {
            Log.d(LOG_TAG, "parent folder path is null.");
            return false;
        }

    }


    @Override
    public void back() {
        // If a listing is still pending, the call to getFolderList reports the busy error instead
        // of navigating.
        if (isParentFolderAvailable()){
            Folder fold = new Folder();
            fold.setFolderId(parentFolderPath);
            getFolderList(fold);
        }
    }

    @Override
    public boolean cancelRequest() {
        isGetFolderListExecuting = false;

        // Returns false when no listing was ever started; the flag is cleared whatever cancel
        // returns.
        return nwTask != null ? nwTask.cancel(true) : false;
    }

    @Override
    public boolean isSelectButtonEnable() {
        // The field is never changed in this class, so this returns true.
        return select_button_enabled;
    }

    /**
     * Once dropped, root listings record nothing until
     * createNewBoxFolderParentDetailsHashMapWithChildId runs again.
     */
    public void clearBoxFolderParentDetailsHashMapWithChildId()
    {
        if(boxFolderParentDetailsHashMapWithChildId != null) {
            boxFolderParentDetailsHashMapWithChildId.clear();
        }
        boxFolderParentDetailsHashMapWithChildId = null;
    }
    /**
     * Called by getFolderList for each blank-id listing, discarding entries from earlier root
     * listings.
     */
    public void createNewBoxFolderParentDetailsHashMapWithChildId()
    {
        clearBoxFolderParentDetailsHashMapWithChildId();
        boxFolderParentDetailsHashMapWithChildId = new HashMap<>();
    }
}
