package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents Dropbox account model.
 * 
 */

public class DropboxAccount extends Accounts {

	private String folderName;
	private String token;

	/**
	 * Instantiates a new dropbox account.
	 */
	public DropboxAccount() {
		setAccountType(Type.DROPBOX);
	}

	/**
	 * Instantiates a new dropbox account.
	 *
	 * @param base
	 *            the base
	 */
	DropboxAccount(Accounts base) {
		super(base);
	}

	/**
	 * Gets the folder name.
	 *
	 * @return the folder name
	 */
	public String getFolderName() {
		return folderName;
	}

	/**
	 * Sets the folder name.
	 *
	 * @param folderName
	 *            the new folder name
	 */
	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	/**
	 * Gets the token of Dropbox account.
	 *
	 * @return the token
	 */
	public String getToken() {
		return token;
	}

	/**
	 * Sets the token for Dropbox account.
	 *
	 * @param token
	 *            the token
	 */
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");

		buffer.append("\n").append("accountId : ").append(getAccountId());
		buffer.append(", \n").append("accountName : ").append(accountName);
		buffer.append(", \n").append("accountType : ").append(getAccountType());
		buffer.append(", \n").append("folderName : ").append(folderName);
		buffer.append(", \n").append("token : ").append(token);
		buffer.append("\n").append("}");

		return buffer.toString();
	}
}
