/*
 * Collects account name, username, password and base URL for a cloud account of the type in the
 * "ACCOUNT_TYPE" extra, and checks them with CloudAccountLogin.testLoginCredentials. The Continue
 * handler validates locally first. An empty name opens a dialog, and any other empty field shows a
 * toast. A URL rejected by Patterns.WEB_URL is reported through createErrorMessageToUser with the
 * local INVALID_URL_LOCAL code. On success the activity finishes with RESULT_OK; back or home
 * finishes it with RESULT_CANCELED.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;

public class AddPasswordAccountActivity extends AppCompatActivity {

    private Button continueBtn;

    private EditText accountNameTxt;
    private EditText usernameTxt;
    private EditText passwordTxt;
    private EditText baseURLText;

    private String accountName;
    private String account_type;

    private final Context GLOBAL_CONTEXT = this;

    /**
     * A local code, not one of Error's, used only to route a failed Patterns.WEB_URL check through
     * createErrorMessageToUser to the url_not_valid message.
     */
    private static String INVALID_URL_LOCAL ="invalid url local";

    private final static String TAG = "AddPassAccAct";

    /**
     * The action-bar title string, passed as the first argument of testLoginCredentials.
     */
    private String addAccount = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_password_account);

        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.devices);

        initializeControls();
        setListeners();
    }

    /**
     * Reads the "ACCOUNT_TYPE" and "LOGO" extras directly, with no stored fallback; the title and
     * addAccount both format add_dynamic_account with the LOGO value.
     */
    public void initializeControls() {

        accountNameTxt = (EditText) findViewById(R.id.accountName);
        accountNameTxt.setFilters(Funcs.textFilter(GLOBAL_CONTEXT,
                32));

        usernameTxt = (EditText) findViewById(R.id.username);
        passwordTxt = (EditText) findViewById(R.id.password);

        baseURLText = (EditText) findViewById(R.id.baseurl);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        account_type = getIntent().getStringExtra("ACCOUNT_TYPE");
        Log.d(TAG,"Account type="+account_type);
        getSupportActionBar().setTitle(String.format(getString(R.string.add_dynamic_account), getIntent().getStringExtra("LOGO")));

        addAccount = String.format(getString(R.string.add_dynamic_account), getIntent().getStringExtra("LOGO"));

    }

    public void setListeners() {
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an empty field opens this dialog; a name made of spaces passes here and in
                // the emptiness check below.
                if (accountNameTxt.getText().toString().length() == 0) {
                    final CustomDialog dg = new CustomDialog(AddPasswordAccountActivity.this, Funcs.getString(AddPasswordAccountActivity.this,
                            R.string.error), Funcs.getString(AddPasswordAccountActivity.this, R.string.account_name_required));
                    dg.alertDialogBuilder.setPositiveButton(Funcs.getString(AddPasswordAccountActivity.this, R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    dg.create();
                    dg.show();

                } else {
                    CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(AddPasswordAccountActivity.this);

                    accountName = accountNameTxt.getText().toString();
                    String username = usernameTxt.getText().toString();
                    String password = passwordTxt.getText().toString();
                    String baseUrl = baseURLText.getText().toString();

                    // Fields are compared untrimmed, so each needs at least one character;
                    // otherwise a toast asks for all fields.
                    if (!accountName.equals("") && !username.equals("") && !password.equals("") && !baseUrl.equals("")) {

                        if (Patterns.WEB_URL.matcher(baseUrl).matches()) {

                            try {
                                // The last argument is always empty here. Success returns
                                // RESULT_OK; failure turns the code into a message in an
                                // information dialog and leaves the form for another try.
                                cloudAccountLogin.testLoginCredentials(addAccount, account_type, accountName, username, password,
                                        baseUrl, "", new LoginCallBack() {
                                            @Override
                                            public void onSuccess(String result, String description) {
                                                setResult(AddPasswordAccountActivity.RESULT_OK);
                                                AddPasswordAccountActivity.this.finish();
                                            }

                                            @Override
                                            public void onFailure(String result, String description) {
                                                Log.d(TAG, "error=" + result + ",description=" + description);
                                                String errorMessage = createErrorMessageToUser(result, description);
                                                showErrorDialog(R.string.information, errorMessage, R.string.ok);
                                                Log.d("**********************", "Called  First************");
                                            }
                                        });
                            } catch (NullPointerException e) {
                                // A NullPointerException from the call is shown by its message in
                                // the same dialog.
                                showErrorDialog(R.string.information, e.getMessage(), R.string.ok);
                            }
                        } else {
                            String erorMessage = createErrorMessageToUser(INVALID_URL_LOCAL, "");
                            showErrorDialog(R.string.information, erorMessage, R.string.ok);
                        }
                    } else {
                        Toast.makeText(AddPasswordAccountActivity.this, AddPasswordAccountActivity.this.getString(R.string.all_fields_required),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    // The home option on the Action Bar will perform back press
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses positiveBtn as the button label; tapping it dismisses the dialog.
     */
    private void showErrorDialog(int titleRes, String errorMessage, int positiveBtn) {
        final CustomDialog dialog = new CustomDialog(GLOBAL_CONTEXT, getString(titleRes), errorMessage);
        dialog.alertDialogBuilder.setPositiveButton(positiveBtn,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.createAndShow();
    }

    /**
     * The server's INVALID_URL gets the invalid-credentials text, while INVALID_URL_LOCAL gets
     * url_not_valid. NETWORK_TIME_OUT is shown as the constant's own text, and null or unmatched
     * codes give the generic message. For DATABASE_INSERT_ERROR, each "%s" in
     * duplicate_account_name becomes accountName, which is set before any login call.
     */
    public String createErrorMessageToUser(String result, String description) {
        String message;
        if (result != null) {
            if (result.equals(Error.NO_NETWORK)) {
                message = getString(R.string.network_connection_not_available);
            } else if (result.equals(Error.INVALID_CREDENTIALS)) {
                message = getString(R.string.invalid_login_credentials);
            } else if (result.equals(Error.INVALID_URL)) {
                message = getString(R.string.invalid_login_credentials);
            } else if (result.equals(INVALID_URL_LOCAL)) {
                message = getString(R.string.url_not_valid);
            } else if (result.equals(Error.ACCESS_DENIED)) {
                message = getString(R.string.access_denied);
            } else if (result.equals(Error.NETWORK_TIME_OUT)) {
                message = Error.NETWORK_TIME_OUT;
            } else if (result.equals(com.cymelia.xeroxmobilelink.login.error.Error.DATABASE_INSERT_ERROR)) {
                message = getString(R.string.duplicate_account_name).replace("%s", accountName);
            } else {
                message = getString(R.string.error_occurred_try_later);
            }
        } else {
            message = getString(R.string.error_occurred_try_later);
        }
        return message;
    }
}
