package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents DocuShare account model.
 * 
 */
public class DocushareAccount extends Accounts {

	private String folderName;
	private String baseURL;
	private String username;
	private String password;

	/**
	 * Instantiates a new DocuShare account.
	 */
	public DocushareAccount() {
		setAccountType(Type.DOCUSHARE);
	}

	/**
	 * Instantiates a new DocuShare account.
	 *
	 * @param base
	 *            the base
	 */
	DocushareAccount(Accounts base) {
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
}
