package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents OneDrive for Business account model: the sign-in fields of an Office 365 account.
 * 
 */
public class OneDriveBusinessAccount extends Office365Account {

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
}
