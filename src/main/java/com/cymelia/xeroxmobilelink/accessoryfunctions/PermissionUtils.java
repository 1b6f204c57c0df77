/*
 * Wraps Android runtime permission checks and requests, and builds a dialog that sends the user to
 * this app's system settings page. requestPermission always asks the system for the permission.
 * When a rationale is due, it first stores false under a per-permission preference key taken from
 * getPermissionNSA. The class holds no state of its own; that preference flag is the only data it
 * persists.
 */
package com.cymelia.xeroxmobilelink.accessoryfunctions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.cymelia.xeroxmobilelink.R;

public class PermissionUtils {

    /**
     * Returns true for anything other than PERMISSION_GRANTED, so a denied permission and one that
     * was never requested both count as missing.
     */
    public static boolean doesNotHavePermission(final Context context, final String permissionToCheck) {
        return ContextCompat.checkSelfPermission(context, permissionToCheck) != PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(final Activity activity, final String permissionToCheck, final int requestCode) {
        // A rationale is due when the user has denied this permission before. In that case the
        // stored flag for the permission is reset to false, and commit writes it synchronously
        // before the request is sent.
        boolean shouldShowRational = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionToCheck);
        if (shouldShowRational) {
            final String nsa = getPermissionNSA(permissionToCheck, activity);
            // Permissions outside the seven mapped in getPermissionNSA get no preference write but
            // are still requested.
            if (nsa != null) {
                SharedPreferences preferences = activity.getSharedPreferences(activity.getString(R.string.permission_prefs), Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(nsa, false);
                editor.commit();
            }
            ActivityCompat.requestPermissions(activity, new String[]{permissionToCheck}, requestCode);
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permissionToCheck},
                    requestCode);

        }
    }

    /**
     * Maps seven permissions to string-resource values used as preference keys; any other
     * permission, such as RECORD_AUDIO, returns null.
     */
    private static String getPermissionNSA(final String permissionToCheck, Activity activity) {
        if (permissionToCheck.equals(Manifest.permission.CAMERA)) {
            return activity.getString(R.string.camera_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.READ_CONTACTS)) {
            return activity.getString(R.string.read_contacts_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.WRITE_CONTACTS)) {
            return activity.getString(R.string.write_contacts_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.ACCESS_FINE_LOCATION)) {
            return activity.getString(R.string.location_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.CALL_PHONE)) {
            return activity.getString(R.string.phone_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return activity.getString(R.string.read_storage_nsa);
        }
        if (permissionToCheck.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            return activity.getString(R.string.write_storage_nsa);
        }
        return null;
    }

    public static boolean userCheckedNeverShowAgain(final Activity activity, final String permissionToCheck) {
        //ActivityCompat.shouldShowRequestPermissionRationale() will return false when the user checks Never show again
        //However, it also returns false the first time the system asks for permission and also when the user checks Don't allow.
        //Therefore you would want to only show the dialog rational once before calling
        //requestPermission again.
        return !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionToCheck);
    }

    /**
     * Returns the dialog without showing it, so the caller must call show. Both buttons cast
     * context to Activity and finish it, so context must be an Activity or a click throws
     * ClassCastException.
     */
    public static AlertDialog showPermissionDialogBox(final Context context, String permissionRationalRes, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.SDE_ALLOW_PERMISSION);
        builder.setMessage(message);

        builder.setPositiveButton(R.string.SDE_GO_TO_APP,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system app-details screen for this package, addressed by a
                        // package: URI, so the user can grant the permission there; the current
                        // activity is then finished.
                        Intent i = new Intent();
                        i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        i.addCategory(Intent.CATEGORY_DEFAULT);
                        i.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivity(i);
                        ((Activity)context).finish();
                    }
                });

        builder.setNegativeButton(R.string.SDE_NOT_NOW,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)context).finish();
                    }
                });

        return builder.create();
    }



}
