/*
 * Lets the user rename an existing account, loaded by the "ID" extra, and saves the change by one
 * of two paths. For an account of type "google_drive", the new name and id go into GdPreference
 * and an AppAuth authorization request opens in a custom tab. Completion goes to GDAuthReceiver;
 * cancellation restarts this activity with the EXTRA_FAILED flag, which clears those preferences
 * and closes. Every other type is checked through CloudAccountLogin.testLoginCredentials, which
 * returns RESULT_OK on success or shows a mapped error dialog. setupGD must run in onCreate before
 * any click, because doAuth reads the auth state, client id and service it prepares, and onDestroy
 * disposes that service.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cymelia.xeroxmobilelink.constants.GlobalConstants;
import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.AccountNotFoundException;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.dialogs.CustomDialog;
import com.cymelia.xeroxmobilelink.gdsupport.AuthStateManager;
import com.cymelia.xeroxmobilelink.gdsupport.Configuration;
import com.cymelia.xeroxmobilelink.gdsupport.GDAuthReceiver;
import com.cymelia.xeroxmobilelink.gdsupport.GdPreference;
import com.cymelia.xeroxmobilelink.login.CloudAccountLogin;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import net.openid.appauth.AppAuthConfiguration;
import net.openid.appauth.AuthState;
import net.openid.appauth.AuthorizationRequest;
import net.openid.appauth.AuthorizationService;
import net.openid.appauth.AuthorizationServiceConfiguration;
import net.openid.appauth.ResponseTypeValues;
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

/**
 * Activity to edit account both office365 and google drive.
 * */
public class EditAccountActivity extends AppCompatActivity {

    //global context
    private final Context GLOBAL_CONTEXT = this;

    //database helper
    private AccountsManager am;
    private Button continueBtn;
    private EditText accountNameTxt;

    //constant to identify the headers
    private String addAccount = null;

    //id of the account being edited
    private long accountId;

    //name of the account
    private String accountName;

    /**
     * Loaded once in initializeControls only to prefill the name field; the click handler reloads
     * the account through a new AccountsManager instead of using this copy.
     */
    private Accounts currentAccount;

    /**
     * Standard activity lifecycle methods.
     **/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_generic_account);
        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.title_activity_edit_account);
        // True only when the cancel intent built in doAuth starts this activity: the name and id
        // saved before the browser step are reset, and the activity closes without building its
        // controls.
        if (getIntent().getBooleanExtra(EXTRA_FAILED, false)) {
            GdPreference.resetPreference(this);
            finish();
        } else {
            //initialize the controls
            initializeControls();

            //setup all listeners
            setListeners();
            // Must follow initializeControls and setListeners here so that mAuthStateManager,
            // mConfiguration and mAuthService are set before a click can reach doAuth.
            setupGD();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar Up arrow behaves exactly like the back key; other items go to the default
        // handling.
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Function to initialize all components.
     **/
    void initializeControls() {
        //get a reference to add button.
        continueBtn = (Button) findViewById(R.id.continueBtn);

        //get a reference to accountname textview
        accountNameTxt = (EditText) findViewById(R.id.accountNameTxt);
        //max input text length, we are permitting only 32 char
        accountNameTxt.setFilters(Funcs.textFilter(GLOBAL_CONTEXT, 32));
        //create an instance of the accounts database manager.

        am = new AccountsManager(this);

        //get the id passed in the extras bundle.
        if (getIntent() != null)
            accountId = getIntent().getLongExtra("ID", -1);

        //load the account being edited
        currentAccount = am.getAccountDetails(accountId);
        // Shows the stored name; the click handler reads the possibly edited value back from this
        // same view.
        accountNameTxt.setText(currentAccount.getAccountName());

        //format the header to correctly identify the value
        addAccount = String.format(getString(R.string.add_dynamic_account), getIntent().getStringExtra("LOGO"));
    }


    /**
     * Function to setup all listeners.
     **/
    void setListeners() {
        //set the click listener on continue button to save the edited account
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Kept in a field because createErrorMessageToUser puts it into the
                    // duplicate-name message.
                    accountName = accountNameTxt.getText().toString();
                    // The trim check also rejects whitespace-only input, for example "   " has
                    // trimmed length 0 and leads to the name-required dialog below.
                    if (!accountName.equals("") && accountName.trim().length() != 0) {
                        try {
                            Accounts ac = new AccountsManager(GLOBAL_CONTEXT).getAccountDetails(accountId);
                            // Case-insensitive, so "Google_Drive" also takes the authorization
                            // path.
                            if (ac.getAccountType().equalsIgnoreCase("google_drive")) {
                                // Name and id are stored before the browser round trip so they
                                // exist outside this activity; if the user cancels, onCreate
                                // resets them.
                                GdPreference.saveAccountName(EditAccountActivity.this, accountName);
                                GdPreference.saveAccountId(EditAccountActivity.this, accountId + "");
                                // An empty hint means doAuth sets no login hint on the request.
                                doAuth("");
                            } else {
                                CloudAccountLogin cloudAccountLogin = new CloudAccountLogin(EditAccountActivity.this);
                                // The key and secret constants must be set on the helper before
                                // testLoginCredentials is called.
                                cloudAccountLogin.setEvernoteKeySecret(GlobalConstants.EVERNOTE_CONSUMER_KEY, GlobalConstants.EVERNOTE_CONSUMER_SECRET);
                                // Passes the new name with empty username, password and URL, and
                                // the id as a decimal string; the outcome comes back only through
                                // the callback below.
                                cloudAccountLogin.testLoginCredentials(addAccount, ac.getAccountType(),
                                        accountName, "", "", "", accountId + "", new LoginCallBack() {
                                            @Override
                                            public void onSuccess(String result, String description) {
                                                Log.d("SAVED", "Saved changes.");
                                                // RESULT_OK tells the starting activity the edit was
                                                // saved before this one closes.
                                                setResult(RESULT_OK);
                                                finish();
                                                overridePendingTransition(R.anim.slide_out_bottom, R.anim.slide_out_bottom);
                                            }

                                            @Override
                                            public void onFailure(String errorType, String errorMsg) {
                                                // The error code is turned into a user message; the
                                                // activity stays open so the user can retry.
                                                String errorMessageActual = createErrorMessageToUser(errorType);
                                                showErrorDialog(R.string.information, errorMessageActual, R.string.ok);
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            // Any exception while loading the account or starting the login shows
                            // the generic try-later message.
                            e.printStackTrace();
                            showErrorDialog(R.string.information, getString(R.string.error_occurred_try_later), R.string.ok);
                        }
                    } else {
                        // Empty name: a dialog asks for it, and its button listener does nothing
                        // further.
                        CustomDialog dialog = new CustomDialog(EditAccountActivity.this, getString(R.string.information),
                                Funcs.getString(EditAccountActivity.this, R.string.account_name_required));
                        dialog.alertDialogBuilder.setPositiveButton(EditAccountActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                        dialog.create();
                        dialog.show();
                    }
                } catch (Exception exmodel) {
                    // Exceptions that escape the inner catch are only logged, and only for the two
                    // account exceptions; others pass silently.
                    if (exmodel instanceof DuplicateAccountException) {
                        Log.e("ERROR", "ERROR: Account with this name already exists.");
                    } else if (exmodel instanceof AccountNotFoundException) {
                        Log.e("ERROR", "ERROR: Account not found");
                    }
                }
            }
        });
    }

    /**
     * Maps a login error code to a message for the user.
     **/
    public String createErrorMessageToUser(String errorType) {
        // Null and unmatched codes both fall back to the generic try-later text; each known code
        // maps to one string resource.
        if (errorType != null) {
            if (errorType.equals(Error.NO_NETWORK)) {
                return getString(R.string.network_connection_not_available);
            } else if (errorType.equals(Error.INVALID_CREDENTIALS)) {
                return getString(R.string.invalid_login_credentials);
            } else if (errorType.equals(Error.INVALID_URL)) {
                return getString(R.string.url_not_valid);
            } else if (errorType.equals(Error.ACCESS_DENIED)) {
                return getString(R.string.access_denied);
            } else if (errorType.equals(Error.ACCESS_DENIED)) {
                return getString(R.string.access_denied);
            } else if (errorType.equals(Error.DATABASE_INSERT_ERROR)) {
                // Swaps the literal "%s" for the entered name, so a name "Work" appears inside the
                // duplicate-name text.
                return getString(R.string.duplicate_account_name).replace("%s", accountName);
            } else {
                return getString(R.string.error_occurred_try_later);
            }
        }
        return getString(R.string.error_occurred_try_later);
    }

    /**
     * Shows an error dialog with the given title, message and button text.
     */
    private void showErrorDialog(int titleId, String message, int buttonTextId) {
        CustomDialog dialog = new CustomDialog(GLOBAL_CONTEXT,
                getString(titleId), message);
        // The button text comes from the caller, and its click only dismisses the dialog.
        dialog.alertDialogBuilder.setPositiveButton(
                buttonTextId,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        return;
                    }
                });
        dialog.createAndShow();
    }

    @MainThread
    private void setupGD() {
        // If the stored configuration has changed, the old auth state is replaced by an empty one
        // and the new configuration is accepted, so this reset happens once per change.
        mAuthStateManager = AuthStateManager.getInstance(this);
        mConfiguration = Configuration.getInstance(this);
        if (mConfiguration.hasConfigurationChanged()) {
            // discard any existing authorization state due to the change of configuration
            Log.i("Error", "Configuration change detected, discarding old state");
            mAuthStateManager.replace(new AuthState());
            mConfiguration.acceptConfiguration();
        }
        // The client id is cached for doAuth; a null id leaves the reference empty.
        if (mConfiguration.getClientId() != null) {
            mClientId.set(mConfiguration.getClientId());
        }
        initializeAppAuth();
    }

    @MainThread
    private void initializeAppAuth() {
        // Each call disposes any previous service before making a new one, so only one is held at
        // a time.
        recreateAuthorizationService();
        // Reuses the stored service configuration when present; otherwise it builds one from
        // explicit endpoints only when no discovery URI is set, and with a discovery URI neither
        // branch runs.
        if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() != null) {
            // configuration is already created, skip to client initialization
            initializeClient();
        } else {
            if (mConfiguration.getDiscoveryUri() == null) {
                AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                        mConfiguration.getAuthEndpointUri(),
                        mConfiguration.getTokenEndpointUri(),
                        mConfiguration.getRegistrationEndpointUri());
                mAuthStateManager.replace(new AuthState(config));
                initializeClient();
            }
        }
    }
    @MainThread
    private void initializeClient() {
        // Repeats the client-id caching; a null id returns without changing the current value.
        if (mConfiguration.getClientId() != null) {
            mClientId.set(mConfiguration.getClientId());
        } else {
            return;
        }
    }

    @MainThread
    private void recreateAuthorizationService() {
        if (mAuthService != null) {
            mAuthService.dispose();
        }
        mAuthService = createAuthorizationService();
    }

    @MainThread
    private AuthorizationService createAuthorizationService() {

        // AnyBrowserMatcher lets any installed browser host the request, and the HTTP connection
        // builder comes from the configuration.
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();
        builder.setBrowserMatcher(mBrowserMatcher);
        builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());
        return new AuthorizationService(this, builder.build());
    }

    private AuthStateManager mAuthStateManager;
    private Configuration mConfiguration;
    /**
     * Written in setupGD and initializeClient and read when doAuth builds the request.
     */
    private final AtomicReference<String> mClientId = new AtomicReference<>();
    private AuthorizationService mAuthService;
    private BrowserMatcher mBrowserMatcher = AnyBrowserMatcher.INSTANCE;

    @MainThread
    private void doAuth(@NonNull String loginHint) {
        // Asks for offline access, forces both consent and login prompts, attaches no code
        // verifier and uses the configured scope with a code response.
        Map<String, String> params = new HashMap<>();
        params.put("access_type", "offline");
        AuthorizationRequest.Builder authRequestBuilder =
                new AuthorizationRequest.Builder(
                        mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                        mClientId.get(),
                        ResponseTypeValues.CODE,
                        mConfiguration.getRedirectUri())
                        .setAdditionalParameters(params)

                        .setPromptValues("consent", "login")
                        .setCodeVerifier(null)
                        .setScope(mConfiguration.getScope());

        // The hint is added only when non-empty; the click handler passes "", so no hint is set
        // there.
        if (!TextUtils.isEmpty(loginHint)) {
            authRequestBuilder.setLoginHint(loginHint);
        }

        // Completion goes to GDAuthReceiver, and cancellation starts this activity again with
        // EXTRA_FAILED set and CLEAR_TOP.
        Intent intent = new Intent(this, GDAuthReceiver.class);
        Intent failedIntent = new Intent(this, EditAccountActivity.class);
        failedIntent.putExtra(EXTRA_FAILED, true);
        failedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Both PendingIntents share the builder's hash code as request code, but they target
        // different components, so they stay distinct; the custom tab hides its URL bar.
        mAuthService.performAuthorizationRequest(
                authRequestBuilder.build(),
                PendingIntent.getActivity(this, authRequestBuilder.hashCode(), intent, 0),
                PendingIntent.getActivity(this, authRequestBuilder.hashCode(), failedIntent, 0),
                mAuthService.createCustomTabsIntentBuilder()
                        .enableUrlBarHiding()
                        .build());
    }

    /**
     * Extra key written by doAuth's cancel intent and read in onCreate to pick the cleanup path.
     */
    private String EXTRA_FAILED = "gdfailed";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service made by recreateAuthorizationService when the activity ends.
        if (mAuthService != null) {
            mAuthService.dispose();
        }
    }


}
