/*
 * Holds a OneDrive sign-in: the target folder plus an access token, a refresh token and the access
 * token's expire time, each a plain field with a getter and setter. The public constructor marks
 * the account as ONE_DRIVE. The package constructor builds on an existing base account and sets no
 * type itself.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents OneDrive account model.
 * 
 */
public class OneDriveAccount extends Accounts {

	private String folderName;
	private String accessToken;
	private String refreshToken;
	private long accessTokenExpireTime;

	/**
	 * Instantiates a new OneDrive account.
	 */
	public OneDriveAccount() {
		setAccountType(Type.ONE_DRIVE);
	}

	/**
	 * Instantiates a new OneDrive account.
	 *
	 * @param base
	 *            the base
	 */
	OneDriveAccount(Accounts base) {
		super(base);
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getRefreshToken() {
		return refreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		this.refreshToken = refreshToken;
	}

	public long getAccessTokenExpireTime() {
		return accessTokenExpireTime;
	}

	public void setAccessTokenExpireTime(long accessTokenExpireTime) {
		this.accessTokenExpireTime = accessTokenExpireTime;
	}
}
