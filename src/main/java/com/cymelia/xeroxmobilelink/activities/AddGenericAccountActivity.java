/*
 * Lets the user name a new cloud account of the type passed in the launching intent, then verifies
 * it. The "LOGO" and "ACCOUNT_TYPE" launch extras are saved through GdPreference, so a later
 * launch without them can read them back. For type "google_drive", Continue starts an AppAuth
 * authorization-code request in a browser tab. Its completion goes to GDAuthReceiver, and its
 * cancellation relaunches this activity with the "gdfailed" extra. Other types go through
 * CloudAccountLogin.testLoginCredentials with only the account name. setupGD in onCreate prepares
 * the AuthorizationService that doAuth needs, and onDestroy disposes it.
 */
package com.cymelia.xeroxmobilelink.activities;

import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import net.openid.appauth.browser.AnyBrowserMatcher;
import net.openid.appauth.browser.BrowserMatcher;

/**
 * The caller gets RESULT_OK after a successful credential test and RESULT_CANCELED after back or
 * home.
 */
public class AddGenericAccountActivity extends AppCompatActivity {

    private final String TAG = "AddGenAccAct";
    private Button continueBtn;

    private EditText accountNameTxt;

    /**
     * Set in initializeControls from accountTitle and passed as the first argument of
     * testLoginCredentials.
     */
    String addAccount = null;

    private String accountName;
    private String accountTitle;
    private String account_type;
    /**
     * The activity itself, used as the Context for the action bar setup, the text filter and the
     * error dialogs.
     */
    private final Context GLOBAL_CONTEXT = this;
    private CloudAccountLogin cloudAccountLogin = null;

    /**
     * These consumer credentials are handed to CloudAccountLogin only when account_type is
     * "evernote".
     */
    private static final String EVERNOTE_CONSUMER_KEY  = GlobalConstants.EVERNOTE_CONSUMER_KEY;
    private static final String EVERNOTE_CONSUMER_SECRET = GlobalConstants.EVERNOTE_CONSUMER_SECRET;

    private AuthorizationService mAuthService;
    private AuthStateManager mAuthStateManager;
    private Configuration mConfiguration;
    /**
     * Filled from Configuration in setupGD and initializeClient, and read by doAuth as the
     * request's client id; it stays null if the configuration has none.
     */
    private final AtomicReference<String> mClientId = new AtomicReference<>();
    /**
     * Lets AppAuth open the authorization page in any installed browser.
     */
    private BrowserMatcher mBrowserMatcher = AnyBrowserMatcher.INSTANCE;
    /**
     * Extra key set on the cancel intent built in doAuth; onCreate checks it to tell that relaunch
     * apart from a normal start.
     */
    private String EXTRA_FAILED = "gdfailed";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_generic_account);

        Funcs.setUpBackEnabledActionBar(GLOBAL_CONTEXT, R.string.devices);

        // On a relaunch from a cancelled or failed authorization, GdPreference is reset and the
        // screen closes without building the form.
        if (getIntent().getBooleanExtra(EXTRA_FAILED, false)) {
            GdPreference.resetPreference(AddGenericAccountActivity.this);
            finish();
        }else {
            // Order matters: saveExtras sets accountTitle before initializeControls uses it, and
            // the views must exist before setListeners attaches to them.
            saveExtras();
            initializeControls();
            setListeners();
            setupGD();
        }
    }

    /**
     * Each value comes from the intent when present and is then saved; otherwise it is read from
     * GdPreference. Example: a LOGO extra of "Files" gives add_dynamic_account formatted with
     * "Files", which becomes the title.
     */
    public void saveExtras(){
        if (getIntent().hasExtra("LOGO")) {
            accountTitle = String.format(getString(R.string.add_dynamic_account), getIntent().getStringExtra("LOGO"));
            GdPreference.saveAccountTitle(this, accountTitle);
        }else{
            accountTitle =  GdPreference.getAccountTitle(this);

        }
        if (getIntent().hasExtra("ACCOUNT_TYPE")) {
            account_type = getIntent().getStringExtra("ACCOUNT_TYPE");
            GdPreference.saveAccountType(this, account_type);
        }else{
            account_type =  GdPreference.getAccountType(this);
        }
    }

    /**
     * When Configuration reports a change, the saved AuthState is replaced by an empty one and the
     * new configuration is accepted, so endpoints or tokens from the previous configuration are
     * not reused.
     */
    private void setupGD() {
        mAuthStateManager = AuthStateManager.getInstance(this);
        mConfiguration = Configuration.getInstance(this);
        if (mConfiguration.hasConfigurationChanged()) {
            Log.i("Error", "Configuration change detected, discarding old state");
            mAuthStateManager.replace(new AuthState());
            mConfiguration.acceptConfiguration();
        }
        if (mConfiguration.getClientId() != null) {
            mClientId.set(mConfiguration.getClientId());
        }
        initializeAppAuth();
    }

    private void findBrowser() {
    }

    /**
     * Recreates the service first, then makes sure the current AuthState has endpoints. If it
     * already has them, only the client id is refreshed. With no discovery URI, they are built
     * from the static auth, token and registration URIs and stored. With a discovery URI and no
     * stored endpoints, nothing further happens.
     */
    private void initializeAppAuth() {
        recreateAuthorizationService();
        if (mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration() != null) {
            // configuration is already created, skip to client initialization
            initializeClient();
            return;
        }

        // if we are not using discovery, build the authorization service configuration directly
        // from the static configuration values.
        if (mConfiguration.getDiscoveryUri() == null) {
            AuthorizationServiceConfiguration config = new AuthorizationServiceConfiguration(
                    mConfiguration.getAuthEndpointUri(),
                    mConfiguration.getTokenEndpointUri(),
                    mConfiguration.getRegistrationEndpointUri());

            mAuthStateManager.replace(new AuthState(config));
            initializeClient();
            return;
        }
    }

    private void initializeClient() {
        if (mConfiguration.getClientId() != null) {
            mClientId.set(mConfiguration.getClientId());
        }
    }

    /**
     * Disposes any previous service before building a new one, so only one is held at a time.
     */
    private void recreateAuthorizationService() {
        if (mAuthService != null) {
            mAuthService.dispose();
        }
        mAuthService = createAuthorizationService();
    }

    /**
     * The service makes its HTTP requests through the configured connection builder and uses the
     * any-browser matcher for the tab.
     */
    private AuthorizationService createAuthorizationService() {
        AppAuthConfiguration.Builder builder = new AppAuthConfiguration.Builder();

        builder.setBrowserMatcher(mBrowserMatcher);
        builder.setConnectionBuilder(mConfiguration.getConnectionBuilder());

        return new AuthorizationService(this, builder.build());
    }

    /**
     * Builds an authorization-code request with access_type=offline as an extra parameter and the
     * prompt values login and consent, then launches it in a custom tab. The only caller passes
     * "", so no login hint is set.
     */
    private void doAuth(@NonNull String loginHint) {
        Map<String, String> params = new HashMap<>();
        params.put("access_type", "offline");

        AuthorizationRequest.Builder authRequestBuilder = new AuthorizationRequest.Builder(
                mAuthStateManager.getCurrent().getAuthorizationServiceConfiguration(),
                mClientId.get(),
                "code",
                mConfiguration.getRedirectUri()
        ).setAdditionalParameters(params)
                .setPromptValues("login", "consent")
                .setCodeVerifier(null)
                .setScope(mConfiguration.getScope());

        if (!TextUtils.isEmpty(loginHint)) {
            authRequestBuilder.setLoginHint(loginHint);
        }

        // The success PendingIntent opens GDAuthReceiver. The failure one relaunches this activity
        // with EXTRA_FAILED, and FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing
        // instance, so onCreate handles the flag. Both use the builder's hashCode as request code.
        Intent intent = new Intent(this, GDAuthReceiver.class);
        Intent failedIntent = new Intent(this, AddGenericAccountActivity.class);
        failedIntent.putExtra(EXTRA_FAILED, true);
        failedIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        mAuthService.performAuthorizationRequest(
                authRequestBuilder.build(),
                PendingIntent.getActivity(this, authRequestBuilder.hashCode(), intent, 0),
                PendingIntent.getActivity(this, authRequestBuilder.hashCode(), failedIntent, 0),
                mAuthService.createCustomTabsIntentBuilder().build());
    }

    /**
     * Disposing releases the service's browser connection; mAuthService is null when onCreate took
     * the failure path.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(mAuthService != null)
            mAuthService.dispose();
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
     * Reports RESULT_CANCELED to the caller; the home button routes here too.
     */
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }



    /**
     * Needs accountTitle from saveExtras. The name field gets the filters that Funcs.textFilter
     * returns for 32.
     */
    public void initializeControls() {
        accountNameTxt = (EditText) findViewById(R.id.accountNameTxt);
        accountNameTxt.setFilters(Funcs.textFilter(GLOBAL_CONTEXT,
                32));

        continueBtn = (Button) findViewById(R.id.continueBtn);

        getSupportActionBar().setTitle(accountTitle);

        // accountTitle run through String.format with no arguments.
        addAccount = String.format(accountTitle);
    }

    /**
     * Continue rejects a blank name, then either starts browser authorization or tests
     * credentials, depending on account_type.
     */
    public void setListeners() {
        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A blank or whitespace-only name opens an information dialog, whose OK only
                // closes it.
                if (accountNameTxt.getText().toString().trim().length() == 0) {
                    final CustomDialog dg = new CustomDialog(AddGenericAccountActivity.this, getString(R.string.information), Funcs.getString(
                            AddGenericAccountActivity.this, R.string.account_name_required));
                    dg.alertDialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                        }
                    });
                    dg.create();
                    dg.show();
                } else {
                    cloudAccountLogin = new CloudAccountLogin(AddGenericAccountActivity.this);
                    accountName = accountNameTxt.getText().toString();
                    // The raw name is stored before any login, so createErrorMessageToUser can
                    // read it back when the accountName field is null.
                    GdPreference.saveAccountName(AddGenericAccountActivity.this, accountName);

                    if (!accountName.equals("") && accountName.trim().length() != 0) {
                        try {
                            // For "evernote", the consumer key and secret are set on the login
                            // object before the test below.
                            if (account_type.equals("evernote")) {
                                cloudAccountLogin.setEvernoteKeySecret(
                                    EVERNOTE_CONSUMER_KEY,
                                    EVERNOTE_CONSUMER_SECRET
                                    );
                            }
                            Log.d(TAG,"b4 calling test login credentials");
                            // "google_drive" accounts are verified by browser authorization
                            // instead of testLoginCredentials; the outcome arrives through the
                            // PendingIntents built in doAuth.
                            if(account_type.equals("google_drive")) {
                                doAuth("");
                            } else{
                                // Only the account name is supplied; the four credential and URL
                                // arguments are empty. Success closes the screen with RESULT_OK,
                                // while failure maps the code to a message and keeps the screen
                                // open.
                                cloudAccountLogin.testLoginCredentials(
                                        addAccount,
                                        account_type,
                                        accountName,
                                        "",
                                        "",
                                        "",
                                        "",
                                        new LoginCallBack() {
                                            @Override
                                            public void onSuccess(String result, String description) {
                                                Log.d(TAG, "on success");
                                                setResult(RESULT_OK);
                                                finish();
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String description) {
                                                Log.d(TAG, "on failure:errro=" + errorCode + ",desc=" + description);
                                                Log.d(TAG, "error=" + errorCode + ",description=" + description);
                                                String errorMessage = createErrorMessageToUser(errorCode, description);
                                                showErrorDialog(R.string.information, errorMessage, R.string.ok);
                                            }
                                        });
                            }

                        } catch (NullPointerException e) {
                            // Reached, for example, when account_type is null, since its equals
                            // calls throw; the exception message is shown in a dialog.
                            e.printStackTrace();
                            Log.e("ERROR: ", e.getMessage());
                            showErrorDialog(R.string.information, e.getMessage(), R.string.ok);
                        }
                    }
                }
            }
        });
    }


    /**
     * Maps a CloudAccountLogin error code to a user message; description is not used. Null or
     * unmatched codes give error_occurred_try_later. Example: for DATABASE_INSERT_ERROR with
     * accountName "Office", each "%s" in duplicate_account_name becomes "Office".
     */
    public String createErrorMessageToUser(String result, String description) {
        String message = "";
        if (result != null) {
            if (result.equals(Error.NO_NETWORK)) {
                message = getString(R.string.network_connection_not_available);
            } else if (result.equals(Error.INVALID_CREDENTIALS)) {
                message = getString(R.string.invalid_login_credentials);
            } else if (result.equals(Error.INVALID_URL)) {
                message = getString(R.string.url_not_valid);
            } else if (result.equals(Error.ACCESS_DENIED)) {
                message = getString(R.string.access_denied);
            } else if (result.equals(Error.DATABASE_INSERT_ERROR)) {
                // accountName is null if this instance never ran the Continue handler, so the name
                // saved in GdPreference is used.
                if (accountName == null) {
                    accountName = GdPreference.getAccountName(AddGenericAccountActivity.this);
                }
                message = getString(R.string.duplicate_account_name).replace("%s", accountName);
            } else {
                message = getString(R.string.error_occurred_try_later);
            }
        } else {
            message = getString(R.string.error_occurred_try_later);
        }
        return message;
    }

    /**
     * Same mapping without the description, except that INVALID_URL gives
     * invalid_login_credentials and DATABASE_INSERT_ERROR falls through to the generic message.
     */
    public String createErrorMessageToUser(String result) {
        String message = "";
        if (result != null) {
            if (result.equals(Error.NO_NETWORK)) {
                message = getString(R.string.network_connection_not_available);
            } else if (result.equals(Error.INVALID_CREDENTIALS)) {
                message = getString(R.string.invalid_login_credentials);
            } else if (result.equals(Error.INVALID_URL)) {
                message = getString(R.string.invalid_login_credentials);
            } else if (result.equals(Error.ACCESS_DENIED)) {
                message = getString(R.string.access_denied);
            } else {
                message = getString(R.string.error_occurred_try_later);
            }
        } else {
            message = getString(R.string.error_occurred_try_later);
        }
        return message;
    }

    /**
     * Single-button dialog. Its title comes from titleRes and its button from a fixed resource,
     * and OK only dismisses it.
     */
    private void showErrorDialog(int titleRes, String errorMessage, int positiveBtn) {
        final CustomDialog dialog = new CustomDialog(GLOBAL_CONTEXT, getString(titleRes), errorMessage);
        dialog.alertDialogBuilder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
        dialog.createAndShow();
    }
}
