/*
 * Shows a left-pane list of folders and a grid of the files in the selected folder, with a search
 * box that narrows the grid. loadFolders fills documentValues for the folder adapter,
 * updateFileList refills gridValues for the grid's main adapter, and filter copies matches into
 * filteredGridValues for the filter adapter; each list is shared with its adapter and changed in
 * place. A non-empty query swaps the grid to a filter adapter, and clearing the query puts the
 * main adapter back. The host activity must implement FragmentCallbacks, which receives clicks on
 * files that are not password-protected PDFs.
 */
package com.cymelia.xeroxmobilelink.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFilesDisplayAdapter;
import com.cymelia.xeroxmobilelink.adapters.DocumentsLeftPaneTabletAdapter;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsCallback;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsItemCallback;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FoldersAndFilesFragment extends Fragment implements DocumentsCallback, DocumentsItemCallback {

    /*
     * This list stores the FileItem ArrayList being used to update the files list.
     */
    private ArrayList<FileItem> gridValues;
    private ArrayList<Drawable> folderColors;
    /*
     * This list stores the FileItem ArrayList being used to update the filtered files list.
     */
    private ArrayList<FileItem> filteredGridValues = new ArrayList<>();

    /**
     * Set in onAttach by casting the host activity; onItemClickAction forwards file clicks through
     * it.
     */
    FragmentCallbacks fragmentCallbacks;
    private Context context;

    /*
     * Adapter of the folders ListView and the folder items it shows.
     */
    DocumentsLeftPaneTabletAdapter documentsLeftPaneTabletAdapter;
    /**
     * Final and only cleared and refilled, so the left-pane adapter built over it keeps seeing the
     * current folders.
     */
    private final ArrayList<DocumentItem> documentValues = new ArrayList<>();

    /*
     * Used to display files as searched result.
     */
    private DocumentsFilesDisplayAdapter documentsFilesDisplayFilterAdapter;

    /**
     * Grid adapter over gridValues, shown whenever the search query is empty.
     */
    private DocumentsFilesDisplayAdapter documentsFilesDisplayAdapter;
    /*
     * Grid View used to display the files.
     */
    private GridView documentsGridView;
    /*
     * Folder name in Header.
     */
    private TextView header;
    /*
     * Search box for the text query entered by user.
     */
    private SearchView searchTxt;
    /*
     * Folder related ListView.
     */
    private ListView list;

    /**
     * Created in onAttach, before onCreateView, so loadFolders and updateFileList can use it when
     * the view is built.
     */
    private FileOperationManager fileOperationManager;
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        this.context = context;
        // Built here because onAttach is the first point at which the fragment has its Activity
        // context.
        fileOperationManager = new FileOperationManager(this.context);
        try {
            fragmentCallbacks = (FragmentCallbacks) context;
        } catch (ClassCastException e) {
            // Rethrows with a message naming the host, so a host without the interface fails as
            // soon as it attaches.
            throw new ClassCastException(context.toString()
                    + " must implement FragmentCallbacks");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_folders_and_files, container,
                false);

        initializeUIControls(rootView);

        return rootView;
    }

    /**
     * Function for initializing all the controls on page
     *
     * @param rootView
     */

    private void initializeUIControls(View rootView) {

        header = (TextView) rootView.findViewById(R.id.header);
        list = (ListView) rootView.findViewById(R.id.list);
        searchTxt = (SearchView) rootView.findViewById(R.id.searchTxt);
        documentsGridView = (GridView) rootView.findViewById(R.id.documentsGridView);

        /**
         * Loading Folders from database.
         * loadFolders() creates the {@link DocumentItem} instances
         * and stores all the Folders in {@link #documentValues}
         *
         * */
        loadFolders();

        // The adapter takes documentValues after loadFolders has filled it, so the first layout
        // already shows Inbox, All Documents and the stored folders.
        documentsLeftPaneTabletAdapter = new DocumentsLeftPaneTabletAdapter(context, R.layout.item_document, documentValues);
        documentsLeftPaneTabletAdapter.setDocumentsCallback(this);

        list.setAdapter(documentsLeftPaneTabletAdapter);

        // gridValues must exist before the grid adapter is built on it and before updateFileList
        // clears and fills it.
        gridValues = new ArrayList<>();

        documentsFilesDisplayAdapter = new DocumentsFilesDisplayAdapter(context, R.layout.item_document_grid, gridValues, FoldersAndFilesFragment.this);
        documentsGridView.setAdapter(documentsFilesDisplayAdapter);

        // Starts the grid on the Inbox folder; the filter adapter is built only below, and
        // updateFileList touches it only when the search box already holds text.
        updateFileList(Funcs.getString(context,R.string.inbox));

        /**
         *
         * For store the list of all Filtered files
         */
        filteredGridValues = new ArrayList<>();

        // Holds filteredGridValues; a fresh filter adapter replaces this one on each non-empty
        // query change.
        documentsFilesDisplayFilterAdapter = new DocumentsFilesDisplayAdapter(
                context, R.layout.item_document_grid, filteredGridValues, FoldersAndFilesFragment.this);

        searchTxt.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting runs the same filtering as typing.
                return onQueryTextChange(s);
            }

            @Override
            public boolean onQueryTextChange(String s) {
                s.trim();
                // A query of only spaces counts as empty. Example: typing "scan" keeps the grid
                // files whose names contain "scan" in any case and shows them through a new
                // adapter.
                if (s.trim().length() > 0) {
                    filter(gridValues, s.trim());
                    documentsFilesDisplayFilterAdapter = new DocumentsFilesDisplayAdapter(
                    context, R.layout.item_document_grid, filteredGridValues,
                    FoldersAndFilesFragment.this);
                    documentsGridView.setAdapter(documentsFilesDisplayFilterAdapter);
                } else {
                    // Clearing the query drops any grid selection before the main adapter is put
                    // back.
                    if (documentsFilesDisplayAdapter.getSelectedDocument() != -1) {
                        documentsFilesDisplayAdapter.setSelectedDocument(-1);
                    }
                    documentsGridView.setAdapter(documentsFilesDisplayAdapter);
                }
                // Returning false leaves the SearchView free to apply its default handling.
                return false;
            }
        });


    }

    /**
     * loadFolders() creates a {@link DocumentItem} for each folder in the database
     * with its icons, name, files count, creation time and color.
     * The Inbox folder from the database is skipped; Inbox and All Documents items
     * are added at the top of the sorted folder list.
     * */
    private void loadFolders() {
        documentValues.clear();
        List<FolderData> folderAllData = fileOperationManager.getFolderDisplayList();
        for (int i = 0; i < folderAllData.size(); i++) {
            FolderData folderData = folderAllData.get(i);
            // Compared against the localized Inbox string, so the database's Inbox row is left out
            // here and re-added at the top after sorting.
            if(!folderData.getFolderName().equals(Funcs.getString(context, R.string.inbox))) {
                String folderName = folderData.getFolderName();
                String folderColor = folderData.getFolderColor();
                Drawable folderImage = FolderUtils.getFolderIcon(context, folderColor).getFolderImage();
                Drawable folderImageOpen = FolderUtils.getOpenFolderIcon(context, folderColor).getFolderImage();
                documentValues.add(new DocumentItem(folderImage, folderImageOpen, folderName, String.valueOf(folderData.getFilesCountInFolder()), folderData.getFolderCreatedTime(), folderData.getFolderColor()));
            }
        }
        // Sorts in DocumentItem's natural order before the two fixed entries are inserted, so they
        // stay first: database folders Inbox, B and A give Inbox, All Documents, then the other
        // two in sorted order.
        Collections.sort(documentValues);
        // Both fixed entries carry a null file count, creation time and color.
        documentValues.add(0, new DocumentItem(getResources().getDrawable(R.drawable.ic_wf_folder_blue), getResources().getDrawable(R.drawable.ic_wf_folder_blue_open), Funcs.getString(context, R.string.inbox),null,null,null));
        documentValues.add(1, new DocumentItem(getResources().getDrawable(R.drawable.ic_wf_folder_all_gray), getResources().getDrawable(R.drawable.ic_wf_folder_all_gray_open), Funcs.getString(context, R.string.all_documents),null,null,null));


    }

    @Override
    public void updateHeader(String folderName) {
        header.setText(folderName);
    }

    @Override
    public void updateFileList(String folderName) {
        // Read first so that a search already in progress is re-applied to the new file list.
        String searchValue = searchTxt.getQuery().toString();
        List<FileItem> fileValues;
        // All Documents is recognised by its localized label, not by an id.
        if (folderName.equals(Funcs.getString(context, R.string.all_documents))) {
            gridValues.clear();
           for (FolderData fd : fileOperationManager.getFolderDisplayList()){
               // Each folder's files are sorted on their own and appended in folder order, so the
               // grid is grouped by folder rather than sorted as a whole.
               fileValues = new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(fd.getFolderName()));
               Collections.sort(fileValues);
               gridValues.addAll(fileValues);

               documentsFilesDisplayAdapter.setSelectedDocument(-1);
                 // The filter runs again after each folder is appended; after the last folder,
                 // filteredGridValues covers matching files from every folder.
                 if ((searchValue != null) && (searchValue.length() > 0)) {
                    filter(gridValues, searchValue);
                    documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
                }
           }
        } else {
            // Any other name loads just that folder's files; the try below catches and prints
            // exceptions raised while sorting and filling the list.
            fileValues = new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(folderName));
            try {
                gridValues.clear();
                Collections.sort(fileValues);
                gridValues.addAll(fileValues);

                documentsFilesDisplayAdapter.setSelectedDocument(-1);
                if ((searchValue != null) && (searchValue.length() > 0)) {
                    filter(gridValues, searchValue);
                    documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Called for search on current files and display only search files.
     *
     * @param grid: The file items to search in.
     * @param text: Text to search of which.
     */
    public void filter(ArrayList<FileItem> grid, String text) {

        // Cleared on each run, so matches from an earlier query never carry over.
        filteredGridValues.clear();
        for (int i = 0; i < grid.size(); i++) {
            // Case-insensitive substring match on the file name: "Scan" matches "myscan.pdf".
            // Empty text would match every file, but the search listener passes only non-empty
            // text.
            if (grid.get(i).getFileName().toLowerCase().contains(text.toLowerCase())) {
                filteredGridValues.add(grid.get(i));
            }
        }
        Collections.sort(filteredGridValues);
    }

    /**
     * These callback methods have empty bodies, so the calls they receive have no effect in this
     * fragment.
     */
    @Override
    public void notifyDocumentsChanges() {

    }

    @Override
    public void showNewFolderDialog() {

    }

    @Override
    public void deleteFolder(int position) {

    }
    public void documentsMove(String folderName, String fileName) {
    }

    @Override
    public void documentCopy(String filePath, String folderName, String fileName) {

    }

    @Override
    public void documentMerge(FileItem fileItem) {

    }

    @Override
    public void showFiles(ArrayList<FileItem> fileItems, String currentFolder) {

    }

    @Override
    public void onItemClickAction(FileItem fileItem) {
        String filePath =  fileItem.getFilePath();
        // Protected PDFs are never passed to the host; the user sees an information dialog
        // instead, whose OK button only dismisses it.
        if(!Funcs.isProtectedPDF(context,filePath)) {
            fragmentCallbacks.onFileClicked(fileItem);
        }else{
            /*
             * Shows an information that file is password protected.
             * So user should remove password protection.
             */
            CustomDialog customDialog = new CustomDialog(context, R.string.information, R.string.unable_to_use_pppdf_as_source);
            customDialog.alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            customDialog.createAndShow();
        }
    }



    /**
     * The job of the callbacks is to notify parent about
     * under these touch events.
     */
    public interface FragmentCallbacks {
        /**
         * Called by the fragment when a file is clicked
         */
        void onFileClicked(FileItem fileItem);
    }
}
