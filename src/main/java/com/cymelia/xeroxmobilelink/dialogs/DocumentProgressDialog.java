/*
 * Runs a scanned file through a stored workflow as a dialog-styled activity pinned to the top of
 * the screen. It shows one progress row per destination. onCreate binds four progress rows, builds
 * the managers, reads the intent extras and workflow, labels the rows, then starts the workflow.
 * Workflows 1 to 3 finish in one step. Any other workflow walks its destinations one at a time
 * through executeCustomWorkflow; each asynchronous path calls back into it when done: the email
 * chooser result, a print callback, a fax callback or a cloud upload completion. The shared state
 * that links these steps is currentDestinationIndex, mergedFile, tempFaxAccount and hostName.
 * Every failure path goes through onCancel, which finishes the activity with a cancelled result.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.accessoryfunctions.QuickFax;
import com.cymelia.xeroxmobilelink.accessoryfunctions.QuickPrint;
import com.cymelia.xeroxmobilelink.activities.QuickFaxActivity;
import com.cymelia.xeroxmobilelink.adts.FileItem;
import com.cymelia.xeroxmobilelink.clouduploader.upload.CloudIOCallback;
import com.cymelia.xeroxmobilelink.clouduploader.upload.CloudSessionCallback;
import com.cymelia.xeroxmobilelink.clouduploader.upload.XRXDocumentManager;
import com.cymelia.xeroxmobilelink.constants.GlobalConstants;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.EmailAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.FaxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.dataset.devicemanager.DeviceManager;
import com.cymelia.xeroxmobilelink.dataset.workflow.Workflow;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowAccount;
import com.cymelia.xeroxmobilelink.dataset.workflow.WorkflowDatasetManager;
import com.cymelia.xeroxmobilelink.device.DeviceSelectionActivity;
import com.cymelia.xeroxmobilelink.fax.FaxManager;
import com.cymelia.xeroxmobilelink.fax.FaxManagerCallback;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class DocumentProgressDialog extends Activity {
    private static final String TAG = "DocProgressDlg";
    /**
     * Request codes that onActivityResult switches on to decide which destination just returned.
     */
    private static final int EMAIL_INTENT = 1;
    private static final int QUICK_FAX_INTENT_REQUEST = 2;
    private static final int DEVICE_PICK_INTENT = 3;
    /**
     * Bundle key in the cover page message; if it is absent the flag reads as false and the fax is
     * cancelled.
     */
    private static final String APPEND_COVER_PAGE_RESULT = "cover_page";
    /**
     * Starts at -1 so the first increment in executeCustomWorkflow selects account 0.
     */
    private int currentDestinationIndex = -1;
    /**
     * mergedFile is the cache copy of the scan with a fax cover page added, deleted again in
     * faxManagerCallback once a fax result arrives.
     */
    private File scannedFile, mergedFile;
    private long workflowID;
    /**
     * hostName comes from the intent and may be null, in which case fax accounts ask the user to
     * pick a device. A non-empty password makes the local-storage thumbnail the locked-PDF icon.
     */
    private String hostName, password;
    private FileOperationManager fileOperationManager;
    private WorkflowDatasetManager wdm;

    private Workflow workflow;
    private List<WorkflowAccount> workflowAccountList;
    private XRXDocumentManager documentManager;
    private AccountsManager accountManager;

    /**
     * The three view arrays each hold four rows; index i in every array belongs to workflow
     * account i.
     */
    private LinearLayout[] layouts;
    private ProgressBar[] progressBars;
    private TextView[] items;
    /**
     * Filled by sendFax and customFax from the fax account's recipient addresses and handed to
     * appendCoverPage.
     */
    private String[] recipentsListArray;
    /**
     * Holds the fax account while DeviceSelectionActivity is open, so onActivityResult can send to
     * it once a device is picked.
     */
    private FaxAccount tempFaxAccount;

    /**
     * The call order matters: views must exist before loadAccounts writes to them, and wdm must
     * exist before getBundle looks up the workflow. getBundle must fill workflowAccountList before
     * loadAccounts and executeWorkflow read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features requested before setContentView, so this call must
        // come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_document_progress);
        // Moves the window to the top of the screen instead of the default centred dialog
        // position.
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.gravity = Gravity.TOP;
        getWindow().setAttributes(p);
        initializeUIComponents();
        initializeNonUIComponents();
        getBundle();
        loadAccounts();
        executeWorkflow();
    }


    private void initializeUIComponents() {
        // A touch outside the window does not finish the activity, so a running workflow cannot be
        // cut off that way.
        setFinishOnTouchOutside(false);

        // Rows are addressed by position; the ids layout2 to layout5 map to indices 0 to 3.
        layouts = new LinearLayout[4];
        layouts[0] = (LinearLayout) findViewById(R.id.layout2);
        layouts[1] = (LinearLayout) findViewById(R.id.layout3);
        layouts[2] = (LinearLayout) findViewById(R.id.layout4);
        layouts[3] = (LinearLayout) findViewById(R.id.layout5);

        progressBars = new ProgressBar[4];
        progressBars[0] = (ProgressBar) findViewById(R.id.progressBar2);
        progressBars[1] = (ProgressBar) findViewById(R.id.progressBar3);
        progressBars[2] = (ProgressBar) findViewById(R.id.progressBar4);
        progressBars[3] = (ProgressBar) findViewById(R.id.progressBar5);

        items = new TextView[4];
        items[0] = (TextView) findViewById(R.id.item2);
        items[1] = (TextView) findViewById(R.id.item3);
        items[2] = (TextView) findViewById(R.id.item4);
        items[3] = (TextView) findViewById(R.id.item5);


    }

    /**
     * Creates the managers used later: account lookup, the shared cloud document manager, local
     * file storage and the workflow dataset.
     */
    private void initializeNonUIComponents() {
        accountManager = new AccountsManager(this);
        // Wire up the cloud storage
        // Get shared instance of Cloud doc manager
        documentManager = XRXDocumentManager.sharedInstance(this);
        // Needed for creating session based uploading file to Evernote
        documentManager.setEvernoteKeySecret(GlobalConstants.EVERNOTE_CONSUMER_KEY, GlobalConstants.EVERNOTE_CONSUMER_SECRET);
        fileOperationManager = new FileOperationManager(this);
        wdm = new WorkflowDatasetManager(this);
    }

    private void getBundle() {
        // The scanned file path arrives as a Serializable extra and is turned into a File through
        // its string form.
        scannedFile = new File(getIntent().getSerializableExtra("SCANNED_FILE").toString());
        // The workflow id defaults to -1 when the extra is missing, and that id is then passed to
        // the dataset lookup.
        workflowID = getIntent().getLongExtra("ID", -1);
        hostName = getIntent().getStringExtra("HOST_NAME");
        password = getIntent().getStringExtra("BUNDLE_KEY_PDF_KEY");
        Log.d("MESSAGE", "File path: " + scannedFile.getAbsolutePath() + " WorkflowID: " + workflowID + " HostName: " + hostName);
        // The workflow's account list drives both the visible rows and the order in which
        // destinations run.
        workflow = wdm.getWorkflow(workflowID);
        workflowAccountList = workflow.getAccounts();
    }

    /**
     * Loads destinations accounts names
     */
    private void loadAccounts() {
        // Each visible row matches the account at the same index, which is later used by
        // currentDestinationIndex in executeCustomWorkflow.
        for (int i = 0; i < workflowAccountList.size(); i++) {
            // Rows beyond the number of accounts keep their layout visibility; only rows with an
            // account are made visible.
            layouts[i].setVisibility(LinearLayout.VISIBLE);
            WorkflowAccount account = workflowAccountList.get(i);
            // OTHER accounts show the name stored in AccountsManager; every other flag gets its
            // label from Funcs.getDisplayTextForWorkflowAccount.
            if (account.getExtraFlag() == WorkflowAccount.ExtraFlag.OTHER) {
                items[i].setText(accountManager.getAccountDetails(account.getAccountId()).getAccountName());
                Log.d("DocProgressDlg", "Acc nick Name: " + accountManager.getAccountDetails(account.getAccountId()).getAccountName());
            } else {
                items[i].setText(Funcs.getDisplayTextForWorkflowAccount(this, account));
                Log.d("DocProgressDlg", "Destination URI: " + Funcs.getDisplayTextForWorkflowAccount(this, account));
            }
        }
    }

    private void executeWorkflow() {
        // The built-in workflows use row 0 only and finish here without touching
        // currentDestinationIndex.
        try {
            // Workflow ids 1, 2 and 3 are the built-in inbox, photos and email workflows
            if (workflow.getWorkflowId() == 1L) {
                items[0].setText(Funcs.getString(this, R.string.scan_inbox));
                // The inbox workflow copies the scan into the inbox folder; a false result cancels
                // instead of reporting success.
                if (createFileInDocuments(Funcs.getString(this, R.string.inbox), password)) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onCancel(null);
                }
            } else if (workflow.getWorkflowId() == 2L) {
                items[0].setText(Funcs.getString(this, R.string.scan_photos));
                // A false return or an exception from the copy into DCIM ends in onCancel.
                if (scanToPhotos()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    onCancel(null);
                }
            } else if (workflow.getWorkflowId() == 3L) {
                // The email chooser is started, and the activity then finishes at once with
                // RESULT_OK without waiting for the chooser's result.
                email(null);
                items[0].setText(Funcs.getString(this, R.string.scan_email));
                setResult(RESULT_OK);
                finish();
            } else {
                // Every other workflow id runs its destinations in order.
                executeCustomWorkflow();
            }
        } catch (Exception e) {
            // Any exception from the built-in paths or from starting the custom workflow cancels
            // the whole activity.
            e.printStackTrace();
            onCancel(null);
        }
    }

    /**
     * Advances to the next destination. It is re-entered from each destination's completion path
     * (email result, print callback, fax callback, upload completion), so the destinations run
     * strictly one after another. Once currentDestinationIndex passes the last index, the whole
     * workflow is reported as RESULT_OK.
     */
    private void executeCustomWorkflow() {
        try {
            // The increment happens before the bounds check, so every re-entry moves exactly one
            // destination forward.
            currentDestinationIndex++;

            if (currentDestinationIndex < workflowAccountList.size()) {
                // Moves the spinner to the current row and hides the previous one, for example
                // from row 0 to row 1 when currentDestinationIndex becomes 1.
                progressBars[currentDestinationIndex].setVisibility(ProgressBar.VISIBLE);
                if (currentDestinationIndex > 0)
                    progressBars[currentDestinationIndex - 1].setVisibility(ProgressBar.INVISIBLE);

                WorkflowAccount account = workflowAccountList.get(currentDestinationIndex);

                // Local storage is synchronous, so on success this recurses straight into the next
                // destination.
                if (account.getExtraFlag().equals(WorkflowAccount.ExtraFlag.LOCAL_STORAGE)) {
                    if (createFileInDocuments(account.getDestinationURI(), password)) {
                        executeCustomWorkflow();
                    } else {
                        onCancel(null);
                    }
                } else if (account.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_EMAIL)) {
                    // Quick email has no stored recipients; the workflow continues when the
                    // chooser returns through EMAIL_INTENT.
                    email(null);
                } else if (account.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_FAX)) {
                    // Quick fax continues from onActivityResult after QuickFaxActivity returns
                    // RESULT_OK.
                    quickFax();
                } else if (account.getExtraFlag().equals(WorkflowAccount.ExtraFlag.QUICK_TYPE_PRINT)) {
                    quickPrint();
                } else {
                    // Other accounts are looked up by id and dispatched on their type string,
                    // compared case-insensitively; for example "Fax" and "fax" both take the fax
                    // branch.
                    Accounts accountDetails = accountManager.getAccountDetails(account.getAccountId());
                    if (accountDetails.getAccountType().equalsIgnoreCase("email")) {
                        email((EmailAccount) accountDetails);
                    } else if (accountDetails.getAccountType().equalsIgnoreCase("fax")) {
                        // A host name from the intent is used directly. Otherwise the fax account
                        // is stashed and the device picker result resumes the send.
                        if (hostName != null) {
                            sendFax((FaxAccount) accountDetails, hostName);
                        } else {
                            tempFaxAccount = (FaxAccount) accountDetails;
                            startActivityForResult(new Intent(this, DeviceSelectionActivity.class), DEVICE_PICK_INTENT);
                        }
                    } else if (accountDetails.getAccountType().equalsIgnoreCase("print")) {
                        // Print accounts reuse the quick print path, which calls
                        // executeCustomWorkflow from its finish callback.
                        quickPrint();
                    } else {
                        // Any remaining account type is treated as a cloud account and the file is
                        // uploaded to the workflow account's destination URI.
                        uploadInOneStretch(accountDetails.getAccountId(), account.getDestinationURI(), scannedFile.getAbsolutePath());
                    }
                }
            } else {
                // Reached when currentDestinationIndex equals the account count; with two
                // accounts, the third call sees index 2 and reports success.
                setResult(RESULT_OK);
                finish();
            }
        } catch (Exception e) {
            // An exception from any destination stops the rest of the workflow.
            e.printStackTrace();
            onCancel(null);
        }
    }

    /**
     * Copies the scan byte for byte into the public DCIM directory under its own file name.
     * FileOutputStream replaces any file already there with that name. The copy is then registered
     * with the media scanner as image/jpeg.
     */
    private boolean scanToPhotos() throws Exception{
        String publicDirectoryPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        FileInputStream inputStream = new FileInputStream(scannedFile.getAbsolutePath());
        FileOutputStream outputStream = null;
        File photoFile = new File(publicDirectoryPath + File.separator + scannedFile.getName());
        try {
            FileChannel inputChannel = inputStream.getChannel();
            outputStream = new FileOutputStream(photoFile.getAbsolutePath());
            FileChannel outputChannel = outputStream.getChannel();
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            // The channels are closed on the normal path; the finally block still closes both
            // streams if the copy throws.
            inputChannel.close();
            outputChannel.close();
        } finally {
            inputStream.close();
            if (outputStream != null)
                outputStream.close();
        }

        // Success is judged only by the target file existing after the copy.
        if (photoFile.exists()) {
            MediaScannerConnection.scanFile(this,
                    new String[]{photoFile.getPath()},
                     new String[]{"image/jpeg"}, null);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the share intent for the scan. With an account it adds the recipient addresses,
     * subject and body; with null the user fills these in. The chooser result always returns under
     * EMAIL_INTENT.
     */
    private void email(EmailAccount emailAccount) {
        Intent intent = Funcs.getEmailIntent(this, scannedFile);
        if (emailAccount != null) {
            List<Recipient> recipients = emailAccount.getRecipients();
            // Recipients are copied into a String array because EXTRA_EMAIL takes an array of
            // addresses.
            String[] array = new String[recipients.size()];
            for (int i = 0; i < recipients.size(); i++)
                array[i] = recipients.get(i).getAddress();
            intent.putExtra(Intent.EXTRA_EMAIL, array);
            intent.putExtra(Intent.EXTRA_SUBJECT, emailAccount.getSubject());
            intent.putExtra(Intent.EXTRA_TEXT, emailAccount.getBody());
        }
        intent = Intent.createChooser(intent, getString(R.string.send_email_using_dots));
        startActivityForResult(intent, EMAIL_INTENT);
    }

    private void quickFax() {
        try {
            // Only PDFs that PDFEditUtility does not report as protected go on to
            // QuickFaxActivity. Non-PDF files and protected PDFs each get their own toast and then
            // cancel.
            if (Funcs.isPDFDocument(scannedFile.getName()) && !PDFEditUtility.isProtectedPDF(scannedFile.getAbsolutePath())) {
                Intent intent = new Intent(this, QuickFaxActivity.class);
                intent.putExtra("quick_fax", true);
                startActivityForResult(intent, QUICK_FAX_INTENT_REQUEST);
            } else if (!Funcs.isPDFDocument(scannedFile.getName())) {
                Log.d(TAG, "JPEG/PNG not supports for faxing.");
                Funcs.toast(DocumentProgressDialog.this, getString(R.string.only_pdf_files));
                onCancel(null);
            } else {
                Log.d(TAG, "Unable to Fax a Protected PDF.");
                Funcs.toast(DocumentProgressDialog.this, Funcs.getString(this, R.string.only_pdf_can_faxed));
                onCancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCancel(null);
        }

    }

    private void quickPrint() {
        try {
            // Printing needs KitKat or later; on older versions the workflow is cancelled with a
            // toast.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Images go through PrintHelper and PDFs through QuickPrint; both call
                // executeCustomWorkflow once printing finishes.
                if (!Funcs.isPDFDocument(scannedFile.getAbsolutePath())) {
                    PrintHelper photoPrinter = new PrintHelper(this);
                    photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                    Point point = new Point();
                    // The display size in pixels is passed as the target size when decoding the
                    // image into the bitmap to print.
                    this.getWindowManager().getDefaultDisplay().getSize(point);
                    Bitmap bitmap = Funcs.getBitmapFromImage(this, scannedFile.getAbsolutePath(), point.x, point.y);
                    // A null bitmap means the image could not be decoded, so the workflow is
                    // cancelled.
                    if (bitmap != null) {
                        photoPrinter.printBitmap(Funcs.getString(this, R.string.xerox_mobile_link) + scannedFile.getName(),
                                bitmap, new PrintHelper.OnPrintFinishCallback() {
                                    @Override
                                    public void onFinish() {
                                        Funcs.toast(DocumentProgressDialog.this, getString(R.string.Printing_Complete));
                                        executeCustomWorkflow();
                                    }
                                });
                    } else {
                        onCancel(null);
                    }
                } else {
                    if (Funcs.isPDFDocument(scannedFile.getName()) && !PDFEditUtility.isProtectedPDF(scannedFile.getAbsolutePath())) {
                        QuickPrint quickPrint = new QuickPrint(new QuickPrint.PrintCallback() {
                            @Override
                            public void onPrintFinish() {
                                Funcs.toast(DocumentProgressDialog.this, getString(R.string.Printing_Complete));
                                executeCustomWorkflow();
                            }
                        });
                        // If print returns false the print job did not start and no finish
                        // callback will advance the workflow, so it is cancelled here.
                        if (!quickPrint.print(this, scannedFile.getAbsolutePath()))
                            onCancel(null);
                    } else {
                        Log.d(TAG, "Unable to print a Protected PDF.");
                        Funcs.toast(DocumentProgressDialog.this, getString(R.string.password_protected_merge_info));
                        onCancel(null);
                    }
                }
            } else {
                Funcs.toast(this, Funcs.getString(this, R.string.printing_not_supported));
                onCancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCancel(null);
        }
    }

    /**
     * Same cover-page flow as sendFax, but it takes the device host from the hostName field
     * instead of a parameter.
     */
    private void customFax(FaxAccount faxAccount) {
        try {
            if (Funcs.isPDFDocument(scannedFile.getName()) && !PDFEditUtility.isProtectedPDF(scannedFile.getAbsolutePath())) {
                ArrayList<String> recipentsList = new ArrayList<String>();
                for (Recipient address : faxAccount.getRecipients())
                    recipentsList.add(address.getAddress());

                Log.v("length...........", "" + recipentsList.size());
                recipentsListArray = new String[recipentsList.size()];
                recipentsListArray = recipentsList.toArray(recipentsListArray);
                // Every fax uses the same cache file name, so each cover-page merge writes to the
                // same path.
                mergedFile = new File(getCacheDir().getAbsolutePath() , "faxWithCoverPage.pdf");
                PDFEditUtility.appendCoverPage(this,
                        scannedFile.getAbsolutePath(),
                        "",
                        faxAccount.getFrom(),
                        faxAccount.getCompany(),
                        hostName,
                        faxAccount.getComment(),
                        recipentsListArray,
                        mergedFile.getParent(),
                        mergedFile.getName(),
                        appendCoverPageHandler);
            } else if (!Funcs.isPDFDocument(scannedFile.getName())) {
                Log.d(TAG, "JPEG/PNG not supports for faxing.");
                Funcs.toast(DocumentProgressDialog.this, getString(R.string.only_pdf_files));
                onCancel(null);
            } else {
                Log.d(TAG, "Unable to Fax a Protected PDF.");
                Funcs.toast(DocumentProgressDialog.this, Funcs.getString(this,R.string.only_pdf_can_faxed));
                onCancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCancel(null);
        }
    }

    /**
     * The hostName parameter hides the field, so the device from the picker can be used when the
     * intent supplied none.
     */
    private void sendFax(FaxAccount faxAccount, String hostName) {
        try {
            Log.v("FAX", "Account Name : " + faxAccount.getAccountName());
            Log.v("FAX", "Host Name : " + hostName);
            //Only PDF files are allowed.
            if (Funcs.isPDFDocument(scannedFile.getName()) && !PDFEditUtility.isProtectedPDF(scannedFile.getAbsolutePath())) {
                ArrayList<String> recipentsList = new ArrayList<String>();
                for (Recipient address : faxAccount.getRecipients())
                    recipentsList.add(address.getAddress());

                Log.v("length...........", "" + recipentsList.size());
                recipentsListArray = new String[recipentsList.size()];
                recipentsListArray = recipentsList.toArray(recipentsListArray);
                // The cover page is built asynchronously; the fax is sent from
                // appendCoverPageHandler once the merge reports its result. If the merge fails,
                // the handler cancels the workflow.
                mergedFile = new File(getCacheDir().getAbsolutePath() , "faxWithCoverPage.pdf");
                PDFEditUtility.appendCoverPage(this,
                        scannedFile.getAbsolutePath(),
                        "",
                        faxAccount.getFrom(),
                        faxAccount.getCompany(),
                        hostName,
                        faxAccount.getComment(),
                        recipentsListArray,
                        mergedFile.getParent(),
                        mergedFile.getName(),
                        appendCoverPageHandler);
            } else if (!Funcs.isPDFDocument(scannedFile.getName())) {
                Log.d(TAG, "JPEG/PNG not supports for faxing.");
                Funcs.toast(DocumentProgressDialog.this, getString(R.string.only_pdf_files));
                onCancel(null);
            } else {
                Log.d(TAG, "Unable to Fax a Protected PDF.");
                Funcs.toast(DocumentProgressDialog.this,  Funcs.getString(this, R.string.only_pdf_can_faxed));
                onCancel(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onCancel(null);
        }
    }

    // Receives the result of appending the cover page and then sends the fax
    private Handler appendCoverPageHandler = new AppendCoverPageHandler(this);

    /**
     * Receives the cover-page merge result and starts the fax. The handler is built with no looper
     * argument while the activity is constructed, so its messages run on that thread.
     */
    public class AppendCoverPageHandler extends Handler
    {
        /**
         * The activity is held weakly so a queued message alone does not keep it alive.
         */
        private WeakReference<Context> mContext;

        AppendCoverPageHandler(Context context)
        {
            mContext = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message message)
        {
            super.handleMessage(message);

            Context context = mContext.get();
            // If the activity has already been collected, the message is dropped and no fax is
            // sent.
            if (context != null)
            {
                try
                {
                    Bundle returnBundle = message.getData();
                    boolean isCoverPageAppended = returnBundle.getBoolean(APPEND_COVER_PAGE_RESULT, false);
                    if (isCoverPageAppended)
                    {
                        Log.d(TAG, "Cover page appended successfully and routing to fax...");
                        // Everything needed for sending is read back from the message bundle, not
                        // from the activity's fields.
                        String filePath = message.getData().getString("cover_page_file_path");
                        String[] recipients = message.getData().getStringArray("cover_page_recipients");
                        String from = message.getData().getString("cover_page_from");
                        String company = message.getData().getString("cover_page_company");
                        String comment = message.getData().getString("cover_page_comment");
                        // The device picked for this fax, which may differ from the scanning device.
                        String faxHostName = message.getData().getString("cover_page_host_address");
                        // faxManagerCallback reports the outcome and then either advances or
                        // cancels the workflow.
                        FaxManager faxManager = new FaxManager(faxManagerCallback);
                        faxManager.sendFax(context, filePath, faxHostName, recipients, from, company, comment);
                    }
                    else {
                        Log.d(TAG, "Fax cover page failed.");
                        onCancel(null);
                    }
                }
                catch(Exception exception){
                    exception.printStackTrace();
                    onCancel(null);
                }
            }
        }
    }

    /**
     * Only a result equal to "File Fax Completed.", ignoring case, counts as success; any other
     * string is shown as a fax error and cancels the workflow.
     */
    private final FaxManagerCallback faxManagerCallback = new FaxManagerCallback() {
        @Override
        public void onSendFax(String result) {
            Log.d(TAG, result);
            if (result.equalsIgnoreCase("File Fax Completed.")) {
                Funcs.toast(DocumentProgressDialog.this, getString(R.string.fax_success));
            } else {
                Funcs.toast(DocumentProgressDialog.this, getString(R.string.fax_error));
            }

            //remove footprints
            if (mergedFile != null) {
                // The merged cover-page file is deleted before the branch, so it is removed on
                // success and on failure alike.
                if (mergedFile.exists()) {
                    mergedFile.delete();
                    Log.d(TAG, "Cleared footprints.");
                }
            }
            if (result.equalsIgnoreCase("File Fax Completed.")) {
                executeCustomWorkflow();
            } else
                onCancel(null);
        }
    };

    /**
     * The order of the checks matters. EMAIL_INTENT advances whatever the result code, because
     * mail apps do not report success reliably. Quick fax and device pick act only on RESULT_OK.
     * Any other cancelled result, such as backing out of the device picker, falls through to
     * onCancel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("onActivityResult(): ResultCode-->" + resultCode + " " + requestCode);
        if (requestCode == EMAIL_INTENT) {
            executeCustomWorkflow();
        } else if (requestCode == QUICK_FAX_INTENT_REQUEST && resultCode == RESULT_OK) {
            // QuickFax sends the original scan using the options QuickFaxActivity returned in
            // data; its callback advances or cancels the same way faxManagerCallback does.
            if (Funcs.isPDFDocument(scannedFile.getName())) {
                QuickFax quickFax = new QuickFax(this);
                quickFax.sendFax(scannedFile.getAbsolutePath(), "", data, new QuickFax.QuickFaxCallback() {
                    @Override
                    public void onSendFax(String result) {
                        if (result.equalsIgnoreCase("File Fax Completed.")) {
                            Funcs.toast(DocumentProgressDialog.this, getString(R.string.fax_success));
                        } else {
                            Funcs.toast(DocumentProgressDialog.this, getString(R.string.fax_error));
                        }

                        if (result.equalsIgnoreCase("File Fax Completed.")) {
                            executeCustomWorkflow();
                        } else
                            onCancel(null);
                    }
                });
            } else
                onCancel(null);
        } else if (requestCode == DEVICE_PICK_INTENT && resultCode == RESULT_OK) {
            // The picked device is looked up by id, defaulting to -1 if the extra is missing, to
            // obtain its configuration URL.
            long deviceId = data.getLongExtra("DEVICE_ID", -1);
            DeviceManager deviceManager = new DeviceManager(
                    getApplicationContext());
            String urlDetails = deviceManager.getDevice(deviceId).getConfigFileUrl();
            String hostDetails = urlDetails.substring(urlDetails
                    .indexOf("://") + 3);
            // Resumes the fax for the account stashed in tempFaxAccount before the picker opened.
            sendFax(tempFaxAccount, hostDetails);
        } else if (resultCode == RESULT_CANCELED)
            onCancel(null);
    }

    /**
     * Stores the scan in a local destination folder together with a thumbnail bitmap, and returns
     * false when no thumbnail can be made or the copy fails.
     */
    private boolean createFileInDocuments(String destination, String password) throws Exception {
        Bitmap bitmap = null;
        if (Funcs.isPDFDocument(scannedFile.getName())) {
            try {
                // A null or empty password means the PDF is rendered for the thumbnail; any
                // non-empty password uses the locked-PDF icon without trying to open the file.
                if ((password == null || password.length() <= 0)) {
                    bitmap = Funcs.getBitmapFromPDF(this, scannedFile.getAbsolutePath(), password, 0, 0);
                } else
                    bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pdf_locked);
            } catch (Exception ex) {
                // Fall back to the locked-PDF icon so a thumbnail is always available
                bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_pdf_locked);
                ex.printStackTrace();
            }
        } else {
            bitmap = Funcs.getBitmapFromImage(this, scannedFile.getAbsolutePath(), 0, 0);
        }
        // Without a bitmap nothing is stored, and the caller cancels the workflow.
        if (bitmap != null) {
            boolean fileCreated = fileOperationManager.createFile(scannedFile.getAbsolutePath(), destination, scannedFile.getName(), false, bitmap);
            if (fileCreated) {
                Log.d(TAG, "File created");
                FileItem item = new FileItem();
                List<FileItem> fileItems = item.convertToFileItem(fileOperationManager.getFileDisplayList(destination));
                for (FileItem fileItem : fileItems) {
                    if (fileItem.getFileName().equalsIgnoreCase(scannedFile.getName())) {
                        fileItem.getFilePath();
                    }
                }
                return true;
            } else
                return false;
        } else
            return false;
    }

    // Uploads the scanned file to a cloud account within a single session
    public void uploadInOneStretch(final long accountID, final String serverPath, final String localFilePath) {
        // Opens a session for the account and uploads inside it. Completion closes the session and
        // moves to the next destination; an open or transfer failure cancels the workflow. The
        // download callbacks are empty because only uploading is done here.
        Log.d(TAG, accountID + "   " + serverPath + " " + localFilePath);
        documentManager.openSessionWithAccountID(accountID,
                new CloudSessionCallback() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "open session success.local path=" + localFilePath + ",serverpath =" + serverPath);
                        documentManager.uploadFile(localFilePath, serverPath, new CloudIOCallback() {

                            @Override
                            public void uploadFileProgress(int task_id, float progress) {
                                Log.d(TAG, task_id + " completed " + progress + "%");
                            }

                            @Override
                            public void fileUploadCompletedForTaskID(int task_id) {
                                Log.d(TAG, task_id + " successfully completed");
                                // Closing the session also advances the workflow, so this is the
                                // only success exit from an upload.
                                closeAccSession();
                            }

                            @Override
                            public void fileTransferFailedWithError(int task_id, String desc) {
                                Log.d(TAG, task_id + " failed. " + desc);
                                if (documentManager != null) {
                                    // The session is closed before cancelling; documentManager is
                                    // a field and is checked for null first.
                                    documentManager.closeSession();
                                }
                                onCancel(null);
                            }

                            @Override
                            public void downloadFileProgress(int task_id, float progress) {

                            }

                            @Override
                            public void fileDownloadCompletedForTaskID(int task_id, String filePath) {

                            }

                        });

                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        Log.d(TAG, "Failed to open session.");
                        onCancel(null);
                    }
                });

    }

    /**
     * The session is closed before advancing, so the shared manager has no open session when the
     * next destination, possibly another upload, starts.
     */
    private void closeAccSession() {
        documentManager.closeSession();
        Log.d(TAG, "Session closed");
        executeCustomWorkflow();
    }

    /**
     * Code paths pass null and finish with RESULT_CANCELED; a call with a View, as from a layout
     * click, finishes with result code 2 instead. A cloud session is closed only when the document
     * manager still reports tasks.
     */
    public void onCancel(View view) {
        if (documentManager.getAllTasksCount() > 0)
            documentManager.closeSession();
        if (view == null)
            setResult(RESULT_CANCELED);
        else
            setResult(2);
        finish();
    }
}
