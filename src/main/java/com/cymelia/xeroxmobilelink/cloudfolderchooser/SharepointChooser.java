/*
 * Lists the folders of a SharePoint account through URL-based download requests and reports the
 * results through a CFCCallback. getFolderList turns a folder id into the static URLPATH, starts a
 * background download that reads it, and pushes the path onto parentPathStack. back() pops that
 * stack to find the parent folder and reloads it. The static
 * SendSharePointRequest.parentFolderPath is shared state: failures and an empty stack set it to
 * "-1", which turns off the parent button.
 */
package com.cymelia.xeroxmobilelink.cloudfolderchooser;

import android.content.Context;
import android.os.AsyncTask;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.cloudAccounts.SendSharePointRequest;
import com.cymelia.xeroxmobilelink.cloudAccounts.URLConstants;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointAccount;

import java.util.Stack;

import org.apache.http.HttpStatus;

public class SharepointChooser implements FolderChooserInterface {

    private final SharepointAccount sharepointAccount;
    private final CFCCallback cfcCallback;
    /**
     * Static, so every instance shares the URL of the last requested folder.
     */
    private  static  String URLPATH = "";
    private String BASEURLAPPEND = "";
    private Context _mcontext;
    /**
     * Holds the path of each folder loaded, newest on top, so the top entry is the folder shown
     * now.
     */
    private Stack<String> parentPathStack;
    private String username= null;
    private String userpassword= null;
    private boolean select_button_enabled = false;

    public SharepointChooser(Context context, SharepointAccount sharepointAccount,CFCCallback cfcCallback) {
        this.sharepointAccount = sharepointAccount;
        this.cfcCallback=cfcCallback;
        parentPathStack = new Stack<String>();
        _mcontext = context;
        this.username= this.sharepointAccount.getUsername();
        this.userpassword = this.sharepointAccount.getPassword();
    }

    @Override
    public void getFolderList(Folder folder) {

        String folderId = folder.getFolderId();

        // An empty id loads the document root. BASEURLAPPEND keeps its current value, which back()
        // clears to "" beforehand.
        if(folderId.length() == 0){
            URLPATH = URLConstants.SHAREPOINT_DOCUMENT_URL;
            BASEURLAPPEND = this.BASEURLAPPEND;
        } else {
            // Ids that match "/Shared" at the start, in any case, lose their first 18 characters,
            // or all of them if the id is shorter. Other ids are used whole.
            BASEURLAPPEND = (folderId.matches("(?i)/Shared.*")) ? folderId.substring(Math.min(18, folderId.length()), folderId.length()) : folderId;
            URLPATH = URLConstants.GetBaseUrl(BASEURLAPPEND);
        }
        new SharepointAsyncTask().execute();
        // Pushed after execute(). The task reads URLPATH, which is already set above, so this
        // order does not change the request.
        parentPathStack.push(BASEURLAPPEND);
    }

    @Override
    public void back() {
        try{
            if (!parentPathStack.empty()) {
                // Drops the current folder, so the next pop gives its parent, which getFolderList
                // then pushes back. For example, stack ["", "Docs", "Docs/A"] becomes ["", "Docs"]
                // and "Docs" loads.
                parentPathStack.pop();
                // With only one entry left, this pop throws EmptyStackException. The catch below
                // absorbs it, so no reload happens.
                SendSharePointRequest.parentFolderPath = parentPathStack.pop();
                BASEURLAPPEND = SendSharePointRequest.parentFolderPath;
            } else {
                // An empty stack marks the top level with "-1". That value then reaches
                // getFolderList as a non-empty id.
                SendSharePointRequest.parentFolderPath = "-1";
                BASEURLAPPEND = "";
            }
            // Cleared so that a reload of the root (an empty id) pushes "" instead of the old
            // path.
            BASEURLAPPEND = "";
            Folder folder = new Folder();
            folder.setFolderId(SendSharePointRequest.parentFolderPath);
            getFolderList(folder);
        }catch(Exception e){

        }

    }

    @Override
    public void isFolderExists(final String folderPath) {

        // This local class shadows the member class of the same name, so the execute call below
        // runs the existence check.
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

                // These four outcomes are reported as such. Any other status code is reported
                // as an error.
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
        // Returns false once parentFolderPath is "-1".
        return (!(SendSharePointRequest.parentFolderPath).equals("-1"));
    }

    @Override
    public boolean isSelectButtonEnable() {
        // Nothing in this class sets this field, so it stays false.
        return select_button_enabled;
    }

    @Override
    public boolean cancelRequest() {
        // No request is cancelled, and the method always reports false.
        return false;
    }

    private class SharepointAsyncTask
            extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {

            return SendSharePointRequest.getDownloadDataFromURL(URLPATH, username, userpassword);
        }

        @Override
        protected void onPostExecute(String result) {
            if (result == null) {
                // Each failure sets parentFolderPath to "-1", which turns off the parent button. A
                // "404" result shows the proxy message.
                SendSharePointRequest.parentFolderPath = "-1";
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_connection));
            } else if (result.contentEquals("404")) {
                SendSharePointRequest.parentFolderPath = "-1";
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_proxy));
            } else if (result.contentEquals("500")) {
                SendSharePointRequest.parentFolderPath = "-1";
                cfcCallback.onGetFolderList(CFCCallback.Status.ERROR, null, _mcontext.getResources().getString(R.string.invalid_error));
            } else{
                    // Any other reply string is parsed as a folder list.
                    cfcCallback.onGetFolderObjectList(CFCCallback.Status.SUCCESS,SendSharePointRequest.getFolderList(result), null);
            }
        }
    }

}
