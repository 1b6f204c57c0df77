/*
 * Holds a printer's name and IP address on top of the shared account fields. PrintInstanceHelper
 * builds it from a base account and fills both fields from the print table.
 */
package com.cymelia.xeroxmobilelink.dataset.accounts;

public class PrinterAccount extends Accounts {

	private String ipAddress;
	
	private String printerName;
	
	public PrinterAccount(){
		this.setAccountType(Type.PRINT);
	}
	
	/**
	 * Unlike the no-argument constructor, this one does not set the PRINT type itself; it passes
	 * the base account to the superclass.
	 */
	PrinterAccount(Accounts account){
		super(account);
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getPrinterName() {
		return printerName;
	}

	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}

	@Override
	public String toString() {
		
		return new StringBuffer("{").append("\naccountId : ").append(getAccountId())
				.append(", \naccountName : ").append(this.accountName)
				.append(", \naccountType : ").append(getAccountType())
				.append(", \nprinterName : ").append(this.printerName)
				.append(", \nipAddress : ").append(this.ipAddress).append("}")
				.toString();
	}
	
}
