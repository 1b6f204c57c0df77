/*
 * Shows one document on a phone screen and offers edit, share and delete actions for it. The
 * document is the FAQ guide, the getting-started guide or the most recent document. onCreate runs
 * a fixed sequence: it reads the launch flags, wires up and disables the buttons, reads
 * preferences and extras, lets startLoadingFile choose a path, and has loadFileInView render it.
 * The fields file, filePath and pdfKey are set while loading and used later by the edit, print,
 * share and metadata-save steps. Edit opens a metadata screen, and onActivityResult writes its
 * result back into the PDF; delete removes the file and returns to the caller.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.DocumentUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PDFRenderUtility;
import com.cymelia.xeroxmobilelink.accessoryfunctions.QuickPrint;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.dialogs.CustomViewDialog;
import com.cymelia.xeroxmobilelink.dialogs.ReferenceNotesDialog;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;

/**
 * Acts as the click listener for the three action buttons and as the item listener for the share
 * list, so the id and position switches below must stay in step with those views.
 */
public class RecentDocumentPhoneActivity extends NavigationMenuActivity implements OnLoadCompleteListener, View.OnClickListener, AdapterView.OnItemClickListener {

    public static final String FROM_RECENT_DOC_KEY = "from_recent";
    private static final String TAG = "RECENT_DOC";
    /**
     * Lets onActivityResult recognise the result that comes back from the metadata editor started
     * in onEditButtonClicked.
     */
    private static final int METADATA_EDIT_REQUEST_CODE = 111;
    private FrameLayout documentViewerFrameLayout;
    private ImageButton editBtn, shareBtn, deleteBtn;
    private String gsgDocument, faqDocument;
    /**
     * isGettingStarted is read only when isFAQ is false, so the FAQ flag wins if both extras are
     * present.
     */
    private boolean isFAQ = false, isGettingStarted = false;
    private File file;
    private String filePath;
    private CustomViewDialog customViewDialog;
    private ActionBar mActionBar;
    /**
     * True only when the launch intent carries FROM_RECENT_DOC_KEY set to true; it only changes
     * the action bar title.
     */
    private boolean fromRecentDocSideMenu = false;
    /**
     * Password reported by the PDF renderer's callback, empty until then; every metadata write
     * passes it so the PDF can be opened.
     */
    private String pdfKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_document_phone);
        // Must run before loading, because loadDocumentFromInbox reads fromRecentDocSideMenu to
        // build the title.
        checkLaunchSource();

        // The buttons and the action bar must exist before startLoadingFile, since the loaders
        // call enableMainActionPanel and set the title through mActionBar.
        initMainActionButtons();
        setupActionBar();


        super.initializeControls();
        super.addEventListeners();
        // Preferences are read before startLoadingFile because the FAQ and getting-started loaders
        // copy these paths into filePath.
        loadDataFromPreferences();
        loadDataFromBundle();
        startLoadingFile();
    }

    private void checkLaunchSource() {
        fromRecentDocSideMenu = getIntent() != null && getIntent().hasExtra(FROM_RECENT_DOC_KEY) &&
                getIntent().getBooleanExtra(FROM_RECENT_DOC_KEY, false);
    }

    private void initMainActionButtons(){
        editBtn = (ImageButton) findViewById(R.id.editBtn);
        editBtn.setOnClickListener(this);

        shareBtn = (ImageButton) findViewById(R.id.shareBtn);
        shareBtn.setOnClickListener(this);

        deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
        deleteBtn.setOnClickListener(this);

        // The panel starts disabled and is enabled only when a recent document is chosen.
        enableMainActionPanel(false);
    }

    private void setupActionBar(){
        Funcs.setSupportActionBar(this, R.drawable.ic_drawer_menu, R.string.documents);
        mActionBar = getSupportActionBar();
    }

    private void loadDataFromBundle() {
        Bundle inExtras = getIntent().getExtras();
        if (inExtras != null) {
            isFAQ = inExtras.containsKey("FAQ") && inExtras.getBoolean("FAQ", false);

            if (!isFAQ)
                isGettingStarted = inExtras.containsKey("GettingStarted") && inExtras.getBoolean("GettingStarted", false);
        }
    }

    private void loadDataFromPreferences() {
        SharedPreferences pref = Funcs.getSharedPref(this);
        faqDocument = pref.getString("FAQ_DOC_LOCATION", null);
        gsgDocument = pref.getString("GSG_DOC_LOCATION", null);
    }

    private void startLoadingFile() {
        documentViewerFrameLayout = (FrameLayout) findViewById(R.id.pdfViewerPhone);

        // The first entry of this array is the path that is shown; the delete handler uses the
        // second and third entries.
        final String[] recentDoc = Funcs.getRecentDocumentFile(this);

        // Order of choice: the FAQ flag, then the getting-started flag, then the recent document
        // if its first entry is non-null, else the getting-started guide. For example, with no
        // extras and an empty array the getting-started guide is shown.
        if (isFAQ)
            loadFAQDocument();
        else if (isGettingStarted) {
            loadGettingStartedDocument();
        } else if (recentDoc.length > 0 && recentDoc[0] != null) {
            loadDocumentFromInbox(recentDoc);
        }
        else
            loadGettingStartedDocument();

        // filePath is null here when loadDocumentFromInbox rejected the file, so nothing is
        // rendered and the panel stays disabled.
        if (filePath != null)
            loadFileInView(filePath);
    }

    private void loadFAQDocument() {
        filePath = faqDocument;
        file = new File(filePath);
        mActionBar.setTitle(Funcs.getString(this, R.string.faq));
        // The guides get no edit, share or delete actions.
        enableMainActionPanel(false);
    }

    private void loadGettingStartedDocument() {
        filePath = gsgDocument;
        file = new File(filePath);
        mActionBar.setTitle(Funcs.getString(this, R.string.getting_started));
        enableMainActionPanel(false);
    }

    private void loadDocumentFromInbox(String[] recentDoc) {
        filePath = recentDoc[0];
        file = new File(filePath);
        // The panel is enabled first and disabled again below if the file turns out to be
        // unusable.
        enableMainActionPanel(true);

        // A zero-length file is rejected the same way as a missing one.
        if (file != null && file.exists() && file.length() > 0) {
            if (fromRecentDocSideMenu)
                mActionBar.setTitle(Funcs.getString(this, R.string.recent_document) + " " + Funcs.getFileNameWithoutExtension(file.getName()));
            else
                mActionBar.setTitle(Funcs.getFileNameWithoutExtension(file.getName()));
        } else {
            Log.e(TAG, "startLoadingFile: unable to access file - " + filePath);
            // Clearing filePath is what stops startLoadingFile from rendering the file.
            filePath = null;
            enableMainActionPanel(false);
        }

    }

    /**
     * Switches all three buttons together, swapping each icon for its _ds variant when disabled.
     */
    private void enableMainActionPanel(boolean enabled){
        editBtn.setEnabled(enabled);
        deleteBtn.setEnabled(enabled);
        shareBtn.setEnabled(enabled);
        editBtn.setImageResource(enabled ? R.drawable.ic_doc_edit :  R.drawable.ic_doc_edit_ds);
        deleteBtn.setImageResource(enabled ? R.drawable.ic_recent_doc_delete :  R.drawable.ic_doc_delete_ds);
        shareBtn.setImageResource(enabled ? R.drawable.ic_recent_doc_share :  R.drawable.ic_recent_doc_share_ds);
    }

    public void loadFileInView(String filePath) {
        boolean isPDF = Funcs.isPDFDocument(filePath);
        if (isPDF){
            // Reset before every render so that a password from an earlier document is never
            // reused.
            pdfKey = "";
            PDFRenderUtility.renderPDF(this, documentViewerFrameLayout, filePath, "", faqDocument, true, new PDFRenderUtility.PDFViewListener() {
                @Override
                public void onResult(final boolean rendered, String file, Bundle bundle) {
                    Log.e(TAG, "PDF Loaded callback : ");
                    // Edit is enabled only when rendering succeeded and the file is neither guide
                    // (compared case-insensitively); a password in the callback bundle is kept in
                    // pdfKey for later metadata writes.
                    if (rendered && !file.equalsIgnoreCase(faqDocument) && !file.equalsIgnoreCase(gsgDocument)) {
                        editBtn.setEnabled(true);
                        editBtn.setImageResource(R.drawable.ic_doc_edit);
                        if (bundle != null && bundle.containsKey("password")) {
                            pdfKey = bundle.getString("password", "");
                        }
                    } else {
                        editBtn.setEnabled(false);
                        editBtn.setImageResource(R.drawable.ic_doc_edit_ds);
                    }
                }
            });
        } else {
            // Any non-PDF file is shown as an image, and edit stays disabled for it.
            DocumentUtils.getImagePreviewerFromImageFile(this, documentViewerFrameLayout, filePath);
            editBtn.setEnabled(false);
            editBtn.setImageResource(R.drawable.ic_doc_edit_ds);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks entry 1 of the navigation menu as selected each time the screen comes back to the
        // front.
        setSelectedMenuItem(1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == METADATA_EDIT_REQUEST_CODE) {
            // Metadata is saved only on RESULT_OK with extras, and only for PDFs; errors are
            // logged, not shown.
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                try {
                    if (Funcs.isPDFDocument(file.getName())) {
                        savePDFMetaData(data.getExtras(), file);
                    }
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage(), e.getCause());
                }
            }
        }
    }

    /**
     * Each of the four fields is written on its own, and only when its key is present with a
     * non-null value, so the editor can change just some of them.
     */
    private void savePDFMetaData(final Bundle bundle, File file) {
        if (bundle != null) {
            if (bundle.containsKey("title") && bundle.getString("title") != null) {
                PDFEditUtility.setTitle(file.getAbsolutePath(), pdfKey, bundle.getString("title"));
            }
            if (bundle.containsKey("author") && bundle.getString("author") != null) {
                PDFEditUtility.setAuthor(file.getAbsolutePath(), pdfKey, bundle.getString("author"));
            }
            if (bundle.containsKey("origin") && bundle.getString("origin") != null) {
                PDFEditUtility.setOrigin(file.getAbsolutePath(),pdfKey, bundle.getString("origin"));
            }
            if (bundle.containsKey("comments") && bundle.getString("comments") != null) {
                PDFEditUtility.setComment(file.getAbsolutePath(), pdfKey, bundle.getString("comments"));
            }
        }
    }


    @Override
    public void loadComplete(int nbPages) {
        Log.i(TAG, "loadComplete: document loaded successfully");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the clicked view; any other id is only logged.
        switch (v.getId()) {
            case R.id.editBtn:
                onEditButtonClicked();
                break;
            case R.id.shareBtn:
                onShareButtonClicked();
                break;
            case R.id.deleteBtn:
                onDeleteButtonClicked();
                break;
            default:
                Log.e(TAG, "onClick: " + v.getId());
        }
    }

    private void onDeleteButtonClicked() {
        // The file is deleted only after the user confirms in this dialog.
        CustomDialog customDialog = new CustomDialog(this, R.string.delete_header, R.string.confirm_delete);

        customDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The recent-document record is read again at confirm time, and its second and
                // third entries go to deleteFile.
                String[] recentDoc = Funcs.getRecentDocumentFile(RecentDocumentPhoneActivity.this);
                if (recentDoc.length > 0 && recentDoc[0] != null) {
                    FileOperationManager fomLib = new FileOperationManager(RecentDocumentPhoneActivity.this);
                    boolean deleted = fomLib.deleteFile(recentDoc[1], recentDoc[2]);
                    if (deleted) {
                        // On success the recent record is cleared, the second entry is returned as
                        // FOLDER_NAME with RESULT_OK, and the screen closes; on failure the screen
                        // stays open and the failure is only logged.
                        Funcs.removeRecentDocument(RecentDocumentPhoneActivity.this);

                        Intent intent = new Intent();
                        intent.putExtra("FOLDER_NAME", recentDoc[1]);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        Log.d(TAG, "Problem while deleting this file: " + recentDoc[1] + " " + recentDoc[2]);
                    }
                }
            }
        });
        // A null listener means Cancel just closes the dialog.
        customDialog.setNegativeButton(R.string.cancel, null);
        customDialog.createAndShow();
    }


    private void onEditButtonClicked() {
        // launch metadata edit activities
        if (file != null) {
            // For a PDF, the current metadata is read from the file and passed as extras; if
            // reading throws, an invalid-document error dialog is shown instead.
            if (Funcs.isPDFDocument(file.getName())) {
                try {

                    Intent editReferenceNotesIntent = new Intent(this, ReferenceNotesDialog.class);
                    editReferenceNotesIntent.putExtra("filePath", file.getAbsolutePath());
                    editReferenceNotesIntent.putExtra("author", PDFEditUtility.getAuthor(file.getAbsolutePath()));
                    editReferenceNotesIntent.putExtra("title", PDFEditUtility.getTitle(file.getAbsolutePath()));
                    editReferenceNotesIntent.putExtra("modTime", PDFEditUtility.getModifiedDate(file.getAbsolutePath()));
                    editReferenceNotesIntent.putExtra("comments", PDFEditUtility.getComment(file.getAbsolutePath()));
                    editReferenceNotesIntent.putExtra("origin", PDFEditUtility.getOrigin(file.getAbsolutePath()));
                    startActivityForResult(editReferenceNotesIntent, METADATA_EDIT_REQUEST_CODE);
                } catch (Exception e) {
                    Log.e(TAG, "onEditButtonClicked: " + e.getMessage());

                    CustomDialog customDialog = new CustomDialog(this, getString(R.string.error), getString(R.string.invalid_pdf_document));
                    customDialog.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    customDialog.create();
                    customDialog.show();
                }
            } else if (Funcs.isJpegDocument(file.getName())) {
                // For a JPEG, the editor opens with every field empty.
                Intent editReferenceNotesIntent = new Intent(this, ReferenceNotesDialog.class);
                editReferenceNotesIntent.putExtra("filePath", file.getAbsolutePath());
                editReferenceNotesIntent.putExtra("author", "");
                editReferenceNotesIntent.putExtra("title", "");
                editReferenceNotesIntent.putExtra("comments", "");
                editReferenceNotesIntent.putExtra("modTime", "");
                editReferenceNotesIntent.putExtra("origin", "");
                startActivityForResult(editReferenceNotesIntent, METADATA_EDIT_REQUEST_CODE);
            }

        }
    }

    private void onShareButtonClicked() {
        // The dialog is built once and reused; the list order (email, print, open in) is the order
        // onItemClick's positions rely on.
        if (customViewDialog == null) {
            View view = getLayoutInflater().inflate(R.layout.generic_list, null, false);
            final ListView list = (ListView) view.findViewById(R.id.list);
            String[] shareItems = {getString(R.string.email),getString(R.string.print) , getString(R.string.open_in)};

            list.setAdapter(new ArrayAdapter<String>(this, R.layout.item_share, R.id.shareItem, shareItems));
            customViewDialog = new CustomViewDialog(this, null, view);
            list.setOnItemClickListener(this);
        }
        customViewDialog.setCancelable(true);
        // Closes the dialog if it is already showing, before showing it again.
        dismissCustomDialog();
        customViewDialog.show();
    }

    private void startOpenInIntent() {
        Log.d(TAG, "Export documents");
        try {
            // The share intent is offered through a chooser; any failure is only logged.
            Intent openInIntent = Funcs.getShareIntent(this,file);
            startActivity(Intent.createChooser(openInIntent, getString(R.string.export_document_to_dots)));
        } catch (Exception e) {
            Log.e(TAG, "onItemClick: " + e.getMessage());
        }
    }

    private void startQuickPrintIntent(AdapterView<?> parent) {
        Log.d(TAG, "Quick Print");
        try {
            // Printing needs API 19 or later. Images print as bitmaps, unprotected PDFs go through
            // QuickPrint, and protected PDFs only get a toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!Funcs.isPDFDocument(filePath)) {
                    PrintHelper printHelper = new PrintHelper(this);
                    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    // Decoded no larger than the display, keeping its proportions; the print
                    // framework fits it to the page.
                    Point point = new Point();
                    getWindowManager().getDefaultDisplay().getSize(point);
                    Bitmap bitmap = Funcs.getBitmapFromImage(this, file.getAbsolutePath(), point.x, point.y);
                    // The job name is the app-name string followed directly by the file name, with
                    // no separator.
                    printHelper.printBitmap(Funcs.getString(this,R.string.xerox_mobile_link)
                            + file.getName(), bitmap, new PrintHelper.OnPrintFinishCallback() {
                        @Override
                        public void onFinish() {
                            Funcs.toast(RecentDocumentPhoneActivity.this,getString(R.string.Printing_Complete));
                        }
                    });
                } else if (Funcs.isPDFDocument(filePath) && !PDFEditUtility.isProtectedPDF(filePath)) {
                    QuickPrint quickPrint = new QuickPrint(new QuickPrint.PrintCallback() {
                        @Override
                        public void onPrintFinish() {
                            Funcs.toast(RecentDocumentPhoneActivity.this,getString(R.string.Printing_Complete));
                        }
                    });
                    quickPrint.print(this, filePath);
                } else {
                    Log.d(TAG, "Unable to print a Protected PDF.");
                    Funcs.toast(this,getString(R.string.password_protected_merge_info));
                }
            } else {
                Funcs.toast(this,Funcs.getString(this,R.string.printing_not_supported));
            }
        } catch (Exception e) {
            Log.e(TAG, "onItemClick: " + e.getMessage());
        }
    }

    private void startQuickEmailIntent() {
        Log.d(TAG, "Quick Email");
        startActivity(Intent.createChooser(Funcs.getEmailIntent(this,file), getString(R.string.send_email_using_dots)));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long l) {

        // Each case closes the share dialog before starting its action; any position other than 0,
        // 1 or 2 is ignored.
        switch (position) {
            case 0:
                dismissCustomDialog();
                startQuickEmailIntent();
                break;
            case 1:
                dismissCustomDialog();
                startQuickPrintIntent(parent);
                break;
            case 2:
                dismissCustomDialog();
                startOpenInIntent();
                break;
        }
    }

    private void dismissCustomDialog() {
        // The null check covers clicks before the share dialog has ever been built.
        if (customViewDialog != null && customViewDialog.isShowing())
            customViewDialog.dismiss();
    }
}
