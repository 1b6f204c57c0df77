/*
 * Supplies OAuthCodeLogin with the Microsoft account endpoints, this app's client id, secret,
 * redirect URL and scopes, and the OneDrive storage calls. The new account and its token updates
 * go through AccountsManager's OneDrive methods.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.content.Context;

import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.OneDriveAccount;

/**
 * OneDrive (Microsoft account) sign-in (OAuth 2 authorization code) and access token refresh.
 */
public class OneDrive extends OAuthCodeLogin {

    private static final String OAUTH_URL = "https://login.live.com/oauth20_authorize.srf";
    private static final String TOKEN_URL = "https://login.live.com/oauth20_token.srf";
    /**
     * Sent both in the authorize URL and, through getClientId, in the token request.
     */
    private String CLIENT_ID = "YOUR_ONEDRIVE_CLIENT_ID";
    private String CLIENT_SECRET = "YOUR_ONEDRIVE_CLIENT_SECRET";
    private String REDIRECT_URL = "com.cymelia.xeroxmobilelink://authorization-onedrive";
    /**
     * Already URL-encoded, with %20 between the scopes, because getAuthorizeUrl joins the parts
     * without encoding them.
     */
    private String SCOPE = "onedrive.readwrite%20offline_access";

    public OneDrive(Context ctx) {
        super(ctx);
    }

    @Override
    String getAuthorizeUrl() {
        // The parts are joined as they are, so each value must already be URL-safe. The redirect
        // URI here must match the one sent in the token request.
        return OAUTH_URL + "?response_type=code&client_id=" + CLIENT_ID + "&scope=" + SCOPE + "&redirect_uri=" + REDIRECT_URL;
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
        // The account stores the absolute expiry in milliseconds that requestTokens computed.
        OneDriveAccount oneDriveAccount = new OneDriveAccount();
        oneDriveAccount.setAccountName(accountName);
        oneDriveAccount.setAccessToken(accessToken);
        oneDriveAccount.setRefreshToken(refreshToken);
        oneDriveAccount.setAccessTokenExpireTime(expireTime);
        return accountsManager.saveOneDriveAccount(oneDriveAccount);
    }

    @Override
    boolean updateTokens(AccountsManager accountsManager, long accountId, String accessToken, String refreshToken,
                         long expireTime) throws Exception {
        // Updates run in order and stop at the first one that returns false. A null refresh token
        // skips its update, so the stored refresh token stays.
        return accountsManager.updateOneDriveAccountAccessToken(accountId, accessToken)
                && (refreshToken == null || accountsManager.updateOneDriveAccountRefreshToken(accountId, refreshToken))
                && accountsManager.updateOneDriveAccountAccessTokenExpireTime(accountId, expireTime);
    }
}
