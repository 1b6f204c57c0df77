/*
 * Sends an existing file on disk to the Android print framework as a single document. print()
 * builds a PrintDocumentAdapter for that file: onLayout reports one document with no page count,
 * onWrite copies the file's bytes into the destination the framework supplies, and onFinish
 * forwards completion to the optional PrintCallback. Below API 19 no job is created; a toast is
 * shown and false is returned.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;

import com.cymelia.xeroxmobilelink.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class QuickPrint {
    /**
     * Listener told when the framework finishes the print job; may be null, in which case
     * finishing is silent.
     */
    PrintCallback printCallback;

    public interface PrintCallback {
        void onPrintFinish();
    }

    public QuickPrint(PrintCallback printCallback){
        this.printCallback = printCallback;
    }

    /**
     * Returns true only when PrintManager.print handed back a job. Below API 19 it toasts and
     * returns false without using the print service.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public boolean print(Context context, final String filePath) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final File file = new File(filePath);
            PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);

            // The resource string and the file name are joined directly, with no separator added
            // between them.
            String jobName = Funcs.getString(context, R.string.xerox_mobile_link) + file.getName();

            PrintDocumentAdapter pda = new PrintDocumentAdapter(){

                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                     CancellationSignal cancellationSignal, LayoutResultCallback callback,
                                     Bundle metadata) {
                    // Cancellation is checked before any layout is reported, so a cancelled
                    // request never reaches onLayoutFinished.
                    if (cancellationSignal.isCanceled()) {
                        callback.onLayoutCancelled();
                        return;
                    }
                    // No page count is set, so the framework treats the page count as unknown and
                    // relies on the written bytes.
                    PrintDocumentInfo printDocumentInfo = new PrintDocumentInfo.Builder(file.getName()).setContentType(
                            PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();


                    // Passing true reports that the layout changed, which makes the framework ask
                    // for a write.
                    callback.onLayoutFinished(printDocumentInfo, true);

                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                                    CancellationSignal cancellationSignal, WriteResultCallback callback) {
                    InputStream input = null;
                    OutputStream output = null;

                    try {
                        input = new FileInputStream(filePath);
                        output = new FileOutputStream(destination.getFileDescriptor());

                        // Copies in 1024-byte chunks; the loop ends when read returns -1 at end of
                        // file.
                        byte[] buf = new byte[1024];
                        int bytesRead;

                        while ((bytesRead = input.read(buf)) > 0) {
                            output.write(buf, 0, bytesRead);
                        }

                        // Reports all pages as written whatever ranges were requested, because the
                        // whole file is passed through unchanged.
                        callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

                    } catch (FileNotFoundException ee){
                        ee.printStackTrace();
                        callback.onWriteFailed(ee.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onWriteFailed(e.getMessage());
                    } finally {
                        // Each stream is closed in its own try, so a failure closing the input
                        // still lets the output be closed.
                        try {
                            if (input != null) input.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            if (output != null) output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFinish() {
                    // The framework calls onFinish once the job is over; the app listener runs
                    // after the base class handling.
                    super.onFinish();
                    if(printCallback != null){
                        printCallback.onPrintFinish();
                    }
                }
            };
            return printManager.print(jobName, pda, null) != null;
        } else {
            Funcs.toast(context, Funcs.getString(context, R.string.printing_not_supported));
            return false;
        }

    }
}
