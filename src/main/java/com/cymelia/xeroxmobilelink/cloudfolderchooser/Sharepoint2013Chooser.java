/*
 * Lists the folders of a SharePoint 2013 account one level at a time and reports the results
 * through a CFCCallback. getFolderList records the requested Folder and a depth code in
 * folderLevel, then starts a background SOAP request that reads those fields. The result handler
 * parses the reply according to the depth, or reports an error and forces the depth to "3". back()
 * trims the last path segment off the current folder id and reloads that folder. The two button
 * queries read folderLevel, so getFolderList must run before either of them.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.cloudAccounts.SendSharePointRequest;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointAccount;

import java.util.Stack;

import org.apache.http.HttpStatus;

/**
 * Folder chooser for SharePoint 2013 accounts. The depth is tracked in folderLevel: "1" is the top
 * level, "3" is the account base URL and "2" is any folder below it.
 */
public class Sharepoint2013Chooser implements FolderChooserInterface {
    private  final SharepointAccount sharepointAccount;
    private final CFCCallback cfcCallback;
    private  static  String URLPATH = "";
    private String BASEURLAPPEND = "";
    private Context _mcontext;
    private Stack<String> parentPathStack;
    private String username= null;
    private String userpassword= null;
    private String currentFolder = null;
    /**
     * Depth code: "1" when the requested id is empty, "3" when it equals shURL, and "2" otherwise.
     * It is also set to "3" after any failed request.
     */
    private String folderLevel = null;
    private String folderId = null;
    private String name = null;
    private String path = null;
    private String root = null;
    private String listid = null;
    private String shURL = null;
    /**
     * Holds the Folder last passed to getFolderList with a non-empty id, or null at the top level.
     * back() edits its id in place.
     */
    private Folder folderObject = null;

    private boolean select_button_enabled = false;

    public Sharepoint2013Chooser(Context context, SharepointAccount sharepointAccount,CFCCallback cfcCallback) {
        this.sharepointAccount = sharepointAccount;
        this.cfcCallback=cfcCallback;
        parentPathStack = new Stack<String>();
        _mcontext = context;
        this.username= this.sharepointAccount.getUsername();
        this.userpassword = this.sharepointAccount.getPassword();
        this.shURL = this.sharepointAccount.getBaseURL();
    }

    @Override
    public void getFolderList(Folder folderObject) {

        Log.i("fffffffff", "getFolderList=>" + folderObject.getFolderId());

        // An empty id means the top level. Clearing folderObject here keeps back() from going any
        // higher.
        if(folderObject.getFolderId().contentEquals("")){
            folderLevel = "1";
            this.folderObject = null;
        }
        else {
            this.folderObject = folderObject;
            // The id is compared with the account base URL without regard to case. An id equal to
            // shURL gives "3", while shURL plus "/Docs" gives "2".
            folderLevel = (this.folderObject.getFolderId().equalsIgnoreCase(shURL)) ? "3" : "2";
            if(folderObject.getFolderId() != null){
                // Passes the folder's list id to SendSharePointRequest before the request starts.
                SendSharePointRequest.toPutRootID(folderObject.getListid());
            }
        }
        new SharepointAsyncTask().execute();
    }

    @Override
    public void back() {

        // At the top level folderObject is null, so back does nothing.
        if(folderObject != null){
            // The same Folder object is trimmed and then reloaded. For example, id "a/b/Docs"
            // becomes "a/b", and if that equals shURL the reload runs at depth "3".
            toGetParentID(folderObject);
            getFolderList(folderObject);
        }
    }

    @Override
    public void isFolderExists(final String folderPath) {
        // This local class shadows the member class of the same name, so the execute call below
        // runs the existence check, not a folder listing.
        class SharepointAsyncTask extends AsyncTask<Void, Void, Integer> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Integer doInBackground(Void... arg0) {
                return SendSharePointRequest.CheckFolderExists(folderPath);
            }

            @Override
            protected void onPostExecute(Integer result) {
                super.onPostExecute(result);

                // Four outcomes are reported directly. Any other status code is reported as an
                // error.
                if (result == null ) {
                    cfcCallback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Response is null");

                } else if (result == -1 || result == -2) {
                    cfcCallback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Check InternetConnection");
                } else if (result == HttpStatus.SC_OK){

                    cfcCallback.onIsFolderExists(CFCCallback.FolderStatus.EXISTS, null);
                }
                else if(result == HttpStatus.SC_NOT_FOUND){

                    cfcCallback.onIsFolderExists(CFCCallback.FolderStatus.NOT_EXISTS, null);
                }
                else {
                    cfcCallback.onIsFolderExists(CFCCallback.FolderStatus.ERROR, "Unexpected response: " + result);
                }
            }
        }

        new SharepointAsyncTask().execute();
    }

    @Override
    public String getCurrentFolder(String folderPath) {
        // If folderMap is null or has no entry for the path, the shared parentFolderPath is
        // returned instead.
        Folder folder = SendSharePointRequest.folderMap != null ? SendSharePointRequest.folderMap.get(folderPath) : null;
        if (folder != null) {
            return folder.getName();
        } else {
            return SendSharePointRequest.parentFolderPath;
        }
    }

    @Override
    public boolean isParentFolderAvailable() {

        // True only at depth "2", which is a folder below the base URL.
        return (!(folderLevel.contentEquals("3")) && !(folderLevel.contentEquals("1")));
    }

    @Override
    public boolean isSelectButtonEnable() {

        // Uses the same rule as isParentFolderAvailable, so selection is allowed only at depth
        // "2".
        return (!(folderLevel.contentEquals("1")) && !(folderLevel.contentEquals("3")));
    }

    private class SharepointAsyncTask
            extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            // Reads the fields when the task runs, so the folderLevel and folderObject set just
            // before execute() decide the request.
            return SendSharePointRequest.SendSoapXML(URLPATH, username, userpassword, folderLevel, folderObject,  shURL);
        }

        @Override
        protected void onPostExecute(String result) {

            if (result == null) {

                // After any failure folderLevel becomes "3", which turns off the parent and select
                // buttons.
                folderLevel = "3";
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_connection));

            } else if (result.contentEquals("-2")) {

                // A "-2" result shows the proxy message.
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_proxy));
                folderLevel = "3";

            } else if (result.contentEquals("500")) {

                folderLevel = "3";
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_error));

            } else {
                // Replies at depths "1" and "3" are parsed as lists against shURL. Replies at
                // depth "2" are parsed as subfolder XML.
                if (folderLevel.contentEquals("1") || folderLevel.contentEquals("3")) {
                    cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, SendSharePointRequest.Sharepoint2013List(result, shURL), null);
                } else {
                    cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS, SendSharePointRequest.toGetSubrootSoapXML(result), null);
                }
            }
        }
    }

    private void toSetFolderProperties(Folder folder) {

        // folderId takes the root value, not the folder's own id.
        folderId = folder.getRoot();
        name = folder.getName();
        root = folder.getRoot();
        listid = folder.getListid();
    }

    private void toSetFolderObject() {

        // Builds a new Folder from the fields that toSetFolderProperties fills, so that method
        // must run first. The new Folder replaces folderObject.
        folderObject = new Folder();
        folderObject.setName(name);
        folderObject.setFolderId(folderId);
        folderObject.setListid(listid);
        folderObject.setRoot(root);
    }

    private void toGetParentID(Folder folder) {
        Log.i("gggggggggggggggggggg", "toGetParentID" + folder.getFolderId());
        String subId = folder.getFolderId();
        int lastSlashIndex = subId.lastIndexOf("/");
        // An id with no slash stays unchanged, so back() reloads the same folder.
        if(lastSlashIndex != -1){
            subId = subId.substring(0, lastSlashIndex);
            folder.setFolderId(subId);
        }

    }

    @Override
    public boolean cancelRequest() {
        // No request is cancelled, and the method always reports false.
        return false;
    }

}
