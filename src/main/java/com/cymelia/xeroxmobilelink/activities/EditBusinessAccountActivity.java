/*
 * Lets the user change a business account's name, username, password and base URL, with the
 * account loaded from the "ID" extra. Only the name field is prefilled; the other three start as
 * the layout leaves them. On save, all four must be filled (the name not just whitespace) and the
 * URL must match Patterns.WEB_URL. CloudAccountLogin.testLoginCredentials then checks the values:
 * success returns RESULT_OK and closes, failure goes through createErrorMessageToUser and
 * showErrorDialog. A failed URL check reuses the same mapping through the local INVALID_URL_LOCAL
 * code.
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
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.Office365Account;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveBusinessAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;

/**
 * Activity to edit a business account (SharePoint, SharePoint Online, Office 365, OneDrive for Business).
 */
public class EditBusinessAccountActivity extends AppCompatActivity {
    /**
     * Error code produced only by this class when the base URL fails the pattern check;
     * createErrorMessageToUser maps it to the invalid_url text.
     */
    private static String INVALID_URL_LOCAL = "invalid url local";

    //global context
    private final Context GLOBAL_CONTEXT = this;

    //database helper
    private AccountsManager am;

    private Button saveBtn;
    private EditText accountNameTxt;
    private EditText usernameTxt;
    private EditText passwordTxt;
    private EditText baseURLTxt;


    //constant to identify the headers
    private String addAccount = null;

    //id of the account being edited
    private long accountId;

    //name of the account
    private String accountName;


    /**
     * Standard activity lifecycle methods.
     **/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_business_account);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.title_activity_edit_account);

        //initialize the controls
        initializeControls();

        //setup all listeners
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Function to initialize all components.
     **/
    void initializeControls() {

        //format the header to correctly identify the value
        addAccount = String.format(getString(R.string.add_dynamic_account), getIntent().getStringExtra("LOGO"));

        //get a reference to add button.
        saveBtn = (Button) findViewById(R.id.saveBtn);

        //get a reference to accountname textview
        accountNameTxt = (EditText) findViewById(R.id.accountNameTxt);
        //max input text length, we are permitting only 32 char
        accountNameTxt.setFilters(Funcs.textFilter(GLOBAL_CONTEXT, 32));

        // Username, password and base URL fields are read on each save but never filled from the
        // stored account.
        usernameTxt = (EditText) findViewById(R.id.usernameTxt);
        passwordTxt = (EditText) findViewById(R.id.passwordTxt);
        baseURLTxt = (EditText) findViewById(R.id.baseURLTxt);

        //create an instance of the accounts database manager.
        am = new AccountsManager(this);
        //get the id passed in the extras bundle.
        if (getIntent() != null)
            accountId = getIntent().getLongExtra("ID", -1);

        //account being edited
        Accounts tempAccount;

        //getting the selected account details here.
        tempAccount = am.getAccountDetails(accountId);
        // Each known type string casts the loaded account to its matching class; unknown types go
        // to default and still reach the name prefill.
        String type = tempAccount.getAccountType();
        switch (type) {
            case "sharepoint_online":
                SharepointOnlineAccount tempSODetails = (SharepointOnlineAccount) tempAccount;
                break;
            case "sharepoint":
                SharepointAccount tempSDetails = (SharepointAccount) tempAccount;
                break;
            case "office365":
                Office365Account tempOffice365Details = (Office365Account) tempAccount;
                break;
            case "one_drive_business":
                OneDriveBusinessAccount tempOneDriveBusinessDetails = (OneDriveBusinessAccount) tempAccount;
                break;
            default:
                break;
        }

        // The name is the only stored value shown; credentials and URL must be typed again on
        // every edit.
        accountNameTxt.setText(tempAccount.getAccountName());
    }


    /**
     * Function to setup all listeners.
     **/
    void setListeners() {
        //set the click listener on save button to save the edited account
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Kept in the accountName field as well, because createErrorMessageToUser uses
                    // it for the duplicate-name message.
                    final String ACCOUNT_NAME = accountNameTxt.getText().toString();
                    accountName = ACCOUNT_NAME;
                    final String ADMIN_USERNAME = usernameTxt.getText().toString();
                    final String ADMIN_PASSWORD = passwordTxt.getText().toString();
                    final String BASE_URL = baseURLTxt.getText().toString();

                    // Only the name is trimmed; the username, password and URL are compared with
                    // "" as typed, so a password of spaces passes this check.
                    if (!ACCOUNT_NAME.equals("") && ACCOUNT_NAME.trim().length() != 0
                            && !ADMIN_USERNAME.equals("") && !ADMIN_PASSWORD.equals("")
                            && !BASE_URL.equals("")
                            ) {
                        // A base URL that does not match WEB_URL, for example text containing
                        // spaces, skips the login test and shows the invalid-URL dialog.
                        if (Patterns.WEB_URL.matcher(BASE_URL).matches()) {
                            //get the selected account
                            AccountsManager am = new AccountsManager(GLOBAL_CONTEXT);
                            // A local AccountsManager hides the field of the same name; the
                            // account is reloaded on every save.
                            Accounts selectedAccount = am.getAccountDetails(Long.valueOf(accountId));
                            {
                                // The id sent is the reloaded account's own id as a decimal
                                // string, with the typed name, username, password and URL.
                                new CloudAccountLogin(EditBusinessAccountActivity.this).testLoginCredentials(addAccount, selectedAccount.getAccountType(), ACCOUNT_NAME, ADMIN_USERNAME, ADMIN_PASSWORD, BASE_URL, selectedAccount.getAccountId() + "", new LoginCallBack() {
                                    @Override
                                    public void onSuccess(String result, String description) {
                                        // RESULT_OK tells the starting activity the edit was saved
                                        // before this one closes with the slide-out animation.
                                        setResult(RESULT_OK);
                                        finish();
                                        overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_bottom);
                                    }

                                    @Override
                                    public void onFailure(String errorType, String errorMsg) {
                                        // The error code is mapped to a message, and the activity
                                        // stays open for another try.
                                        String errorMessageActual = createErrorMessageToUser(errorType);
                                        showErrorDialog(R.string.information, errorMessageActual, R.string.ok);
                                        Log.d("**********************", "Called  First************");
                                    }
                                });
                            }
                        } else {
                            String errorMessageActual = createErrorMessageToUser(INVALID_URL_LOCAL);
                            showErrorDialog(R.string.information, errorMessageActual, R.string.ok);

                        }
                    } else {
                        // When any field is empty, a long toast asks for all fields and nothing is
                        // tested.
                        Toast.makeText(EditBusinessAccountActivity.this, getString(R.string.all_fields_required), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Exceptions are only logged, and only for the two account exceptions; others
                    // are dropped.
                    if (e instanceof DuplicateAccountException) {
                        Log.d("ERROR", "Account with this name already exists. ");
                    } else if (e instanceof AccountNotFoundException) {
                        Log.d("ERROR", "Account not found");
                    }
                }

            }
        });
    }


    /**
     * The title and message come from the caller; the button is a fixed string.
     */
    private void showErrorDialog(int titleId, String message, int buttonTextId) {
        CustomDialog dialog = new CustomDialog(GLOBAL_CONTEXT,
                getString(titleId), message);
        dialog.alertDialogBuilder.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });
        dialog.createAndShow();
    }

    /**
     * A server-side INVALID_URL shows the invalid-credentials text while the local URL failure
     * shows invalid_url. NETWORK_TIME_OUT is returned as the code string itself, not a resource.
     * Null and unmatched codes get the generic try-later text.
     */
    public String createErrorMessageToUser(String errorType) {
        if (errorType != null) {
            if (errorType.equals(Error.NO_NETWORK)) {
                return getString(R.string.network_connection_not_available);
            } else if (errorType.equals(Error.INVALID_CREDENTIALS)) {
                return getString(R.string.invalid_login_credentials);
            } else if (errorType.equals(Error.INVALID_URL)) {
                return getString(R.string.invalid_login_credentials);
            } else if (errorType.equals(INVALID_URL_LOCAL)) {
                return getString(R.string.invalid_url);
            } else if (errorType.equals(Error.ACCESS_DENIED)) {
                return getString(R.string.access_denied);
            } else if (errorType.equals(Error.NETWORK_TIME_OUT)) {
                return Error.NETWORK_TIME_OUT;
            } else if (errorType.equals(Error.DATABASE_INSERT_ERROR)) {
                // Swaps the literal "%s" for the name saved in accountName at the start of the
                // click.
                return getString(R.string.duplicate_account_name).replace("%s", accountName);
            } else {
                return getString(R.string.error_occurred_try_later);
            }
        }
        return getString(R.string.error_occurred_try_later);
    }

}
