/*
 * Activity that receives the result of an AppAuth authorization redirect and acts on it. When
 * authorization succeeds, it hands the authorization code to a GdToken task and registers a
 * callback for the outcome. On success the callback clears the GdPreference account fields and
 * opens the accounts screen that suits the device. On failure it maps the reported error to a
 * localized message and shows it in a dialog, which clears the same fields and closes this
 * activity when confirmed. A denied or failed authorization simply finishes the activity.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.activities.AccountsPhoneActivity;
import com.cymelia.xeroxmobilelink.activities.MainActivity;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.login.error.Error;

import net.openid.appauth.AuthorizationException;
import net.openid.appauth.AuthorizationResponse;

public class GDAuthReceiver extends AppCompatActivity {

    private String code;
    private String type;
    private Configuration configuration;

    private static String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.gdauthreceiver);

        // The exception, not the response, decides which branch runs below.
        AuthorizationResponse resp = AuthorizationResponse.fromIntent(getIntent());
        AuthorizationException ex = AuthorizationException.fromIntent(getIntent());
        if (ex == null) {
            code = resp.authorizationCode;
            type = resp.tokenType;
            Log.d("Gd Auth ", "Authorization code received");
        } else {
            Log.d("Gd Auth ", "Authorization Denied!");
            // finish() does not stop onCreate. Execution goes on, but code is still null, so the
            // token task below is skipped.
            finish();
        }

        if (code != null) {
            // The callback is registered before execute() so it is in place whenever the task
            // reports back.
            final GdToken task = new GdToken(GDAuthReceiver.this, code);
            task.registerCallback(new GdToken.LoginCallback() {
                @Override
                public void success() {
                    // The account fields are cleared once the token step succeeds, before the next
                    // screen opens.
                    GdPreference.resetPreference(GDAuthReceiver.this);

                    startActivity(getIntents());
                    finish();
                }

                @Override
                public void failure(String error, String errorDescription) {
                    Log.d("GD Result", "on failure:errro=" + error + ",desc=" + errorDescription);
                    Log.d("GD Result", "error=" + error + ",description=" + errorDescription);
                    String errorMessage = createErrorMessageToUser(error, errorDescription);
                    showErrorDialog(R.string.information, errorMessage, R.string.ok);

                }
            });
            task.execute();
        }

    }

    private Intent getIntents(){
        // Tablets return to MainActivity with NAVIGATE set, and phones go to
        // AccountsPhoneActivity. CLEAR_TOP brings an existing instance of the target forward and
        // closes the activities above it.
        if (Funcs.isTablet(this)) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("NAVIGATE", true);
            return intent;
        } else {
            Intent intent = new Intent(this, AccountsPhoneActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            return intent;
        }
    }

    /**
     * @param error the error code reported by the token request
     * @param errorDescription the textual error description reported by the token request
     * @return the formatted error message
     */
    public String createErrorMessageToUser(String error, String errorDescription){
        String errorMessage;
        // A null error and any code not matched below both fall back to the generic try-later
        // message.
        if (error != null) {
            if (error.equals(Error.NO_NETWORK)) {
                errorMessage = getString(R.string.network_connection_not_available);
            } else if (error.equals(Error.INVALID_CREDENTIALS)) {
                errorMessage = getString(R.string.invalid_login_credentials);
            } else if (error.equals(Error.INVALID_URL)) {
                errorMessage = getString(R.string.url_not_valid);
            } else if (error.equals(Error.ACCESS_DENIED)) {
                errorMessage = getString(R.string.access_denied);
            } else if (error.equals(Error.DATABASE_INSERT_ERROR)) {
                String accountName = GdPreference.getAccountName(this);
                // Each literal %s in the resource text is replaced with the stored account name.
                // For example, "%s already exists" with the name "Work" becomes "Work already
                // exists".
                errorMessage = getString(R.string.duplicate_account_name).replace("%s",accountName);
            } else {
                errorMessage = getString(R.string.error_occurred_try_later);
            }
        } else {
            errorMessage = getString(R.string.error_occurred_try_later);
        }
        return errorMessage;
    }
    private void showErrorDialog(int titleId, String message, int buttonId) {

        final CustomDialog errorDlgLogin = new CustomDialog(this, getString(titleId), message );
        errorDlgLogin.alertDialogBuilder.setPositiveButton(buttonId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // User clicked OK button
                GdPreference.resetPreference(GDAuthReceiver.this);
                dialogInterface.dismiss();
                finish();
            }
        });
        errorDlgLogin.createAndShow();

    }
}
