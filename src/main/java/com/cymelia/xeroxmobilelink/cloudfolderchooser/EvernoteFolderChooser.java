/*
 * Lists a user's Evernote notebooks as one flat set of Folder objects for a cloud folder chooser
 * and reports them through CFCCallback.onGetFolderObjectList. A root request through getFolderList
 * first checks the network, then FindingUserTypeAsyncTask reads the account's user type off the
 * main thread and picks one of two paths. Normal users go to getPersonalFolderList, which replaces
 * the cached list and name map with their personal notebooks. Other users first get fresh
 * containers from createFolderMapAndFolderList; EvernoteFolderChooserWithBusiness fills these with
 * business notebooks and then calls back into getPersonalFolderListAfterBusiness, which appends
 * the personal ones. Any non-root request replays the cached list, since notebooks have no
 * children.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.evernote.client.android.AsyncNoteStoreClient;
import com.evernote.client.android.EvernoteSession;
import com.evernote.client.android.OnClientCallback;
import com.evernote.edam.type.LinkedNotebook;
import com.evernote.edam.type.Notebook;
import com.evernote.edam.type.SharedNotebook;
import com.evernote.thrift.transport.TTransportException;
import com.cymelia.xeroxmobilelink.cloudAccounts.EverNoteLogin;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.EvernoteAccount;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class EvernoteFolderChooser implements FolderChooserInterface {

    /**
     * Folder ids are built by putting these values in front of the notebook guid as text, so a
     * business guid "abc" becomes "2abc" and a personal one becomes "1abc".
     */
    public static final int FOLDER_TYPE_BUSINESS = 2;
    public static final int FOLDER_TYPE_PERSONEL = 1;
    private EvernoteAccount evernoteAccount;
    private CFCCallback cfcCallback;
    EvernoteSession mEvernoteSession;
    /**
     * Maps notebook name to Folder for getCurrentFolder; a later put under the same name replaces
     * the earlier entry, so on the business path a personal notebook that shares a business
     * notebook's name wins in the map while both stay in the list.
     */
    private HashMap<String, Folder> folderMap;
    private HashMap<String, Folder> folderMapbyFolderId;
    boolean isGetFolderListExecuting = false;
    private Context context;
    /**
     * Every path that touches this flag sets it to false, so the chooser presents notebooks as a
     * single level with no parent.
     */
    private boolean isParentFolderAvailable = false;
    /**
     * Holds the user-type lookup started by getFolderList so that cancelRequest can cancel it.
     */
    private AsyncTask<Object, Object, Integer> nwTask;
    /**
     * Set from the constructor's context and used for the network check; when it is null,
     * getFolderList logs and returns without any callback.
     */
    Activity activity = null;
    private static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;
    private static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;

    private final String TAG = "EVernoteFolderChooser";

    /**
     * Cached result returned for every non-root getFolderList call; it is null until the first
     * load sets it.
     */
    private ArrayList<Folder> folderListWithFolderObject = null;
    /**
     * Filled only on the business path; the normal-user path leaves it untouched.
     */
    ArrayList<String> folderNameList = null;
    /**
     * Id of the folder last requested; an empty or null value means the root.
     */
    String folderPath = null;
    private String consumerKey;
    private String consumerSecret;
    private boolean select_button_enabled = false;

    /**
     * Constructor to initialize the class
     *
     * @param context        context
     * @param evernoteAccount EVernote Account
     * @param cfcCallback    callback
     * @param consumerKey    consumer Key
     * @param consumerSecret consumer Key Secret
     */
    public EvernoteFolderChooser(Context context,
                                 EvernoteAccount evernoteAccount,
                                 CFCCallback cfcCallback, String consumerKey, String consumerSecret) {
        // context is for application level
        activity = (Activity) context;
        // The cast above requires an Activity and throws ClassCastException for any other Context;
        // the session itself is built from the application context.
        Context mContext = context.getApplicationContext();
        this.consumerKey = consumerKey;
        this.consumerSecret = consumerSecret;

        this.evernoteAccount = evernoteAccount;
        this.cfcCallback = cfcCallback;
        // Both loading paths use this session for their logged-in checks and to create note store
        // clients; it targets the production service with app-linked notebooks enabled.
        mEvernoteSession = EvernoteSession.getInstance(mContext, consumerKey,
                consumerSecret, EVERNOTE_SERVICE, SUPPORT_APP_LINKED_NOTEBOOKS);



    }

    /**
     * This method will be called only when the user is non - business user.
     * @param folderPath
     */
    public void getPersonalFolderList(String folderPath) {

        // for biz and user it is differently needed to handle
        if (mEvernoteSession.isLoggedIn()) {
            // If creating the client or starting the request throws, ERROR is reported with the
            // exception message; otherwise the outcome arrives later through the callback.
            try {
                OnClientCallback<List<Notebook>> callback = new OnClientCallback<List<Notebook>>() {
                    @Override
                    public void onSuccess(List<Notebook> data) {
                        // A successful listing replaces the list and the name map outright, so
                        // notebooks from an earlier load do not linger; an empty listing gives an
                        // empty list with SUCCESS.
                        ArrayList<Folder> folders = new ArrayList<Folder>();
                        folderListWithFolderObject = folders;
                        folderMap = new HashMap<String, Folder>();
                        for (Notebook notebook : data) {
                            System.out.println(notebook.getName() + " :: "
                                    + notebook.getGuid());
                            String folderName = notebook.getName();
                            Folder folder = new Folder();
                            folder.setName(folderName);
                            // setFolderId is called twice: first with the guid, then with the type
                            // digit put in front, so guid "abc" ends up as "1abc".
                            folder.setFolderId(notebook.getGuid());
                            // folder type specify. 1 means non business user
                            // folder and 2 means biz user folder..
                            folder.setFolderId(FOLDER_TYPE_PERSONEL + folder.getFolderId());
                            folders.add(folder);
                            folderListWithFolderObject = folders;
                            folderMap.put(folderName, folder);
                        }
                        cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderListWithFolderObject, null);
                    }

                    @Override
                    public void onException(Exception exception) {
                        // Failures reach the caller as ERROR, with a null list and the exception's
                        // message.
                        cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, exception.getMessage());
                    }
                };


                //asynch client is recommended for app purpose.
                AsyncNoteStoreClient noteStoreClient = mEvernoteSession.getClientFactory().createNoteStoreClient();
                // Returns at once; the notebook list reaches the callback asynchronously.
                noteStoreClient.listNotebooks(callback);
            } catch (TTransportException e) {
                e.printStackTrace();
                cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, e.getMessage());
            }

        } else {
            // When not logged in, the call fails at once without contacting the service.
            cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, "Session Expired");
        }
    }

    /**
     * back
     */
    @Override
    public void back() {
        isParentFolderAvailable = false;
        // Going back always reloads the root: the empty id makes getFolderList fetch the notebooks
        // again instead of replaying the cache.
        Folder parentFolder = new Folder();
        parentFolder.setFolderId("");
        getFolderList(parentFolder);
    }

    /**
     * if the folder name is exists, It will return the id of the folder
     *
     * @param folderName name of the folder which is present in current folder
     * @return if exists - folder id(with folder type);
     * if not exists the folder name, returns null
     */
    @Override
    public String getCurrentFolder(String folderName) {
        // folderMap is null before any load, so a lookup then returns null instead of throwing.
        Folder folder = folderMap != null ? folderMap.get(folderName) : null;
        if (folder != null) {
            // Joins id and type with "----", so a business notebook with guid "abc" gives
            // "2abc----2"; personal folders never have setFolder_type called here, so their suffix
            // is whatever Folder holds by default.
            return folder.getFolderId() + "----" + folder.getFolder_type();
        }
        return null;
    }

    /**
     * check for parent folder
     *
     * @return - if parentfolder available return true,else false
     */
    @Override
    public boolean isParentFolderAvailable() {

        return isParentFolderAvailable;
    }

    /**
     * Checks whether a folder with the same name exists; not implemented for Evernote.
     *
     * @param folderName folder name
     */
    @Override
    public void isFolderExists(String folderName) {
    }

    @Override
    public boolean isSelectButtonEnable() {
        // Nothing in this class assigns the flag, so this returns its initial false.
        return select_button_enabled;
    }

    /**
     * cancel the current request
     *
     * @return true if success
     */
    @Override
    public boolean cancelRequest() {
        isGetFolderListExecuting = false;
        // Returns false when no task has been started. Only the user-type lookup that starts a load
        // is cancelled; once it has finished, the notebook listing runs on to its callback.
        if (nwTask != null) {
            // cancel(true) may interrupt the background lookup; a task that has already finished
            // returns false.
            return nwTask.cancel(true);
        }
        return false;
    }

    /**
     * get the folder list
     *
     * @param folder - if folder id = "" - root folder received
     *               - none other wise, folder id of the folder
     */
    @Override
    public void getFolderList(Folder folder) {

        folderPath = folder.getFolderId();
        Log.d("session_check", "get folder list start.folder path ="+folderPath);
        isParentFolderAvailable = false;
        // Any non-empty id counts as a subfolder request and is answered from the cache with
        // SUCCESS, which gives a null list if nothing has been loaded yet.
        if (!(folderPath == null || folderPath.length() <= 0)) {
            isParentFolderAvailable = false;
            Log.d("session_check", "Folder Path ="+folderPath);
            cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderListWithFolderObject, null);
            return;
        }
        //first time we will be here and will load the folder list.
        folderPath = folderPath;

        if (context == null) {
            Log.d(TAG, "context is null in checking for net");
        } else {
            Log.d(TAG, "context is not null in checking for net");
        }
        if (activity != null) {

            boolean isAvailable = Funcs.isNetworkOnline(activity);

            // When offline, NO_NETWORK is reported and no task is started.
            if (!isAvailable) {
                cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, Constants.NO_NETWORK);
                return;
            }
            // The user-type lookup runs off the main thread, and its onPostExecute then starts the
            // matching notebook load.
            nwTask = new FindingUserTypeAsyncTask().execute(new Object());
        } else {
            Log.d(TAG, "activity null in getfolder list");
        }
    }

    public ArrayList<Folder> getFolderListWithFolderObject() {
        return folderListWithFolderObject;
    }

    public void setFolderListWithFolderObject(ArrayList<Folder> folderListWithFolderObject) {
        this.folderListWithFolderObject = folderListWithFolderObject;
    }

    public HashMap<String, Folder> getFolderMapbyFolderId() {
        return folderMapbyFolderId;
    }

    public void setFolderMapbyFolderId(HashMap<String, Folder> folderMapbyFolderId) {
        this.folderMapbyFolderId = folderMapbyFolderId;
    }

    /**
     * Reads the account type in the background, then on the main thread sends normal users to
     * getPersonalFolderList and every other type to the business-then-personal path.
     */
    public class FindingUserTypeAsyncTask extends AsyncTask<Object,Object,Integer>
    {
        @Override
        protected Integer doInBackground(Object... params) {
            Log.d("session_check", "finding user type do in background start");
            int user_type = EverNoteLogin.getUser_type();
            Log.d("session_check","User type =" +user_type);
            Log.d("session_check", "finding user type do in background end");
            return user_type;
        }

        @Override
        protected void onPostExecute(Integer user_type) {
            Log.d("session_check", "On post execute start");
            int normal_user = EverNoteLogin.USER_TYPE_NORMAL;
            // Only an exact match with USER_TYPE_NORMAL takes the personal-only path; any other
            // value, including an unrecognised one, is handled as business.
            if(user_type == normal_user)
            {
                Log.d("session_check", "get personel folder - normal user");
                getPersonalFolderList(folderPath);
            }
            else
            {
                //for the purpose of getting folder name list, first we load business folders and then
                //personal folders, so the folder list includes both
                Log.d("session_check", "get business folder - business user");
                loadingBusinessFolderAndDoFurther();
                //this loadingBusinessFolderAndDoFurther() method will call getPersonalFolderListAfterBusiness internally
            }

        }
    }

    /**
     * Before loading the normal folders(personal folders) , First we load the business folders.
     * Folder list has normal folders included.
     */
    public void loadingBusinessFolderAndDoFurther()
    {
        Log.d("session_check", "loadingBusinessFolderAndDoFurther() start");
        // The fresh containers must exist before the business loader is built, because it receives
        // these same references and adds to them in place, and the personal listing later appends
        // to them.
        createFolderMapAndFolderList();
        EvernoteFolderChooserWithBusiness evernoteFolderChooserWithBusiness =
                new EvernoteFolderChooserWithBusiness(this,context,evernoteAccount,folderPath,folderMap,mEvernoteSession ,folderNameList, folderListWithFolderObject);
        // Returns at once; the business loader calls getPersonalFolderListAfterBusiness when it
        // finishes, whether or not the business load succeeded.
        evernoteFolderChooserWithBusiness.loadingBusinessFolderInAsynTask();
    }
    public void createFolderMapAndFolderList()
    {
        folderMap = null;
        folderMap = new HashMap<String, Folder>();
        folderNameList = null;
        folderNameList = new ArrayList<String>();
        folderListWithFolderObject = null;
        folderListWithFolderObject = new ArrayList<Folder>();
    }

    /**
     * This method will be called upon completion of loading business folders.
     * It will load the normal folders and then return folderlist through the callback
     * @param folderPath
     */
    public void getPersonalFolderListAfterBusiness(String folderPath) {
        Log.d("session_check", "getPersonalFolderListAfterBusiness start");
        // for biz and user it is differently needed to handle
        if (mEvernoteSession.isLoggedIn()) {
            Log.d("session_check","logged in success");
            try {
                OnClientCallback<List<Notebook>> callback = new OnClientCallback<List<Notebook>>() {
                    @Override
                    public void onSuccess(List<Notebook> data) {
                        Log.d("session_check", "on success callback");
                        // Appends to the containers the business load already filled instead of
                        // replacing them, so the reported list holds business notebooks first and
                        // then personal ones; this needs createFolderMapAndFolderList to have run
                        // first, or the containers are null.
                        for (Notebook notebook : data) {
                            System.out.println(notebook.getName() + " :: "
                                    + notebook.getGuid());
                            String folderName = notebook.getName();
                            folderNameList.add(folderName);
                            Folder folder = new Folder();
                            folder.setName(folderName);
                            // As on the normal path, the guid gets a "1" in front; the folder type
                            // is not set here.
                            folder.setFolderId(notebook.getGuid());
                            // folder type specify. 1 means non business user
                            // folder and 2 means biz user folder..
                            folder.setFolderId(FOLDER_TYPE_PERSONEL + folder.getFolderId());
                            Log.d("session_check","folder name=" + folderName + ",id=" + notebook.getGuid());
                            folderMap.put(folderName, folder);
                            folderListWithFolderObject.add(folder);
                        }
                        Log.d("session_check", "call back success");
                        // SUCCESS is reported even if the business load failed, in which case the
                        // list holds the personal notebooks plus any business ones added before
                        // the failure.
                        cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, folderListWithFolderObject, null);
                    }

                    @Override
                    public void onException(Exception exception) {
                        Log.d("session_check", "on exception call back : " + exception.getMessage());
                        Log.d("session_check", "call back exception");
                        cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, exception.getMessage());
                    }
                };


                //asynch client is recommended for app purpose.
                AsyncNoteStoreClient noteStoreClient = mEvernoteSession.getClientFactory().createNoteStoreClient();
                Log.d("session_check", "B4 list notebooks");
                noteStoreClient.listNotebooks(callback);
            } catch (TTransportException e) {
                Log.d("session_check", "TT Exception in loading per folder - " + e.getMessage());
                e.printStackTrace();
                // Concatenating with "" turns a null exception message into the text "null"
                // instead of passing null on.
                cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, ""+e.getMessage());
            } catch (Exception e) {
                Log.d("session_check", "Exception in loading per folder - " + e.getMessage());
                cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, ""+e.getMessage());
            }

        } else {
            Log.d("session_check", "Session expired is logged in method return false");
            // This path reports Constants.SESSION_EXPIRED, while the normal-user path sends a
            // literal string.
            cfcCallback.onGetFolderObjectList(CFCCallback.Status.ERROR, null, Constants.SESSION_EXPIRED);
        }
    }

    /**
     * Replaces the folder map with a new, empty one.
     */
    public void createNewFolderMap()
    {
        folderMap = new HashMap<String, Folder>();
    }

    // Read shared notebooks.

    private ArrayList<Folder> getSharedNoteBoooks() {
        // Lists the shared notebooks, then asks for each full notebook by guid through
        // NoteBookCallback, which only logs the result; errors at either stage are only logged.
        Log.d(TAG, "getting shared folder start");
        ArrayList<Folder> sharedNoteBooks = new ArrayList<Folder>();
        try {
            final AsyncNoteStoreClient noteStoreClient = mEvernoteSession.getClientFactory().createNoteStoreClient();
            final NoteBookCallback noteBookCallback = new NoteBookCallback(noteStoreClient);
            OnClientCallback<List<SharedNotebook>> listNoteBookCallBack = new OnClientCallback<List<SharedNotebook>>() {
                @Override
                public void onSuccess(List<SharedNotebook> folders) {
                    Log.d(TAG, "on success start");
                    if (folders != null) {
                        if (folders.size() < 1) {
                            Log.d(TAG, "folders list size<1");

                        } else {
                            for (SharedNotebook sharedNotebook : folders) {
                                Log.d(TAG, "guid=" + sharedNotebook.getNotebookGuid() + ",is modifiable=" + sharedNotebook.isNotebookModifiable());
                                String shareNoteBookId = sharedNotebook.getNotebookGuid();
                                // One getNotebook request is sent per shared notebook, and all of
                                // them share the same callback instance.
                                noteStoreClient.getNotebook(shareNoteBookId, noteBookCallback);
                            }
                        }
                    } else {
                        Log.d(TAG, " data is null");
                    }
                    Log.d(TAG, "on success end");
                }

                @Override
                public void onException(Exception exception) {
                    exception.printStackTrace();
                    Log.d(TAG, "Onexception : exception=" + exception.getMessage());
                }
            };

            if (noteStoreClient != null) {
                Log.d(TAG, "client is not null");
                noteStoreClient.listSharedNotebooks(listNoteBookCallBack);
            } else {
                Log.d(TAG, "client is null");
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception in getting shared folders=" + e.getMessage());

        }
        Log.d(TAG, "getting shared folder end");

        return sharedNoteBooks;
    }

    private ArrayList<Folder> getLinkedNoteBoooks() {
        Log.d(TAG, "getting shared folder start");
        ArrayList<Folder> sharedNoteBooks = new ArrayList<Folder>();
        try {
            AsyncNoteStoreClient noteStoreClient = mEvernoteSession.getClientFactory().createNoteStoreClient();
            OnClientCallback<List<LinkedNotebook>> listNoteBookCallBack = new OnClientCallback<List<LinkedNotebook>>() {
                @Override
                public void onSuccess(List<LinkedNotebook> folders) {

                }

                @Override
                public void onException(Exception exception) {

                }
            };

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception in getting shared folders=" + e.getMessage());

        }
        Log.d(TAG, "getting shared folder end");
        return sharedNoteBooks;
    }

    /**
     * Receives single-notebook lookups; it keeps the client it was built with and logs either the
     * notebook's guid and name or the exception.
     */
    public class NoteBookCallback extends OnClientCallback<Notebook> {
        AsyncNoteStoreClient client_final = null;
        public NoteBookCallback(final AsyncNoteStoreClient client) {
            client_final = client;
        }

        @Override
        public void onSuccess(Notebook data) {
            Log.d(TAG, "on success of note book call back .guid=" + data.getGuid() + ",name=" + data.getName());

        }

        @Override
        public void onException(Exception exception) {
            Log.d(TAG, "On exception in notebook call back.exception" + " : " + exception.getMessage());
            exception.printStackTrace();
        }
    }
}
