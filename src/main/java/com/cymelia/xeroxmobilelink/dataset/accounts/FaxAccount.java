package com.cymelia.xeroxmobilelink.dataset.accounts;

import java.util.List;

/**
 * This Class represents Fax account model.
 * 
 */
public class FaxAccount extends Accounts {

	private String from;
	private String company;
	private String comment;
	private List<Recipient> recipients;

	/**
	 * Instantiates a new Fax account.
	 */
	public FaxAccount() {
		setAccountType(Type.FAX);
	}

	/**
	 * Instantiates a new Fax account.
	 *
	 * @param base
	 *            the base
	 */
	FaxAccount(Accounts base) {
		super(base);
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<Recipient> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<Recipient> recipients) {
		this.recipients = recipients;
	}
}
