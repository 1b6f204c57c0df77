/*
 * Supplies OAuthCodeLogin with Google Drive's endpoints and client values. All of them are read
 * from the Configuration instance fetched once in the constructor. Tokens are stored in
 * GoogleDriveAccount rows through AccountsManager: saveAccount adds a new account, and
 * updateTokens rewrites an existing one after a refresh.
 */
package com.cymelia.xeroxmobilelink.cloudAccounts;

import android.content.Context;

import com.cymelia.xeroxmobilelink.dataset.accounts.AccountsManager;
import com.cymelia.xeroxmobilelink.dataset.accounts.GoogleDriveAccount;
import com.cymelia.xeroxmobilelink.gdsupport.Configuration;

/**
 * Google Drive access token refresh, with the client and endpoints of gdsupport.Configuration (the
 * sign-in itself runs through AppAuth and GDAuthReceiver).
 */
public class GoogleDriveLogin extends OAuthCodeLogin {

    /**
     * Fetched once per instance; every getter below reads from it.
     */
    private final Configuration configuration;

    public GoogleDriveLogin(Context ctx) {
        super(ctx);
        configuration = Configuration.getInstance(ctx);
    }

    @Override
    String getAuthorizeUrl() {
        // Uri.Builder encodes each query value, so the client id, redirect URI and scope can
        // contain reserved characters. access_type=offline asks Google to issue a refresh token as
        // well, which later token refreshes depend on. The result has the form of the auth
        // endpoint followed by response_type, client_id, redirect_uri, scope and access_type.
        return configuration.getAuthEndpointUri().buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", getClientId())
                .appendQueryParameter("redirect_uri", getRedirectUrl())
                .appendQueryParameter("scope", configuration.getScope())
                .appendQueryParameter("access_type", "offline").build().toString();
    }

    @Override
    String getTokenUrl() {
        return configuration.getTokenEndpointUri().toString();
    }

    @Override
    String getClientId() {
        return configuration.getClientId();
    }

    @Override
    String getClientSecret() {
        return configuration.getmClientSecret();
    }

    @Override
    String getRedirectUrl() {
        return configuration.getRedirectUrl();
    }

    @Override
    boolean saveAccount(AccountsManager accountsManager, String accountName, String accessToken, String refreshToken,
                        long expireTime) throws Exception {
        GoogleDriveAccount googleDriveAccount = new GoogleDriveAccount();
        googleDriveAccount.setAccountName(accountName);
        googleDriveAccount.setAccessToken(accessToken);
        googleDriveAccount.setRefreshToken(refreshToken);
        googleDriveAccount.setAccessTokenExpireTime(expireTime);
        return accountsManager.saveGoogleDriveAccount(googleDriveAccount);
    }

    @Override
    boolean updateTokens(AccountsManager accountsManager, long accountId, String accessToken, String refreshToken,
                         long expireTime) throws Exception {
        // The writes run in order and stop at the first false. A null refresh token keeps the
        // stored one, because Google's refresh responses normally carry no new refresh token. The
        // result is true only if the access token and expiry writes both succeed.
        return accountsManager.updateGoogleDriveAccountAccessToken(accountId, accessToken)
                && (refreshToken == null || accountsManager.updateGoogleDriveAccountRefreshToken(accountId, refreshToken))
                && accountsManager.updateGoogleDriveAccountAccessTokenExpireTime(accountId, expireTime);
    }
}
