/*
 * Loads an Evernote business user's notebooks into containers owned by EvernoteFolderChooser and
 * then hands control back to it. loadingBusinessFolderInAsynTask starts
 * LoadBusinessFoldersAsynTask, whose background step makes a blocking business note store call and
 * adds each linked notebook to the shared name list, name map and folder list. Back on the main
 * thread, onPostExecute shows a toast if the load failed and the context is an Activity, and in
 * every case calls getPersonalFolderListAfterBusiness so the personal notebooks are appended and
 * the result reported.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.evernote.client.android.EvernoteSession;
import com.evernote.edam.type.LinkedNotebook;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.dataset.accounts.EvernoteAccount;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**This class is called if it is business user.class name may be confusing.
 */
public final class EvernoteFolderChooserWithBusiness {
    private static final String EVERNOTE_CONSUMER_KEY = "YOUR_EVERNOTE_CONSUMER_KEY";
    private static final String EVERNOTE_CONSUMER_SECRET = "YOUR_EVERNOTE_CONSUMER_SECRET";
    private EvernoteAccount evernoteAccount;
    EvernoteSession mEvernoteSession;
    /**
     * These containers are the chooser's own objects, filled in place, so the chooser sees the
     * business notebooks without any return value.
     */
    private HashMap<String,Folder> folderMap;
    private Context context;
    private static final boolean SUPPORT_APP_LINKED_NOTEBOOKS = true;
    private static final EvernoteSession.EvernoteService EVERNOTE_SERVICE = EvernoteSession.EvernoteService.PRODUCTION;
    EvernoteFolderChooser evernoteFolderChooser = null;
    String folderPath;
    ArrayList<String> folderNameList = null;
    private ArrayList<Folder> folders = null;
    /**
     * Message of the exception that made loadBusinessFolders fail, shown in the failure toast.
     */
    String errorMessage = null;

    /**
     * Constructor to initialize the class
     * @param evernoteFolderChooser
     * @param context
     * @param evernoteAccount
     * @param folderPath
     * @param folderMap
     * @param mEvernoteSession
     */
    public EvernoteFolderChooserWithBusiness(EvernoteFolderChooser evernoteFolderChooser, Context context, EvernoteAccount evernoteAccount,
                                             String folderPath,  HashMap<String, Folder> folderMap, EvernoteSession mEvernoteSession, ArrayList<String> folderNameList)
    {

        // This form leaves folders null; the chooser uses the eight-argument form, which also
        // takes the Folder list to fill.
        this.context = context;
        this.evernoteAccount = evernoteAccount;
        this.evernoteFolderChooser = evernoteFolderChooser;
        this.mEvernoteSession = mEvernoteSession;
        this.folderPath = folderPath;
        this.folderMap = folderMap;
        this.folderNameList = folderNameList;
    }
    public EvernoteFolderChooserWithBusiness(EvernoteFolderChooser evernoteFolderChooser, Context context, EvernoteAccount evernoteAccount,
                                             String folderPath,  HashMap<String, Folder> folderMap, EvernoteSession mEvernoteSession,
                                             ArrayList<String> folderNameList, ArrayList<Folder> folders)
    {

        this.context = context;
        this.evernoteAccount = evernoteAccount;
        this.evernoteFolderChooser = evernoteFolderChooser;
        this.mEvernoteSession = mEvernoteSession;
        this.folderPath = folderPath;
        this.folderMap = folderMap;
        this.folderNameList = folderNameList;
        this.folders = folders;
    }

    /**
     * Block will call the asynctask to load business folders.
     */
    public void loadingBusinessFolderInAsynTask()
    {
        Log.d("session_check", " loadingBusinessFolderInAsynTask() start");
        // Runs the blocking listing off the main thread; the argument is ignored.
        new LoadBusinessFoldersAsynTask().execute(new Object());

    }

    /**
     * This method will be called inside do in background method.
     * @return true if the business folders were loaded
     */
    private boolean loadBusinessFolders()
    {
        Log.d("session_check", " Load business folders sart");
        boolean result =true;
        List<LinkedNotebook> linkedNotebooks;
        Log.d("session_check", "Loading business folders start");
        try {
            // This is a blocking network call, which is why it runs only inside doInBackground.
            linkedNotebooks = mEvernoteSession.getClientFactory().createBusinessNoteStoreClient().listNotebooks();

            for(LinkedNotebook linkedNotebook : linkedNotebooks) {
                String folderName= linkedNotebook.getShareName();
                String folderId= linkedNotebook.getGuid();
                Log.d("session_check", "name="+folderName+",Id="+folderId);
                Log.d("session_check", " business folder name="+folderName+",id="+folderId);
                folderNameList.add(folderName);
                Folder folder = new Folder();
                folder.setName(folderName);
                folder.setFolderId(folderId);
                // Business ids get a "2" in front, so guid "abc" becomes "2abc", and the type is
                // set to 2, which getCurrentFolder appends after "----".
                folder.setFolderId(EvernoteFolderChooser.FOLDER_TYPE_BUSINESS+folder.getFolderId());
                folder.setFolder_type(EvernoteFolderChooser.FOLDER_TYPE_BUSINESS);
                // A later notebook with the same share name replaces this map entry, while the
                // name list and folder list keep both.
                folderMap.put(folderName, folder);
                folders.add(folder);
            }

        } catch (Exception e)
        {
            Log.d("session_check"," Exception in loading business folder ="+e.getMessage());
            e.printStackTrace();
            // Any exception ends the loop; notebooks added before it stay in the shared
            // containers.
            result = false;
            errorMessage = e.getMessage();
        }
        Log.d("session_check"," loading business folder result="+result);
        return result;
    }

    public class LoadBusinessFoldersAsynTask extends AsyncTask<Object,Object,Boolean>{

        @Override
        protected Boolean doInBackground(Object... params) {
            Log.d("session_check", " do in bacground start");
            return loadBusinessFolders();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // A failed load still goes on to the personal listing, so the user gets personal
            // notebooks either way.
            if(!result && context instanceof Activity) {
                Toast.makeText(context, "Loading business fodlers failed." + errorMessage, Toast.LENGTH_LONG).show();
            }
            evernoteFolderChooser.getPersonalFolderListAfterBusiness(folderPath);
        }
    }
}
