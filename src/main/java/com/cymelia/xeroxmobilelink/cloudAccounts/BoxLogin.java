/*
 * Supplies the Box-specific values that OAuthCodeLogin needs: the authorize URL, token endpoint,
 * client credentials, redirect URI and token storage. saveAccount creates a new BoxAccount through
 * AccountsManager. updateTokens rewrites an existing account's tokens after a refresh.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.content.Context;

import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.BoxAccount;

/**
 * Box sign-in (OAuth 2 authorization code) and access token refresh.
 */
public class BoxLogin extends OAuthCodeLogin {

    private static final String OAUTH_URL = "https://account.box.com/api/oauth2/authorize";
    private static final String TOKEN_URL = "https://api.box.com/oauth2/token";
    private String CLIENT_ID = "YOUR_BOX_CLIENT_ID";
    private String CLIENT_SECRET = "YOUR_BOX_CLIENT_SECRET";
    private String REDIRECT_URL = "com.cymelia.xeroxmobilelink://authorization-box";
    private String STATE = "YOUR_OAUTH_STATE";

    public BoxLogin(Context ctx) {
        super(ctx);
    }

    @Override
    String getAuthorizeUrl() {
        // The query values are joined without URL encoding, so they must stay free of characters
        // such as '&' or spaces. Under OAuth 2 the state value comes back unchanged on the
        // redirect.
        return OAUTH_URL + "?response_type=code&client_id=" + CLIENT_ID + "&redirect_uri=" + REDIRECT_URL + "&state=" + STATE;
    }

    @Override
    String getTokenUrl() {
        return TOKEN_URL;
    }

    @Override
    String getClientId() {
        return CLIENT_ID;
    }

    @Override
    String getClientSecret() {
        return CLIENT_SECRET;
    }

    @Override
    String getRedirectUrl() {
        return REDIRECT_URL;
    }

    @Override
    boolean saveAccount(AccountsManager accountsManager, String accountName, String accessToken, String refreshToken,
                        long expireTime) throws Exception {
        BoxAccount boxAccount = new BoxAccount();
        boxAccount.setAccountName(accountName);
        boxAccount.setAccessToken(accessToken);
        boxAccount.setRefreshToken(refreshToken);
        boxAccount.setAccessTokenExpireTime(expireTime);
        return accountsManager.saveBoxAccount(boxAccount);
    }

    @Override
    boolean updateTokens(AccountsManager accountsManager, long accountId, String accessToken, String refreshToken,
                         long expireTime) throws Exception {
        // The writes run in order and stop at the first false. A null refresh token skips that
        // write and keeps the stored one, since an OAuth 2 refresh response may omit it. Example:
        // a new access token with a null refresh token writes the access token, skips the refresh
        // write, then writes the expiry; the result is true only if both writes succeed.
        return accountsManager.updateBoxAccountAccessToken(accountId, accessToken)
                && (refreshToken == null || accountsManager.updateBoxAccountRefreshToken(accountId, refreshToken))
                && accountsManager.updateBoxAccountAccessTokenExpireTime(accountId, expireTime);
    }
}
