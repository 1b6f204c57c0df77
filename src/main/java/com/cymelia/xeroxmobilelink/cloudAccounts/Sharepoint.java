/*
 * Checks a user's login against a server's authentication web service and, when the check passes,
 * saves or updates the account through AccountsManager, reporting the outcome to a LoginCallBack.
 * testLoginCredentials stores its inputs in static fields and starts SharepointAsyncTask. That
 * task shows a progress dialog and posts a SOAP Login request with NTLM credentials off the main
 * thread. Back on the main thread it either writes the account or maps the status to an error
 * through onError. The static fields are shared by every instance and read by SharepointVersion,
 * so a later call overwrites the values any pending task reads.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;
import org.apache.http.impl.auth.NTLMSchemeFactory;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;

import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.NTCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class Sharepoint implements SharepointVersion.shareVersion{

    /**
     * Static, so every instance and the background task report to whichever callback the most
     * recent testLoginCredentials call set.
     */
    protected static LoginCallBack loginCallBack;
    protected static Context _context;
    protected static String username = "";
    protected static String accountId = "";
    protected static String accountName = "";

    protected static String password = "";
    /**
     * Holds text for database and generic failures. It is reset to null before each attempt, and
     * onError uses it only when it holds at least one character.
     */
    private static String errorMessage;

    protected static String accountType = "";
    private Intent intent = null;

    protected ProgressDialog pDialogPageLoad = null;
    protected WebView web = null;
    private static final String TAG = "cloudAccounts.Sharepoint";
    /**
     * Sentinel code far outside HTTP statuses and the small codes used here, which onError maps to
     * a database error. DB_INSERT_ERROR - 1, that is -1001, matches no branch in onError and is
     * reported as an unknown error.
     */
    private static final int DB_INSERT_ERROR = -1000;
    protected String progressMessageWebPageLoad = "Please Wait ...";
    protected String progressMessage = "";
    protected Dialog auth_dialog;
    protected static String siteUrl = "";

    /**
     * Assigns the static context, so every instance uses the context passed most recently.
     */
    public Sharepoint(Context _context) {
        this._context = _context;

    }

    /**
     * Must run before any SharepointVersion is built, since that class reads siteUrl, username and
     * password from these statics. A non-empty accountId selects update mode and an empty one
     * selects insert mode.
     */
    public void testLoginCredentials(String host, String type, String accountname,
                                     String loginID, String password, String baseURL, LoginCallBack caller , String accountId) {
        Log.i("ccccccccccccsharepoint", "testLoginCredentials");
        this.accountId = accountId;
        this.accountType = type;
        this.accountName = accountname;
        this.username = loginID;
        this.password = password;
        this.siteUrl = baseURL;
        this.loginCallBack = caller;

        this.errorMessage = null;
        new SharepointAsyncTask().execute();

    }

    /**
     * Translates a numeric status into an error kind and a message for the callback. The small
     * codes come from this class: 1 from GetError, 49 from an unknown host, and 50 when no network
     * is detected. Anything unmatched, such as 0 from a failed request or -1001, lands in the last
     * branch, which uses errorMessage when it is non-empty and the generic text otherwise.
     */
    protected void onError(int error) {

    if (error == 4) {
            loginCallBack.onFailure(Error.UNKNOWN_CONNECTION, _context.getResources().getString(R.string.invalid_connection));
        }
    else if (error == 3) {
            loginCallBack.onFailure(Error.UNKNOWN_PROXY, _context.getResources().getString(R.string.invalid_proxy));
        } else if (error == 1) {
            loginCallBack.onFailure(Error.INVALID_CREDENTIALS, _context.getResources().getString(R.string.invalid_credentials_error));
        } else if (error == 2) {
            loginCallBack.onFailure(Error.INVALID_URL, _context.getResources().getString(R.string.invalid_url));
        } else if (error == HttpStatus.SC_UNAUTHORIZED) {
            loginCallBack.onFailure(Error.INVALID_CREDENTIALS, _context.getResources().getString(R.string.invalid_credentials_error));
        } else if (error == HttpStatus.SC_NOT_FOUND) {
            loginCallBack.onFailure(Error.UNKNOWN_PROXY, _context.getResources().getString(R.string.invalid_url));
        } else if(error == 49){
            loginCallBack.onFailure(Error.INVALID_URL, _context.getResources().getString(R.string.invalid_url));
        }else if(error == 50){
            loginCallBack.onFailure(Error.NO_NETWORK, _context.getResources().getString(R.string.invalid_url));
        }  else if (error == HttpStatus.SC_SERVICE_UNAVAILABLE) {
            loginCallBack.onFailure(Error.INVALID_URL, _context.getResources().getString(R.string.invalid_url));
        } else if (error == DB_INSERT_ERROR) {
            if (errorMessage != null && errorMessage.length() >= 1) {
                loginCallBack.onFailure(Error.DATABASE_INSERT_ERROR, errorMessage);
            } else {
                loginCallBack.onFailure(Error.DATABASE_INSERT_ERROR, _context.getResources().getText(R.string.database_insert_error).toString());
            }
        } else {
            if (errorMessage != null && errorMessage.length() >= 1) {
                loginCallBack.onFailure(Error.UNKNOWN_ERROR, errorMessage);
            } else {
                loginCallBack.onFailure(Error.UNKNOWN_ERROR, _context.getResources().getText(R.string.unknown_error).toString());
            }
        }
    }

    protected void onSuccess() {
        loginCallBack.onSuccess(_context.getResources().getString(R.string.ok)
                , _context.getResources().getString(R.string.successfully_added));
    }

    /**
     * Any error string is reported as bad credentials through code 1; the text itself is only
     * logged.
     */
    protected void GetError(String error) {
        Log.i("nastyweb", "error" + error);
        onError(1);
    }

    /**
     * Runs on the main thread, from onPostExecute or from onVersionSuccess. A non-empty accountId
     * means an existing record: all five updates run in order, and success needs every one of them
     * to return true. Otherwise a new record is saved, and each path reports through onSuccess or
     * onError.
     */
    private void insertIntoDB() {

        AccountsManager accountsManager = new AccountsManager(_context);
        SharepointAccount sharepointAccount = new SharepointAccount();
        sharepointAccount.setAccountName(accountName);
        sharepointAccount.setUsername(username);
        sharepointAccount.setPassword(password);
        sharepointAccount.setBaseURL(siteUrl);
        // The stored version is fixed at V2013 for both the update and the insert path.
        sharepointAccount.setVersion(SharepointAccount.Version.V2013);
        try {

            if (!accountId.equals("")) {
                // A non-numeric id throws NumberFormatException, which the last catch reports as
                // an unknown error carrying the exception's message.
                long accountIdLong = Long.parseLong(accountId);

                boolean accountNameUpdatesuccess = accountsManager.updateAccountName(accountIdLong, accountName);
                boolean accountUserNameUpdatesuccess = accountsManager.updateSharepointAccountUsername(accountIdLong,
                        sharepointAccount.getUsername());
                boolean accountPasswordUpdateSuccess = accountsManager.updateSharepointAccountPassword(accountIdLong,
                        sharepointAccount.getPassword());
                boolean baseUrlUpdateSuccess = accountsManager.updateSharepointAccountBaseUrl(accountIdLong,
                        sharepointAccount.getBaseURL());

                boolean versionUpdateSuccess = accountsManager.updateSharepointAccountVersion(accountIdLong,
                        sharepointAccount.getVersion());

                if (accountNameUpdatesuccess && accountUserNameUpdatesuccess
                        && accountPasswordUpdateSuccess && baseUrlUpdateSuccess
                        && versionUpdateSuccess) {
                    onSuccess();
                } else {
                    // Empty text makes code -1001 fall back to the default unknown-error string in
                    // onError.
                    errorMessage = "";
                    onError(DB_INSERT_ERROR - 1);
                }


            } else {
                try {
                    boolean success = accountsManager.saveSharepointAccount(sharepointAccount);

                    if (success) {
                        onSuccess();
                    } else {
                        errorMessage = "Insertion to the database failed.";
                        // DB_INSERT_ERROR - 1 matches no branch in onError, so this is reported as
                        // an unknown error carrying the message above.
                        onError(DB_INSERT_ERROR - 1);
                    }
                } catch (DuplicateAccountException duplicateAccount) {
                    errorMessage = duplicateAccount.getMessage();
                    onError(DB_INSERT_ERROR);
                }

            }
        } catch (DuplicateAccountException duplicateAccount) {
            // Handles a duplicate-account exception that escapes the update branch; the insert
            // branch catches its own.
            errorMessage = duplicateAccount.getMessage();
            onError(DB_INSERT_ERROR);
        } catch (Exception exception) {
            exception.printStackTrace();
            Log.d(TAG, "Exception  =" + exception.getMessage());
            errorMessage = exception.getMessage();
            onError(DB_INSERT_ERROR - 1);
        }
    }

    /**
     * Acts only when a page-load dialog exists and is hidden. An exception from show is printed
     * rather than thrown.
     */
    protected void showProgress() {
        if (pDialogPageLoad != null) {
            if (!pDialogPageLoad.isShowing()) {
                try {
                    pDialogPageLoad.show();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    protected void dismissProgress() {
        if (pDialogPageLoad != null) {
            if (pDialogPageLoad.isShowing()) {
                try {
                    pDialogPageLoad.dismiss();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback from SharepointVersion once its background fetch returns on the main thread; after
     * the version text is parsed, the account is written to the database.
     */
    @Override
    public void onVersionSuccess(String data) {

        toGetVersionFromGivenString(data);
        insertIntoDB();

    }

    // Major version 14 is SharePoint 2010, 15 is SharePoint 2013
    private String toGetVersionFromGivenString(String data)
    {
        // The 14 pattern is tried first, so text holding both numbers yields V2010. \b stops
        // matches inside longer numbers: "114" matches neither, while "version 15.0" gives V2013
        // because '.' is a word boundary. Text with neither number returns null.
        Pattern v2010Pattern;
        v2010Pattern = Pattern.compile(
                ".*\\b" + "14" + "\\b");
        Matcher v2013Matcher = Pattern.compile(
                ".*\\b" + "15" + "\\b").matcher(data);

        Matcher v2010Matcher = v2010Pattern.matcher(data);

        if (v2010Matcher.find()) {

            Log.i("thisssssssssss", "booo=>" + data + "=>>>>>" + "10");
            return "V2010";
        }
        else if (v2013Matcher.find()) {

            Log.i("thisssssssssss", "booo=>" + data + "=>>>>>" + "13");
            return "V2013";
        }
        return null;
    }
    protected void SendHttpRequest() {
    }

    /**
     * Runs on the background thread and returns either an HTTP status or a local code: 49 for an
     * unknown host and 0 for any other failure. The client answers challenges with NTLM
     * credentials scoped to any host and port, with empty workstation and domain.
     */
    private int sharePointLogin(String userName,String password,String url){
        DefaultHttpClient client = null;
        int statusCode;

        String urlWithName = url+"/_vti_bin/authentication.asmx";

        try {

            String soapAction = "http://schemas.microsoft.com/sharepoint/soap/Login";

            String loginSoapXml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
                    + "<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">\n"
                    + "  <soap:Body>\n"
                    + "    <Login xmlns=\"http://schemas.microsoft.com/sharepoint/soap/\">\n"
                    + "      <username>"+escapeXml(userName)+"</username>\n"
                    + "      <password>"+escapeXml(password)+"</password>\n"
                    + "    </Login>\n"
                    + "  </soap:Body>\n"
                    + "</soap:Envelope>";

            client = new DefaultHttpClient();
            // Registering the ntlm scheme lets this client answer an NTLM challenge with the
            // NTCredentials set next.
            client.getAuthSchemes().register("ntlm", new NTLMSchemeFactory());
            client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), new NTCredentials(userName, password, "", ""));

            ByteArrayEntity entity = new ByteArrayEntity(loginSoapXml.getBytes("UTF-8"));
            HttpPost httpPost = new HttpPost(urlWithName);
            httpPost.setHeader("Content-type", "text/xml; charset=utf-8");
            httpPost.setHeader("SOAPAction", soapAction);
            httpPost.setHeader("Connection", "keep-alive");
            httpPost.setEntity(entity);

            HttpResponse response = client.execute(httpPost);
            HttpEntity responseEntity = response.getEntity();

            // The body is read in full so its text can be searched for error codes below.
            String sXML = EntityUtils.toString(responseEntity);
            statusCode = response.getStatusLine().getStatusCode();

            /** some servers answer 200 OK even for invalid credentials,
             * so the error code in the response body is checked as well **/

            if(statusCode==HttpStatus.SC_OK) {
                // A NotInFormsAuthenticationMode body leaves the 200 in place. Otherwise a
                // PasswordNotMatch code turns it into 401, so onError reports invalid credentials.
                if (!sXML.contains("<ErrorCode>NotInFormsAuthenticationMode</ErrorCode>")) {
                    //Check For InvalidUserName and InvalidPassword or Credentials
                    if (sXML.contains("<ErrorCode>PasswordNotMatch</ErrorCode>")) {
                        statusCode = HttpStatus.SC_UNAUTHORIZED;
                    }
                }
            }
            Log.d("SharePointLog", "Server:"+statusCode+":   "+response.getStatusLine().getProtocolVersion());
            Log.d("SharePointLog", "Server:"+statusCode+":   "+sXML);
            response.getStatusLine().getReasonPhrase();

        } catch (UnknownHostException exception) {
            statusCode = 49;
            Log.d("SharePointLog", "Exception:"+statusCode+":");
            exception.printStackTrace();
        } catch (Exception exception) {
            statusCode = 0;
            Log.d("SharePointLog", "Exception:"+statusCode+":");
            exception.printStackTrace();
        } finally {
            // Each call builds its own client, so its connection manager is shut down whatever the
            // outcome.
            if (client != null) {
                client.getConnectionManager().shutdown();
            }
        }
        return statusCode;
    }

    // user names and passwords may hold characters that XML element text must escape
    private static String escapeXml(String s) {
        // & is replaced first so the entities added next are not escaped again; for example a<b&c
        // becomes a&lt;b&amp;c. A null input becomes the text null through String.valueOf.
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * Runs one login attempt. The dialog is set up on the main thread, the network call runs in
     * the background, and storing or error reporting happens back on the main thread before the
     * dialog is closed.
     */
    private class SharepointAsyncTask extends AsyncTask<Void, Void, Integer> {

        SharepointVersion.shareVersion myshare;

        private ProgressDialog pDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cleared here as well, so a message from an earlier attempt cannot carry into this
            // one.
            errorMessage = null;
            pDialog = new ProgressDialog(_context);
            pDialog.setMessage("Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);

            // If showing fails, the login still proceeds without a dialog.
            try {
                pDialog.show();
            }catch (Exception e){

            }
        }

        protected Integer doInBackground(Void... params) {
            // When no network is detected the request is skipped and 50 is returned, which onError
            // reports as no network.
            if(Funcs.isNetworkOnline(_context))
            return sharePointLogin(username,password,siteUrl);
            else
                return 50;
        }

        @Override
        protected void onPostExecute(Integer status) {
            super.onPostExecute(status);
            // Only a 200 leads to storing; a 401 produced by the body check goes to onError
            // instead.
            if(status == HttpStatus.SC_OK){
                insertIntoDB();
            }
            else{
                onError(status);
            }

            // The dialog is closed only after the callback has been notified.
            if (pDialog != null && pDialog.isShowing()) {
                try{
                pDialog.dismiss();}catch (Exception e){}
            }


        }
    }

}
