/*
 * Lists documents in a grid from one of three sources: a FILES_LIST extra, every folder when the
 * title equals the "All Documents" string, or the named folder. In file-choose mode a tap returns
 * the document's path and the grid is read-only. Otherwise a tap records the document as the
 * recent one and opens RecentDocumentPhoneActivity, and the list reloads on return. Copy, move and
 * merge swap the grid for a DocumentsManipulationFragment built from a request bundle. Its
 * onResult or onCancel callback, the back key and the up button all bring the grid back, and a
 * finished operation reloads the list and shows a dialog for its request code.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFilesDisplayAdapter;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsItemCallback;
import com.cymelia.xeroxmobilelink.components.DocumentsManipulationFragment;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Phone screen of one folder's documents (or of all documents). A tap opens the document as the
 * recent document; the row menu copies, moves, merges, renames or deletes it. Started for file
 * choose, a tap returns the document's path instead.
 */
public class FileViewActivity extends AppCompatActivity implements DocumentsItemCallback,
        DocumentsManipulationFragment.FileOperationCallBack {

    public static final String FOLDER_NAME = "FOLDER_NAME";
    public static final String LAUNCH_FOR_FILE_CHOOSE = "LAUNCH_FOR_FILE_CHOOSE";
    /**
     * Request code of the recent document screen; onActivityResult reloads the list only for this
     * code.
     */
    private static final int RECENT_DOCUMENT_REQUEST = 1;

    private String folderName;
    private boolean fileChoose;
    /**
     * This is the list handed to the adapter; notifyDocumentsChanges refills this same object
     * rather than replacing it.
     */
    private final ArrayList<FileItem> files = new ArrayList<>();
    private DocumentsFilesDisplayAdapter adapter;
    private View filesLayout;
    private View manipulationLayout;
    /**
     * Kept so that onCancel can remove the fragment; it is null while the grid is shown.
     */
    private DocumentsManipulationFragment manipulationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_view);
        folderName = getIntent().getStringExtra(FOLDER_NAME);
        // LAUNCH_FOR_FILE_CHOOSE defaults to false, which gives the normal document screen.
        fileChoose = getIntent().getBooleanExtra(LAUNCH_FOR_FILE_CHOOSE, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(folderName);

        filesLayout = findViewById(R.id.filesLayout);
        manipulationLayout = findViewById(R.id.documentsManipulationLayout);
        GridView grid = (GridView) findViewById(R.id.documentsGridView);
        adapter = new DocumentsFilesDisplayAdapter(this, R.layout.item_file, files, this);
        adapter.setReadOnly(fileChoose);
        grid.setAdapter(adapter);
        grid.setEmptyView(findViewById(R.id.emptyPlaceHolder));
        // The list is loaded only after the adapter exists, because each reload resets the
        // adapter's selection.
        notifyDocumentsChanges();
        // The folder list behind this screen reloads its counts when this screen closes.
        if (!fileChoose) {
            setResult(RESULT_OK);
        }
    }

    /**
     * Reloads the files of the folder, or of every folder for "All Documents".
     */
    @Override
    public void notifyDocumentsChanges() {
        FileOperationManager fileOperationManager = new FileOperationManager(this);
        files.clear();
        // A FILES_LIST extra wins over the folder name. A folder that no longer exists leaves the
        // list empty, which shows the empty placeholder set in onCreate.
        if (getIntent().hasExtra("FILES_LIST")) {
            files.addAll((ArrayList<FileItem>) getIntent().getSerializableExtra("FILES_LIST"));
        } else if (folderName.equals(Funcs.getString(this, R.string.all_documents))) {
            for (FolderData folder : fileOperationManager.getFolderDisplayList()) {
                files.addAll(new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(folder.getFolderName())));
            }
        } else if (fileOperationManager.doesFolderExist(folderName)) {
            files.addAll(new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(folderName)));
        }
        // Files are sorted by FileItem's own ordering, and the selection is reset to -1 after each
        // reload.
        Collections.sort(files);
        adapter.setSelectedDocument(-1);
    }

    @Override
    public void onItemClickAction(FileItem fileItem) {
        if (fileChoose) {
            // A protected PDF cannot be used as a source: a dialog explains this and the screen
            // stays open.
            if (Funcs.isProtectedPDF(this, fileItem.getFilePath())) {
                showInformationDialog(R.string.unable_to_use_pppdf_as_source);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_KEY_FILE_PATH", fileItem.getFilePath());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The document is stored as the recent location before the viewer starts, and the
            // viewer's return reloads the list.
            Funcs.updateRecentDocLocation(this, fileItem.getFilePath(), fileItem.getParentFolderName(), fileItem.getFileName());
            startActivityForResult(new Intent(this, RecentDocumentPhoneActivity.class), RECENT_DOCUMENT_REQUEST);
        }
    }

    @Override
    public void documentCopy(String filePath, String folderName, String fileName) {
        // The folderName used here is the parameter, the document's folder, not the field that
        // holds this screen's title.
        Bundle bundle = new Bundle();
        bundle.putString(DocumentsManipulationFragment.FROM_FOLDER_NAME, folderName);
        bundle.putString(DocumentsManipulationFragment.FROM_FILE_NAME, fileName);
        bundle.putBoolean(DocumentsManipulationFragment.COPY_FLAG, true);
        bundle.putString(DocumentsManipulationFragment.FILE_PATH, filePath);
        bundle.putInt(DocumentsManipulationFragment.REQUEST_CODE, DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY);
        showManipulation(bundle);
    }

    @Override
    public void documentsMove(String folderName, String fileName) {
        // A move sends only the source folder and file name, with no path and no flag.
        Bundle bundle = new Bundle();
        bundle.putString(DocumentsManipulationFragment.FROM_FOLDER_NAME, folderName);
        bundle.putString(DocumentsManipulationFragment.FROM_FILE_NAME, fileName);
        bundle.putInt(DocumentsManipulationFragment.REQUEST_CODE, DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE);
        showManipulation(bundle);
    }

    @Override
    public void documentMerge(FileItem fileItem) {
        Bundle bundle = new Bundle();
        // A merge takes the folder, name and path from the FileItem itself rather than from
        // separate arguments.
        bundle.putString(DocumentsManipulationFragment.FROM_FOLDER_NAME, fileItem.getParentFolderName());
        bundle.putString(DocumentsManipulationFragment.FROM_FILE_NAME, fileItem.getFileName());
        bundle.putString(DocumentsManipulationFragment.FILE_PATH, fileItem.getFilePath());
        bundle.putBoolean(DocumentsManipulationFragment.MERGE_FLAG, true);
        bundle.putInt(DocumentsManipulationFragment.REQUEST_CODE, DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE);
        showManipulation(bundle);
    }

    private void showManipulation(Bundle bundle) {
        // A new fragment replaces whatever the manipulation layout held, and the grid stays hidden
        // until onCancel shows it again.
        manipulationFragment = new DocumentsManipulationFragment();
        manipulationFragment.setArguments(bundle);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.documentsManipulationLayout, manipulationFragment);
        transaction.commit();
        filesLayout.setVisibility(View.GONE);
        manipulationLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel(int requestCode) {
        // The null check means a second call only swaps the layouts again.
        if (manipulationFragment != null) {
            getFragmentManager().beginTransaction().remove(manipulationFragment).commit();
            manipulationFragment = null;
        }
        manipulationLayout.setVisibility(View.GONE);
        filesLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResult(int requestCode, boolean status, String fromFolderName, String toFolderName) {
        // Request codes other than copy, move and merge show no dialog, but they still reload the
        // list and close the panel.
        switch (requestCode) {
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY:
                showInformationDialog(status ? R.string.msg_file_copied_successfully : R.string.msg_file_copy_failed);
                break;
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE:
                showInformationDialog(status ? R.string.msg_file_moved_successfully : R.string.msg_file_move_failed);
                break;
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE:
                showInformationDialog(status ? R.string.msg_file_merged_successfully : R.string.msg_file_merge_failed);
                break;
        }
        // The list is reloaded before the panel closes, so the grid is current when it reappears.
        notifyDocumentsChanges();
        onCancel(requestCode);
    }

    @Override
    public void onFailure(int requestCode, int msgStatus) {
        // msgStatus is passed as the dialog's message resource, and the panel stays open.
        showInformationDialog(msgStatus);
    }

    private void showInformationDialog(int message) {
        // An information dialog whose only button dismisses it.
        CustomDialog dialog = new CustomDialog(this, R.string.information, message);
        dialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.createAndShow();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RECENT_DOCUMENT_REQUEST) {
            notifyDocumentsChanges();
        }
    }

    @Override
    public void onBackPressed() {
        // While the panel is showing, back closes the panel instead of leaving the screen.
        if (manipulationLayout.getVisibility() == View.VISIBLE) {
            onCancel(0);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes through onBackPressed, so it closes the panel first when the panel is open.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
