/*
 * Runs Dropbox's OAuth2 token flow in a full-screen dialog WebView and stores the returned token
 * as a Dropbox account. testLoginCredentials builds the authorize URL, clears cached pages and
 * cookies, and shows the dialog. Its WebViewClient checks each page start for a redirect that
 * carries access_token or error. When the state matches, it saves a new account, or updates an
 * existing one when an account id was passed, and reports the outcome to the stored LoginCallBack.
 * The isAuthenticate flag limits each dialog to one result.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.DropboxAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;

import java.util.UUID;

/**
 * Provides different method for dropbox login operations.
 */
public class DropBoxLogin {

    private static String OAUTH_URL = "https://www.dropbox.com/oauth2/authorize";
    private String CLIENT_ID = "YOUR_DROPBOX_CLIENT_ID";
    private String REDIRECT_URL = "XeroxMobileLink://authorization-dropbox";
    private String RESPONCE_TYPE = "token";
    /**
     * Generated once per instance, so repeated testLoginCredentials calls on the same object send
     * and expect the same state value; a redirect carrying a different state is ignored.
     */
    private String STATE = UUID.randomUUID().toString();
    private String SIGNUP_DISABLE = "true";
    private Dialog auth_dialog;
    private ProgressDialog pDialogPageLoad = null;
    private Context context = null;
    /**
     * Set by each testLoginCredentials call and read by the WebViewClient callbacks, so a later
     * call on the same instance replaces where results are sent.
     */
    private LoginCallBack loginCallBack_global = null;
    /**
     * Limits each dialog to one result: onPageStarted acts on a token or error URL only while this
     * is false, then sets it to true.
     */
    private boolean isAuthenticate = false;
    private String accountId = "";

    public DropBoxLogin(Context ctx) {
        this.context = ctx;
    }

    public void testLoginCredentials(final String label, final String accountName, final LoginCallBack loginCallBack_final, final String accountId) {
        this.loginCallBack_global = loginCallBack_final;
        this.accountId = accountId;
        // Reset so the new dialog can report a result even if an earlier dialog on this instance
        // already did.
        this.isAuthenticate = false;
        auth_dialog = new Dialog(context);
        auth_dialog.setContentView(R.layout.auth_dialog);
        // Parameters are appended unencoded; with response_type token the result comes back on
        // REDIRECT_URL with its values in the URL fragment.
        String url = OAUTH_URL + "?disable_signup=" + SIGNUP_DISABLE + "&client_id=" + CLIENT_ID + "&response_type=" + RESPONCE_TYPE + "&redirect_uri=" + REDIRECT_URL + "&state=" + STATE;
        WebView web = (WebView) auth_dialog.findViewById(R.id.webv);
        // Clearing the cache and all cookies keeps the page from reusing an earlier Dropbox
        // sign-in, so the user enters credentials each time.
        web.clearCache(true);
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        // setSavePassword is deprecated after API 18, so it is only called on older releases.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2)
            settings.setSavePassword(false);
        web.loadUrl(url);
        web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Created lazily on the first page start and reused for every later page, in this
                // dialog and in later dialogs on this instance.
                if (pDialogPageLoad == null) {
                    pDialogPageLoad = new ProgressDialog(context);
                }
                pDialogPageLoad.setMessage("Please Wait ...");
                pDialogPageLoad.setIndeterminate(false);
                pDialogPageLoad.setCancelable(true);

                showProgress();

                // Turning the fragment into a query lets Uri.getQueryParameter read it; for
                // example ...#access_token=T&state=S becomes ...?access_token=T&state=S.
                url = url.replace("#", "?");
                final Uri redirectUri = Uri.parse(url);
                // A plain substring test on the whole URL; only the first match while
                // isAuthenticate is false is handled, and later page starts do nothing here.
                if (url.contains("access_token") && isAuthenticate == false) {
                    isAuthenticate = true;
                    final String token = redirectUri.getQueryParameter("access_token");
                    // If the parameter is missing, or the state is not the one this login sent,
                    // the dialog is still dismissed, but no callback is called.
                    if (token != null && STATE.equals(redirectUri.getQueryParameter("state"))) {
                        DropboxAccount dropboxAccount = new DropboxAccount();
                        dropboxAccount.setToken(token);
                        dropboxAccount.setAccountName(accountName);
                        AccountsManager accountsManager = new AccountsManager(context);
                        try {
                            // With an id such as "42", both the name and the token of account 42
                            // are updated; a non-numeric id like "12x" makes Long.parseLong throw,
                            // which the outer catch reports as UNKNOWN_ERROR.
                            if (!accountId.equals("")) {
                                long cloudAccountId = Long.parseLong(accountId);
                                try {
                                    boolean is_updated_name = accountsManager.updateAccountName(cloudAccountId, accountName);
                                    boolean is_updated_dropbox_token = accountsManager.updateDropboxAccountToken(cloudAccountId, dropboxAccount.getToken());
                                    // Success needs both updates to return true; the token update
                                    // still runs when the name update returned false.
                                    if (is_updated_name && is_updated_dropbox_token) {
                                        loginCallBack_global.onSuccess(context.getResources().getText(R.string.ok).toString(), context.getResources().getText(R.string.successfully_added).toString());
                                    } else {
                                        loginCallBack_global.onFailure(Error.UNKNOWN_ERROR, context.getResources().getText(R.string.database_insert_error).toString());
                                    }
                                } catch (DuplicateAccountException dae) {
                                    loginCallBack_global.onFailure(Error.DATABASE_INSERT_ERROR, dae.getMessage());
                                } catch (Exception e) {
                                    loginCallBack_global.onFailure(Error.UNKNOWN_ERROR, e.getMessage());
                                    return;
                                }

                            } else {
                                try {
                                    if (accountsManager.saveDropboxAccount(dropboxAccount)) {
                                        loginCallBack_global.onSuccess(context.getResources().getText(R.string.ok).toString(), context.getResources().getText(R.string.successfully_added).toString());
                                    } else {
                                        loginCallBack_global.onFailure(Error.UNKNOWN_ERROR, context.getResources().getText(R.string.database_insert_error).toString());
                                    }
                                } catch (DuplicateAccountException dae) {
                                    loginCallBack_global.onFailure(Error.DATABASE_INSERT_ERROR, dae.getMessage());
                                } catch (Exception e) {
                                    loginCallBack_global.onFailure(Error.UNKNOWN_ERROR, e.getMessage());
                                    return;
                                }
                            }

                        } catch (Exception e) {
                            loginCallBack_global.onFailure(Error.UNKNOWN_ERROR, e.getMessage());
                        }
                    }
                    if (auth_dialog.isShowing()) {
                        auth_dialog.dismiss();
                    }
                } else if (url.contains("error") && isAuthenticate == false) {
                    if (auth_dialog.isShowing()) {
                        auth_dialog.dismiss();
                    }
                    isAuthenticate = true;

                    final String error = redirectUri.getQueryParameter("error");
                    final String errorDesc = redirectUri.getQueryParameter("error_description");

                    loginCallBack_global.onFailure(error, errorDesc);

                }

            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                dismissProgress();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                dismissProgress();
                if (auth_dialog.isShowing()) {
                    auth_dialog.dismiss();
                }
                // An unsupported scheme, such as the custom scheme of REDIRECT_URL, sends no
                // callback and leaves the outcome to onPageStarted; every other error code is
                // reported as NO_NETWORK with the WebView's description.
                switch (errorCode) {
                    case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
                        break;
                    case WebViewClient.ERROR_PROXY_AUTHENTICATION:
                        loginCallBack_global.onFailure(Error.NO_NETWORK, description);
                        break;

                    default:
                        loginCallBack_global.onFailure(Error.NO_NETWORK, description);
                        break;
                }
            }
        });
        // Copies the dialog window's current attributes and sets both width and height to match
        // the parent; the attributes are applied once the dialog is showing.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(auth_dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        auth_dialog.show();
        auth_dialog.getWindow().setAttributes(lp);
        auth_dialog.setTitle(label);
        auth_dialog.setCancelable(true);
    }

    /**
     * Relies on onPageStarted having created pDialogPageLoad; an exception from show() is printed
     * and ignored, so page loading goes on.
     */
    private void showProgress() {
        if (pDialogPageLoad.isShowing() == false) {
            try {
                pDialogPageLoad.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called from onPageFinished and onReceivedError; like showProgress, it needs the dialog to
     * exist and prints any exception from dismiss().
     */
    private void dismissProgress() {
        if (pDialogPageLoad.isShowing() == true) {
            try {
                pDialogPageLoad.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
