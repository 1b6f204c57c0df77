/*
 * Builds a platform AlertDialog around a caller-supplied view with an optional title. The dialog
 * is created on the first show and reused after that, so setCancelable only has an effect if it is
 * called before the first show.
 */
package com.cymelia.xeroxmobilelink.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

public class CustomViewDialog {
    public AlertDialog.Builder alertDialogBuilder;
    private AlertDialog        alertDialog;

    public CustomViewDialog(Context context, String title, View view) {
        alertDialogBuilder = new AlertDialog.Builder(context);

        // A null title leaves the dialog without a title bar.
        if (title != null)
            alertDialogBuilder.setTitle(title);

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setView(view);
    }

    public void show() {

        if (alertDialogBuilder != null) {
            // Later calls show the same instance again, so changes made to the builder after the
            // first show are ignored.
            if (alertDialog == null)
                alertDialog = alertDialogBuilder.create();
            alertDialog.show();

        }
    }

    public void setCancelable(boolean isCancelable) {
        if (alertDialogBuilder != null)
            alertDialogBuilder.setCancelable(isCancelable);
    }

    public void dismiss() {
        if (isShowing())
            alertDialog.dismiss();
    }

    public boolean isShowing() {
        // Returns false until the first show, which lets dismiss be called safely at any time.
        return alertDialog != null && alertDialog.isShowing();
    }


}
