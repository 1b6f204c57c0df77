/*
 * Wraps an AppCompat AlertDialog.Builder that uses AppCompatAlertDialogStyle and cannot be
 * cancelled by the back key or an outside touch. Callers add buttons through the public builder or
 * the two setters, then call createAndShow, or create followed by show.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.cymelia.xeroxmobilelink.R;

public class CustomDialog {
    public AlertDialog      alertDialog;
    public AlertDialog.Builder alertDialogBuilder;

    public CustomDialog(Context context, int title, int message) {
        AlertDialog.Builder      dialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

        // Resource ids are positive, so 0 or a negative value leaves the dialog without a title;
        // the message check works the same way.
        if (title > 0)
            dialogBuilder.setTitle(title);

        if (message > 0)
            dialogBuilder.setMessage(message);

        // Not cancelable, so the user has to press a button to leave it.
        dialogBuilder.setCancelable(false);
        alertDialogBuilder = dialogBuilder;
    }

    /**
     * Unlike the id version, this one sets the title and message unconditionally.
     */
    public CustomDialog(Context context, String title, String message) {
        AlertDialog.Builder      dialogBuilder = new AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle);

        dialogBuilder.setTitle(title);

        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(false);
        alertDialogBuilder = dialogBuilder;
    }

    public void setPositiveButton(int buttonLabel, DialogInterface.OnClickListener listener) {
        alertDialogBuilder.setPositiveButton(buttonLabel, listener);
    }

    public void setNegativeButton(int buttonLabel, DialogInterface.OnClickListener listener) {
        alertDialogBuilder.setNegativeButton(buttonLabel, listener);
    }

    public void create() {
        alertDialog = alertDialogBuilder.create();
    }

    /**
     * Needs create first; before that alertDialog is null and this throws.
     */
    public void show() {
        alertDialog.show();
    }

    public void createAndShow() {
        // An exception from building or showing is printed and swallowed, and no dialog appears.
        try {
            alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
