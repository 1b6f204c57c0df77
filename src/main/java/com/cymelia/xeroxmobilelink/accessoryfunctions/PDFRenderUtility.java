/*
 * Shows a PDF inside a caller-supplied container, asking for a password first when PDFEditUtility
 * reports the file as protected. renderPDF checks the supplied password with PDFBox, and on
 * success inflates a new PDFView into the container and loads the file. On a missing or wrong
 * password it opens a prompt whose answer goes through validatePassword and back into renderPDF,
 * so the flow repeats until the file opens or the user backs out. Results reach the caller through
 * PDFViewListener, and failures also show an error dialog.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.pdf.PDFEditUtility;

import java.io.File;

public class PDFRenderUtility {

    public static final String DEFAULT_PDF_KEY = "";
    private static final String TAG = "[PDFRenderUtility]";


    /**
     * Runs the password check and the load on the calling thread and creates views and dialogs, so
     * it must be called on the UI thread. The bundle gains a "password" entry only when a
     * protected file was opened with a correct password.
     */
    public static void renderPDF(final Activity activity, ViewGroup parentView, final String pdfPath, String password, final String defaultPDFDocument, final boolean navigateToPrinter, final PDFViewListener pdfViewListener){
        try {
            Bundle bundle = new Bundle();

            if (PDFEditUtility.isProtectedPDF(pdfPath)) {
                if (isCorrectPassword(pdfPath, password, activity)) {

                    PDFView pdfView = getPDFView(activity, parentView);
                    pdfView.fromFile(new File(pdfPath))
                            .password(password)
                            .swipeHorizontal(true)
                            .spacing(4) // in dp
                            .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                            .load();

                    bundle.putString("password", password);

                } else {
                    // No PDF is loaded on this path; the prompt calls renderPDF again later with
                    // the typed password.
                    showPasswordDialog(activity, parentView, pdfPath, defaultPDFDocument, navigateToPrinter, pdfViewListener);
                }
            } else {
                PDFView pdfView = getPDFView(activity, parentView);
                pdfView.fromFile(new File(pdfPath))
                        .swipeHorizontal(true)
                        .spacing(4) // in dp
                        .enableAntialiasing(true) // improve rendering a little bit on low-res screens
                        .load();
            }

            // Reached on every path that did not throw, including the one that only opened the
            // password prompt, so success is true there with an empty bundle; the later retry
            // reports again on its own.
            if(pdfViewListener != null){
                pdfViewListener.onResult(true, pdfPath, bundle);
            }

        } catch (Exception ex) {
            // Any exception from the check, the inflation or the load ends up here: it is logged,
            // an error dialog shows the path inside the invalid_pdf message, and the listener gets
            // success false with a null bundle.
            Log.e(TAG, ex.getMessage(), ex.getCause());
            showErrorDialog(activity, Funcs.getString(activity, R.string.message), String.format(Funcs.getString(activity, R.string.invalid_pdf), pdfPath));
            if(pdfViewListener != null){
                pdfViewListener.onResult(false, pdfPath, null);
            }
        }
    }

    private static void showErrorDialog(Activity activity, String title, String message){
        CustomDialog errorDialog = new CustomDialog(activity, title, message);
        errorDialog.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        errorDialog.createAndShow();
    }

    /**
     * Inflates with attachToRoot false so the parent's layout params apply, then clears the
     * container before adding the new view, so each render replaces the previous viewer instead of
     * stacking a second one.
     */
    private static PDFView getPDFView(Activity activity, ViewGroup parentView){
        View pdfCustomView = LayoutInflater.from(activity).inflate(R.layout.custom_pdf_view, parentView, false);
        parentView.removeAllViews();
        parentView.addView(pdfCustomView);
        return pdfCustomView.findViewById(R.id.pdf_view);
    }


    /**
     * Builds a new dialog on every call, so each wrong attempt opens a fresh prompt. The keyboard
     * actions Go, Send, Next and Done behave like the OK button; other actions return false so the
     * default editor handling runs.
     */
    private static void showPasswordDialog(final Activity activity, final ViewGroup viewGroup, final String filePath,
                                           final String defaultPDFDocument, final boolean navigateToPrinter, final PDFViewListener pdfViewListener){
       final View pdfPasswordDialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_pdf_password, null, false);
       final AlertDialog pdfPasswordDialog = new AlertDialog.Builder(activity).setView(pdfPasswordDialogView).create();
       final EditText editText = pdfPasswordDialogView.findViewById(R.id.newNameTxt);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_GO:
                    case EditorInfo.IME_ACTION_SEND:
                    case EditorInfo.IME_ACTION_NEXT:
                    case EditorInfo.IME_ACTION_DONE:
                        pdfPasswordDialog.dismiss();
                        validatePassword(activity, viewGroup, filePath, v.getText().toString(), defaultPDFDocument, navigateToPrinter, pdfViewListener, v);
                        return true;
                }
                return false;
            }
        });


       TextView pdfInfo = pdfPasswordDialogView.findViewById(R.id.pdfInfo);
       pdfInfo.setText(String.format(Funcs.getString(activity, R.string.pdf_password_info), new File(filePath).getName()));

        pdfPasswordDialog.setButton(AlertDialog.BUTTON_POSITIVE, activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                validatePassword(activity, viewGroup, filePath, editText.getText().toString(), defaultPDFDocument, navigateToPrinter, pdfViewListener, editText);
            }
        });

       // Closes the prompt and leaves through the activity's back handling instead of retrying.
       pdfPasswordDialog.setButton(AlertDialog.BUTTON_NEGATIVE, activity.getString(R.string.pref_camera_id_entry_back), new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
               dialog.dismiss();
               activity.onBackPressed();
           }
       });

       pdfPasswordDialog.show();

    }

    /**
     * Empty input shows a new prompt and an error. Otherwise the keyboard is hidden and rendering is retried,
     * and that retry shows a new prompt if the password is still wrong.
     */
    private static void validatePassword(Activity activity, ViewGroup viewGroup, String filePath, String password,
                                  String defaultPDFDocument, boolean navigateToPrinter, PDFViewListener pdfViewListener, View view) {

        // An empty entry never reaches renderPDF, so no file is opened and isCorrectPassword's
        // toast is not shown; the error dialog is the only feedback.
        if (password.isEmpty()) {
            showPasswordDialog(activity, viewGroup, filePath, defaultPDFDocument, navigateToPrinter, pdfViewListener);
            showErrorDialog(activity, Funcs.getString(activity, R.string.message), Funcs.getString(activity, R.string.invalid_password));
        } else {
            hideKeyboard(view);
            renderPDF(activity, viewGroup, filePath, password, defaultPDFDocument, navigateToPrinter, pdfViewListener);
        }
    }


    /**
     * Tries to open the file with PDFBox using the password and returns whether that worked. The
     * document is opened only for this test and is closed in finally. A null or empty password
     * returns false without touching the file, so the first call from renderPDF with no password
     * goes straight to the prompt with no toast.
     */
    private static boolean isCorrectPassword(final String filePath, final String password, final Activity activity) {
    if(password != null && !password.isEmpty()){
        PDDocument pdfDoc = null;

        try {
            pdfDoc = PDDocument.load(new File(filePath), password);

            if (pdfDoc == null) {
                Log.e(TAG, "renderPDF: Null true ");
                return false;
            } else {
                Log.e(TAG, "renderPDF: Encrypted?" + pdfDoc.isEncrypted());
                return true;
            }

        } catch (final InvalidPasswordException e) {
            showInvalidPasswordToast(activity);
            return false;
        } catch (final Exception e) {
            Log.e(TAG, "renderPDF: " + e.getMessage());
            return false;
        } finally {
            if(pdfDoc != null){
                try {
                    pdfDoc.close();
                } catch (Exception ex) {
                    Log.e(TAG, "isCorrectPassword: " + ex.getMessage());
                }
            }
        }
    } else {
        return false;
    }
    }

    private static void showInvalidPasswordToast(Activity activity){
        Toast.makeText(activity, R.string.invalid_password, Toast.LENGTH_SHORT).show();
    }

    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * success is false only when renderPDF caught an exception, and the bundle is null then;
     * otherwise the bundle holds "password" only after a protected file was opened.
     */
    public interface PDFViewListener{
        void onResult(boolean success, String pdfPath, Bundle bundle);
    }

}
