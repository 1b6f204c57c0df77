package com.cymelia.xeroxmobilelink.dataset.accounts;

/**
 * This Class represents SharePoint Online account model: the sign-in fields of an Office 365 account.
 * 
 */
public class SharepointOnlineAccount extends Office365Account {

	/**
	 * Instantiates a new SharePoint Online account.
	 */
	public SharepointOnlineAccount() {
		setAccountType(Type.SHAREPOINT_ONLINE);
	}

	/**
	 * Instantiates a new SharePoint Online account.
	 *
	 * @param base
	 *            the base
	 */
	SharepointOnlineAccount(Accounts base) {
		super(base);
	}
}
