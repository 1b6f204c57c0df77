/*
 * Sends a document as a fax with a cover page in two asynchronous steps. sendFax reads the fax
 * details from an Intent and asks PDFEditUtility to build a merged PDF in the cache directory,
 * which reports back through AppendCoverPageHandler. On success the handler passes the message's
 * file path and details to FaxManager, whose result comes back through faxManagerCallback. The
 * instance keeps the caller's callback and the merged file between the steps, so a second sendFax
 * before the first finishes replaces both.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cymelia.xeroxmobilelink.dataset.accounts.Recipient;
import com.cymelia.xeroxmobilelink.fax.FaxManager;
import com.cymelia.xeroxmobilelink.fax.FaxManagerCallback;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class QuickFax {

    private Context context;
    private File mergedFile;
    private AppendCoverPageHandler appendCoverPageHandler;

    private static final String TAG = "[QuickFax]";
    private static final String APPEND_COVER_PAGE_RESULT = "cover_page";
    private QuickFaxCallback quickFaxCallback;

    private String[] recipentsListArray;

    /**
     * The handler is created with Handler's no-argument constructor, so it binds to the current
     * thread's Looper; the constructor must run on a thread that has one, such as the main thread.
     */
    public QuickFax(Context context) {
        this.context = context;
        this.appendCoverPageHandler = new AppendCoverPageHandler(context);
    }

    /**
     * The Intent must carry a "recipients" list, since a null list throws NullPointerException in
     * the loop; absent string extras are passed on as null. Only each recipient's address reaches
     * the cover page.
     */
    public void sendFax(String filePath, String subject, Intent intent, QuickFaxCallback quickFaxCallback) {

        String sender = intent.getStringExtra("from");
        String company = intent.getStringExtra("company");
        String comment = intent.getStringExtra("comment");
        String outboxHostAddress = intent.getStringExtra("host_address");
        this.quickFaxCallback = quickFaxCallback;

        ArrayList<Recipient> recipients = intent.getParcelableArrayListExtra("recipients");
        ArrayList<String> recipentsList = new ArrayList<>();

        for (Recipient recipient : recipients) {
            recipentsList.add(recipient.getAddress());
        }

        recipentsListArray = new String[recipentsList.size()];
        recipentsListArray = recipentsList.toArray(recipentsListArray);

        this.mergedFile = new File(context.getCacheDir().getAbsolutePath(), "faxWithCoverPage.pdf");
        PDFEditUtility.appendCoverPage(this.context, filePath, subject, sender, company, outboxHostAddress, comment, recipentsListArray,
                mergedFile.getParent(), mergedFile.getName(), appendCoverPageHandler);
    }


    public class AppendCoverPageHandler extends Handler {

        private WeakReference<Context> mContext;

        AppendCoverPageHandler(Context context) {
            this.mContext = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            // If the context has been garbage collected, the weak reference yields null and the
            // message is dropped without calling quickFaxCallback.
            final Context activity = this.mContext.get();
            if (activity != null) {
                try {

                    // A missing "cover_page" flag reads as false and takes the failure branch. The
                    // fax uses the file path and details carried in the message bundle, not the
                    // values read in sendFax.
                    if (message.getData().getBoolean(APPEND_COVER_PAGE_RESULT, false)) {

                        Log.d(TAG, "Cover page appended successfully and routing to fax...");

                        final String filePath = message.getData().getString("cover_page_file_path");
                        final String[] recipientsList = message.getData().getStringArray("cover_page_recipients");
                        final String sender = message.getData().getString("cover_page_from");
                        final String nameOfCompany = message.getData().getString("cover_page_company");
                        final String faxComment = message.getData().getString("cover_page_comment");
                        final String outboxHostAddress = message.getData().getString("cover_page_host_address");

                        FaxManager faxManager = new FaxManager(faxManagerCallback);
                        faxManager.sendFax(activity, filePath, outboxHostAddress, recipientsList, sender, nameOfCompany, faxComment);
                    }
                    else{
                        // FaxManager is never started on this branch, so faxManagerCallback does
                        // not run and this class does not delete the merged file.
                        Log.d(TAG, "Fax cover page failed.");
                        if (quickFaxCallback != null) {
                            quickFaxCallback.onSendFax("Fax cover page failed.");
                        }
                    }
                }catch (Exception ex){
                    // Errors while starting the fax are printed and reported as a failed send.
                    ex.printStackTrace();
                    if (quickFaxCallback != null) {
                        quickFaxCallback.onSendFax("Fax failed.");
                    }
                }
            }
        }

    }

    /**
     * Forwards FaxManager's message unchanged and deletes the merged file whether the send
     * succeeded or failed, since the message is not inspected.
     */
    private FaxManagerCallback faxManagerCallback = new FaxManagerCallback() {
        @Override
        public void onSendFax(String message) {
            Log.d(TAG, message);

            if (quickFaxCallback != null) {
                quickFaxCallback.onSendFax(message);
            }

            // Delete the merged file after it has been attempted to be sent
            if (mergedFile != null) {
                if (mergedFile.exists()) {
                    mergedFile.delete();
                }
            }
        }
    };

    public interface QuickFaxCallback {
        void onSendFax(String message);
    }
}
