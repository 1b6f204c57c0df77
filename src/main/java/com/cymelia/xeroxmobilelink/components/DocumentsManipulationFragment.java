/*
 * Lets the user pick a target folder for one document and then copies, moves or merges it there,
 * reporting the outcome to the hosting activity. The arguments read before the view is built
 * choose the mode: the copy flag wins, then the merge flag, and with neither the file is moved.
 * Copy and move run inside the folder adapter's manipulateTo and report at once. Merge first swaps
 * to a grid of the picked folder's PDFs; a chosen PDF goes to PDFEditUtility together with the
 * handler, whose Message data carries the outcome back to MergeResultHandler. That handler saves
 * the merged file into the inbox, may delete the picked document, and reports. Every outcome goes
 * through FileOperationCallBack tagged with requestCode, and nothing is sent if the activity does
 * not implement it.
 */
package com.cymelia.xeroxmobilelink.components;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFilesDisplayAdapter;
import com.cymelia.xeroxmobilelink.adapters.DocumentsManipulationFoldersAdapter;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Must be attached before onCreateView runs, because initView and the folder list read the
 * activity field that onAttach sets.
 */
public class DocumentsManipulationFragment extends Fragment {

    private Button cancel;
    private ListView listView;
    private ImageButton backBtn;
    private TextView copyToText;
    private TextView moveToText;
    private GridView gridView;
    private SearchView searchView;
    private ImageButton documentsBackBtn;
    private RelativeLayout foldersView;
    private DocumentsFilesDisplayAdapter documentsFilesDisplayAdapter;
    /**
     * Adapter over filteredGridValues that the grid shows while the search query is non-blank;
     * both grid adapters are created only in merge mode.
     */
    private DocumentsFilesDisplayAdapter documentsFilesDisplayFilteredAdapter;
    private LinearLayout documentsView;
    private TextView header;
    private TextView emptyPlaceHolder;

    /**
     * Backing list of the folder adapter; displayFolderList refills this same list object, so the
     * adapter built after it sees the entries.
     */
    private ArrayList<DocumentItem> documentValues = new ArrayList<>();
    private Activity activity;
    private DocumentsManipulationFoldersAdapter foldersApapter;
    private String TAG = "[DocumentsManipulationFragment]";
    private String fromFileName;
    private String fromFolderName;
    private String filePath;
    /**
     * In manipulateTo copy takes precedence over merge, and with both flags false the file is
     * moved.
     */
    private boolean isCopyFlag;
    private boolean isMergeFlag;

    // flag to indicate what type of operation FOM should perform
    private int requestCode;
    /**
     * Values the caller passes under REQUEST_CODE; the fragment only hands requestCode back to the
     * activity and never branches on it.
     */
    public static final int REQUEST_CODE_DOC_COPY = 1;
    public static final int REQUEST_CODE_DOC_MOVE = 2;
    public static final int REQUEST_CODE_DOC_MERGE = 3;

    public static final String COPY_FLAG="copyFlag";
    public static final String MERGE_FLAG="mergeFlag";
    public static final String REQUEST_CODE="REQUEST_CODE";
    public static final String FILE_PATH="filePath";


    private ArrayList<FileItem> gridValues= new ArrayList<>();
    private ArrayList<FileItem> filteredGridValues= new ArrayList<>();
    private FileOperationManager fileOperationManager;
    public static final String FROM_FOLDER_NAME = "fromFolderName";
    public static final String FROM_FILE_NAME = "fromFileName";
    private Handler handler;

    private ProgressDialog progressDialog;
    // The document picked in the grid to merge with; "merge and delete" deletes it afterwards.
    private FileItem mergeItem;

    /**
     * Keys of the data bundle in the merge result Message; MergeResultHandler reads the result,
     * delete flag, path and file name keys.
     */
    public static final String MERGE_FILES_PATH = "merge_file_path";
    public static final String MERGE_FILES_RESULT = "merge_files_result";
    public static final String DELETE_OTHER_FILES_AFTER_MERGE = "merge_files_delete_files";
    public static final String MERGE_FILES_PARENT_FOLDER = "merge_files_parent_folder";
    public static final String MERGE_FILES_FILE_NAME = "merge_files_file_name";





    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Must run before initView, which hides one of the two heading labels based on the copy
        // and merge flags.
        readArguments();

        final View rootView = inflater.inflate(R.layout.documents_manipulation, container, false);

        initView(rootView);

        Funcs.hideSoftkeyboard(getActivity());
        return rootView;
    }

    private void initView(View rootView) {

        cancel = (Button) rootView.findViewById(R.id.documentManipulationCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

        copyToText = (TextView) rootView.findViewById(R.id.manipulationCopyToText);
        moveToText = (TextView) rootView.findViewById(R.id.manipulationMoveToText);

        //Files Items
        documentsView = (LinearLayout) rootView.findViewById(R.id.gridLayout);
        //Folders Items
        foldersView = (RelativeLayout) rootView.findViewById(R.id.manipulationLayout);

        documentsBackBtn = (ImageButton) rootView.findViewById(R.id.documentManipulationFileDisplayBackBtn);

        header = (TextView) rootView.findViewById(R.id.header);
        gridView = (GridView) rootView.findViewById(R.id.documentsGridView);
        emptyPlaceHolder = (TextView) rootView.findViewById(R.id.emptyPlaceHolder);

        searchView = (SearchView) rootView.findViewById(R.id.searchTxt);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                searchView.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // A blank or whitespace-only query restores the full list; otherwise the trimmed
                // text filters gridValues, so " Rep " matches "report.pdf".
                if (newText.trim().length() > 0) {
                    filter(gridValues, newText.trim());
                    gridView.setAdapter(documentsFilesDisplayFilteredAdapter);
                } else {
                    gridView.setAdapter(documentsFilesDisplayAdapter);
                }

                // Returning false lets the SearchView carry on with its default handling of the
                // change.
                return false;
            }
        });

        // Only swaps visibility back to the folder list; the loaded grid and query stay until
        // another folder is picked.
        documentsBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentsView.setVisibility(View.GONE);
                foldersView.setVisibility(View.VISIBLE);
            }
        });
        // On tablets the grid has one column in portrait and two in landscape; phones keep the
        // layout's column count. onConfigurationChanged applies the same rule later.
        if (Funcs.isTablet(getActivity())) {
            if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(2);
            }
        }
        // Only one heading label stays visible: copy shows copyToText, while move and merge show
        // moveToText, which merge relabels below.
        if (isCopyFlag) {
            moveToText.setVisibility(View.GONE);
        } else {
            copyToText.setVisibility(View.GONE);
        }
        if (isMergeFlag) {
            moveToText.setText(Funcs.getString(activity, R.string.merge_to));
        }

        backBtn = (ImageButton) rootView.findViewById(R.id.documentManipulationBackBtn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

        listView = (ListView) rootView.findViewById(R.id.documentManipulationFoldersList);
        // Fills documentValues and creates fileOperationManager, which manipulateTo and the merge
        // handler both use later.
        displayFolderList();

        foldersApapter = new DocumentsManipulationFoldersAdapter(activity, R.layout.item_document_folders, documentValues) {

            /**
             * Called when the user picks a target folder to copy, move or merge files into.
             * The copy and merge flags decide which of the three operations is done.
             */
            @Override
            public void manipulateTo(final String folderName) {

                // Builds the copy's thumbnail: a JPEG is decoded from the image, an unprotected
                // PDF is rendered, and a protected PDF or any render error falls back to the
                // locked-PDF icon.
                if (isCopyFlag) {
                    try {
                        Bitmap bitmap;
                        if (Funcs.isJpegDocument(filePath)) {
                            bitmap = Funcs.getBitmapFromImage(activity, filePath, 0, 0);
                        } else {
                            try {
                                if (!Funcs.isProtectedPDF(getContext(), filePath)) {
                                    bitmap = Funcs.getBitmapFromPDF(activity, filePath, "", 0, 0);
                                } else {
                                    bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pdf_locked);
                                }
                            } catch (Exception e) {
                                bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_pdf_locked);
                                e.printStackTrace();
                            }
                        }

                        // The resource suffix is placed between the base name and the extension,
                        // so the copy gets a name distinct from its source in the target folder.
                        String fName = Funcs.getFileNameWithoutExtension(fromFileName);
                        String fExt = Funcs.getFileExtension(fromFileName);
                        String newFilename = fName + Funcs.getString(activity, R.string.copy_filename_append) + fExt;//Display Filename for copy mode
                        boolean status = fileOperationManager.createFile(filePath, folderName, newFilename, false, bitmap);
                        onResult(status, fromFolderName, folderName);
                    } catch (IOException e) {
                        Log.d(getClass().getSimpleName(), e.getMessage());
                        onResult(false, fromFolderName, folderName);
                    }
                } else if (isMergeFlag) {
                    // Merge does not act on the folder itself: it swaps to the document grid,
                    // titled with the folder, and loads that folder's PDFs into gridValues.
                    documentsView.setVisibility(View.VISIBLE);
                    foldersView.setVisibility(View.GONE);
                    header.setText(folderName);
                    updateFileList(folderName);

                    int resId;

                    // Tablets use the grid item layout; phones use file rows with 1dp vertical
                    // spacing over a light gray background, so the gaps show as thin gray lines.
                    if (Funcs.isTablet(getContext())) {
                        resId = R.layout.item_document_grid;

                    } else {
                        gridView.setVerticalSpacing((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                1, getResources().getDisplayMetrics()));
                        gridView.setBackgroundColor(getResources().getColor(R.color.light_gray));
                        resId = R.layout.item_file;
                    }
                    // New adapters are built each time a folder is picked, over the gridValues and
                    // filteredGridValues lists that are refilled in place; both send their merge
                    // callback to the fragment's merge.
                    documentsFilesDisplayAdapter = new DocumentsFilesDisplayAdapter(getActivity(), resId, gridValues, null) {
                        @Override
                        public void merge(FileItem fileItem, boolean deleteOtherFiles) {
                            DocumentsManipulationFragment.this.merge(fileItem, deleteOtherFiles);
                        }

                    };
                    documentsFilesDisplayFilteredAdapter = new DocumentsFilesDisplayAdapter(getActivity(), resId, filteredGridValues, null) {
                        @Override
                        public void merge(FileItem fileItem, boolean deleteOtherFiles) {
                            DocumentsManipulationFragment.this.merge(fileItem, deleteOtherFiles);
                        }

                    };
                    gridView.setAdapter(documentsFilesDisplayAdapter);
                    // Clears any query left from a previously opened folder without submitting it.
                    searchView.setQuery("", false);
                    // The placeholder shows whenever the picked folder holds no PDFs.
                    gridView.setEmptyView(emptyPlaceHolder);
                } else {

                    // A move is refused when the target already holds a file of the same name;
                    // this goes to onFailure with a message id rather than to onResult.
                    if (fileOperationManager.doesFileExist(folderName, fromFileName)) {
                        onFailure(R.string.msg_file_already_exists);

                    } else {
                        boolean status = fileOperationManager.moveFile(fromFolderName, fromFileName, folderName);
                        onResult(status, fromFolderName, folderName);
                    }
                }
            }
        };
        listView.setAdapter(foldersApapter);

    }

    /**
     * With no arguments bundle every field keeps its default: null names and path, false flags,
     * and requestCode 0 rather than the -1 used when only the key is missing.
     */
    private void readArguments() {
        Bundle bundle=getArguments();
        if(bundle!=null){
            fromFileName=bundle.getString(FROM_FILE_NAME);
            fromFolderName=bundle.getString(FROM_FOLDER_NAME);
            isCopyFlag=bundle.getBoolean(COPY_FLAG,false);
            isMergeFlag=bundle.getBoolean(MERGE_FLAG,false);
            filePath=bundle.getString(FILE_PATH,null);
            requestCode = bundle.getInt(REQUEST_CODE, -1);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
        if (handler == null) {
            handler = new MergeResultHandler(activity);
        }

    }

    /**
     * Merges the current PDF with the given file
     *
     * @param item {@link FileItem} object representing the file
     */
    private void merge(final FileItem item, boolean deleteOtherFiles) {
        // The source is the file at filePath, and item is the PDF picked in the grid; the dialog
        // is prepared here but shown only once the merge starts.
        File file = new File(filePath);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(Funcs.getString(activity, R.string.merge_document_progress));
        progressDialog.setCancelable(false);
        // Paths are compared ignoring case; picking the source itself only shows a toast, and no
        // result reaches the activity.
        if (file.getAbsolutePath().equalsIgnoreCase(item.getFilePath())) {//donot allow merging identical files
            Funcs.toast(activity, Funcs.getString(activity, R.string.merge_error_not_be_identical));
        } else {
            // Each file must measure at most 100 by getFileSizeInMB: 100 passes, 100.5 opens the
            // too-large dialog.
            if ((Funcs.getFileSizeInMB(file.getAbsolutePath()) <= 100
                    && (Funcs.getFileSizeInMB(item.getFilePath()) <= 100))) {
                try {
                    if (!PDFEditUtility.isProtectedPDF(file.getAbsolutePath()) &&
                            !PDFEditUtility.isProtectedPDF(item.getFilePath())) {//allow if neither of the files are password protected
                        // Kept so MergeResultHandler knows which document to delete when the merge
                        // reports success with deletion.
                        mergeItem = item;
                        // The output goes into the source's own folder as "merged-" plus its name,
                        // so /docs/report.pdf yields /docs/merged-report.pdf; the handler receives
                        // the outcome.
                        PDFEditUtility.mergePDF_Workaround(file.getAbsolutePath(), item.getFilePath(),
                                file.getParentFile().getAbsolutePath(), "merged-" + file.getName(), deleteOtherFiles, handler);
                        // Shown only after the merge has been started. If starting it throws, the
                        // catch below logs and reports a failed result.
                        progressDialog.show();
                    } else {//merge cant be done if either of the files are password protected

                        // Merging is refused if either file is password protected; the failed
                        // result is sent only when the user taps OK.
                        final CustomDialog customDialog = new CustomDialog(activity, Funcs.getString(activity, R.string.message), Funcs.getString(activity, R.string.password_protected_merge_info));
                        customDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onResult(false, fromFolderName, null);
                            }
                        });
                        customDialog.createAndShow();
                    }
                } catch (Exception e) {
                    // A failure from the protection checks or from starting the merge reports a
                    // failed result with no target folder.
                    Log.e(TAG, e.getMessage(), e.getCause());
                    onResult(false, fromFolderName, null);
                }
            } else {
                // Too-large files also report failure only after the user dismisses this dialog.
                final CustomDialog customDialog = new CustomDialog(activity, Funcs.getString(activity, R.string.message), Funcs.getString(activity, R.string.pdf_too_large_to_merge));
                customDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onResult(false, fromFolderName, null);
                    }
                });
                customDialog.createAndShow();
            }
        }
    }

    /**
     * Forwards to the activity together with requestCode; merge results always pass null as the
     * target folder.
     */
    public void onResult(boolean status, String fromFolderName, String toFolderName) {
        if (activity instanceof FileOperationCallBack) {
            ((FileOperationCallBack) activity).onResult(requestCode, status, fromFolderName, toFolderName);
        }
    }

    /**
     * Builds the folder list with the inbox first and the other folders in DocumentItem order.
     * Entries are appended to documentValues, which is cleared first. The inbox index defaults to
     * 0, so the list must not be empty.
     */
    public void displayFolderList() {
        // A fresh manager replaces the previous one on each call; later copy, move and merge steps
        // use whichever was made last.
        fileOperationManager = new FileOperationManager(activity);
        documentValues.clear();
        List<FolderData> folderDataList = fileOperationManager.getFolderDisplayList();
        int inbox = 0;
        for (int i = 0; i < folderDataList.size(); i++) {
            FolderData data = folderDataList.get(i);
            // The inbox is found by comparing with the localized inbox string, and its index is
            // remembered instead of adding it here.
            if (!data.getFolderName().equals(getResources().getString(R.string.inbox))) {//Inbox is added separately at the top
                Drawable drawable = FolderUtils.getFolderIcon(activity, data.getFolderColor()).getFolderImage();
                DocumentItem documentItem = new DocumentItem(drawable, data.getFolderName(), String.valueOf(data.getFilesCountInFolder()), data.getFolderCreatedTime());
                documentValues.add(documentItem);

            } else {
                inbox = i;
            }
        }
        // Sorted by DocumentItem's own ordering before the inbox is inserted at index 0, so the
        // sort cannot move the inbox off the top.
        Collections.sort(documentValues);
        // The inbox always gets the fixed blue folder icon, while other folders get an icon from
        // their stored color.
        Drawable dr = getResources().getDrawable(R.drawable.ic_wf_folder_blue);
        documentValues.add(0,new DocumentItem(dr,folderDataList.get(inbox).getFolderName(),String.valueOf(folderDataList.get(inbox).getFilesCountInFolder()),folderDataList.get(inbox).getFolderCreatedTime()));
    }

    /**
     * Refills gridValues with only the PDFs of the folder, sorted; the listing and conversion run
     * outside the try, so their exceptions propagate, while errors during filtering leave the list
     * partly filled.
     */
    public void updateFileList(String folderName) {
        List<FileItem> fileItemList = new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(folderName));

        try {
            gridValues.clear();
            for (FileItem item : fileItemList) {//Remove all non Pdf files
                if (Funcs.isPDFDocument(item.getFileName())) {
                    gridValues.add(item);
                }
            }
            Collections.sort(gridValues);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e.getCause());
        }
    }

    //filter files to display
    public void filter(ArrayList<FileItem> gridTabValues, String query) {
        filteredGridValues.clear();
        for (int i = 0; i < gridTabValues.size(); i++) {
            String fileName = gridTabValues.get(i).getFileName();
            if (fileName.toLowerCase().contains(query.toLowerCase())) {
                filteredGridValues.add(gridTabValues.get(i));
            }
        }
        Collections.sort(filteredGridValues);
    }

    public void onCancel() {
        if (activity instanceof FileOperationCallBack) {
            ((FileOperationCallBack) activity).onCancel(requestCode);
        }
    }

    /**
     * msgStatus is a string resource id, such as the file-already-exists message sent when a move
     * would clash.
     */
    public void onFailure(int msgStatus) {

        if (activity instanceof FileOperationCallBack) {
            ((FileOperationCallBack) activity).onFailure(requestCode, msgStatus);
        }
    }


    /**
     * Runs only when the host handles configuration changes itself; otherwise the view is rebuilt
     * and initView picks the column count again.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        if (Funcs.isTablet(getActivity())) {
            if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(1);
            } else {
                gridView.setNumColumns(2);
            }
        }

    }

    //for calling activities
    public interface FileOperationCallBack {
        void onCancel(int requestCode);

        void onResult(int requestCode, boolean status, String fromFolderName, String toFolderName);

        void onFailure(int requestCode, int msgStatus);
    }

    /**
     * Inner class, so it reads the fragment's progressDialog, mergeItem, fileOperationManager and
     * fromFolderName when the merge result arrives.
     */
    private class MergeResultHandler extends Handler{
        /**
         * Held weakly so a pending merge does not keep the activity alive.
         */
        private WeakReference<Context> mContext;

        MergeResultHandler(Context con) {
            mContext = new WeakReference<>(con);
        }


        @Override
        public void handleMessage(final Message msg) {
            // Dismisses the dialog before checking the context, so it closes even when the context
            // is gone and no result is reported.
            dismissProgressDialog();
            Context context = mContext.get();
            if (context != null) {
                try {
                    super.handleMessage(msg);
                    Boolean isMerged = msg.getData().getBoolean(MERGE_FILES_RESULT, false);
                    Boolean isDeletingFiles = msg.getData().getBoolean(DELETE_OTHER_FILES_AFTER_MERGE, false);
                    String file = msg.getData().getString(MERGE_FILES_PATH);
                    String fileName = msg.getData().getString(MERGE_FILES_FILE_NAME);
                    // On success the merged PDF is rendered for a thumbnail and registered in the
                    // inbox under the file name from the message.
                    if (isMerged) {
                        Bitmap bitmap = Funcs.getBitmapFromPDF(activity, file, null, 0, 0);
                        fileOperationManager.createFile(file, Funcs.getString(context, R.string.inbox), fileName, true, bitmap);
                    }
                    if (isDeletingFiles) {
                        // Deletes the second document, the one picked in the grid.
                        boolean doesSecondDocGetDeleted = fileOperationManager.deleteFile(mergeItem.getParentFolderName(), mergeItem.getFileName());
                        Log.d(TAG, "Does second document gets deleted: " + doesSecondDocGetDeleted);

                    }
                    // The reported status is the merge result alone; whether the picked document
                    // was deleted is only logged.
                    onResult(isMerged, fromFolderName, null);
                } catch (Exception e) {
                    // After an exception a failed result is sent.
                    Log.e(TAG, "handleMessage: " + e.getMessage());
                    onResult(false, fromFolderName, null);
                }
            }
        }

        private void dismissProgressDialog() {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

}
