/*
 * Holds a Box account: a folder name and the OAuth access token, refresh token and token expiry,
 * on top of the fields shared through Accounts.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents Box account model.
 * 
 */
public class BoxAccount extends Accounts {

	private String folderName;
	private String accessToken;
	private String refreshToken;
	private long accessTokenExpireTime;

	/**
	 * Instantiates a new Box account.
	 */
	public BoxAccount() {
		// Only the no-argument constructor sets the type to BOX.
		setAccountType(Type.BOX);
	}

	/**
	 * Instantiates a new Box account.
	 *
	 * @param base
	 *            the base
	 */
	BoxAccount(Accounts base) {
		// Takes its state from base through the Accounts copy constructor; the type is not set to
		// BOX here.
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
