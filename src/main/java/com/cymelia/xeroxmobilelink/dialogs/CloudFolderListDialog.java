/*
 * Lets the user browse the folder tree of one stored cloud account and returns the chosen folder
 * as a send destination. onCreate reads the account from the launching intent and opens a
 * CloudFolderChooser session when none is active; a successful onOpenSession then requests the
 * root listing, and every listing arrives through onGetFolderObjectList, which refills the list
 * and the header. Opening a folder, by list tap or through setFolder, requests its children and
 * pushes it onto stackOfParentFolder, and going back asks the chooser to go up and pops it, so the
 * top of the stack is the folder on screen and an empty stack means the root. Reported errors are
 * turned by createErrorMessageToUser into a message shown in a dialog whose OK closes the
 * activity.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.constants.GlobalConstants;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.CloudFolderAdapter;
import com.cymelia.xeroxmobilelink.adapters.CloudFolderObjectAdapter;
import com.cymelia.xeroxmobilelink.callbacks.CloudFolderCallback;
import com.cymelia.xeroxmobilelink.cloudAccounts.Folder;
import com.cymelia.xeroxmobilelink.cloudfolderchooser.CFCCallback;
import com.cymelia.xeroxmobilelink.cloudfolderchooser.CloudFolderChooser;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;

import java.util.ArrayList;

/**
 * Cloud Folder list dialog
 */
public class CloudFolderListDialog extends Activity implements CFCCallback, CloudFolderCallback {

    /**
     * Consumer credentials that are passed to the chooser before a session is opened.
     */
    private static final String EVERNOTE_CONSUMER_KEY    = GlobalConstants.EVERNOTE_CONSUMER_KEY;
    private static final String EVERNOTE_CONSUMER_SECRET = GlobalConstants.EVERNOTE_CONSUMER_SECRET;

    private CloudFolderAdapter adapter;
    private CloudFolderObjectAdapter folderObjectAdapter;
    private ArrayList<Folder> folderObjectList;
    private ArrayList<String> folderList;
    private ArrayList<String> folderNameList;
    private ListView listView;
    private TextView folderNameInHeader;

    /**
     * Last name reported through setSelectedFolder.
     */
    private String selectedFolder;

    private Button selectFolder;
    private TextView noFolderHint;
    private ImageView back;

    private String accountName;
    private String accountType;
    /**
     * Local database id of the account; -1 when getAccountId fails.
     */
    private long accountId;
    /**
     * Returned to the caller as a string; stays 0 when the BUTTON_ID extra is missing or not a
     * number.
     */
    private int buttonId;
    private Folder selectedFolderObject;

    private CloudFolderChooser folderChooser       = null;
    private ProgressDialog progressDialog;
    private String currentFolderId                 = "";
    /**
     * Path from the root to the folder on screen: index 0 is the first folder opened and the last
     * element is the current one.
     */
    private ArrayList<Folder> stackOfParentFolder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // On phones the plain platform theme replaces the manifest theme; tablets keep their own.
        if (!Funcs.isTablet(this)) {
            super.setTheme(android.R.style.Theme);
        }

        setContentView(R.layout.folder_chooser_container);

        initializeControls();
        setListeners();

        // ITEM_NAME is the account name, used for the database lookup and as the header text at
        // the root.
        accountName = getIntent().getStringExtra("ITEM_NAME");
        accountId = getAccountId(getApplicationContext(), accountName);
        accountType = getIntent().getStringExtra("ACCT_TYPE");
        try {
            // Integer.parseInt throws on a null or non-numeric extra, and the catch leaves
            // buttonId at 0.
            buttonId = Integer.parseInt(getIntent().getStringExtra("BUTTON_ID"));
        } catch(Exception e) {
            e.printStackTrace();
        }

        // The alert does not block: onCreate carries on with an id of -1, and the activity
        // finishes only when OK is tapped.
        if (accountId == -1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setMessage(R.string.account_not_found)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

            builder.show();
        }


        try {
            folderChooser  = new CloudFolderChooser();
            if (folderChooser != null)
                folderChooser.setEvernoteKeySecret(EVERNOTE_CONSUMER_KEY, EVERNOTE_CONSUMER_SECRET);
            // The progress dialog shown here stays up until onOpenSession dismisses it.
            if(!folderChooser.isSessionActive()) {
                showProgressDialog(getString(R.string.loading));
                folderChooser.openSession(this, this, accountId);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        listView = (ListView) findViewById(R.id.folder_list);

        // Both lists start empty; an empty stack means the root is on screen.
        if (folderObjectList == null)
            folderObjectList = new ArrayList<Folder>();

        if (stackOfParentFolder == null)
            stackOfParentFolder = new ArrayList<Folder>();

        folderObjectAdapter = new CloudFolderObjectAdapter(this, R.layout.item_cloud_folder, folderObjectList, Funcs.getDrawableForAccount(this, accountType));
        // Lets the adapter call back into this activity through CloudFolderCallback.
        folderObjectAdapter.setCallback(this);
        listView.setAdapter(folderObjectAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes folderObjectList, which refreshFolderObjectList keeps in the
                // same order as the adapter rows.
                Folder selectedFolder = folderObjectList.get(position);

                if (folderChooser != null) {
                    showProgressDialog(getString(R.string.loading));
                    // The list stays disabled until onGetFolderObjectList, or an error path,
                    // enables it again.
                    disablingView(listView);
                    folderChooser.getFolderList(selectedFolder);
                    // The header is taken from the stack top when the listing arrives, so it names
                    // this folder only if the push has happened before that callback runs.
                    stackOfParentFolder.add(selectedFolder);

                }
            }
        });

    }

    public void initializeControls() {
        selectFolder = (Button) findViewById(R.id.selectFolder);
        back         = (ImageView) findViewById(R.id.back);
        folderNameInHeader = (TextView) findViewById(R.id.folderNameInHeader);
        noFolderHint = (TextView) findViewById(R.id.noFolderHint);
    }

    public void setListeners() {
        selectFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select returns the folder on screen: the stack top, or at the root a folder with
                // an empty name and the id the chooser gives for its current folder. After opening
                // A and then B, the stack is [A, B] and B is returned.
                if (stackOfParentFolder.size() > 0) {
                    setDestinationFolder(stackOfParentFolder.get(stackOfParentFolder.size() - 1));
                } else {
                    Folder folder = new Folder();
                    folder.setName("");
                    if (folderChooser != null) {
                        folder.setFolderId(folderChooser.getCurrentFolder(""));
                        setDestinationFolder(folder);
                    }
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes up one level only when the chooser has a parent and the stack is not empty;
                // otherwise the picker closes as canceled.
                if (folderChooser.isParentFolderAvailable() && stackOfParentFolder.size() >= 1) {
                    showProgressDialog(getString(R.string.loading));
                    folderChooser.back();

                    /* remove the currently displayed folder from the stack */
                    if (stackOfParentFolder.size() > 0) {
                        stackOfParentFolder.remove(stackOfParentFolder.size() - 1);
                    }
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The hardware back checks only the chooser, so the pop below is guarded to leave an empty
        // stack unchanged.
        if (!folderChooser.isParentFolderAvailable()) {
            setResult(RESULT_CANCELED);
            finish();
        } else {
            showProgressDialog(getString(R.string.loading));
            folderChooser.back();

            /* remove the currently displayed folder from the stack */
            if (stackOfParentFolder.size() > 0) {
                stackOfParentFolder.remove(stackOfParentFolder.size() - 1);
            }
        }
    }

    @Override
    public void onOpenSession(CFCCallback.Status status, String results) {
        // The progress dialog from onCreate closes first; on success a new one covers the root
        // request.
        dismissProgressDialog();

        if (status == CFCCallback.Status.SUCCESS) {
            System.out.println("Open Session Success");
            if(folderChooser != null) {
                showProgressDialog(getString(R.string.loading));
                Folder folder = new Folder();
                // An empty id is requested while the stack is empty, so this listing is shown as
                // the root under the account name.
                folder.setFolderId("");
                disablingView(listView);
                folderChooser.getFolderList(folder);
            }
        } else {
            System.out.println("Open Session Failure");
            System.out.println("Error: " + results);

            // The dialog's OK finishes the activity, so re-enabling the list only matters until
            // the user taps it.
            showErrorDialog(R.string.information, createErrorMessageToUser(results), R.string.ok);
            enablingView(listView);
        }
    }

    /**
     * Every error shown here ends the picker; no result has been set on this path, so the caller
     * sees it as canceled.
     */
    private void showErrorDialog(int titleId, String errorMessage, int buttonLabel) {
        CustomDialog customDialog = new CustomDialog(this, getString(titleId), errorMessage);
        customDialog.alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        customDialog.createAndShow();
    }

    @Override
    public void onGetFolderList(CFCCallback.Status status, ArrayList<String> list, String errorMessage) {
        // Only the error case is handled, because this screen fills its list from
        // onGetFolderObjectList.
        if (status == CFCCallback.Status.ERROR) {
            System.out.println("CFCCallback error: " + errorMessage);

            showErrorDialog(R.string.information, createErrorMessageToUser(errorMessage), R.string.ok);
            enablingView(listView);

        }
    }

    @Override
    public void onGetFolderObjectList(CFCCallback.Status status, ArrayList<Folder> list, String errorMessage) {
        dismissProgressDialog();

        // Runs for every listing, error or not; INVISIBLE rather than GONE keeps the button's
        // space in the layout.
        if (folderChooser.isSelectButtonEnable()) {
            selectFolder.setEnabled(true);
            selectFolder.setVisibility(View.VISIBLE);
        } else {
            selectFolder.setEnabled(false);
            selectFolder.setVisibility(View.INVISIBLE);
        }

        if (status == CFCCallback.Status.ERROR) {
            System.out.println("CFCCallback error: " + errorMessage);

            showErrorDialog(R.string.information, createErrorMessageToUser(errorMessage), R.string.ok);
            enablingView(listView);

        } else if (list != null) {
            refreshFolderObjectList(list);

            /* set name of the current folder as the title of the screen, or the account name at the root */
            if (stackOfParentFolder.size() > 0) {
                folderNameInHeader.setText(stackOfParentFolder.get(stackOfParentFolder.size() - 1).getName());
            } else {
                folderNameInHeader.setText(accountName);
            }

            enablingView(listView);

        } else {
            showErrorDialog(R.string.information, createErrorMessageToUser(errorMessage), R.string.ok);

        }
    }

    @Override
    public void onError(String errorMsg) {
        // Re-enables the list and shows the mapped message; the dialog's OK then closes the
        // picker.
        enablingView(listView);
        showErrorDialog(R.string.information, createErrorMessageToUser(errorMsg), R.string.ok);
    }

    @Override
    public void onIsFolderExists(CFCCallback.FolderStatus status, String errorMessage) {
        // Only logs the status and message; nothing on screen changes.
        if(status == null) {
            System.out.println("!~!~!~!~!  Error" + errorMessage);
        } else {
            System.out.println("!~!~!~!~!" + status.toString() + errorMessage);
        }
    }

    /**
     * Method for refreshing the list view
     */
    private void refreshFolderObjectList(ArrayList<Folder> list) {
        if (list != null) {

            // An empty listing shows the no-folder hint over the empty list, and any non-empty
            // listing hides it.
            if (list.size() == 0) {
                noFolderHint.setVisibility(View.VISIBLE);
                noFolderHint.setText(getString(R.string.no_folder_available));
            } else {
                noFolderHint.setVisibility(View.GONE);
            }

            try {
                if (folderObjectList == null) {
                    folderObjectList = new ArrayList<Folder>();
                }

                // The backing list used for click positions and the adapter are refilled with the
                // same items in the same order; an exception is printed and leaves whatever
                // partial state was reached.
                folderObjectList.clear();
                folderObjectList.addAll(list);
                folderObjectAdapter.clear();
                folderObjectAdapter.addAll(list);
                folderObjectAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private long getAccountId(Context context, String accountName) {
        AccountsManager dbHelper = new AccountsManager(context);
        // Any exception raised by the lookup gives -1, which onCreate treats as an account that
        // was not found.
        try {
            return dbHelper.getAccountDetailsForAccountName(accountName).getAccountId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    // Method for showing the progress dialog
    private void showProgressDialog(String message) {
        // Created once and reused, and its message is set only here, so later calls with other
        // text would still show the first message; it cannot be cancelled while a request is
        // pending.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(message);
            progressDialog.setCancelable(false);
        }
        // The isShowing check stops repeated calls from showing it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    // Method for dismissing the progress dialog
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so that the progress window does not outlive the activity.
        dismissProgressDialog();
        super.onDestroy();
    }

    /**
     * This method will be overriden to handle the callback events when folder is selected
     *
     */
    @Override
    public void setFolder(Folder selectedFolder) {
        // Same steps as a list tap: the folder is recorded, its children are requested and it is
        // pushed, so the header and back stay in step with the chooser.
        if (folderChooser != null) {
            selectedFolderObject = selectedFolder;
            showProgressDialog(getString(R.string.loading));
            folderChooser.getFolderList(selectedFolder);
            currentFolderId = selectedFolder.getFolderId();
            stackOfParentFolder.add(selectedFolder);
        }
    }

    public String createErrorMessageToUser(String errorCode) {
        String errorMessageToUser = "";
        if (errorCode != null) {
            // Exact, case-sensitive match: the five network-related codes give the network message
            // and any other value gives the generic one; "Check Proxy" maps to network, while
            // "ERROR" or null maps to generic.
            switch (errorCode) {
                case "error":
                    errorMessageToUser = getString(R.string.network_connection_not_available);
                    break;
                case "Error":
                    errorMessageToUser = getString(R.string.network_connection_not_available);
                    break;
                case "no_network":
                    errorMessageToUser = getString(R.string.network_connection_not_available);
                    break;
                case "Check Internet Connection":
                    errorMessageToUser = getString(R.string.network_connection_not_available);
                    break;
                case "Check Proxy":
                    errorMessageToUser = getString(R.string.network_connection_not_available);
                    break;
                default:
                    errorMessageToUser = getString(R.string.error_occurred_try_later);
                    break;
            }
        } else
            errorMessageToUser = getString(R.string.error_occurred_try_later);

        return errorMessageToUser;
    }

    @Override
    public void setDestinationFolder(Folder selectedFolder) {
        // FOLDER_NAME carries the folder id, while UNENCRYPTED_FOLDER_NAME carries the display
        // name, which is empty at the root.
        String folderIdToSendData = selectedFolder.getFolderId();

        Intent resultIntent = new Intent();
        resultIntent.putExtra("RESULT", accountType);
        resultIntent.putExtra("SENDER", "sender");
        resultIntent.putExtra("ACCT_ID", accountId);
        // BUTTON_ID goes back as a string, the same form it arrived in, so 3 becomes "3"; ACCT_ID
        // is sent as a long.
        resultIntent.putExtra("BUTTON_ID", "" + buttonId);
        resultIntent.putExtra("ITEM_NAME", getIntent().getStringExtra("ITEM_NAME"));
        resultIntent.putExtra("UNENCRYPTED_FOLDER_NAME", selectedFolder.getName()); // just send the selected folder name
        resultIntent.putExtra("FOLDER_NAME", folderIdToSendData);

        setResult(RESULT_OK, resultIntent);
        finish();

    }

    @Override
    public void setSelectedFolder(String selectedFolder) {
        // Records the name and logs it under the SELECTED_FOLDER tag.
        this.selectedFolder = selectedFolder;
        Log.d("SELECTED_FOLDER", "Selected folder: " + selectedFolder);
    }

    /**
     * Method for enabling a view
     */
    public void enablingView(View view) {
        // The null check matters because onCreate opens the session before it finds listView, so a
        // callback could arrive while the field is still null.
        if(view != null) {
            view.setEnabled(true);
        }
    }

    /**
     * Method for disabling a view
     */
    public void disablingView(View view) {
        if(view != null) {
            view.setEnabled(false);
        }
    }


}
