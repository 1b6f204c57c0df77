/*
 * Exchanges a Google authorization code for OAuth tokens and stores them as a Google Drive
 * account. The five form fields are posted off the main thread through GetAccessToken, and the
 * JSON reply is handled back on the UI thread. From the reply, the code either updates the account
 * whose id GdPreference holds or saves a new one through AccountsManager. Each outcome goes to the
 * optional LoginCallback. The progress dialog is shown in onPreExecute and dismissed by saySuccess
 * or sayFailure, so registerCallback must be called before execute for results to reach a
 * listener.
 */
package com.cymelia.xeroxmobilelink.gdsupport;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.cymelia.xeroxmobilelink.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.error.Error;
import com.cymelia.xeroxmobilelink.login.util.GetAccessToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The raw token reply travels as a JSONObject from doInBackground to onPostExecute, and the String
 * arguments passed to execute are ignored.
 */
public class GdToken extends AsyncTask<String, String, JSONObject> {

    private static String TOKEN_URL = "https://www.googleapis.com/oauth2/v4/token";
    private ProgressDialog pDialogPageLoad = null;
    private Context ctx;
    private String code;
    private Configuration configuration;
    /**
     * Left null when registerCallback is never called; outcomes then only dismiss the dialog.
     */
    private LoginCallback loginCallback;

    public interface LoginCallback {
        void success();
        void failure(String code, String errorMessage);
    }

    public void registerCallback(LoginCallback loginCallback){
        this.loginCallback = loginCallback;
    }

    /**
     * The ProgressDialog is built from the given context here, so the task must be created with a
     * context that can show a dialog. Configuration supplies the values read later on the worker
     * thread.
     */
    public GdToken(Context context, String code) {
        final Context mContext = context;
        this.ctx = context;
        this.code = code;
        this.configuration = Configuration.getInstance(mContext);

        if (pDialogPageLoad == null) {
            pDialogPageLoad = new ProgressDialog(mContext);
        }
        pDialogPageLoad.setMessage("Please wait ...");
        pDialogPageLoad.setIndeterminate(false);
        pDialogPageLoad.setCancelable(true);
    }

    protected void onPreExecute() {
        super.onPreExecute();
        showProgress();
    }

    @Override
    protected JSONObject doInBackground(String... args) {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("code",
                this.code));
        nameValuePairs.add(new BasicNameValuePair("client_id",
                configuration.getClientId()));
        nameValuePairs.add(new BasicNameValuePair("client_secret",
                configuration.getmClientSecret()));
        nameValuePairs.add(new BasicNameValuePair("redirect_uri",
                configuration.getRedirectUrl()));
        nameValuePairs.add(new BasicNameValuePair("grant_type",
                configuration.getmGrantType()));

        GetAccessToken jParser = new GetAccessToken();
        return jParser.gettoken(TOKEN_URL, nameValuePairs);

    }

    @Override
    protected void onPostExecute(JSONObject tokenJsonObject) {

        // A null response is reported as a failure and returns here.
        if (tokenJsonObject == null){
            sayFailure(Error.UNKNOWN_ERROR, "Token response not received");
            return;
        }
        try {
            String access_token = null;
            String expires_in = null;
            String refresh_token = null;

            // Each token field is optional in the reply; a missing key leaves its local null, and
            // the check below rejects the whole reply.
            if(tokenJsonObject.has("access_token")) {
                access_token = tokenJsonObject.getString("access_token");
                Log.d("Token Access", "Access token received");
            }
            if(tokenJsonObject.has("expires_in")) {
                expires_in = tokenJsonObject.getString("expires_in");
                Log.d("Expire", expires_in);
            }
            if(tokenJsonObject.has("refresh_token")) {
                refresh_token = tokenJsonObject.getString("refresh_token");
                Log.d("Refresh", "Refresh token received");
            }

            // All three values are required, so a reply without refresh_token is reported as a
            // failure even when it has an access token.
            if((access_token != null) && (expires_in != null) && (refresh_token != null)) {
                AccountsManager manager = new AccountsManager(ctx);
                GoogleDriveAccount googleDriveAccount = new GoogleDriveAccount();
                googleDriveAccount.setAccountName(GdPreference.getAccountName(ctx));
                googleDriveAccount.setAccessToken(access_token);
                googleDriveAccount.setRefreshToken(refresh_token);
                // expires_in is in seconds; for "3600" the stored expiry is the current time plus
                // 3600 * 1000 = 3,600,000 ms.
                googleDriveAccount.setAccessTokenExpireTime(System.currentTimeMillis() + ((Long.parseLong(expires_in) * 1000)));
                googleDriveAccount.setFolderName(null);

                String accountId = GdPreference.getAccountId(ctx);

                // A stored account id means the account is updated in place; otherwise a new
                // record is inserted.
                if (!accountId.equals("")) {
                    //Update existing account
                    try {
                        // A non-numeric stored id throws NumberFormatException, which the generic
                        // catch reports as UNKNOWN_ERROR.
                        long accId = Long.parseLong(accountId);
                        // All four updates always run; success is reported only if every one
                        // returns true, and the folder name set above is not written on this path.
                        boolean accNameresult = manager.updateAccountName(accId, GdPreference.getAccountName(ctx));
                        boolean accessTokenresult = manager.updateGoogleDriveAccountAccessToken(accId, googleDriveAccount.getAccessToken());
                        boolean accessTokenExpiryTimeresult = manager.updateGoogleDriveAccountAccessTokenExpireTime(accId, googleDriveAccount.getAccessTokenExpireTime());
                        boolean refreshTokenresult = manager.updateGoogleDriveAccountRefreshToken(accId, googleDriveAccount.getRefreshToken());

                        if (accNameresult && accessTokenresult && accessTokenExpiryTimeresult && refreshTokenresult) {
                            saySuccess();
                        }else{
                            sayFailure(Error.DATABASE_INSERT_ERROR, ctx.getResources().getText(R.string.database_insert_error).toString());
                        }

                        Log.d("EditLog", "" + accNameresult + accessTokenresult + accessTokenExpiryTimeresult + refreshTokenresult);
                    } catch (DuplicateAccountException exception) {
                        exception.printStackTrace();
                        sayFailure(Error.DATABASE_INSERT_ERROR, exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        sayFailure(Error.UNKNOWN_ERROR, e.getMessage());
                    }
                }else{
                    try {
                        // A false result is reported as UNKNOWN_ERROR, and a duplicate account is
                        // reported as DATABASE_INSERT_ERROR with the exception's message.
                        boolean result = manager.saveGoogleDriveAccount(googleDriveAccount);
                        if(result){
                            saySuccess();
                        }else{
                            sayFailure(Error.UNKNOWN_ERROR, ctx.getResources().getText(R.string.database_insert_error).toString());
                        }
                    }
                    catch (DuplicateAccountException exception) {
                        exception.printStackTrace();
                        sayFailure(Error.DATABASE_INSERT_ERROR, exception.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        sayFailure(Error.UNKNOWN_ERROR, e.getMessage());
                    }
                }
            }
            else {
                sayFailure(Error.UNKNOWN_ERROR, "Refresh Token not received");
            }
        }catch (JSONException e){
            // Reads the server's error and error_description fields and passes them on as the
            // failure code and message.
            try {
                String errorCode = tokenJsonObject.getString("error");
                String errorMessage = tokenJsonObject.getString("error_description");
                sayFailure(errorCode, errorMessage);
            } catch (JSONException errorException) {
            }
        }

    }

    /**
     * The listener is notified before the dialog is dismissed.
     */
    private void saySuccess() {
        if(loginCallback != null){
            loginCallback.success();
        }
        dismissProgress();
    }

    private void sayFailure(String code, String errorMessage){
        if(loginCallback != null){
            loginCallback.failure(code, errorMessage);
        }
        dismissProgress();
    }

    private void showProgress(){
        // Exceptions from show are printed and ignored, so the request still proceeds without a
        // visible dialog.
        if (!pDialogPageLoad.isShowing()) {
            try {
                pDialogPageLoad.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissProgress(){
        // Called once per outcome path; the isShowing check makes it a no-op when the dialog was
        // never shown.
        if (pDialogPageLoad.isShowing()) {
            try {
                pDialogPageLoad.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
