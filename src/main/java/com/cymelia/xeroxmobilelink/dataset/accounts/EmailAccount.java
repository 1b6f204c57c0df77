/*
 * Email account model that adds a subject, a body and a list of recipients to the shared account
 * fields. EmailAccountHelper builds one from a base account and then fills these three fields from
 * the database.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

import java.util.List;

public class EmailAccount extends Accounts {

	private String subject;
	private String body;

	private List<Recipient> recipients;

	public EmailAccount() {
		setAccountType(Type.EMAIL);
	}

	/**
	 * Copies only the base fields and, unlike the no-argument constructor, does not set the type
	 * to email, so the type comes from base.
	 */
	EmailAccount(Accounts base) {
		super(base);
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<Recipient> getRecipients() {
		return recipients;
	}

	public void setRecipients(List<Recipient> recipients) {
		this.recipients = recipients;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("{");

		buffer.append("\n").append("accountId : ").append(getAccountId());
		buffer.append(", \n").append("accountName : ").append(accountName);
		buffer.append(", \n").append("accountType : ").append(getAccountType());
		buffer.append(", \n").append("subject : ").append(subject);
		buffer.append(", \n").append("body : ").append(body);
		buffer.append(", \n").append("recipients : [\n");
		// A null list prints as empty brackets, and every recipient, the last included, is
		// followed by a comma.
		if (recipients != null)
			for (Recipient recipient : recipients)
				buffer.append(recipient).append(",\n");

		buffer.append("]\n").append("}");

		return buffer.toString();
	}
}
