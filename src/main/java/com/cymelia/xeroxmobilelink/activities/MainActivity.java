/*
 * Runs the home screen, which has one layout for tablets and another for phones, and routes the
 * user to workflows, the recent document, document folders, devices, accounts and the support
 * pages. onCreate checks the licence flag and refreshes the bundled FAQ and Getting Started PDFs
 * when the app version or the language changes. It then builds the controls for the device type,
 * loads the workflows and passes the launching intent to the import flow. On tablets the side
 * panels open in place and share the expanded and currentlyExpanded state, while the document
 * grid, the search filter and the copy, move and merge fragment report back through the callbacks
 * implemented here. On phones a slide-out menu starts separate activities, and their results
 * return through onActivityResult, keyed by request code.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.v4.print.PrintHelper;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SearchView;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.ColorMapping;
import com.cymelia.xeroxmobilelink.accessoryfunctions.DocumentUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.FolderUtils;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PDFRenderUtility;
import com.cymelia.xeroxmobilelink.accessoryfunctions.QuickFax;
import com.cymelia.xeroxmobilelink.accessoryfunctions.QuickPrint;
import com.cymelia.xeroxmobilelink.accessoryfunctions.WorkflowUtils;
import com.cymelia.xeroxmobilelink.adapters.DocumentsFilesDisplayAdapter;
import com.cymelia.xeroxmobilelink.adapters.DocumentsLeftPaneTabletAdapter;
import com.cymelia.xeroxmobilelink.adapters.ImportAdapter;
import com.cymelia.xeroxmobilelink.adapters.LogAdapter;
import com.cymelia.xeroxmobilelink.adapters.WorkflowAdapter;
import com.cymelia.xeroxmobilelink.adts.DocumentItem;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.adts.IntentFileData;
import com.cymelia.xeroxmobilelink.adts.LogItem;
import com.cymelia.xeroxmobilelink.adts.WorkflowItem;
import com.cymelia.xeroxmobilelink.beans.FolderData;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsCallback;
import com.cymelia.xeroxmobilelink.callbacks.DocumentsItemCallback;
import com.cymelia.xeroxmobilelink.callbacks.WorkflowCallback;
import com.cymelia.xeroxmobilelink.components.DocumentsManipulationFragment;
import com.cymelia.xeroxmobilelink.components.ImportWIthAsyncTask;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.Device;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.device.AddDeviceFragment;
import com.cymelia.xeroxmobilelink.device.DeviceFragment;
import com.cymelia.xeroxmobilelink.device.DevicesActivity;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.dialogs.CustomViewDialog;
import com.cymelia.xeroxmobilelink.dialogs.NewDocumentFolderDialog;
import com.cymelia.xeroxmobilelink.dialogs.ReferenceNotesDialog;
import com.cymelia.xeroxmobilelink.discoverylib.DeviceDiscoveryManager;
import com.cymelia.xeroxmobilelink.extensions.AnimatedFrgLinearLayout;
import com.cymelia.xeroxmobilelink.extensions.AnimatedLinearLayout;
import com.cymelia.xeroxmobilelink.extensions.AnimatedRelativeLayout;
import com.cymelia.xeroxmobilelink.extensions.SlidingLinearLayout;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.fragments.AccountsListFragment;
import com.cymelia.xeroxmobilelink.gdsupport.VerifyGoogle;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the host for several callback interfaces: workflow buttons, the document folder pane,
 * the device and add-device fragments, the accounts flyout, the phone menu clicks and the
 * file-operation fragment all call back into this one activity.
 */
public class MainActivity extends AppCompatActivity implements WorkflowCallback, DocumentsCallback,
        AnimatedFrgLinearLayout.OnMenuSelectListener, DeviceFragment.OnDeviceListener,
        AddDeviceFragment.OnAddDeviceListener, View.OnClickListener,
        DocumentsManipulationFragment.FileOperationCallBack {

    private static final String LOG_TAG = "MAIN_ACTIVITY";


    /**
     * Request code for NewDocumentFolderDialog; its result creates the folder in onActivityResult.
     */
    private final static int ADD_NEW_FOLDER = 5;
    /**
     * Request code whose result is passed to QuickFax together with the current document path.
     */
    private static final int QUICK_FAX_INTENT_REQUEST = 115;
    private ImageButton shareBtn;
    private Context context = this;
    private Accounts account;
    private FileOperationManager fileOperationManager;
    private ArrayList<FolderData> folderList;
    private Button recentDocumentBtn;
    private Button documentsBtn;
    private Button devicesBtn;
    private Button accountsBtn;
    private Button moreBtn;
    private AnimatedRelativeLayout recentDocumentLayout;
    private AnimatedLinearLayout documentsLayout;
    AnimatedFrgLinearLayout devicesLayout;
    AnimatedFrgLinearLayout accountsLayout;
    private AnimatedRelativeLayout moreLayout;
    private AddDeviceFragment addDeviceFragment;
    private AccountsListFragment accountsListFragment;
    private LinearLayout flyout;
    /**
     * True while one tablet side panel is open and the workflow grid is hidden; the handleXxx
     * toggles and onBackPressed read and reset it.
     */
    private boolean expanded = false;
    private boolean shouldResume;

    /**
     * True while the phone slide-out menu is shown; onOptionsItemSelected, onBackPressed and
     * onClick branch on it and hideSlideout clears it.
     */
    private boolean slideOutExpanded = false;
    /**
     * Chooses the Getting Started PDF over the FAQ when callPDFView has no recent document to
     * show; the More list resets it to false on every tap.
     */
    private boolean isGettingStarted = false;
    /**
     * Holds the localized title of the open tablet panel, or "" when none is open, so each toggle
     * can tell whether it should close its own panel or switch to it.
     */
    private String currentlyExpanded = "";

    /**
     * Workflow rows shown by the workflow adapter; this list is cleared and refilled in place so
     * the adapter keeps the same backing list.
     */
    private final ArrayList<WorkflowItem> values = new ArrayList<>();
    /**
     * Tablet folder pane contents, built by getFoldersData in this order: Inbox, All Documents,
     * the other folders sorted, then the add-new item last.
     */
    private final ArrayList<DocumentItem> documentValues = new ArrayList<>();
    private WorkflowAdapter adapter;
    private ImageButton deleteBtn, editBtn, expandBtn;
    private GridView gridView, documentsGridView;
    private WorkflowDatasetManager wdm;
    private DeviceManager dm;
    private Workflow workflow;
    private ListView list, logList;
    private String TAG = "[MainActivity}";

    private View mainLayout;
    private View transparency;
    private ScrollView slideout_scroll;
    private SlidingLinearLayout slideout;

    private LinearLayout workflowsPhoneLayout, recentDocumentPhoneLayout, documentsPhoneLayout,
            devicesPhoneLayout, accountsPhoneLayout, morePhoneLayout;

    private DeviceDiscoveryManager deviceDiscoveryManager;
    private DocumentsLeftPaneTabletAdapter documentsLeftPaneTabletAdapter;
    private DocumentsManipulationFragment documentsManipulationFragment;
    private DocumentsFilesDisplayAdapter documentsFilesDisplayAdapter;
    /**
     * Second grid adapter over filteredGridValues; the search box swaps it into the grid while the
     * query is not empty.
     */
    private DocumentsFilesDisplayAdapter documentsFilesDisplayFilterAdapter;
    private DocumentsItemCallback documentsItemCallback;
    private ArrayList<Drawable> folderColors;
    private TextView recentDocumentNameTablet;
    private ArrayList<Bitmap> destinations = new ArrayList<>();
    /**
     * Request code for ReferenceNotesDialog; its result writes the edited PDF metadata back to
     * recentDocumentFilePath.
     */
    private final int METADATA_EDIT_REQUEST_CODE = 111;

    // Device related
    private DeviceFragment deviceFragment;
    private FragmentTransaction fragmentTransaction;

    /**
     * Name of the copy made inside the app's files directory; its absolute path is stored under
     * FAQ_DOC_LOCATION once the copy is complete.
     */
    private String faqFileName = "FAQ.pdf";
    private String gettingStartedFileName = "gs.pdf";

    private boolean isLoadingFirstTime = true;

    private ArrayAdapter<LogItem> logAdapter;
    private ArrayList<LogItem> logValues;

    private SharedPreferences sharedPreferences;

    private SearchView searchTxt;

    private ArrayList<FileItem> fileList;

    private LinearLayout documentsManipulationLayout, documentsInnerLayout;
    /**
     * Folder whose files fill the grid, set by updateFileList so notifyDocumentsChanges can reload
     * the same folder after a file operation.
     */
    private String currentFolder;
    private TextView header;
    private ArrayList<String> directoryList;

    /**
     * Search results drawn from gridValues by filter(); the filter adapter reads this list, so it
     * is cleared and refilled rather than replaced.
     */
    private ArrayList<FileItem> filteredGridValues = new ArrayList<>();
    /**
     * Trimmed current search text; updateFileList uses it to refilter a freshly loaded folder
     * while a query is active.
     */
    private String documentSearchText;
    /**
     * Files of the current folder, or of every folder for All Documents, in the order
     * updateFileList loads them.
     */
    private ArrayList<FileItem> gridValues;
    private TextView emptyPlaceHolder;

    private FrameLayout recentDocumentViewer;

    /**
     * Path of the document shown in the tablet viewer, set by callPDFView; expand, share, edit,
     * fax and metadata saving all act on it.
     */
    private String recentDocumentFilePath;
    /**
     * Password returned by the PDF renderer for the shown document, passed to ExpandedPDFViewer;
     * callPDFView resets it to "" before each render.
     */
    private String pdfPassword;
    private int currentPage = 0;

    /**
     * Files collected from the incoming intent by handleImports; the import task is given this
     * same list when the user confirms.
     */
    List<IntentFileData> intentFileDataList = new ArrayList<>();
    WorkflowUtils workflowUtils = new WorkflowUtils();
    private String email = "support@vendor.example";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every start goes through the licence agreement: until it is accepted, the splash takes over.
        if (!PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SplashScreenActivity.EULA_KEY, false)) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
            return;
        }
        shouldResume = false;
        setContentView(R.layout.activity_main);

        // initializeControls must run before initializeMisc and the tablet setup, because they use
        // the adapters, views and managers it creates.
        initializeControls();
        initializeMisc();

        // Writes the default permission flags before any screen might read them.
        initPermPrefs();

        // Handle the FAQ and Getting Started Document
        Locale currentLocale = getResources().getConfiguration().locale;

        // sharedPreferences has to be assigned here, before handleFAQDocument and
        // handleGettingStartedDocument run, because both store their output paths in it.
        sharedPreferences = Funcs.getSharedPref(this);
        // Null on the first run, so the language half of the test below cannot fire until a
        // language has been stored once.
        String language = sharedPreferences.getString("DEVICE_LANGUAGE", null);


        // check if the app is opened for the first time, was upgraded or the device language changed
        if (sharedPreferences.getInt("APP_VERSION", 0) != Funcs.getCurrentAppVersionCode(this)
                || (language != null && !language.equals(currentLocale.getDisplayLanguage()))) {

            // The language is stored before the copies, so a failed copy does not leave the old
            // language behind.
            sharedPreferences.edit().putString("DEVICE_LANGUAGE", currentLocale.getDisplayLanguage()).apply();

            // Both copies always run; neither result short-circuits the other.
            boolean faqStatus = handleFAQDocument();
            boolean gsgStatus = handleGettingStartedDocument();
            // The version is stored only when both PDFs were copied; a failure stores 0, which
            // differs from any real version code, so the copy is retried on the next start.
            if (faqStatus && gsgStatus) {
                sharedPreferences.edit().putInt("APP_VERSION", Funcs.getCurrentAppVersionCode(this)).apply();
            } else {
                sharedPreferences.edit().putInt("APP_VERSION", 0).apply();
            }
        }

        // Tablets use a flat colored action bar with a custom view and set up the folder, document
        // and More panes in place.
        if (Funcs.isTablet(this)) {
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(R.color.dark_blue)));
            getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.dark_blue)));
            setupTabletNonUIStuff();
        } else {
            // Phones show a drawer icon as the home button; onOptionsItemSelected treats a press
            // as the slide-out toggle.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_menu);
            getSupportActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.rgb(40, 139, 213)));
            setupPhoneListeners();
            setupPhoneNonUIStuff();
        }

        // Runs after both branches because it needs wdm and adapter, which initializeControls
        // created for either device type.
        initializeWorkflows();

        // Registers this activity as the static workflow callback; onDestroy clears it again.
        WorkflowUtils.setWorkflowCallback(this);



        // Runs last so the UI exists before any import or Getting Started dialog appears.
        handleIntents(getIntent());

        new VerifyGoogle(this);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Used when the activity is already running, so a Getting Started link or shared file
        // reaching it a second time is still handled.
        handleIntents(intent);
    }

    private void handleIntents(Intent intent) {
        // An intent flagged NAVIGATE only brings this screen forward and skips both the Getting
        // Started and import paths.
        if (!intent.getBooleanExtra("NAVIGATE", false)) {
            // An intent with the Getting Started link's scheme opens the Getting Started document.
            // Everything else, a file or content URI included, goes through the import flow. A
            // plain launcher intent has no extras and no data, so initializeImports does nothing
            // for it.
            if ("open.getmore".equals(intent.getScheme())) {
                // On tablets the Getting Started PDF opens in the recent-document panel: clearing
                // the recent document makes callPDFView fall back to the stored Getting Started
                // path.
                if (Funcs.isTablet(this)) {
                    isGettingStarted = true;
                    Funcs.removeRecentDocument(MainActivity.this);
                    handleRecentDocuments(null);
                } else {
                    // Phones have no recent-document panel here, so a separate activity opens with
                    // the GettingStarted flag.
                    Intent recIntent = new Intent(this, RecentDocumentPhoneActivity.class);
                    recIntent.putExtra("GettingStarted", true);
                    startActivity(recIntent);
                }
            } else {
                try {
                    initializeImports(intent);
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e.getCause());
                    importsExceptions();
                }
            }
        }
    }

    /**
     * Fills in the permission flags, each set to false, only for keys that are missing, so values
     * already stored are kept. All the writes go into one editor and are saved by the single apply
     * at the end.
     */
    private void initPermPrefs() {
        SharedPreferences preferences = getSharedPreferences(getString(R.string.permission_prefs),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();

        // Check to see if this keyval exists, if not initialize it.
        if (!preferences.contains(getString(R.string.camera_nsa))) {
            editor.putBoolean(getString(R.string.camera_nsa), false);
        }

        if (!preferences.contains(getString(R.string.read_contacts_nsa))) {
            editor.putBoolean(getString(R.string.read_contacts_nsa), false);
        }

        if (!preferences.contains(getString(R.string.write_contacts_nsa))) {
            editor.putBoolean(getString(R.string.write_contacts_nsa), false);
        }

        if (!preferences.contains(getString(R.string.location_nsa))) {
            editor.putBoolean(getString(R.string.location_nsa), false);
        }

        if (!preferences.contains(getString(R.string.phone_nsa))) {
            editor.putBoolean(getString(R.string.phone_nsa), false);
        }

        if (!preferences.contains(getString(R.string.read_storage_nsa))) {
            editor.putBoolean(getString(R.string.read_storage_nsa), false);
        }

        if (!preferences.contains(getString(R.string.write_storage_nsa))) {
            editor.putBoolean(getString(R.string.write_storage_nsa), false);
        }

        // One apply saves all the missing keys together.
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Phones toggle the slide-out menu
        if (!Funcs.isTablet(this)) {
            // Any item, the home button included, toggles the menu; the title is cleared while the
            // menu is open and hideSlideout restores it.
            if (!slideOutExpanded) {
                slideout.setVisibility(View.VISIBLE);
                slideout_scroll.setVisibility(View.VISIBLE);
                slideout.setClickable(true);
                mainLayout.setClickable(false);
                getSupportActionBar().setTitle("");
                slideOutExpanded = true;
                transparency.setVisibility(View.VISIBLE);
            } else {
                hideSlideout();
            }
        }
        return true;
    }

    /**
     * Callback method used when a copy, move(cut) or merge operation ends.
     * Removes the fragment from view and shows the documents view again.
     *
     * @param requestType
     */
    @Override
    public void onCancel(int requestType) {

        // Each case removes the fragment and brings the file grid back; only the copy case also
        // makes the search box focusable again.
        switch (requestType) {
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY:
                getFragmentManager().beginTransaction().remove(documentsManipulationFragment).commit();
                documentsManipulationLayout.setVisibility(View.GONE);
                documentsInnerLayout.setVisibility(View.VISIBLE);
                searchTxt.setFocusable(true);
                break;

            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE:
                getFragmentManager().beginTransaction().remove(documentsManipulationFragment).commit();
                documentsManipulationLayout.setVisibility(View.GONE);
                documentsInnerLayout.setVisibility(View.VISIBLE);
                break;

            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE:
                getFragmentManager().beginTransaction().remove(documentsManipulationFragment).commit();
                documentsManipulationLayout.setVisibility(View.GONE);
                documentsInnerLayout.setVisibility(View.VISIBLE);
                Log.e(LOG_TAG, "onCancel: merge ");
                break;
        }
    }

    /**
     * Unable to perform requested operation
     *
     * @param requestType
     * @param errorCode
     */
    @Override
    public void onFailure(int requestType, int errorCode) {
        // Only a failed move reaches the user; copy and merge failures are only logged.
        switch (requestType) {
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY:
                Log.e(LOG_TAG, "onFailure: COPY");
                break;
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE:
                // errorCode is used directly as a string resource id for the dialog text.
                showInformationDialog(errorCode);
                break;
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE:
                Log.e(LOG_TAG, "onFailure: MERGE");
                break;
        }
    }

    /**
     * Callback method showing the result of a copy, move(cut) or merge operation
     *
     * @param requestType    operation that was performed
     * @param isCompleted    whether the operation succeeded
     * @param fromFolderName folder of the file that was copied, moved(cut) or merged
     * @param toFolderName   folder the file was copied or moved(cut) to, or null
     */
    @Override
    public void onResult(int requestType, boolean isCompleted, final String fromFolderName,
                         String toFolderName) {
        // Each case shows a success or failure message, and on success reloads the current folder
        // through notifyDocumentsChanges.
        switch (requestType) {
            case DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY:
                if (isCompleted) {
                    showInformationDialog(R.string.msg_file_copied_successfully);
                    documentsItemCallback.notifyDocumentsChanges();
                } else {
                    showInformationDialog(R.string.msg_file_copy_failed);
                }
                break;

            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE:
                if (isCompleted) {
                    showInformationDialog(R.string.msg_file_moved_successfully);
                    documentsItemCallback.notifyDocumentsChanges();
                } else {
                    showInformationDialog(R.string.msg_file_move_failed);
                }
                break;

            case DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE:
                if (isCompleted) {
                    showInformationDialog(R.string.msg_file_merged_successfully);
                    documentsItemCallback.notifyDocumentsChanges();
                } else {
                    showInformationDialog(R.string.msg_file_merge_failed);
                }
                break;
            default:
                break;
        }
        // Runs for every outcome, so the fragment is always removed and the grid shown again after
        // the message.
        onCancel(requestType);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Tablets replace the title with a custom view that fills the whole action bar.
        if (Funcs.isTablet(this)) {
            LayoutInflater inflater = LayoutInflater.from(this);
            View customActionBarView = inflater.inflate(R.layout.custom_action_bar, null);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.MATCH_PARENT);
            getSupportActionBar().setCustomView(customActionBarView, params);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back first closes the phone slide-out, then clears a selected grid item, then closes an
        // open tablet panel, and only after that asks to leave the app.
        if (!slideOutExpanded) {
            // The main adapter's selection is cleared before the filter adapter's, so one press
            // clears one of them.
            if (documentsFilesDisplayAdapter != null && documentsFilesDisplayAdapter.getSelectedDocument() != -1) {
                documentsFilesDisplayAdapter.setSelectedDocument(-1);
            } else if (documentsFilesDisplayFilterAdapter != null && documentsFilesDisplayFilterAdapter.getSelectedDocument() != -1) {
                documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
            } else if (expanded) {
                unHighlightFlyoutButtons();
                hideAllLayouts();
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            } else {
                // Confirming the dialog finishes the activity and also ends the process.
                CustomDialog exitMessage = new CustomDialog(MainActivity.this,
                        getString(R.string.confirm_exit), Funcs.getString(MainActivity.this, R.string.exit_message));
                exitMessage.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                        System.exit(0);
                    }
                });
                exitMessage.alertDialogBuilder.setNegativeButton(getString(R.string.cancel), null);
                exitMessage.create();
                exitMessage.show();
            }
        } else {
            hideSlideout();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Marks the first entry as selected in the navigation menu each time this screen returns
        // to the front.
        NavigationMenuActivity.setSelectedMenuItem(0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the static WorkflowUtils callback would still point at this finished
        // activity.
        WorkflowUtils.setWorkflowCallback(null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onactivity result start: req code=" + requestCode + ",result code=" + resultCode);
        String folderName;
        // Results from the metadata dialog are written only when the shown document is a PDF and
        // extras came back; any failure is logged.
        if (requestCode == METADATA_EDIT_REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                // The four fields are written one by one, each with "" as its second argument.
                if (Funcs.isPDFDocument(recentDocumentFilePath)) {
                    if (data.getExtras() != null) {
                        Bundle bundle = data.getExtras();
                        PDFEditUtility.setTitle(recentDocumentFilePath, "", bundle.getString("title"));
                        PDFEditUtility.setAuthor(recentDocumentFilePath, "", bundle.getString("author"));
                        PDFEditUtility.setOrigin(recentDocumentFilePath, "", bundle.getString("origin"));
                        PDFEditUtility.setComment(recentDocumentFilePath, "", bundle.getString("comments"));
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e.getCause());
            }
        } else if (requestCode == QUICK_FAX_INTENT_REQUEST && resultCode == RESULT_OK) {
            // The fax is sent only for a PDF, and the result text is compared, ignoring case,
            // against the fixed completion message to pick the toast.
            File file = new File(recentDocumentFilePath);

            if (Funcs.isPDFDocument(file.getName()))
                new QuickFax(this).sendFax(file.getAbsolutePath(), "", data, new QuickFax.QuickFaxCallback() {
                    @Override
                    public void onSendFax(String result) {
                        Log.d("FAX RESULT", result);
                        if (result.equalsIgnoreCase("File Fax Completed.")) {
                            Funcs.toast(MainActivity.this, getString(R.string.fax_success));
                        } else {
                            Funcs.toast(MainActivity.this, getString(R.string.fax_error));
                        }
                    }
                });
        } else if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Request 1 comes from createWorkflowButtonPressed; a workflow id of 0 or less
                // means nothing was saved, so the list is left alone.
                long workflowId = data.getLongExtra("WORKFLOW_ID", 0);
                if (workflowId > 0) {
                    Workflow workflow = wdm.getWorkflow(workflowId);
                    Drawable image = Funcs.getDrawableForWorkflow(workflow, this);
                    // The reloaded workflow overwrites the last entry of values rather than being
                    // appended.
                    values.set(values.size() - 1, new WorkflowItem(workflow, image));
                    adapter.notifyDataSetChanged();
                }
            }
            // The slide-out is closed whatever the result code.
            hideSlideout();
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                // Request 3 comes from runOrEditWorkflowButtonPressed; a returned POSITION of 0 or
                // more updates that single row, and otherwise the whole list is reloaded.
                int position = data.getIntExtra("POSITION", -1);
                if (position >= 0) {
                    long workflowId = data.getLongExtra("WORKFLOW_ID", 0);
                    if (workflowId > 0) {
                        Workflow workflow = wdm.getWorkflow(workflowId);
                        Drawable image = Funcs.getDrawableForWorkflow(workflow, this);
                        // After the row is replaced, clearing the selection refreshes the grid.
                        values.set(position, new WorkflowItem(workflow, image));
                        adapter.setSelectedWorkflow(-1);
                    }
                } else {
                    // Covers results that carry no POSITION, so the full list is read again from
                    // the dataset.
                    initializeWorkflows();
                }
            }
            hideSlideout();
        } else if (requestCode == ADD_NEW_FOLDER) {
            if (resultCode == RESULT_OK) {
                String name = data.getStringExtra("NAME");
                if (fileOperationManager.createFolder(name, ColorMapping.getGray())) {
                    getFoldersData();
                    documentsLeftPaneTabletAdapter.notifyDataSetChanged();
                    // count - 1 is the add-new item, which getFoldersData always puts last, so the
                    // list scrolls to the bottom where the new folder appears.
                    list.smoothScrollToPosition(documentsLeftPaneTabletAdapter.getCount() - 1);
                } else {
                    showInformationDialog(R.string.folder_name_exists_case);
                }
            }
        } else if (requestCode == 6) {
            // Request 6 has three outcomes: RESULT_OK removes the folder at POSITION, result 2
            // reloads all folders, and result 3 reloads them on tablets or renames the folder on
            // phones.
            if (resultCode == RESULT_OK) {
                int index = data.getIntExtra("POSITION", -1);
                // POSITION is used unchecked as an index into documentValues.
                documentValues.remove(index);
                documentsLeftPaneTabletAdapter.notifyDataSetChanged();
            } else if (resultCode == 2) {
                getFoldersData();
                documentsLeftPaneTabletAdapter.notifyDataSetChanged();
            } else if (resultCode == 3) {
                // NEW_NAME is read for both branches, but only the phone branch renames; the
                // tablet branch just reloads the folder list.
                String newName = data.getStringExtra("NEW_NAME");
                if (Funcs.isTablet(this)) {
                    getFoldersData();
                    documentsLeftPaneTabletAdapter.notifyDataSetChanged();
                } else {
                    folderName = data.getStringExtra("NAME");
                    fileOperationManager.renameFolder(folderName, newName);
                }
            }
        }
    }

    /**
     * Create the "add new" item of the document folder list
     */
    private void initializeMisc() {
        // getFoldersData appends this item, so it must exist before the first folder load.
        addNewItem = new DocumentItem(Funcs.getString(this, R.string.add_new), getResources().getDrawable(R.drawable.ic_wf_create_new));
    }

    /**
     * create the controls to be added in main Screen like Buttons,list etc.
     */
    public void initializeControls() {
        // Creates the managers, makes sure the Inbox folder exists, then finds the views for
        // whichever layout was inflated; tablet and phone layouts share some ids but map them to
        // different view types.
        fileOperationManager = new FileOperationManager(this);
        // The cast assumes getFolderDisplayList returns an ArrayList.
        folderList = (ArrayList<FolderData>) fileOperationManager.getFolderDisplayList();

        // The Inbox is created, gray, on the first start; later starts find it and skip this.
        if (!fileOperationManager.doesFolderExist(Funcs.getString(this, R.string.inbox)))
            fileOperationManager.createFolder(Funcs.getString(this, R.string.inbox), ColorMapping.getGray());

        // Discovery setup failures are logged and startup continues, so deviceDiscoveryManager can
        // stay null.
        try {
            deviceDiscoveryManager = DeviceDiscoveryManager.getInstance(this);
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e("EXCEPTION", "Exception (Creating Discovery Manager): " + ex.getMessage());
        }

        TextView versionText = (TextView) findViewById(R.id.buildId);
        versionText.setText(String.format(getString(R.string.version), Funcs.getVersionNumber(this)));
        if (Funcs.isTablet(this)) {
            TextView copyText = (TextView) findViewById(R.id.copyright_line_2);
            copyText.setText(String.format(getString(R.string.copyright_phone), String.valueOf(Funcs.getCurrentYear())));

            // Tablet UI
            recentDocumentLayout = (AnimatedRelativeLayout) findViewById(R.id.recentDocumentLayout);
            recentDocumentViewer = (FrameLayout) findViewById(R.id.pdfViewer);
            recentDocumentNameTablet = (TextView) findViewById(R.id.recentDocumentNameTablet);
            documentsLayout = (AnimatedLinearLayout) findViewById(R.id.documentsLayout);
            devicesLayout = (AnimatedFrgLinearLayout) findViewById(R.id.devicesLayoutNew);
            devicesLayout.setActivity(this);

            accountsLayout = (AnimatedFrgLinearLayout) findViewById(R.id.accountsLayoutNew);
            accountsLayout.setActivity(this);
            moreLayout = (AnimatedRelativeLayout) findViewById(R.id.moreLayout);
            recentDocumentBtn = (Button) findViewById(R.id.recentDocumentBtn);
            expandBtn = (ImageButton) findViewById(R.id.expandBtn);
            shareBtn = (ImageButton) findViewById(R.id.shareBtn);
            editBtn = (ImageButton) findViewById(R.id.editBtn);
            deleteBtn = (ImageButton) findViewById(R.id.deleteBtn);
            documentsBtn = (Button) findViewById(R.id.documentsBtn);
            devicesBtn = (Button) findViewById(R.id.devicesBtn);
            accountsBtn = (Button) findViewById(R.id.accountsBtn);
            moreBtn = (Button) findViewById(R.id.moreBtn);

            documentsManipulationLayout = (LinearLayout) findViewById(R.id.documentsManipulationLayout);
            documentsInnerLayout = (LinearLayout) findViewById(R.id.documentsInnerLayout);

            //Documents View
            flyout = (LinearLayout) findViewById(R.id.flyout);
            logList = (ListView) findViewById(R.id.logList);
            logValues = new ArrayList<>();
            // The log adapter is attached later in setupTabletNonUIStuff.
            logAdapter = new LogAdapter(this, R.layout.item_log, logValues);
            documentsGridView = (GridView) findViewById(R.id.documentsGridView);
            emptyPlaceHolder = (TextView) findViewById(R.id.emptyPlaceHolder);
            header = (TextView) findViewById(R.id.header);
            searchTxt = (SearchView) findViewById(R.id.searchTxt);

            list = (ListView) findViewById(R.id.list);

            fileList = new ArrayList<>();
            directoryList = new ArrayList<>();
            directoryList = new ArrayList<>();

            // For Tablets
            wdm = new WorkflowDatasetManager(this);
            if (Funcs.isTablet(this)) {
                adapter = new WorkflowAdapter(this, R.layout.item_gridview, values);
                adapter.setCallback(this);
                gridView = (GridView) findViewById(R.id.gridView);

                // Portrait gives 2 workflow columns and 1 document column, landscape 3 and 2;
                // onConfigurationChanged applies the same pairs on rotation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    gridView.setNumColumns(2);
                    documentsGridView.setNumColumns(1);
                } else {
                    gridView.setNumColumns(3);
                    documentsGridView.setNumColumns(2);
                }

                gridView.setAdapter(adapter);
                // Any scroll state change clears the selected workflow.
                gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                        adapter.setSelectedWorkflow(-1);
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    }
                });
            } else {
                adapter = new WorkflowAdapter(this, R.layout.item_workflow, values);
                adapter.setCallback(this);
                ((ListView) findViewById(R.id.list)).setAdapter(adapter);
            }

            // Folder icons are appended to this list by displayFolderList.
            folderColors = new ArrayList<>();
            // Deletes the current recent document after confirmation, then clears it, redraws the
            // panel and reloads the folder the file was in.
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    CustomDialog deleteDialog = new CustomDialog(MainActivity.this, R.string.delete_header, R.string.confirm_delete);
                    deleteDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The recent-document record is read as path, folder name and file
                            // name; deletion needs the folder and the name, at indices 1 and 2.
                            String[] fileData = Funcs.getRecentDocumentFile(MainActivity.this);
                            if (fileData.length > 0 && fileData[0] != null) {
                                // On success the recent-document record is cleared before the
                                // panel is redrawn, so callPDFView falls back to the FAQ or
                                // Getting Started PDF.
                                if (fileOperationManager.deleteFile(fileData[1], fileData[2])) {
                                    Funcs.removeRecentDocument(MainActivity.this);
                                    handleRecentDocuments(null);
                                    handleRecentDocuments(null);
                                    // The folder that held the file is reloaded into the grid,
                                    // even if another folder was shown before.
                                    updateFileList(fileData[1]);
                                    Log.d("DELETED", "File deleted!");
                                } else {
                                    Log.d(TAG, "Problem while deleting this file");
                                }
                            }
                        }
                    });
                    deleteDialog.setNegativeButton(R.string.cancel, null);
                    deleteDialog.createAndShow();
                }
            });

        } else {
            // For Phones
            // Workflows View
            this.transparency = findViewById(R.id.transparency);
            // Phone branch: the workflow list sits under a slide-out menu and a transparency
            // overlay that closes the menu when tapped.
            this.list = (ListView) findViewById(R.id.list);
            this.mainLayout = findViewById(R.id.mainLayout);
            this.slideout = (SlidingLinearLayout) findViewById(R.id.slideout);
            this.slideout_scroll = (ScrollView) findViewById(R.id.slideoutscroll);

            // The show animation slides in from Funcs.From_x_axis, and fill-after keeps the menu
            // at its end position.
            Animation animation_show = new TranslateAnimation(Funcs.From_x_axis, 0, 0, 0);
            animation_show.setDuration(Funcs.Anim_Duration);
            animation_show.setFillAfter(true);

            Animation animation_hide = new TranslateAnimation(0, Funcs.To_x_axis, 0, 0);
            // The hide animation slides to Funcs.To_x_axis and then removes the scroll container
            // from layout.
            animation_hide.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Runs only after the slide has finished, so the menu stays visible while it
                    // moves out.
                    slideout_scroll.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animation_hide.setDuration(Funcs.Anim_Duration);
            animation_hide.setFillAfter(true);

            this.slideout.setAnimationOnShow(animation_show);
            this.slideout.setAnimationOnHide(animation_hide);

            // Each menu row gets this activity as its click listener in setupPhoneListeners;
            // onClick routes by these view ids.
            workflowsPhoneLayout = (LinearLayout) findViewById(R.id.workflowsLayout);
            recentDocumentPhoneLayout = (LinearLayout) findViewById(R.id.recentDocumentLayout);
            documentsPhoneLayout = (LinearLayout) findViewById(R.id.documentsLayout);
            devicesPhoneLayout = (LinearLayout) findViewById(R.id.devicesLayout);
            accountsPhoneLayout = (LinearLayout) findViewById(R.id.accountsLayout);
            morePhoneLayout = (LinearLayout) findViewById(R.id.moreLayout);

            // Phones always use the single-column list layout for workflows.
            wdm = new WorkflowDatasetManager(this);
            adapter = new WorkflowAdapter(this, R.layout.item_workflow, values);
            adapter.setCallback(this);
            this.list.setAdapter(adapter);

            // Phones attach a fresh, empty log list here.
            ArrayList<LogItem> logValues = new ArrayList<>();
            logList = (ListView) findViewById(R.id.logList);
            logAdapter = new LogAdapter(this, R.layout.item_log, logValues);
            logList.setAdapter(logAdapter);
        }
    }

    /**
     * Copies the bundled FAQ PDF from raw resources into the files directory, replacing any
     * earlier copy, and returns true only if every byte was written. The stored FAQ_DOC_LOCATION
     * path is updated only after a full copy, and both streams are closed in the finally block
     * whatever happened.
     */
    private boolean handleFAQDocument() {
        // Update the FAQ Document
        InputStream inputStream = getResources().openRawResource(R.raw.faq);
        // The copy sits at a fixed name in the app's private files directory, so each refresh
        // overwrites the same file.
        File outFile = new File(getFilesDir() + File.separator + faqFileName);
        if (outFile.exists()) {
            // Get rid of the old file
            outFile.delete();
        }

        boolean copyStatus = false;

        FileOutputStream fileOutputStream = null;
        try {
            // Copies in 1024-byte chunks; read returns -1 at the end of the resource, which ends
            // the loop.
            byte[] buffer = new byte[1024];
            int size = 0;

            fileOutputStream = new FileOutputStream(outFile.getAbsolutePath());

            while ((size = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, size);
            }
            copyStatus = true;
            // The path is saved only after the loop finishes without an exception, so a
            // half-written file is never recorded.
            sharedPreferences.edit().putString("FAQ_DOC_LOCATION", outFile.getAbsolutePath()).apply();
        } catch (Exception ex) {
            Log.e(TAG, ex.getMessage(), ex.getCause());
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not stop the
            // other.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex.getCause());
                }
            }

            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception ex) {
                    Log.e(TAG, ex.getMessage(), ex.getCause());
                }
            }
        }
        return copyStatus;
    }

    /**
     * Same copy as handleFAQDocument for the Getting Started PDF, storing GSG_DOC_LOCATION. Here
     * the inner finally closes both streams, and the outer catch closes the input quietly for the
     * case where the output file could not even be opened.
     */
    private boolean handleGettingStartedDocument() {
        // Update the Getting Started Document
        InputStream inputStream = getResources().openRawResource(R.raw.gs);
        File outFile = new File(getFilesDir() + File.separator + gettingStartedFileName);
        if (outFile.exists()) {
            // Get rid of the old file
            outFile.delete();
        }

        boolean copyStatus = false;

        try {
            // If this constructor throws, the inner finally is never reached, which is why the
            // catch below closes the input.
            FileOutputStream fileOutputStream = new FileOutputStream(outFile.getAbsolutePath());

            try {
                byte[] buffer = new byte[1024];
                int size = 0;

                // 1024-byte chunks until read returns -1.
                while ((size = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, size);
                }
                copyStatus = true;
                sharedPreferences.edit().putString("GSG_DOC_LOCATION", outFile.getAbsolutePath()).apply();
            } finally {
                // A failed close here is an IOException, caught and logged below, with copyStatus
                // unchanged.
                inputStream.close();
                fileOutputStream.close();
            }
        } catch (IOException ex) {
            Log.e(TAG, ex.getMessage(), ex.getCause());
            // Closing twice is harmless for an input stream that is already closed.
            closeQuietly(inputStream);
        }

        return copyStatus;
    }

    /**
     * Phone menu rows and the overlay all go through onClick; a scroll of the workflow list clears
     * its selection.
     */
    public void setupPhoneListeners() {
        workflowsPhoneLayout.setOnClickListener(this);
        recentDocumentPhoneLayout.setOnClickListener(this);
        documentsPhoneLayout.setOnClickListener(this);
        devicesPhoneLayout.setOnClickListener(this);
        accountsPhoneLayout.setOnClickListener(this);
        morePhoneLayout.setOnClickListener(this);
        // A tap on the overlay matches no case in onClick, so it only hides the slide-out.
        this.transparency.setOnClickListener(this);
        this.list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                adapter.setSelectedWorkflow(-1);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    public void setupPhoneNonUIStuff() {
        dm = new DeviceManager(this);
    }

    /**
     * Tablet-only setup: loads the folder pane, wires the two grid adapters, the search box and
     * the file-operation callbacks, and fills the More list. It relies on initializeControls for
     * the views, folderColors and adapters and on initializeMisc for addNewItem.
     */
    public void setupTabletNonUIStuff() {
        logList.setAdapter(logAdapter);
        // Fills documentValues before the folder adapter is created over it.
        getFoldersData();
        fileList = new ArrayList<>();
        gridValues = new ArrayList<>();

        // Callbacks from grid items: opening a file makes it the recent document, and copy, move
        // and merge each swap the grid for a DocumentsManipulationFragment that later reports back
        // through onResult, onFailure and onCancel.
        documentsItemCallback = new DocumentsItemCallback() {
            @Override
            public void onItemClickAction(FileItem fileItem) {
                // Stores the tapped file as the recent document, then toggles the recent-document
                // panel to show it.
                Funcs.updateRecentDocLocation(context, fileItem.getFilePath(), fileItem.getParentFolderName(),
                        fileItem.getFileName());
                handleRecentDocuments(null);
            }

            @Override
            public void notifyDocumentsChanges() {
                // Reloads whichever folder the grid currently shows.
                updateFileList(currentFolder);
            }

            @Override
            public void documentCopy(String filePath, String folderName, String fileName) {
                // The fragment gets the source folder, name and path, with copyFlag true.
                Bundle bundle = new Bundle();
                bundle.putString("fromFolderName", folderName);
                bundle.putString("fromFileName", fileName);
                bundle.putBoolean("copyFlag", true);
                bundle.putString("filePath", filePath);
                // Selects the copy case in onResult, onFailure and onCancel.
                bundle.putInt("REQUEST_CODE", DocumentsManipulationFragment.REQUEST_CODE_DOC_COPY);
                documentsManipulationFragment = new DocumentsManipulationFragment();
                documentsManipulationFragment.setArguments(bundle);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.documentsManipulationLayout, documentsManipulationFragment);
                documentsInnerLayout.setVisibility(View.GONE);
                documentsManipulationLayout.setVisibility(View.VISIBLE);
                fragmentTransaction.setCustomAnimations(R.animator.slide_up, 0);
                fragmentTransaction.addToBackStack(null);
                // Added to the back stack, so Back can also pop the fragment.
                fragmentTransaction.commit();
            }

            @Override
            public void documentsMove(String folderName, String fileName) {
                Bundle bundle = new Bundle();
                bundle.putString("fromFolderName", folderName);
                bundle.putString("fromFileName", fileName);
                bundle.putBoolean("copyFlag", false);
                // No filePath is passed for a move.
                bundle.putInt("REQUEST_CODE", DocumentsManipulationFragment.REQUEST_CODE_DOC_MOVE);
                documentsManipulationFragment = new DocumentsManipulationFragment();
                documentsManipulationFragment.setArguments(bundle);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.documentsManipulationLayout, documentsManipulationFragment);
                fragmentTransaction.setCustomAnimations(R.animator.slide_up, 0);
                fragmentTransaction.addToBackStack(null);
                documentsInnerLayout.setVisibility(View.GONE);
                documentsManipulationLayout.setVisibility(View.VISIBLE);
                fragmentTransaction.commit();
            }

            @Override
            public void documentMerge(FileItem data) {
                Bundle bundle = new Bundle();
                bundle.putString("fromFolderName", data.getParentFolderName());
                bundle.putString("fromFileName", data.getFileName());
                bundle.putString("filePath", data.getFilePath());
                bundle.putBoolean("mergeFlag", true);
                bundle.putInt("REQUEST_CODE", DocumentsManipulationFragment.REQUEST_CODE_DOC_MERGE);
                documentsManipulationFragment = new DocumentsManipulationFragment();
                documentsManipulationFragment.setArguments(bundle);
                fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.documentsManipulationLayout, documentsManipulationFragment);
                documentsInnerLayout.setVisibility(View.GONE);
                documentsManipulationLayout.setVisibility(View.VISIBLE);
                fragmentTransaction.setCustomAnimations(R.animator.slide_up, 0);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            }
        };

        // The folder pane reports clicks through the DocumentsCallback methods of this activity,
        // such as updateFileList and showNewFolderDialog.
        documentsLeftPaneTabletAdapter = new DocumentsLeftPaneTabletAdapter(this, R.layout.item_document, documentValues);
        documentsLeftPaneTabletAdapter.setDocumentsCallback(this);

        list.setAdapter(documentsLeftPaneTabletAdapter);

        // Both adapters share one item callback; only the backing list differs.
        documentsFilesDisplayAdapter = new DocumentsFilesDisplayAdapter(MainActivity.this,
                R.layout.item_document_grid, gridValues, documentsItemCallback);
        documentsFilesDisplayFilterAdapter = new DocumentsFilesDisplayAdapter(MainActivity.this,
                R.layout.item_document_grid, filteredGridValues, documentsItemCallback);

        //setting the adapter of the gridview
        documentsGridView.setAdapter(documentsFilesDisplayAdapter);
        // The placeholder shows whenever the current adapter is empty, filtered results included.
        documentsGridView.setEmptyView(emptyPlaceHolder);

        // Clears the selection on whichever adapter the grid holds at that moment, main or
        // filtered.
        documentsGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                ((DocumentsFilesDisplayAdapter) documentsGridView.getAdapter()).setSelectedDocument(-1);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Submitting only hides the keyboard; all filtering happens as the text changes.
        searchTxt.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchTxt.clearFocus();
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Stored trimmed, so a query of only spaces counts as empty.
                documentSearchText = s.trim();
                if (s.trim().length() > 0) {
                    filter(gridValues, s.trim());
                    // Example: query "scan" over gridValues holding "Scan_01.pdf" and "notes.jpg"
                    // leaves only "Scan_01.pdf" in the filtered list, which the grid then shows.
                    documentsGridView.setAdapter(documentsFilesDisplayFilterAdapter);
                } else {
                    // Clearing the query drops any selection and puts the full list back.
                    if (documentsFilesDisplayAdapter.getSelectedDocument() != -1) {
                        documentsFilesDisplayAdapter.setSelectedDocument(-1);
                    }
                    documentsGridView.setAdapter(documentsFilesDisplayAdapter);
                }
                // Returning false leaves the SearchView free to run its own text handling as well.
                return false;
            }
        });

        dm = new DeviceManager(this);

        // Setup the More Tab
        ArrayList<String> moreItems = new ArrayList<>();
        // The click handler below relies on this order: position 0 Getting Started, 1 FAQ, 2
        // support page, 3 contact e-mail, 4 terms.
        moreItems.add(Funcs.getString(this, R.string.getting_started));
        moreItems.add(Funcs.getString(this, R.string.faq));
        moreItems.add(Funcs.getString(this, R.string.xerox_mobile_support));
        moreItems.add(Funcs.getString(this, R.string.contact_us) + " " + email);
        moreItems.add(Funcs.getString(this, R.string.SDE_TERMS_CONDITIONS));

        ListView moreList = (ListView) findViewById(R.id.moreList);
        ArrayAdapter<String> moreArrayAdapter = new ArrayAdapter<String>(this, R.layout.item_more, R.id.itemname, moreItems);
        moreList.setAdapter(moreArrayAdapter);
        // Getting Started and FAQ both clear the recent document so callPDFView shows one of the
        // bundled PDFs; isGettingStarted picks which one.
        moreList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reset on every tap, so only position 0 leaves it true.
                isGettingStarted = false;
                switch (position) {
                    case 0:
                        // Getting started
                        isGettingStarted = true;
                        Funcs.removeRecentDocument(MainActivity.this);
                        handleRecentDocuments(null);
                        break;

                    case 1:
                        // FAQ
                        Funcs.removeRecentDocument(MainActivity.this);
                        // The FAQ path is the fallback when isGettingStarted is false.
                        handleRecentDocuments(null);
                        break;

                    case 2:
                        // Mobile Support
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/support")));
                        break;

                    case 3:
                        // Contact Us
                        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        // A plain-text send intent addressed to one fixed recipient, opened
                        // through a chooser with an empty title.
                        emailIntent.setType("text/plain");
                        final String[] emails = {"support@vendor.example"};
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, emails);
                        startActivity(Intent.createChooser(emailIntent, ""));
                        break;

                    case 4:
                        // SDE Terms clicked
                        startActivity(new Intent(MainActivity.this, EulaActivity.class));
                        break;

                    default:
                        break;

                }
            }
        });
    }

    /**
     * Reloads values from the workflow dataset and notifies the adapter. An empty dataset gets
     * three default workflows: scan to Inbox, scan to the public camera folder and scan to e-mail.
     * Each is saved before being listed, and an exception stops the rest of the defaults but keeps
     * those already added.
     */
    public void initializeWorkflows() {
        List<Workflow> workflows = wdm.getAllWorkflows();
        // Cleared before the defaults are built, so a failure still leaves the list holding only
        // what was added.
        values.clear();

        // A null list or an empty one both count as no workflows yet.
        if (workflows == null || workflows.size() <= 0) {
            workflows = new ArrayList<>();
            try {
                // Set up the default workflows
                // Scan to Inbox Workflow
                workflow = new Workflow();
                workflow.setWorkflowName(Funcs.getString(this, R.string.scan_inbox));
                workflow.setDescription(Funcs.getString(this, R.string.scan_to_inbox_description));
                workflow.setFileFormat(Funcs.getString(this, R.string.pdf));
                workflow.setResolution(Funcs.getString(this, R.string.high));
                workflow.setMediaSize(Funcs.getString(this, R.string.tabloid));
                workflow.setColor(true);
                ArrayList<WorkflowAccount> accounts = new ArrayList<>();
                accounts.add(new WorkflowAccount(workflow.getWorkflowId(), Funcs.getString(this, R.string.inbox), 1, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
                workflow.setAccounts(accounts);

                // The workflow field is reused for each default in turn.
                wdm.saveWorkflow(workflow);
                workflows.add(workflow);

                // Scan To Photos Workflow
                workflow = new Workflow();
                workflow.setWorkflowName(Funcs.getString(this, R.string.scan_photos));
                workflow.setDescription(Funcs.getString(this, R.string.scan_to_photos_description));
                workflow.setFileFormat(Funcs.getString(this, R.string.jpeg));
                workflow.setResolution(Funcs.getString(this, R.string.high));
                workflow.setMediaSize(Funcs.getString(this, R.string.tabloid));
                workflow.setColor(true);
                accounts = new ArrayList<>();
                // This default stores into the public camera directory path resolved on this
                // device.
                accounts.add(new WorkflowAccount(workflow.getWorkflowId(), Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString(), 1, WorkflowAccount.ExtraFlag.LOCAL_STORAGE));
                workflow.setAccounts(accounts);
                wdm.saveWorkflow(workflow);
                workflows.add(workflow);

                // Scan to Email
                workflow = new Workflow();
                workflow.setWorkflowName(Funcs.getString(this, R.string.scan_email));
                workflow.setDescription(Funcs.getString(this, R.string.scan_to_email_description));
                workflow.setFileFormat(Funcs.getString(this, R.string.pdf));
                workflow.setResolution("Standard");
                workflow.setMediaSize(Funcs.getString(this, R.string.legal));
                workflow.setColor(true);
                accounts = new ArrayList<>();
                // The e-mail default has an empty account name and is flagged QUICK_TYPE_EMAIL.
                accounts.add(new WorkflowAccount(workflow.getWorkflowId(), "", 1, WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL));
                workflow.setAccounts(accounts);
                wdm.saveWorkflow(workflow);
                workflows.add(workflow);

            } catch (Exception ex) {
                // A failure only prints the stack trace, so later defaults are skipped without
                // notice.
                ex.printStackTrace();
            }
        }

        if (workflows != null) {
            // Workflows with id 1, 2 or 3 get their names re-read from resources so they follow
            // the current language; all others keep their stored names.
            for (Workflow workflow : workflows) {
                // Check for default workflows and localize names
                if (workflow.getWorkflowId() == 1) {
                    // The new name is set on the in-memory object only; it is not saved back.
                    workflow.setWorkflowName(Funcs.getString(context, R.string.scan_inbox));
                    values.add(new WorkflowItem(workflow, Funcs.getDrawableForWorkflow(workflow, this)));
                } else if (workflow.getWorkflowId() == 2) {
                    workflow.setWorkflowName(Funcs.getString(context, R.string.scan_photos));
                    values.add(new WorkflowItem(workflow, Funcs.getDrawableForWorkflow(workflow, this)));
                } else if (workflow.getWorkflowId() == 3) {
                    workflow.setWorkflowName(Funcs.getString(context, R.string.scan_email));
                    values.add(new WorkflowItem(workflow, Funcs.getDrawableForWorkflow(workflow, this)));
                } else {
                    values.add(new WorkflowItem(workflow, Funcs.getDrawableForWorkflow(workflow, this)));
                }
            }
        }

        // The adapter shares values, so one notify after the rebuild is enough.
        adapter.notifyDataSetChanged();
    }

    /**
     * Toggles the More panel in the same way as the other handleXxx methods. Example: with Devices
     * open, currentlyExpanded holds the devices title, so pressing More hides every panel and
     * shows More with expanded still true; pressing More again finds its own title and closes it,
     * bringing back the workflow grid.
     */
    public void handleMore(View view) {
        // Keeps the flyout buttons above the panel that is about to slide in.
        flyout.bringToFront();

        // Nothing open: show this panel and hide the workflow grid.
        if (!expanded) {
            flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
            moreBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_more_sel), null, null, null);
            moreLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            moreLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            moreLayout.setVisibility(View.VISIBLE);
            expanded = true;
            currentlyExpanded = Funcs.getString(this, R.string.more);
            gridView.setVisibility(View.GONE);
        } else {
            unHighlightFlyoutButtons();
            hideAllLayouts();
            // An empty title or this panel's own title means a second press, so everything closes.
            if (currentlyExpanded.equals("") || currentlyExpanded.equals(Funcs.getString(this, R.string.more))) {
                flyout.setBackgroundResource(R.drawable.rounded_linear_layout_blue);
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_more_unsel), null, null, null);
                moreLayout.setVisibility(View.GONE);
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            } else {
                // Another panel was open: it was hidden above and this one replaces it, and the
                // grid stays hidden.
                flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
                moreBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_more_sel), null, null, null);
                moreLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                moreLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                moreLayout.setVisibility(View.VISIBLE);
                expanded = true;
                currentlyExpanded = Funcs.getString(this, R.string.more);
            }
        }
    }

    /**
     * Same toggle as handleMore, applied to the accounts panel and its currentlyExpanded title.
     */
    public void handleAccounts(View view) {
        flyout.bringToFront();

        if (!expanded) {
            flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
            accountsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_accounts_sel), null, null, null);
            accountsLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            accountsLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            accountsLayout.setVisibility(View.VISIBLE);

            expanded = true;
            currentlyExpanded = Funcs.getString(this, R.string.accounts);
            gridView.setVisibility(View.GONE);
        } else {
            unHighlightFlyoutButtons();
            hideAllLayouts();
            if (currentlyExpanded.equals("") || currentlyExpanded.equals(Funcs.getString(this, R.string.accounts))) {
                flyout.setBackgroundResource(R.drawable.rounded_linear_layout_blue);
                accountsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_accounts_unsel), null, null, null);
                accountsLayout.setVisibility(View.GONE);
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            } else {
                flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
                accountsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_accounts_sel), null, null, null);
                accountsLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                accountsLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                accountsLayout.setVisibility(View.VISIBLE);

                expanded = true;
                currentlyExpanded = Funcs.getString(this, R.string.accounts);
            }
        }
    }

    /**
     * Same toggle as handleMore, applied to the devices panel.
     */
    public void handleDevices(View view) {
        flyout.bringToFront();
        if (!expanded) {
            flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
            devicesBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_printer_sel), null, null, null);
            devicesLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            devicesLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            devicesLayout.setVisibility(View.VISIBLE);

            expanded = true;
            currentlyExpanded = Funcs.getString(this, R.string.devices);
            gridView.setVisibility(View.GONE);
        } else {
            unHighlightFlyoutButtons();
            hideAllLayouts();
            if (currentlyExpanded.equals("") || currentlyExpanded.equals(Funcs.getString(this, R.string.devices))) {
                flyout.setBackgroundResource(R.drawable.rounded_linear_layout_blue);
                devicesBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_printer_unsel), null, null, null);
                devicesLayout.setVisibility(View.GONE);
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            } else {
                flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
                devicesBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_printer_sel), null, null, null);
                devicesLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                devicesLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                devicesLayout.setVisibility(View.VISIBLE);

                expanded = true;
                currentlyExpanded = Funcs.getString(this, R.string.devices);
            }
        }
    }

    /**
     * Same toggle as handleMore, with the condition written the other way round; opening the panel
     * also resets it to the Inbox with an empty search.
     */
    public void handleDocuments(View view) {
        flyout.bringToFront();
        if (!expanded) {
            flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
            documentsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_folder_sel), null, null, null);
            documentsLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            documentsLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            documentsLayout.setVisibility(View.VISIBLE);

            // The grid is shown in place of any copy, move or merge fragment container left open
            // before.
            documentsManipulationLayout.setVisibility(View.GONE);
            documentsInnerLayout.setVisibility(View.VISIBLE);

            expanded = true;
            currentlyExpanded = Funcs.getString(this, R.string.documents);
            gridView.setVisibility(View.GONE);
            // Index 0 is the Inbox because getFoldersData inserts it first.
            documentsLeftPaneTabletAdapter.setSelectedFolder(0);
            updateFileList(Funcs.getString(this, R.string.inbox));
            searchTxt.setQuery("", false);
        } else {
            unHighlightFlyoutButtons();
            hideAllLayouts();
            // True only when a different panel was open, which switches to Documents instead of
            // closing.
            if (!currentlyExpanded.equals("") && !currentlyExpanded.equals(Funcs.getString(this, R.string.documents))) {
                flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
                documentsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_folder_sel), null, null, null);
                documentsLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                documentsLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                documentsLayout.setVisibility(View.VISIBLE);

                documentsManipulationLayout.setVisibility(View.GONE);
                documentsInnerLayout.setVisibility(View.VISIBLE);

                expanded = true;
                currentlyExpanded = Funcs.getString(this, R.string.documents);
                documentsLeftPaneTabletAdapter.setSelectedFolder(0);
                updateFileList(Funcs.getString(this, R.string.inbox));
                searchTxt.setQuery("", false);
            } else {
                // Closing the panel clears any grid selection on both adapters.
                if (documentsFilesDisplayAdapter != null && documentsFilesDisplayAdapter.getSelectedDocument() != -1) {
                    documentsFilesDisplayAdapter.setSelectedDocument(-1);
                }
                if (documentsFilesDisplayFilterAdapter != null && documentsFilesDisplayFilterAdapter.getSelectedDocument() != -1) {
                    documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
                }

                flyout.setBackgroundResource(R.drawable.rounded_linear_layout_blue);
                documentsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_recent_doc_sel), null, null, null);
                documentsLayout.setVisibility(View.GONE);
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Opens the current document full screen; for a PDF it also passes the password from rendering
     * and currentPage.
     */
    public void onExpandBtn(View view) {
        File file = new File(recentDocumentFilePath);
        Intent intent = new Intent(this, ExpandedPDFViewer.class);
        intent.putExtra("EXP_PDF_VIEW", recentDocumentFilePath);
        // Non-PDF files get only the path.
        if (Funcs.isPDFDocument(file.getName())) {
            intent.putExtra("password", pdfPassword);
            intent.putExtra("pageNo", currentPage);
        }
        startActivity(intent);
    }

    /**
     * Offers e-mail, print and open-in for the current document in a list dialog; each row starts
     * its action and then dismisses the dialog.
     */
    public void onShareBtn(View v) {
        View layout = getLayoutInflater().inflate(R.layout.generic_list, null, false);
        final ListView listView = (ListView) layout.findViewById(R.id.list);

        // The click handler below depends on this order: 0 e-mail, 1 print, 2 open in.
        String[] values = new String[]{getString(R.string.email), getString(R.string.print), getString(R.string.open_in)};

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_share, R.id.shareItem, values);
        listView.setAdapter(adapter);

        // Created before the listener so the listener can dismiss it.
        final CustomViewDialog customViewDialog = new CustomViewDialog(this, null, layout);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = new File(recentDocumentFilePath);

                // Each case catches its own exceptions, so a failed action still closes the
                // dialog.
                switch (position) {
                    case 0:
                        Log.d(TAG, "Quick Email");
                        try {
                            startActivity(Intent.createChooser(Funcs.getEmailIntent(MainActivity.this, file), getString(R.string.send_email_using_dots)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 1:
                        Log.d(TAG, "Quick Print");

                        try {
                            // Printing needs API 19 or later; older versions only get a toast.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                if (!Funcs.isPDFDocument(file.getName())) {
                                    PrintHelper printHelper = new PrintHelper(MainActivity.this);
                                    printHelper.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                                    // The image is decoded at full size, then scaled to the list
                                    // view's current width and height before printing.
                                    bitmap = Bitmap.createScaledBitmap(bitmap, parent.getWidth(), parent.getHeight(), true);

                                    printHelper.printBitmap(Funcs.getString(MainActivity.this, R.string.xerox_mobile_link) + file.getName(), bitmap, new PrintHelper.OnPrintFinishCallback() {
                                        @Override
                                        public void onFinish() {
                                            Funcs.toast(MainActivity.this, getString(R.string.Printing_Complete));
                                        }
                                    });
                                } else {
                                    if (Funcs.isPDFDocument(file.getName())) {
                                        // Password-protected PDFs are not sent to QuickPrint; the
                                        // user gets a toast instead.
                                        if (!PDFEditUtility.isProtectedPDF(file.getAbsolutePath())) {
                                            new QuickPrint(new QuickPrint.PrintCallback() {
                                                @Override
                                                public void onPrintFinish() {
                                                    Funcs.toast(MainActivity.this, getString(R.string.Printing_Complete));
                                                }
                                            }).print(MainActivity.this, file.getAbsolutePath());
                                        } else {
                                            Log.d(TAG, "Unable to print a Protected PDF.");
                                            Funcs.toast(MainActivity.this, getString(R.string.password_protected_merge_info));
                                        }
                                    }
                                }
                            } else {
                                Funcs.toast(MainActivity.this, Funcs.getString(MainActivity.this, R.string.printing_not_supported));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                    case 2:
                        try {
                            Log.d(TAG, "Export documents");
                            Intent intent = Funcs.getShareIntent(MainActivity.this, file);
                            startActivity(Intent.createChooser(intent, getString(R.string.export_document_to_dots)));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        break;
                }
                // Reached after every row, whatever the action did.
                customViewDialog.dismiss();
            }
        });
        customViewDialog.setCancelable(true);
        customViewDialog.show();
    }

    /**
     * Opens the metadata dialog prefilled from the current PDF. Any exception while reading the
     * fields, for example from a file that is not a readable PDF, shows an invalid-document dialog
     * instead.
     */
    public void editDocument(View v) {
        try {
            Intent intent = new Intent(this, ReferenceNotesDialog.class);
            intent.putExtra("filePath", recentDocumentFilePath);
            intent.putExtra("author", PDFEditUtility.getAuthor(recentDocumentFilePath));
            intent.putExtra("title", PDFEditUtility.getTitle(recentDocumentFilePath));
            intent.putExtra("comments", PDFEditUtility.getComment(recentDocumentFilePath));
            intent.putExtra("modTime", String.valueOf(PDFEditUtility.getModifiedDate(recentDocumentFilePath)));
            intent.putExtra("origin", PDFEditUtility.getOrigin(recentDocumentFilePath));
            // The result returns under METADATA_EDIT_REQUEST_CODE and is written in
            // onActivityResult.
            startActivityForResult(intent, METADATA_EDIT_REQUEST_CODE);
        } catch (Exception ex) {
            CustomDialog invalidPdfDialog = new CustomDialog(this,
                    Funcs.getString(this, R.string.error), Funcs.getString(this, R.string.invalid_pdf_document));
            invalidPdfDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            invalidPdfDialog.create();
            invalidPdfDialog.show();
        }
    }

    /**
     * Toggles the recent-document panel like handleMore, and calls callPDFView each time it opens
     * or switches to it. Other methods call it with null after changing the recent document,
     * which, while the panel is open, closes it.
     */
    public void handleRecentDocuments(View view) {
        flyout.bringToFront();
        if (!expanded) {
            flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
            recentDocumentBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_doc_sel), null, null, null);
            recentDocumentLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
            recentDocumentLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
            recentDocumentLayout.setVisibility(View.VISIBLE);
            expanded = true;
            currentlyExpanded = Funcs.getString(this, R.string.recent_documents);
            gridView.setVisibility(View.GONE);
            // The viewer is rebuilt on every open because hideAllLayouts empties it.
            callPDFView();
        } else {
            unHighlightFlyoutButtons();
            hideAllLayouts();
            // True only when a different panel was open, which switches to this one.
            if (!currentlyExpanded.equals("") && !currentlyExpanded.equals(Funcs.getString(this, R.string.recent_documents))) {
                flyout.setBackgroundResource(R.drawable.unrounded_linear_layout_blue);
                recentDocumentBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_doc_sel), null, null, null);
                recentDocumentLayout.setAnimationOnShow(AnimationUtils.loadAnimation(this, R.anim.slide_in_left));
                recentDocumentLayout.setAnimationOnHide(AnimationUtils.loadAnimation(this, R.anim.slide_out_right));
                recentDocumentLayout.setVisibility(View.VISIBLE);
                expanded = true;
                currentlyExpanded = Funcs.getString(this, R.string.recent_documents);
                callPDFView();
            } else {
                flyout.setBackgroundResource(R.drawable.rounded_linear_layout_blue);
                recentDocumentBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_doc_unsel), null, null, null);
                recentDocumentLayout.setVisibility(View.GONE);
                expanded = false;
                currentlyExpanded = "";
                gridView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Tablet only: picks the file to show and renders it into recentDocumentViewer. The recent
     * document is used if its file still exists; otherwise the stored Getting Started or FAQ path
     * is used and edit, delete and share are disabled. PDFs go to PDFRenderUtility, other files to
     * the image previewer.
     */
    private void callPDFView() {
        if (Funcs.isTablet(this)) {
            String file = null;
            File fileObj = null;
            // Index 0 of the record is the file path.
            String[] recentDoc = Funcs.getRecentDocumentFile(this);

            if (recentDoc.length > 0 && recentDoc[0] != null) {
                file = recentDoc[0];
                fileObj = new File(file);
                // A record whose file has been removed from disk is treated as no record.
                if (!fileObj.exists()) {
                    file = null;
                    fileObj = null;
                }
            }

            // Expand stays available for the bundled PDFs too.
            expandBtn.setVisibility(View.VISIBLE);

            // Example: with no recent file and isGettingStarted true, the path stored under
            // GSG_DOC_LOCATION is used and the title reads Getting Started.
            if (file == null) {
                if (isGettingStarted) {
                    file = sharedPreferences.getString("GSG_DOC_LOCATION", null);
                    recentDocumentNameTablet.setText(Funcs.getString(this, R.string.getting_started));
                } else {
                    file = sharedPreferences.getString("FAQ_DOC_LOCATION", null);
                    recentDocumentNameTablet.setText(Funcs.getString(this, R.string.faq));
                }

                // The bundled documents can be viewed and expanded but not edited, deleted or
                // shared.
                editBtn.setEnabled(false);
                editBtn.setImageResource(R.drawable.ic_doc_edit_ds);

                deleteBtn.setEnabled(false);
                deleteBtn.setImageResource(R.drawable.ic_doc_delete_ds);

                shareBtn.setEnabled(false);
                shareBtn.setImageResource(R.drawable.ic_recent_doc_share_ds);
            } else {
                recentDocumentNameTablet.setText(fileObj.getName());

                editBtn.setEnabled(true);
                editBtn.setImageResource(R.drawable.ic_doc_edit);

                deleteBtn.setEnabled(true);
                deleteBtn.setImageResource(R.drawable.ic_recent_doc_delete);

                shareBtn.setEnabled(true);
                shareBtn.setImageResource(R.drawable.ic_recent_doc_share);
            }

            // Still null when the stored bundled path is missing, for instance after a failed
            // copy; then nothing is rendered and recentDocumentFilePath keeps its earlier value.
            if (file != null) {
                if (Funcs.isPDFDocument(file)) {
                    // Both bundled paths are read so the listener can tell them apart from user
                    // files.
                    final String faqFilePath = sharedPreferences.getString("FAQ_DOC_LOCATION", null);
                    final String gsgFilePath = sharedPreferences.getString("GSG_DOC_LOCATION", null);
                    // Cleared before rendering so a password from an earlier document is not
                    // carried over.
                    pdfPassword = "";
                    PDFRenderUtility.renderPDF(this, recentDocumentViewer, file, "", faqFilePath, true, new PDFRenderUtility.PDFViewListener() {
                        @Override
                        public void onResult(boolean isSuccessful, String filePath, Bundle responseParams) {
                            // Editing is switched on only after a successful render of a file that
                            // is neither bundled PDF.
                            if (isSuccessful && !filePath.equalsIgnoreCase(faqFilePath) && !filePath.equalsIgnoreCase(gsgFilePath)) {
                                // This is a user selected file, enable the editing of the MetaData
                                editBtn.setEnabled(true);
                                editBtn.setImageResource(R.drawable.ic_doc_edit);

                                if (responseParams != null && responseParams.containsKey("password")) {
                                    // Kept for onExpandBtn, which passes it on to the full-screen
                                    // viewer.
                                    pdfPassword = responseParams.getString("password", "");
                                }
                            } else {
                                // Disable editing for Getting Started or FAQ pdfs
                                editBtn.setEnabled(false);
                                editBtn.setImageResource(R.drawable.ic_doc_edit_ds);
                            }
                        }
                    });
                } else {
                    // Image files are previewed without the PDF renderer.
                    DocumentUtils.getImagePreviewerFromImageFile(MainActivity.this, recentDocumentViewer, file);
                    // Metadata editing is only available for PDFs
                    editBtn.setEnabled(false);
                    editBtn.setImageResource(R.drawable.ic_doc_edit_ds);
                }

                // Set only once a file was chosen, so the action buttons act on what the viewer
                // shows.
                recentDocumentFilePath = file;
            }
        }
    }

    /**
     * Puts the unselected icon back on every flyout button before one of them is highlighted
     * again.
     */
    public void unHighlightFlyoutButtons() {
        recentDocumentBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_doc_unsel), null, null, null);
        documentsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_recent_doc_sel), null, null, null);
        devicesBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_printer_unsel), null, null, null);
        accountsBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_accounts_unsel), null, null, null);
        moreBtn.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_nav_more_unsel), null, null, null);
    }

    /**
     * Hides all five tablet panels and empties the document viewer, so callPDFView has to render
     * again the next time the panel opens.
     */
    public void hideAllLayouts() {
        recentDocumentLayout.setVisibility(View.GONE);
        documentsLayout.setVisibility(View.GONE);
        devicesLayout.setVisibility(View.GONE);
        accountsLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        // The viewer field is null on phones, hence the check.
        if(recentDocumentViewer != null && recentDocumentViewer.getChildCount() > 0) {
            recentDocumentViewer.removeAllViews();
        }

    }

    /**
     * Starts RunWorkflowActivity for "run" or WorkflowActivity in edit mode for anything else,
     * passing all workflow settings as extras. Both use request code 3, handled in
     * onActivityResult.
     */
    @Override
    public void runOrEditWorkflowButtonPressed(Workflow workflow, String activityType, int position) {
        Intent intent;
        // Only the exact string "run" selects the run screen.
        if (activityType.equals("run")) {
            intent = new Intent(this, RunWorkflowActivity.class);
        } else {
            intent = new Intent(this, WorkflowActivity.class);
            intent.putExtra("ACTIVITY_TYPE", "edit");
            intent.putExtra("POSITION", position);

            // Account ids are cast from long to int for the integer list extra; the extra is sent
            // only when the workflow has accounts.
            ArrayList<Integer> list = new ArrayList<>();
            if (workflow.getAccounts() != null) {
                for (WorkflowAccount acc : workflow.getAccounts()) {
                    list.add((int) acc.getAccountId());
                }
                intent.putIntegerArrayListExtra("ACCOUNTS", list);
            }
        }

        intent.putExtra("NAME", workflow.getWorkflowName());
        intent.putExtra("DOCUMENT_NAME", workflow.getDefaultDocumentName());
        intent.putExtra("DESCRIPTION", workflow.getDescription());
        intent.putExtra("DEVICE", workflow.getDeviceId());
        intent.putExtra("PROMPT_ME", workflow.isPromptForSettings());
        intent.putExtra("FILE_FORMAT", workflow.getFileFormat());
        intent.putExtra("RESOLUTION", workflow.getResolution());
        intent.putExtra("MEDIA_SIZE", workflow.getMediaSize());
        intent.putExtra("SCAN_IN_COLOR", workflow.isColor());
        intent.putExtra("ORIGINAL_IS_LANDSCAPE", workflow.isOriginalLandscape());
        intent.putExtra("ORIGINAL_IS_TWO_SIDED", workflow.isOriginalTwoSided());
        intent.putExtra("ID", workflow.getWorkflowId());

        // Edit results carry POSITION, which onActivityResult uses to replace that row.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onAccountsHide() {

    }

    /**
     * Reloads workflows, since they may point at the deleted folder.
     */
    @Override
    public void onLocalFolderDeleted(String folderName) {
        initializeWorkflows();
    }

    @Override
    public void deleteFolder(int position) {

    }


    /**
     * Reinitializes the workflows when an account is deleted.
     *
     * @param accountId id of the deleted account
     */
    @Override
    public void onAccountDeleted(long accountId) {
        // Posted to the UI thread because initializeWorkflows updates the adapter.
        MainActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initializeWorkflows();
            }
        });
    }

    @Override
    public void createWorkflowButtonPressed(int workflowType) {
        // Returns with request code 1, whose handler replaces the last row of the list.
        Intent intent = new Intent(this, WorkflowActivity.class);
        intent.putExtra("ACTIVITY_TYPE", "create");
        startActivityForResult(intent, 1);
    }

    @Override
    public void showFiles(ArrayList<com.cymelia.xeroxmobilelink.adts.FileItem> list, String currentPath) {
        // The file list travels as an extra on the intent.
        Intent intent = new Intent(this, FileViewActivity.class);
        intent.putExtra("FILES_LIST", list);
        intent.putExtra("FOLDER_NAME", currentPath);
        startActivity(intent);
    }

    @Override
    public void updateHeader(String title) {
        this.header.setText(title);
    }

    @Override
    public void showNewFolderDialog() {
        // The chosen name returns under ADD_NEW_FOLDER.
        startActivityForResult(new Intent(MainActivity.this, NewDocumentFolderDialog.class), ADD_NEW_FOLDER);
    }

    /**
     * Appends every folder except the Inbox to documentValues with its closed and open icons, file
     * count, creation time and color, then sorts the list. The Inbox is skipped because
     * getFoldersData inserts it at the top itself.
     */
    private void displayFolderList() {
        System.out.println("fileOperationManager: " + fileOperationManager);

        List<FolderData> list = fileOperationManager.getFolderDisplayList();

        for (int i = 0; i < list.size(); i++) {
            FolderData data = list.get(i);
            // Compared by the localized Inbox name, the same name used to create the folder.
            if (!data.getFolderName().equals(Funcs.getString(this, R.string.inbox))) {
                String folderName = data.getFolderName();
                String folderImageColorName = data.getFolderColor();
                System.out.println("folderImageColorName: " + folderImageColorName);

                // Get the folder icon
                Drawable image = FolderUtils.getFolderIcon(this, folderImageColorName).getFolderImage();

                // Get the open folder icon
                Drawable wfcImage = FolderUtils.getOpenFolderIcon(this, folderImageColorName).getFolderImage();

                // The file count is stored as text.
                documentValues.add(new DocumentItem(image, wfcImage, folderName, String.valueOf(data.getFilesCountInFolder()), data.getFolderCreatedTime(), data.getFolderColor()));

                folderColors.add(image);
            }
        }
        // Uses the natural ordering of DocumentItem; the fixed rows added afterwards are not part
        // of the sort.
        Collections.sort(documentValues);
    }

    /**
     * Rebuilds the folder pane list: cleared, filled with the sorted folders, then Inbox put at 0,
     * All Documents at 1 and the add-new item at the end. handleDocuments and the new-folder
     * scroll rely on these positions.
     */
    private void getFoldersData() {
        documentValues.clear();
        displayFolderList();
        // The Inbox row has no count, time or color.
        documentValues.add(0, new DocumentItem(getResources().getDrawable(R.drawable.ic_wf_folder_blue),
                getResources().getDrawable(R.drawable.ic_wf_folder_blue_open), Funcs.getString(this, R.string.inbox), null, null, null));
        documentValues.add(1, new DocumentItem(getResources().getDrawable(R.drawable.ic_wf_folder_all_gray),
                getResources().getDrawable(R.drawable.ic_wf_folder_all_gray_open), Funcs.getString(this, R.string.all_documents), null, null, null));
        // Must come last, because the list is scrolled to count - 1 to reveal it.
        documentValues.add(addNewItem);
    }

    /**
     * Created by initializeMisc and reused on every rebuild of the folder list.
     */
    private DocumentItem addNewItem;

    /**
     * Rebuilds filteredGridValues from the files whose names contain the query, both lowercased in
     * the default locale, then sorts it. Example: query "INV" keeps "invoice.pdf" and
     * "Old_inv.jpg" but drops "scan.pdf".
     */
    public void filter(ArrayList<FileItem> databaseList, String queryText) {
        filteredGridValues.clear();
        for (int i = 0; i < databaseList.size(); i++) {
            // A plain substring test, so the query can match anywhere in the name, extension
            // included.
            if (databaseList.get(i).getFileName().toLowerCase().contains(queryText.toLowerCase())) {
                filteredGridValues.add(databaseList.get(i));
            }
        }
        // The results are sorted again, whatever order the source list was in.
        Collections.sort(filteredGridValues);
    }

    /**
     * Loads a folder, or every folder for All Documents, into gridValues, updates the header and
     * clears the grid selection. The search box is reset, and if documentSearchText still holds
     * text the filtered list is rebuilt from the new files.
     */
    @Override
    public void updateFileList(String folderName) {
        // Reset before loading, so a query from the previous folder is not shown over the new one.
        searchTxt.setQuery("", false);
        currentFolder = folderName;
        updateHeader(folderName);
        // A fresh manager is used here instead of the field.
        FileOperationManager fileOperationManager = new FileOperationManager(this);
        // All Documents is matched by its localized title rather than by a real folder.
        if (folderName.equals(Funcs.getString(this, R.string.all_documents))) {
            gridValues.clear();
            for (FolderData data : fileOperationManager.getFolderDisplayList()) {
                List<FileItem> arrayList;
                arrayList = new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(data.getFolderName()));
                // Each folder is sorted on its own and then appended, so the list is grouped by
                // folder in the order the manager returns them.
                Collections.sort(arrayList);
                gridValues.addAll(arrayList);
                documentsFilesDisplayAdapter.setSelectedDocument(-1);
                if (documentSearchText != null && documentSearchText.length() > 0) {
                    filter(gridValues, documentSearchText);
                    documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
                }
            }
        } else {
            // A sort or filter failure is logged and the grid keeps whatever it held after the
            // clear.
            List<FileItem> arrayList = new FileItem().convertToFileItem(fileOperationManager.getFileDisplayList(folderName));
            try {
                gridValues.clear();
                Collections.sort(arrayList);
                gridValues.addAll(arrayList);
                documentsFilesDisplayAdapter.setSelectedDocument(-1);
                if (documentSearchText != null && documentSearchText.length() > 0) {
                    filter(gridValues, documentSearchText);
                    documentsFilesDisplayFilterAdapter.setSelectedDocument(-1);
                }
            } catch (Exception e) {
                Log.e(TAG, e.getMessage(), e.getCause());
            }
        }

    }

    /**
     * Tablets only change grid column counts on rotation; phones rebuild the workflow adapter and
     * reload the list.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Funcs.isTablet(this)) {
            // Same pairs as initializeControls: landscape 3 and 2, portrait 2 and 1.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                gridView.setNumColumns(3);
                documentsGridView.setNumColumns(2);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                gridView.setNumColumns(2);
                documentsGridView.setNumColumns(1);
            }
            adapter.notifyDataSetChanged();
        } else {
            // A new adapter is built over the same values list before the reload fills it.
            adapter = new WorkflowAdapter(this, R.layout.item_workflow, values);
            adapter.setCallback(this);
            list.setAdapter(adapter);
            initializeWorkflows();
        }
    }


    // Device Logic for Tablet
    @Override
    public void onDeviceShow() {
        // Puts a new DeviceFragment in the devices container without a back-stack entry; the
        // add-device callbacks below swap back to this instance, so it has to run before them.
        Log.d("DEV", "onDeviceShow");
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        deviceFragment = new DeviceFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("", 1);
        deviceFragment.setArguments(bundle);
        // The bundle carries a single entry under an empty key.
        transaction.replace(R.id.devicesLayoutNew, deviceFragment);
        transaction.commit();
        Log.d("DEV", "Backstack Count :: " + getFragmentManager().getBackStackEntryCount());
    }

    @Override
    public void onDeviceHide() {
        Log.d("DEV", "onDeviceHide");
    }

    @Override
    public void onAddDeviceClicked() {
        // The add-device screen replaces the device list and is pushed on the back stack, so Back
        // returns to the list.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_down, R.animator.slide_up);
        addDeviceFragment = new AddDeviceFragment();
        transaction.replace(R.id.devicesLayoutNew, addDeviceFragment);
        transaction.addToBackStack(null);
        transaction.commit();
        Log.d("DEV", "Backstack Count :: " + getFragmentManager().getBackStackEntryCount());
    }

    @Override
    public void onManualSearchedDeviceAdded(Device device) {
        // Returns to the fragment stored by onDeviceShow.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.devicesLayoutNew, deviceFragment);
        transaction.commit();
        Log.d("DEV", "Backstack Count :: " + getFragmentManager().getBackStackEntryCount());
    }

    @Override
    public void onDiscoveredDeviceAdded(Device device) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.devicesLayoutNew, deviceFragment);
        transaction.commit();
    }

    @Override
    public void onAddDeviceBackClicked() {
        // Same return as after adding a device, but with a slide-up animation.
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_up, 0);
        transaction.replace(R.id.devicesLayoutNew, deviceFragment);
        transaction.commit();
        Log.d("DEV", "Backstack Count :: " + getFragmentManager().getBackStackEntryCount());
    }

    // Accounts Logic for Tablet
    @Override
    public void onAccountsShow() {
        // Accounts use the support fragment manager, while devices use the platform one.
        android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        accountsListFragment = new AccountsListFragment();
        transaction.replace(R.id.accountsLayoutNew, accountsListFragment);
        transaction.commit();
    }

    public void setResultFromAdapter(int isExportTure) {
    }

    /**
     * Builds the progress dialog and import task, collects supported files from the intent, then
     * asks for confirmation; an intent that yields no supported file ends in the
     * not-a-valid-document dialog. Whether the import succeeds or fails, the result dialog
     * finishes the activity after it is acknowledged.
     */
    private void initializeImports(Intent intent) {
        // Only intents with extras or a data URI start an import. The task and progress dialog are
        // built first, then the files are collected, confirmed and imported.
        if (intent.getExtras() != null || intent.getData() != null) {
            // Not cancelable, so the user waits for the task to report back.
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);

            // The callback dismisses the progress dialog, sets the result for any caller and shows
            // the outcome.
            final ImportWIthAsyncTask importTask = new ImportWIthAsyncTask(this, fileOperationManager, new ImportWIthAsyncTask.ImportsCallback() {
                @Override
                public void onResult(boolean success) {
                    progressDialog.dismiss();
                    int messageId;
                    if (success) {
                        messageId = R.string.import_device_success_dlg_title;
                        setResult(RESULT_OK);
                    } else {
                        messageId = R.string.import_device_failed_dlg_title;
                        setResult(RESULT_CANCELED);
                    }
                    CustomDialog informationDialog = new CustomDialog(MainActivity.this, R.string.information, messageId);
                    informationDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing the outcome dialog finishes this activity.
                            finish();
                        }
                    });
                    informationDialog.createAndShow();
                }
            });
            // Fills intentFileDataList, which the list dialog and the task read.
            handleImports(intent);

            // Only files that passed isSupportedFormat are counted here.
            if (intentFileDataList.size() > 0) {
                ListView listView = new ListView(this);
                listView.setAdapter(new ImportAdapter(this, android.R.layout.simple_list_item_1, intentFileDataList));
                CustomViewDialog customViewDialog = new CustomViewDialog(this, Funcs.getString(this, R.string.files_to_import), listView);
                customViewDialog.setCancelable(false);
                customViewDialog.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.file_import), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        // The AsyncTask runs on this one list; the dialog is not cancelable, so it
                        // can be started only once.
                        progressDialog.show();
                        importTask.execute(intentFileDataList);
                    }
                });
                customViewDialog.alertDialogBuilder.setNegativeButton(Funcs.getString(this, R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        // Cancelling also finishes the activity with RESULT_CANCELED.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                });
                customViewDialog.show();
            } else {
                importsExceptions();
            }
        }
    }

    /**
     * Shows the invalid-document message; confirming sets RESULT_CANCELED and finishes the
     * activity.
     */
    private void importsExceptions() {
        CustomDialog customDialog = new CustomDialog(this, Funcs.getString(this, R.string.message), Funcs.getString(this, R.string.not_a_valid_document));
        customDialog.alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        customDialog.create();
        customDialog.show();
    }

    /**
     * Collects file entries from the intent: its data URI if present, else the single stream of an
     * ACTION_SEND that has a type, or each stream of an ACTION_SEND_MULTIPLE. Other actions add
     * nothing.
     */
    private void handleImports(Intent intent) {
        // Cleared first so a second intent through onNewIntent does not keep the earlier files.
        intentFileDataList.clear();
        final Uri data = intent.getData();
        if (data == null) {
            final String action = intent.getAction();
            final String type = intent.getType();
            // A single share needs a MIME type to be read.
            if (Intent.ACTION_SEND.equals(action) && type != null) {
                getIntentFileDataList((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                // Each URI is checked and added on its own, so unsupported files in a batch are
                // dropped silently.
                for (Uri uri : intent.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
                    getIntentFileDataList(uri);
                }
            }
        } else {
            getIntentFileDataList(data);
        }
    }

    /**
     * Turns one URI into an IntentFileData when the file is a JPEG or PDF. File URIs are used in
     * place; content URIs are copied into the cache directory under their display name, and
     * schemes other than file and content are ignored. The name is URL-decoded, so "My%20Scan.pdf"
     * becomes "My Scan.pdf" and a "+" also becomes a space.
     */
    private void getIntentFileDataList(final Uri uri) {
        IntentFileData intentFileData = null;
        String fileName, filePath, displayName;
        Cursor cursor;
        if (uri.toString().startsWith("file://")) {
            // Built from the whole URI string, which is only used for its last segment; the path
            // comes from uri.getPath().
            File file = new File(uri.toString());
            fileName = file.getName();
            filePath = uri.getPath();
            if (isSupportedFormat(filePath)) {
                intentFileData = new IntentFileData();
                intentFileData.setFileName(URLDecoder.decode(fileName));
                intentFileData.setFilePath(filePath);
            }
        } else if (uri.toString().startsWith("content://")) {
            // The provider's own columns decide the display name and how the content is fetched.
            cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                // Without a cursor, the last path segment stands in for the name and the URI path
                // for the file path.
                if (cursor == null) {
                    displayName = uri.getLastPathSegment();
                    filePath = uri.getPath();
                } else {
                    // Only the first row is read.
                    int nameIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME);
                    cursor.moveToFirst();
                    displayName = cursor.getString(nameIndex);
                    // Both branches copy the stream into the cache under the display name; the
                    // helper is picked by whether the provider exposes a DATA column.
                    if (cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA) == -1) {
                        filePath = getGmailAttachmentPath(uri, displayName);
                    } else {
                        filePath = copyToCache(uri, displayName);
                    }
                }
                // The check runs on the cache path, so the display name's extension decides
                // support.
                if (isSupportedFormat(filePath)) {
                    intentFileData = new IntentFileData();
                    intentFileData.setFileName(URLDecoder.decode(displayName));
                    intentFileData.setFilePath(filePath);
                }
            } finally {
                // The cursor is closed even if reading or copying throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Unsupported or unrecognised URIs add nothing.
        if (intentFileData != null) {
            intentFileDataList.add(intentFileData);
        }
    }

    /**
     * Streams the content URI into the cache directory under the given name in 4096-byte chunks
     * and returns that path. The path is built from the cache directory and name alone, whether or
     * not any bytes were copied.
     */
    private String copyToCache(Uri uri, String fileName) {
        int c;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Keep only the last path segment so the copy stays inside the cache directory
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        try {
            inputStream = getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                // An existing cache file of the same name is overwritten.
                fileOutputStream = new FileOutputStream(getCacheDir().getPath() + "/" + fileName);
                byte[] buffer = new byte[4096];
                // Runs until read returns -1.
                while ((c = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, c);
                }
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
        }
        // Example: a display name "sub/report.pdf", cut above to "report.pdf", gives a path ending
        // in "/report.pdf" inside the cache directory.
        return new File(getCacheDir().getPath() + "/" + fileName).getAbsolutePath();
    }

    /**
     * Closes a stream if there is one and only prints a close failure, so cleanup never throws.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only for a last path part ending in .jpg, .jpeg or .pdf, in any letter case.
     * Example: "/sdcard/Scans/Report.PDF" becomes "Report.PDF", the dot sits at index 6, and
     * ".PDF" matches.
     */
    private boolean isSupportedFormat(String file) {
        String extension;
        boolean isSupportedFormat = false;
        // With a slash, only the text after the last "/" is checked.
        if (file.contains("/")) {
            int index = file.lastIndexOf("/");
            file = file.substring(index + 1);
            index = file.lastIndexOf(".");
            // Needs the dot after the first character, so a path ending in "/.pdf" is rejected.
            if (index > 0) {
                extension = file.substring(index, file.length());
                if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".pdf")) {
                    isSupportedFormat = true;
                }
            }
        } else {
            int index = file.lastIndexOf(".");
            // Without a slash a leading dot is accepted: ".pdf" on its own passes.
            if (index >= 0) {
                extension = file.substring(index, file.length());
                if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".pdf")) {
                    isSupportedFormat = true;
                }
            }
        }

        return isSupportedFormat;
    }

    /**
     * Does the same copy as copyToCache: it streams the URI into the cache directory under the
     * given name and returns that path.
     */
    public String getGmailAttachmentPath(Uri uri, String fileName) {
        int c;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        // Keep only the last path segment so the copy stays inside the cache directory
        if (fileName != null) {
            fileName = new File(fileName).getName();
        }
        try {
            inputStream = getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                fileOutputStream = new FileOutputStream(getCacheDir().getPath() + "/" + fileName);
                byte[] buffer = new byte[4096];
                while ((c = inputStream.read(buffer)) > 0) {
                    fileOutputStream.write(buffer, 0, c);
                }
                fileOutputStream.close();
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fileOutputStream);
            closeQuietly(inputStream);
        }
        // As in copyToCache, the path does not depend on how many bytes were written.
        return new File(getCacheDir().getPath() + "/" + fileName).getAbsolutePath();
    }

    /**
     * Phone only: closes the slide-out, restores the app title and makes the main layout take
     * touches again.
     */
    public void hideSlideout() {
        if (!Funcs.isTablet(this)) {
            slideout.setVisibility(View.GONE);
            getSupportActionBar().setTitle(Funcs.getString(MainActivity.this, R.string.xerox_mobile_link));
            slideout.setClickable(false);
            mainLayout.setClickable(true);
            slideOutExpanded = false;
            transparency.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Menu rows act only while the slide-out is open; the menu closes before the chosen screen
        // starts.
        if (slideOutExpanded) {
            hideSlideout();

            // The overlay's id matches no case, so tapping it just closes the menu.
            switch (view.getId()) {
                case R.id.workflowsLayout:
                    // The workflows screen is this activity, so only the overlay needs hiding.
                    transparency.setVisibility(View.GONE);
                    break;
                case R.id.recentDocumentLayout:
                    // Each screen opens from the menu with transitions turned off.
                    overridePendingTransition(0, 0);
                    Intent recentDocument = new Intent(this, RecentDocumentPhoneActivity.class);
                    recentDocument.putExtra("from_recent", true);
                    startActivity(recentDocument);
                    break;
                case R.id.documentsLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(this, DocumentsPhoneActivity.class));
                    break;
                case R.id.devicesLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(this, DevicesActivity.class));
                    break;
                case R.id.accountsLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(this, AccountsPhoneActivity.class));
                    break;
                case R.id.moreLayout:
                    overridePendingTransition(0, 0);
                    startActivity(new Intent(this, MorePhoneActivity.class));
                    break;
            }


        }

    }

    /**
     * Shows a one-button information dialog for a string resource; failures while building it are
     * logged instead of thrown.
     */
    private void showInformationDialog(int informationTextResId) {
        try {
            // Uses the context field, which refers to this activity.
            CustomDialog builder = new CustomDialog(context,
                    getString(R.string.information), getString(informationTextResId));
            builder.alertDialogBuilder.setPositiveButton(Funcs.getString(this, R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.createAndShow();
        } catch (Exception e) {
            Log.d("File-View", "Exception : " + e.getMessage());
        }
    }

}
