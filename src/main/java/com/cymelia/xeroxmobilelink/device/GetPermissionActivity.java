/*
 * Asks for the camera permission as soon as it is created and has no layout of its own. The caller
 * learns the outcome from the result code: RESULT_OK if granted, otherwise RESULT_CANCELED after a
 * short denial toast. It finishes in both cases.
 */
package com.cymelia.xeroxmobilelink.device;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.PermissionUtils;

/**
 * An empty activity that requests the camera permission and returns the outcome as its result.
 */

public class GetPermissionActivity extends AppCompatActivity {
    /**
     * Request code passed with the permission request; onRequestPermissionsResult does not check
     * it.
     */
    private final int CAMERA = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtils.requestPermission(GetPermissionActivity.this, Manifest.permission.CAMERA, CAMERA);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty grant array counts as a denial, as does any first entry other than
        // PERMISSION_GRANTED.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            setResult(Activity.RESULT_OK); // User granted the permission
        } else {
            Toast.makeText(GetPermissionActivity.this, this.getResources().
                    getString(R.string.SDE_ACCESS_DENIED), Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_CANCELED);// User denied the permission
        }
        // Reached on both paths, so the caller always gets a result.
        finish();
    }
}
