/*
 * Holds the settings of an Office 365 sign-in: target folder, base URL, user name, password,
 * security token, cookie bytes and token expire time. Each is a plain field with a getter and
 * setter. The public constructor marks the account as OFFICE365. The package constructor starts
 * from an existing base account instead. The OneDrive for Business and SharePoint Online account
 * classes extend this one and reuse these fields under their own types.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents Office 365 account model.
 * 
 */
public class Office365Account extends Accounts {

	private String folderName;
	private String baseURL;
	private String username;
	private String password;
	private String securityToken;
	/**
	 * The getter and setter hand over this array reference as it is, so a caller that changes the
	 * array also changes the stored cookies.
	 */
	private byte[] cookies;
	private long tokenExpireTime;

	/**
	 * Instantiates a new Office 365 account.
	 */
	public Office365Account() {
		setAccountType(Type.OFFICE365);
	}

	/**
	 * Instantiates a new Office 365 account.
	 *
	 * @param base
	 *            the base
	 */
	Office365Account(Accounts base) {
		super(base);
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public String getBaseURL() {
		return baseURL;
	}

	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public byte[] getCookies() {
		return cookies;
	}

	public void setCookies(byte[] cookies) {
		this.cookies = cookies;
	}

	public long getTokenExpireTime() {
		return tokenExpireTime;
	}

	public void setTokenExpireTime(long tokenExpireTime) {
		this.tokenExpireTime = tokenExpireTime;
	}
}
