package com.cymelia.xeroxmobilelink.dataset.accounts;

/** The Class Accounts. */
public class Accounts {

	/** The account id. */
	protected long accountId;

	/** The account name. */
	protected String accountName;

	/** The account type. */
	protected String accountType;

	/**
	 * Instantiates a new accounts.
	 */
	public Accounts() {
	}

	/**
	 * Instantiates a new accounts.
	 *
	 * @param base
	 *            the base
	 */
	Accounts(Accounts base) {
		this.accountId = base.accountId;
		this.accountName = base.accountName;
		this.accountType = base.accountType;
	}

	/**
	 * Sets the account id.
	 *
	 * @param accountId
	 *            the new account id
	 */
	protected void setAccountId(long accountId) {
		this.accountId = accountId;
	}

	public long getAccountId() {
		return accountId;
	}


	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{accountId:");
		buffer.append(accountId);
		buffer.append(", accountName:");
		buffer.append(accountName);
		buffer.append(", accountType:");
		buffer.append(accountType);
		buffer.append("}");

		return buffer.toString();
	}

	/**
	 * The Interface Type.
	 */
	public interface Type {

		/** The box. */
		final String BOX = "box";

		/** The docushare. */
		final String DOCUSHARE = "docushare";

		/** The dropbox. */
		final String DROPBOX = "dropbox";

		/** The email. */
		final String EMAIL = "email";

		/** The evernote. */
		final String EVERNOTE = "evernote";

		/** The fax. */
		final String FAX = "fax";

		/** The google drive. */
		final String GOOGLE_DRIVE = "google_drive";

		/** The office365. */
		final String OFFICE365 = "office365";

		/** The one drive. */
		final String ONE_DRIVE = "one_drive";

		/** The one drive business. */
		final String ONE_DRIVE_BUSINESS = "one_drive_business";

		/** The print */
		final String PRINT = "print";

		/** The sharepoint. */
		final String SHAREPOINT = "sharepoint";

		/** The sharepoint online */
		final String SHAREPOINT_ONLINE = "sharepoint_online";

	}
}
