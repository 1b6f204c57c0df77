/*
 * Runs the OAuth 2 authorization-code sign-in and the token refresh for the services that extend
 * it. Subclasses supply the authorize, token and redirect URLs, the client's id and secret, and
 * how tokens are stored. testLoginCredentials loads the authorize page in a full-screen WebView
 * dialog and waits for a page start on the redirect URL, which carries a code or an error.
 * refreshAccessToken instead builds a refresh_token grant. Both forms go to requestTokens, which
 * adds the client credentials, posts them off the main thread and stores the reply through
 * saveAccount or updateTokens before the callback is called. Every result, failure included,
 * reaches the LoginCallBack on the main thread.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;
import com.cymelia.xeroxmobilelink.login.util.GetAccessToken;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sign-in of a service that uses OAuth 2 authorization codes: the service's sign-in page in a WebView
 * dialog (as DropBoxLogin shows Dropbox's), the code exchanged for an access and a refresh token, the
 * account saved (empty accountId) or renamed with its new tokens; and the refresh of an expired access
 * token. The new tokens and their expiry are stored before the callback hears of success.
 */
abstract class OAuthCodeLogin {
    /**
     * Used to build the dialog, to read the message strings and to open AccountsManager once the
     * tokens arrive.
     */
    protected final Context context;

    OAuthCodeLogin(Context context) {
        this.context = context;
    }

    /**
     * The full URL the WebView loads first, query included.
     */
    abstract String getAuthorizeUrl();

    abstract String getTokenUrl();

    abstract String getClientId();

    abstract String getClientSecret();

    /**
     * Used in two ways: any page start whose URL begins with it ends the sign-in, and it is sent
     * as redirect_uri in the code exchange.
     */
    abstract String getRedirectUrl();

    /** Saves a new account of the service with its tokens. */
    abstract boolean saveAccount(AccountsManager accountsManager, String accountName, String accessToken,
                                 String refreshToken, long expireTime) throws Exception;

    /** Stores new tokens of the account. */
    abstract boolean updateTokens(AccountsManager accountsManager, long accountId, String accessToken,
                                  String refreshToken, long expireTime) throws Exception;

    /**
     * label becomes the dialog title. An empty or null accountId adds a new account; a numeric one
     * updates that account, renaming it to accountName when that is not null. The outcome comes
     * only through loginCallBack.
     */
    public void testLoginCredentials(final String label, final String accountName, final LoginCallBack loginCallBack,
                                     final String accountId) {
        final Dialog authDialog = new Dialog(context);
        authDialog.setContentView(R.layout.auth_dialog);
        WebView web = (WebView) authDialog.findViewById(R.id.webv);
        // Cache and cookies are cleared so the page cannot sign in again with a session left by an
        // earlier sign-in.
        web.clearCache(true);
        CookieManager.getInstance().removeAllCookies(null);
        WebSettings settings = web.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSaveFormData(false);
        web.setWebViewClient(new WebViewClient() {
            // Makes sure the callback is called once per dialog. After the redirect is handled,
            // the same navigation can still start pages or report errors.
            private boolean answered = false;

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // A prefix match, so the redirect URL followed by "?code=…" or "?error=…" is
                // caught. Pages of the service itself are let through.
                if (answered || !url.startsWith(getRedirectUrl())) {
                    return;
                }
                answered = true;
                if (authDialog.isShowing()) {
                    authDialog.dismiss();
                }
                Uri redirect = Uri.parse(url);
                String code = redirect.getQueryParameter("code");
                // No code means the service refused or the user declined. The error parameter
                // becomes the error type, with AUTHENTICATION_FAILED when it is absent;
                // error_description may be null.
                if (code == null) {
                    String error = redirect.getQueryParameter("error");
                    loginCallBack.onFailure(error == null ? Error.AUTHENTICATION_FAILED : error,
                            redirect.getQueryParameter("error_description"));
                    return;
                }
                // Only the grant fields are set here; requestTokens adds client_id and
                // client_secret.
                List<NameValuePair> form = new ArrayList<NameValuePair>();
                form.add(new BasicNameValuePair("grant_type", "authorization_code"));
                form.add(new BasicNameValuePair("code", code));
                form.add(new BasicNameValuePair("redirect_uri", getRedirectUrl()));
                requestTokens(form, accountName, accountId, loginCallBack);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // ERROR_UNSUPPORTED_SCHEME is skipped because a redirect to a custom scheme, such
                // as OneDrive's REDIRECT_URL, cannot be loaded by the WebView. That error follows
                // a redirect that onPageStarted has already handled. Any other load error ends the
                // sign-in as NO_NETWORK.
                if (!answered && errorCode != WebViewClient.ERROR_UNSUPPORTED_SCHEME) {
                    answered = true;
                    if (authDialog.isShowing()) {
                        authDialog.dismiss();
                    }
                    loginCallBack.onFailure(Error.NO_NETWORK, description);
                }
            }
        });
        web.loadUrl(getAuthorizeUrl());
        // The window attributes are copied and widened to MATCH_PARENT, then applied once the
        // dialog is showing, so the dialog fills the screen.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(authDialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        authDialog.show();
        authDialog.getWindow().setAttributes(lp);
        authDialog.setTitle(label);
        // Cancelling with back closes the dialog without calling loginCallBack, because no cancel
        // listener is set.
        authDialog.setCancelable(true);
    }

    /**
     * accountId must be the stored account's numeric id. accountName is passed as null, so
     * requestTokens only stores the new tokens and does not rename the account.
     */
    public void refreshAccessToken(String type, String accountId, String refreshToken, LoginCallBack loginCallBack) {
        List<NameValuePair> form = new ArrayList<NameValuePair>();
        form.add(new BasicNameValuePair("grant_type", "refresh_token"));
        form.add(new BasicNameValuePair("refresh_token", refreshToken));
        requestTokens(form, null, accountId, loginCallBack);
    }

    /**
     * POSTs the token request (with the client's id and secret) off the main thread, then saves the
     * account (accountName set, accountId empty), renames it (both set) or only stores the new tokens
     * (accountName null).
     */
    private void requestTokens(final List<NameValuePair> form, final String accountName, final String accountId,
                               final LoginCallBack loginCallBack) {
        // Appended to the caller's list, so the form posted for both grants ends with the client
        // credentials.
        form.add(new BasicNameValuePair("client_id", getClientId()));
        form.add(new BasicNameValuePair("client_secret", getClientSecret()));
        new AsyncTask<Void, Void, JSONObject>() {
            @Override
            protected JSONObject doInBackground(Void... params) {
                // Runs on a background thread. A null reply is treated in onPostExecute as a
                // network failure.
                return new GetAccessToken().gettoken(getTokenUrl(), form);
            }

            @Override
            protected void onPostExecute(JSONObject reply) {
                if (reply == null) {
                    loginCallBack.onFailure(Error.NO_NETWORK, context.getString(R.string.no_network_error));
                    return;
                }
                // A reply without access_token, such as an OAuth error body, becomes
                // ACCESS_DENIED. Its error_description is used as the message, or the app's
                // default text when there is none.
                String accessToken = reply.optString("access_token", null);
                if (accessToken == null) {
                    loginCallBack.onFailure(Error.ACCESS_DENIED, reply.optString("error_description",
                            context.getString(R.string.access_denied_error)));
                    return;
                }
                // May be null when the service sends no new refresh token; OneDrive.updateTokens
                // then keeps the stored one.
                String refreshToken = reply.optString("refresh_token", null);
                // expires_in is in seconds. For example, 3600 gives now + 3,600,000 ms. When the
                // field is missing, optLong returns 0 and the expiry is the current time.
                long expireTime = System.currentTimeMillis() + reply.optLong("expires_in") * 1000;
                AccountsManager accountsManager = new AccountsManager(context);
                try {
                    boolean saved;
                    // Empty or null accountId saves a new account. Otherwise the id is parsed, and
                    // a non-numeric id throws NumberFormatException, which is reported as
                    // UNKNOWN_ERROR by the catch below.
                    if (accountId == null || accountId.equals("")) {
                        saved = saveAccount(accountsManager, accountName, accessToken, refreshToken, expireTime);
                    } else {
                        long id = Long.parseLong(accountId);
                        // The rename runs first and only when accountName is given. If it returns
                        // false, the tokens are not written.
                        saved = (accountName == null || accountsManager.updateAccountName(id, accountName))
                                && updateTokens(accountsManager, id, accessToken, refreshToken, expireTime);
                    }
                    if (saved) {
                        loginCallBack.onSuccess(context.getString(R.string.ok), context.getString(R.string.successfully_added));
                    } else {
                        loginCallBack.onFailure(Error.UNKNOWN_ERROR, context.getString(R.string.database_insert_error));
                    }
                } catch (DuplicateAccountException e) {
                    loginCallBack.onFailure(Error.DATABASE_INSERT_ERROR, e.getMessage());
                } catch (Exception e) {
                    loginCallBack.onFailure(Error.UNKNOWN_ERROR, e.getMessage());
                }
            }
        }.execute();
    }
}
