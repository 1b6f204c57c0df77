/*
 * Imports a batch of files handed over by an intent into the inbox folder on a background thread,
 * then reports one boolean to a callback on the main thread. For each file a thumbnail is built
 * and the file manager creates the entry; a file whose thumbnail is null or whose import throws is
 * skipped. The result is true when at least one file was created.
 */
package com.cymelia.xeroxmobilelink.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.adts.IntentFileData;
import com.cymelia.xeroxmobilelink.fomlib.FileOperationManager;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.lang.ref.WeakReference;
import java.util.List;

public class ImportWIthAsyncTask extends AsyncTask<List<IntentFileData>, Void, Boolean> {

    private ImportsCallback importsCallback;
    /**
     * Held weakly so the running task does not keep the activity alive.
     */
    private WeakReference<Activity> mContext;
    private FileOperationManager fileOperationManager;

    public ImportWIthAsyncTask(Activity activity, FileOperationManager fileOperationManager,ImportsCallback importsCallback) {
        mContext = new WeakReference<>(activity);
        this.fileOperationManager = fileOperationManager;
        this.importsCallback=importsCallback;

    }

    @Override
    protected Boolean doInBackground(List<IntentFileData>... params) {
        boolean status = false;
        Activity context = mContext.get();
        List<IntentFileData> mList;

        try {

            // Only the first list passed to execute is imported; calling it with no list makes the
            // outer catch return false.
            mList = params[0];
            // the result is true once any file has been imported
            for (IntentFileData intentFileData : mList) {
                try {
                // Paths containing the app's cache directory are flagged as cache files for
                // createFile; any other path is flagged false.
                if (intentFileData.getFilePath().contains(context.getCacheDir().getAbsolutePath())) {
                    // createFileInDocuments is called before "|| status" is read, so every file is
                    // attempted even after an earlier success.
                    status=createFileInDocuments(intentFileData.getFilePath(), Funcs.getString(context, R.string.inbox), intentFileData.getFileName(), true) || status;
                } else {
                    status=createFileInDocuments(intentFileData.getFilePath(), Funcs.getString(context, R.string.inbox), intentFileData.getFileName(), false) || status;
                }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status=false;
        }

        return status;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        importsCallback.onResult(success);
    }

    /**
     * Thumbnail choice: a protected PDF gets the locked icon, another PDF is rendered, and any
     * other file is decoded as an image. A null thumbnail means the file is not created.
     */
    private boolean createFileInDocuments(String filepath, String folderName, String fileName, boolean isCacheFile) throws Exception {
        Activity context = mContext.get();
        boolean isCreated;

        Bitmap bitmap = null;
        if (Funcs.isPDFDocument(fileName)) {
            if(PDFEditUtility.isProtectedPDF(filepath)){
                bitmap= BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_pdf_locked);
            }else{
                bitmap = Funcs.getBitmapFromPDF(context, filepath, "", 0, 0);
            }

        } else {
            bitmap = Funcs.getBitmapFromImage(context, filepath, 0, 0);
        }

        if (bitmap != null) {
             isCreated = fileOperationManager.createFile(filepath, folderName, fileName, isCacheFile, bitmap);
        }else {
            isCreated = false;
        }

        return isCreated;
    }

    public interface ImportsCallback {
        void onResult(boolean success);
    }

}
