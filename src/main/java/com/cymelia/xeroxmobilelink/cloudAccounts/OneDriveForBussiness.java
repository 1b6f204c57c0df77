/*
 * Signs Office 365, OneDrive for Business and SharePoint Online accounts in with a user name and
 * password. Each sign-in runs as a SignInTask. In the background it posts a WS-Trust SOAP request
 * to STS_URL and pulls the token and its Expires value out of the reply with regular expressions.
 * It then posts the token to the site's sign-in path and keeps the FedAuth and rtFa cookies. On
 * the main thread, onPostExecute adds or updates the account and then calls the callback. The
 * task's fields carry the token, cookies, expiry and error type from the background step to
 * onPostExecute.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.example.cloudaccountslogin.R;
import com.cymelia.xeroxmobilelink.accessoryfunctions.Funcs;
import com.cymelia.xeroxmobilelink.dataset.accounts.Accounts;
import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.Office365Account;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveBusinessAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.SharepointOnlineAccount;
import com.cymelia.xeroxmobilelink.dataset.accounts.exception.DuplicateAccountException;
import com.cymelia.xeroxmobilelink.login.LoginCallBack;
import com.cymelia.xeroxmobilelink.login.error.Error;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Sign-in of Office 365, OneDrive for Business and SharePoint Online accounts with the user's name and
 * password: the security token service issues a token for the site, the site's sign-in page turns it into
 * the FedAuth and rtFa cookies that the folder choosers and uploads send. The account keeps password, token,
 * cookies and the token's expiry; refreshAccessToken signs in again with the stored credentials.
 */
public class OneDriveForBussiness {

    /** Microsoft's security token service for Office 365 sites. */
    public static String STS_URL = "https://login.microsoftonline.com/extSTS.srf";
    /**
     * Appended to the base URL, which has no trailing slash when it comes through
     * testLoginCredentials.
     */
    private static final String SIGN_IN_PATH = "/_forms/default.aspx?wa=wsignin1.0";
    private static final String TAG = "OneDriveForBussiness";
    /**
     * In milliseconds, used for both the connect and the read timeout of every request.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Matches the token element with or without a namespace prefix and captures its text up to the
     * next '<'. For example, "<wsse:BinarySecurityToken Id=\"x\">abc<" captures "abc". Only the
     * first match is used.
     */
    private static final Pattern TOKEN = Pattern.compile("<(?:\\w+:)?BinarySecurityToken[^>]*>([^<]+)<");
    /**
     * The first Expires element in the reply is taken, whatever element it is nested in.
     */
    private static final Pattern EXPIRES = Pattern.compile("<(?:\\w+:)?Expires>([^<]+)<");

    private Context context = null;

    public OneDriveForBussiness(Context ctx) {
        this.context = ctx;
    }

    /**
     * Same as the full overload with sharepointOnline false, so type alone picks the account kind.
     */
    public void testLoginCredentials(String label, String type, String accountName, String user, String password,
                                     String baseUrl, LoginCallBack loginCallBack, String accountId) {
        testLoginCredentials(label, type, accountName, user, password, baseUrl, loginCallBack, accountId, false);
    }

    /**
     * sharepointOnline true keeps the account as a SharePoint Online one; otherwise type decides between
     * Office 365 and OneDrive for Business. An empty accountId adds the account, a numeric one updates it.
     */
    public void testLoginCredentials(String label, String type, String accountName, String user, String password,
                                     String baseUrl, LoginCallBack loginCallBack, String accountId, boolean sharepointOnline) {
        // One trailing slash is removed so that baseUrl + SIGN_IN_PATH does not hold "//". For
        // example, ".../sites/team/" becomes ".../sites/team". baseUrl must not be null.
        new SignInTask(sharepointOnline ? "sharepoint_online" : type, accountName, user, password,
                baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl, loginCallBack, accountId)
                .execute();
    }

    /**
     * Signs in again with the stored user name, password and site, and stores the new token, cookies and
     * expiry before reporting success.
     */
    public void refreshAccessToken(String type, String accountId, LoginCallBack loginCallBack) {
        // accountId must be numeric; otherwise parseLong throws here, to the caller. A null from
        // getAccountDetails fails the instanceof test below and is reported as INVALID_ACCOUNT.
        Accounts account = new AccountsManager(context).getAccountDetails(Long.parseLong(accountId));
        if (account instanceof Office365Account) { // OneDrive for Business and SharePoint Online too
            Office365Account office365Account = (Office365Account) account;
            // accountName null keeps the current name. type comes from the caller, not from the
            // stored account, and it picks which update methods save runs.
            new SignInTask(type, null, office365Account.getUsername(), office365Account.getPassword(),
                    office365Account.getBaseURL(), loginCallBack, accountId).execute();
        } else {
            loginCallBack.onFailure(Error.INVALID_ACCOUNT, context.getString(R.string.unknown_account_name_error));
        }
    }

    /**
     * "&" is replaced first so the entities made by later replaces are not escaped again. For
     * example, "a<b" becomes "a&lt;b", not "a&amp;lt;b".
     */
    private static String escapeXml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * A null stream, as getErrorStream can give, reads as "", which then fails the token match.
     * The bytes are decoded as UTF-8 and the stream is closed.
     */
    private static String readAll(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        in.close();
        return out.toString("UTF-8");
    }

    /**
     * Sends the body and returns the connection with the response still unread; the caller reads
     * it and disconnects.
     */
    private static HttpURLConnection post(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        // Redirects are not followed, so the Set-Cookie headers of the sign-in response itself
        // stay readable. They would be lost if the connection went on to the redirect target.
        connection.setInstanceFollowRedirects(false);
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", contentType);
        OutputStream out = connection.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        return connection;
    }

    /**
     * One sign-in: STS token, then the site's cookies, then the account saved or updated.
     */
    private class SignInTask extends AsyncTask<Void, Void, String> {
        /**
         * Inputs fixed at construction. accountName null means no rename; accountId empty or null
         * means a new account.
         */
        private final String type, accountName, user, password, baseUrl, accountId;
        private final LoginCallBack loginCallBack;
        /**
         * Written in doInBackground and read in onPostExecute. errorType is set with every
         * non-null message that doInBackground returns.
         */
        private String securityToken, cookies, errorType;
        private long expireTime;

        SignInTask(String type, String accountName, String user, String password, String baseUrl,
                   LoginCallBack loginCallBack, String accountId) {
            this.type = type;
            this.accountName = accountName;
            this.user = user;
            this.password = password;
            this.baseUrl = baseUrl;
            this.loginCallBack = loginCallBack;
            this.accountId = accountId;
        }

        /**
         * Returns null on success, or the message to show, with errorType set to match.
         */
        @Override
        protected String doInBackground(Void... params) {
            if (!Funcs.isNetworkOnline(context)) {
                errorType = Error.NO_NETWORK;
                return context.getString(R.string.no_network_error);
            }
            try {
                // A WS-Trust Issue request carrying a UsernameToken, which asks for a SAML 1.0
                // token for baseUrl. The user, password and base URL are XML-escaped so characters
                // such as "&" or "<" cannot break the envelope.
                String request = "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
                        + " xmlns:a=\"http://www.w3.org/2005/08/addressing\">"
                        + "<s:Header>"
                        + "<a:Action s:mustUnderstand=\"1\">http://schemas.xmlsoap.org/ws/2005/02/trust/RST/Issue</a:Action>"
                        + "<a:ReplyTo><a:Address>http://www.w3.org/2005/08/addressing/anonymous</a:Address></a:ReplyTo>"
                        + "<a:To s:mustUnderstand=\"1\">" + escapeXml(STS_URL) + "</a:To>"
                        + "<o:Security s:mustUnderstand=\"1\" xmlns:o=\"http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd\">"
                        + "<o:UsernameToken><o:Username>" + escapeXml(user) + "</o:Username>"
                        + "<o:Password>" + escapeXml(password) + "</o:Password></o:UsernameToken>"
                        + "</o:Security></s:Header>"
                        + "<s:Body><t:RequestSecurityToken xmlns:t=\"http://schemas.xmlsoap.org/ws/2005/02/trust\">"
                        + "<wsp:AppliesTo xmlns:wsp=\"http://schemas.xmlsoap.org/ws/2004/09/policy\">"
                        + "<a:EndpointReference><a:Address>" + escapeXml(baseUrl) + "</a:Address></a:EndpointReference>"
                        + "</wsp:AppliesTo>"
                        + "<t:KeyType>http://schemas.xmlsoap.org/ws/2005/05/identity/NoProofKey</t:KeyType>"
                        + "<t:RequestType>http://schemas.xmlsoap.org/ws/2005/02/trust/Issue</t:RequestType>"
                        + "<t:TokenType>urn:oasis:names:tc:SAML:1.0:assertion</t:TokenType>"
                        + "</t:RequestSecurityToken></s:Body></s:Envelope>";
                HttpURLConnection sts = post(STS_URL, "application/soap+xml; charset=utf-8", request);
                // Status codes of 400 and above are read from the error stream. A fault reply has
                // no token, so it ends as INVALID_CREDENTIALS.
                String reply = readAll(sts.getResponseCode() < 400 ? sts.getInputStream() : sts.getErrorStream());
                Matcher token = TOKEN.matcher(reply);
                if (!token.find()) {
                    errorType = Error.INVALID_CREDENTIALS;
                    return context.getString(R.string.invalid_credentials_error);
                }
                // Turns the escaped token back into text. "&amp;" is decoded last so "&amp;lt;"
                // ends as "&lt;" and is not decoded twice into "<".
                securityToken = token.group(1).replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                        .replace("&amp;", "&");
                Matcher expires = EXPIRES.matcher(reply);
                // Parsed in UTF-C as UTC. parse reads from the start and ignores what follows the
                // seconds, such as fractional seconds or a trailing "Z". A reply without Expires
                // gets the current time.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                expireTime = expires.find() ? format.parse(expires.group(1)).getTime() : System.currentTimeMillis();
            } catch (IOException | ParseException e) {
                Log.d(TAG, "Token service failed: " + e.getMessage());
                errorType = e instanceof SocketTimeoutException ? Error.NETWORK_TIME_OUT : Error.NO_NETWORK;
                return context.getString(R.string.no_network_error);
            }
            HttpURLConnection site = null;
            try {
                // The token itself is the form body. A site that accepts it answers with the
                // session cookies.
                site = post(baseUrl + SIGN_IN_PATH, "application/x-www-form-urlencoded", securityToken);
                // Completes the request before the headers are read, so connection failures
                // surface here as IOException.
                site.getResponseCode();
                StringBuilder cookieHeader = new StringBuilder();
                // The status line appears with a null key, which equalsIgnoreCase rejects, so it
                // is skipped like any other header.
                for (Map.Entry<String, List<String>> header : site.getHeaderFields().entrySet()) {
                    if (!"Set-Cookie".equalsIgnoreCase(header.getKey())) {
                        continue;
                    }
                    for (String setCookie : header.getValue()) {
                        // Keeps only name=value, dropping the attributes. For example,
                        // "FedAuth=abc; path=/; secure" gives "FedAuth=abc". The kept cookies are
                        // joined as "FedAuth=abc; rtFa=xyz", the form of a Cookie request header.
                        String cookie = setCookie.split(";", 2)[0].trim();
                        if (cookie.startsWith("FedAuth=") || cookie.startsWith("rtFa=")) {
                            cookieHeader.append(cookieHeader.length() == 0 ? "" : "; ").append(cookie);
                        }
                    }
                }
                // Neither cookie means the site did not accept the token, so this is reported as a
                // wrong site URL, not as wrong credentials.
                if (cookieHeader.length() == 0) {
                    errorType = Error.INVALID_URL;
                    return context.getString(R.string.invalid_url);
                }
                cookies = cookieHeader.toString();
            } catch (UnknownHostException | MalformedURLException e) {
                errorType = Error.INVALID_URL;
                return context.getString(R.string.invalid_url);
            } catch (IOException e) {
                Log.d(TAG, "Site sign-in failed: " + e.getMessage());
                errorType = e instanceof SocketTimeoutException ? Error.NETWORK_TIME_OUT : Error.NO_NETWORK;
                return context.getString(R.string.no_network_error);
            } finally {
                if (site != null) {
                    site.disconnect();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String errorMessage) {
            // Failures from the background step need no storage work. The message and the
            // errorType saved with it go straight to the callback.
            if (errorMessage != null) {
                loginCallBack.onFailure(errorType, errorMessage);
                return;
            }
            try {
                if (save(new AccountsManager(context))) {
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

        /**
         * Adds the account (no accountId), or stores the new sign-in of an existing one (renamed when an
         * account name is given).
         */
        private boolean save(AccountsManager manager) throws Exception {
            // The cookie header is stored as UTF-8 bytes.
            byte[] cookieBytes = cookies.getBytes("UTF-8");
            boolean add = accountId == null || accountId.equals("");
            long id = add ? 0 : Long.parseLong(accountId);
            // When updating with a new name, the rename runs first. If it fails, nothing else is
            // written and the sign-in reports a storage error.
            if (!add && accountName != null && !manager.updateAccountName(id, accountName)) {
                return false;
            }
            if (add) {
                // "sharepoint_online" and "office365" pick those kinds; any other type makes a
                // OneDrive for Business account. type must not be null.
                Office365Account account = type.equals("sharepoint_online") ? new SharepointOnlineAccount()
                        : type.equals("office365") ? new Office365Account() : new OneDriveBusinessAccount();
                account.setAccountName(accountName);
                account.setBaseURL(baseUrl);
                account.setUsername(user);
                account.setPassword(password);
                account.setSecurityToken(securityToken);
                account.setCookies(cookieBytes);
                account.setTokenExpireTime(expireTime);
                return type.equals("sharepoint_online") ? manager.saveSharepointOnlineAccount((SharepointOnlineAccount) account)
                        : type.equals("office365") ? manager.saveOffice365Account(account)
                        : manager.saveOneDriveBusinessAccount((OneDriveBusinessAccount) account);
            }
            // The six updates run in order and stop at the first one that returns false. The same
            // type strings as in the add branch choose which account family's methods are used.
            if (type.equals("sharepoint_online")) {
                return manager.updateSharepointOnlineAccountBaseUrl(id, baseUrl)
                        && manager.updateSharepointOnlineAccountUsername(id, user)
                        && manager.updateSharepointOnlineAccountPassword(id, password)
                        && manager.updateSharepointOnlineAccountToken(id, securityToken)
                        && manager.updateSharepointOnlineAccountCookies(id, cookieBytes)
                        && manager.updateSharepointOnlineAccountTokenExpireTime(id, expireTime);
            } else if (type.equals("office365")) {
                return manager.updateOffice365AccountBaseUrl(id, baseUrl)
                        && manager.updateOffice365AccountUsername(id, user)
                        && manager.updateOffice365AccountPassword(id, password)
                        && manager.updateOffice365AccountToken(id, securityToken)
                        && manager.updateOffice365AccountCookies(id, cookieBytes)
                        && manager.updateOffice365AccountTokenExpireTime(id, expireTime);
            } else {
                return manager.updateOneDriveBusinessAccountBaseUrl(id, baseUrl)
                        && manager.updateOneDriveBusinessAccountUsername(id, user)
                        && manager.updateOneDriveBusinessAccountPassword(id, password)
                        && manager.updateOneDriveBusinessAccountToken(id, securityToken)
                        && manager.updateOneDriveBusinessAccountCookies(id, cookieBytes)
                        && manager.updateOneDriveBusinessAccountTokenExpireTime(id, expireTime);
            }
        }
    }
}
