/*
 * Lists document folders: an Inbox row, an All Documents row showing the total file count, the
 * remaining folders in sorted order and, in menu mode, an Add New row. The intent action chooses
 * the mode. ACTION_MENU, the default, shows the navigation drawer and allows folder editing.
 * ACTION_FILE_CHOOSE shows a back arrow, makes the adapter read-only and returns a chosen file
 * path. Every onResume creates a new FileOperationManager and rebuilds folderValues, the list the
 * adapter shows. The adapter calls back through DocumentsFoldersPhoneCallback; those callbacks
 * open dialog activities for results, and onActivityResult applies each change through
 * FileOperationManager, then rebuilds folderValues and notifies the adapter.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFoldersPhoneAdapter;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsFoldersPhoneCallback;
import com.cymelia.xeroxmobilelink.dialogs.ChangeFolderColorDialog;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.dialogs.NewDocumentFolderDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays document folders and its files.
 *
 */
public class DocumentsPhoneActivity extends NavigationMenuActivity implements DocumentsFoldersPhoneCallback {

    private static final String TAG = "DocumentsPhoneActivity";
    private FileOperationManager fileOperationManager;
    private DocumentsFoldersPhoneAdapter folderAdapter;
    private ListView list;

    /**
     * Defaults to menu mode and is replaced by the launching intent's action when one is present.
     */
    private String action = ACTION_MENU;

    public static final String ACTION_MENU = "menu.doc";
    public static final String ACTION_FILE_CHOOSE = "file.choose";

    /**
     * Request codes that onActivityResult uses to tell apart which screen or dialog is returning.
     */
    private static final int CHANGE_FOLDER_COLOR = 0;

    private static final int SHOW_NEW_FOLDER = 1;
    private static final int RENAME = 2;
    private static final int FILE_VIEW_ACTIVITY = 3;
    private static final int FILE_CHOOSE_REQUEST = 4;

    /**
     * Rows in display order, handed to the adapter; getFoldersData clears and refills this same
     * list in place and then notifies the adapter.
     */
    private ArrayList<DocumentItem> folderValues = new ArrayList<DocumentItem>();

    // to show total files count in 'All Documents' folder
    private int totalFilesCount = 0;

    // to show files count in Inbox folder
    private int inboxFilesCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_documents);

        super.initializeControls();
        super.addEventListeners();

        // Without an action the activity stays in menu mode.
        if(getIntent().getAction()!=null){
            action = getIntent().getAction();
        }

        // File-choose mode gets a back-enabled action bar; menu mode gets the drawer icon.
        if (action.equals(ACTION_FILE_CHOOSE)) {
            Funcs.setUpBackEnabledActionBar(this, R.string.documents);
        } else {
            Funcs.setSupportActionBar(this, R.drawable.ic_drawer_menu, R.string.documents);
        }

        list = (ListView) findViewById(R.id.list);

    }

    @Override
    protected void onResume() {
        super.onResume();
        NavigationMenuActivity.setSelectedMenuItem(2);
        // Reloads on every resume so that changes made on other screens, such as files added or
        // moved, show up in names and counts.
        load();

    }

    public void load() {

        fileOperationManager = new FileOperationManager(DocumentsPhoneActivity.this);

        getFoldersData();

        // The activity passes itself as the callback, so row actions come back to
        // onItemClickAction, rename, changeFolderColor, delete and showNewFolderDialog.
        folderAdapter = new DocumentsFoldersPhoneAdapter(DocumentsPhoneActivity.this, R.layout.item_documents, folderValues, DocumentsPhoneActivity.this);

        if(action.equals(ACTION_FILE_CHOOSE)){

            // In file-choose mode the adapter is put in read-only mode.
            folderAdapter.setReadOnly(true);

        }

        list.setAdapter(folderAdapter);

        // Any scroll-state change clears the selected row, with -1 meaning no row is selected.
        list.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // deselect all the items, if any item is selected

                folderAdapter.setSelectedPosition(-1);
                folderAdapter.notifyDataSetChanged();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });

    }

    /**
     * Creates DocumentItem and adds to folderValues list.
     */
    private void getFoldersData() {

        // get folders list

        List<DocumentItem> folderDisplayList = displayFolderList();

        // displayFolderList has already set the file counts used by the two fixed rows built
        // below; sorting uses DocumentItem's natural ordering.
        Collections.sort(folderDisplayList);

        // Cleared in place because the adapter was given this same list object.
        folderValues.clear();

        // add inbox folder

        folderValues.add(new DocumentItem(getResources().getDrawable(
                R.drawable.ic_wf_folder_blue), getResources().getDrawable(
                R.drawable.ic_wf_folder_blue_open), Funcs.getString(
                DocumentsPhoneActivity.this, R.string.inbox), String
                .valueOf(inboxFilesCount), null, null));

        // add 'All Documents' folder

        folderValues.add(new DocumentItem(getResources().getDrawable(
                R.drawable.ic_wf_folder_all_gray),
                getResources().getDrawable(R.drawable.ic_wf_folder_all_gray_open),
                Funcs.getString(DocumentsPhoneActivity.this,
                        R.string.all_documents),
                String.valueOf(totalFilesCount), null, null));

        // User folders come after the two fixed rows, so Inbox is always index 0 and All Documents
        // index 1.
        folderValues.addAll(folderDisplayList);

        // add 'Add New' button to allow folder creation

        if (action.equals(ACTION_MENU)) {

            // Added last and only in menu mode, so file-choose mode offers no way to create
            // folders.
            folderValues.add(new DocumentItem(Funcs.getString(this,
                    R.string.add_new), getResources().getDrawable(
                    R.drawable.ic_wf_create_new)));

        }

    }

    /**
     * Reads folders and creates DocumentItems.
     *
     * @return document items for all folders except the inbox
     */
    private List<DocumentItem> displayFolderList() {

        List<FolderData> foldersList = fileOperationManager.getFolderDisplayList();
        List<DocumentItem> documentItemsList = new ArrayList<DocumentItem>();
        // The total is reset on each call, so repeated reloads do not add up counts.
        totalFilesCount = 0;

        for (int i = 0; i < foldersList.size(); i++) {
            FolderData folderData = foldersList.get(i);

            // donot show inbox in folders list

            if (!folderData.getFolderName().equals(
                    Funcs.getString(this, R.string.inbox))) {
                String name = folderData.getFolderName();
                String colorName = folderData.getFolderColor();
                Drawable folderImage = FolderUtils.getFolderIcon(this, colorName).getFolderImage();
                Drawable workflowFolderImage = FolderUtils.getOpenFolderIcon(this, colorName).getFolderImage();

                documentItemsList.add(new DocumentItem(folderImage, workflowFolderImage, name, String
                        .valueOf(folderData.getFilesCountInFolder()),
                        folderData.getFolderCreatedTime(),
                        folderData.getFolderColor()));
                // For example, Inbox with 3 files, Work with 5 and Misc with 2 give
                // inboxFilesCount 3 and totalFilesCount 10.
                totalFilesCount += folderData.getFilesCountInFolder();

            } else {

                inboxFilesCount = folderData.getFilesCountInFolder();
                totalFilesCount += inboxFilesCount;

            }

        }

        return documentItemsList;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == SHOW_NEW_FOLDER && resultCode == RESULT_OK) {

            String folderName = data.getStringExtra("NAME");

            // New folders start gray; if createFolder returns false, the user is shown the
            // folder-name-exists message.
            if (fileOperationManager.createFolder(folderName, ColorMapping.getGray())) {
                getFoldersData();
                folderAdapter.notifyDataSetChanged();
                // Scrolls to the last row, which is the Add New row in menu mode, next to where
                // the new folder sorts or below it.
                list.smoothScrollToPosition(folderAdapter.getCount() - 1);
            } else {

                showInformationDialog(R.string.folder_name_exists_case);

            }

        } else if (requestCode == CHANGE_FOLDER_COLOR && resultCode == RESULT_OK) {

            String folderName = data.getStringExtra("NAME");
            String color = data.getStringExtra("COLOR");

            // The list is only rebuilt when the color change succeeds.
            if (fileOperationManager.setFolderColor(folderName, color)) {
                getFoldersData();
                folderAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == RENAME && resultCode == RESULT_OK) {

            String oldName = data.getStringExtra("OLD_NAME");
            String newName = data.getStringExtra("NAME");

            Log.d(TAG, "oldName: "+oldName+" newName: "+newName);

            // After a successful rename, local folder destinations are renamed through
            // WorkflowUtils; a failure there is only logged and the list is still refreshed.
            if (fileOperationManager.renameFolder(oldName, newName)) {

                try {
                    WorkflowUtils.renameLocalFolderDestinations(this, oldName, newName);
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult: "+e.getMessage());
                }

                getFoldersData();
                folderAdapter.notifyDataSetChanged();
            }

        } else if (requestCode == FILE_VIEW_ACTIVITY && resultCode == RESULT_OK) {

            // Returning from the file view refreshes counts, since files may have changed there.
            getFoldersData();
            folderAdapter.notifyDataSetChanged();

        } else if (requestCode == FILE_CHOOSE_REQUEST && resultCode == RESULT_OK) {

            // In file-choose mode the chosen path from FileViewActivity is passed on unchanged and
            // this screen closes.
            String filePath = data.getStringExtra("BUNDLE_KEY_FILE_PATH");

            Intent i = new Intent();
            i.putExtra("BUNDLE_KEY_FILE_PATH", filePath);
            setResult(RESULT_OK, i);
            finish();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // In file-choose mode any options item, including the home arrow, behaves as back and
        // cancels.
        if (action.equals(ACTION_FILE_CHOOSE)) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClickAction(String folderName) {

        Intent i = new Intent(this, FileViewActivity.class);
        i.putExtra(FileViewActivity.FOLDER_NAME, folderName);

        // The choose flag and separate request code make the file view return a path instead of
        // only browsing.
        if (action.equals(ACTION_FILE_CHOOSE)) {
            i.putExtra(FileViewActivity.LAUNCH_FOR_FILE_CHOOSE, true);
            startActivityForResult(i, FILE_CHOOSE_REQUEST);
        } else {
            startActivityForResult(i, FILE_VIEW_ACTIVITY);
        }

    }

    @Override
    public void rename(String folderName) {

        // The same dialog activity serves both creation and renaming; the RENAME code makes
        // onActivityResult read OLD_NAME and NAME as a rename.
        Intent i = new Intent(this, NewDocumentFolderDialog.class);
        i.putExtra("NAME", folderName);
        startActivityForResult(i, RENAME);

    }

    @Override
    public void changeFolderColor(String folderName) {

        Intent i = new Intent(this, ChangeFolderColorDialog.class);
        i.putExtra("NAME", folderName);

        startActivityForResult(i, CHANGE_FOLDER_COLOR);

    }

    @Override
    public void delete(final String folderName) {

        CustomDialog c = new CustomDialog(this, R.string.delete_header, R.string.confirm_delete_folder);

        c.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Local folder destinations are removed only if the folder itself was deleted; a
                // failure there is only logged.
                if (fileOperationManager.deleteFolder(folderName)) {
                    try {
                        WorkflowUtils.deleteLocalFolderDestinations(DocumentsPhoneActivity.this, folderName);
                    } catch (Exception e) {
                        Log.e(TAG, "onClick: "+e.getMessage());
                    }
                }

                // The list is rebuilt whether or not the delete succeeded.
                getFoldersData();
                folderAdapter.notifyDataSetChanged();
            }

        });

        c.setNegativeButton(R.string.cancel, null);

        c.createAndShow();

        // The dialog does not block, so the selection is cleared as soon as it is shown, before
        // the user answers.
        folderAdapter.setSelectedPosition(-1);
        folderAdapter.notifyDataSetChanged();

    }

    @Override
    public void showNewFolderDialog() {
        startActivityForResult(new Intent(this, NewDocumentFolderDialog.class), SHOW_NEW_FOLDER);
    }

    @Override
    public void onBackPressed() {

        // In menu mode, back first closes the drawer, then clears any selected row, and only then
        // goes to MainActivity.
        if (action.equals(ACTION_MENU)) {

            if (slideOutExpanded) {
                hideMenuDrawer();
            } else {

                if (folderAdapter.getSelectedPosition() != -1) {

                    folderAdapter.setSelectedPosition(-1);
                    folderAdapter.notifyDataSetChanged();
                    return;

                }

                Intent i = new Intent(this, MainActivity.class);
                // CLEAR_TOP brings an existing MainActivity forward and removes the activities
                // above it instead of stacking a new copy.
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);

            }

        } else {

            // In file-choose mode back reports a cancel to the caller.
            setResult(RESULT_CANCELED);
            finish();

        }

    }

    /**
     * Shows a one-button information dialog with the given message; any exception while building
     * it is only logged.
     */
    private void showInformationDialog(int msgId) {
        try {
            CustomDialog customDialog = new CustomDialog(this, getString(R.string.information), getString(msgId));
            customDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            customDialog.createAndShow();
        } catch (Exception e) {
            Log.d(TAG, "showInformationDialog : " + e.getMessage());
        }

    }

}
