package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents SharePoint account model.
 * 
 */
public class SharepointAccount extends Accounts {

	/**
	 * The SharePoint server version, stored by its name (see URLConstants.VERSION2010 / VERSION2013).
	 */
	public enum Version {
		V2010, V2013;
	}

	private String folderName;
	private String baseURL;
	private String username;
	private String password;
	private Version version;

	/**
	 * Instantiates a new SharePoint account.
	 */
	public SharepointAccount() {
		setAccountType(Type.SHAREPOINT);
	}

	/**
	 * Instantiates a new SharePoint account.
	 *
	 * @param base
	 *            the base
	 */
	SharepointAccount(Accounts base) {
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

	public Version getVersion() {
		return version;
	}

	public void setVersion(Version version) {
		this.version = version;
	}
}
