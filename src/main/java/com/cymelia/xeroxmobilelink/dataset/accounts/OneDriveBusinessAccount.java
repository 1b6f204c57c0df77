package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents OneDrive for Business account model.
 * 
 */
public class OneDriveBusinessAccount extends Accounts {

	private String folderName;
	private String baseURL;
	private String username;
	private String password;
	private String securityToken;
	private byte[] cookies;
	private long tokenExpireTime;

	/**
	 * Instantiates a new OneDrive for Business account.
	 */
	public OneDriveBusinessAccount() {
		setAccountType(Type.ONE_DRIVE_BUSINESS);
	}

	/**
	 * Instantiates a new OneDrive for Business account.
	 *
	 * @param base
	 *            the base
	 */
	OneDriveBusinessAccount(Accounts base) {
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
