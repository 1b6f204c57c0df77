/*
 * Mutable holder for the parameters of one fax job: device address, file, recipient numbers and
 * sender, organization and cover values. FaxManager.sendFax fills it and hands it to its
 * background task.
 */
package com.cymelia.xeroxmobilelink.fax;

public class DeviceDetails {
	
	/**
	 * The setter stores the caller's array itself, so later changes to that array show through.
	 */
	private String[] faxRecipients;
	private String mfpIp;
	private String filePath;
	private String fromName;
	private String orgName;
	/**
	 * sendFax stores its jobName here.
	 */
	private String coverText;
	/**
	 * Not set by FaxManager.sendFax; printerName and faxValue stay null there.
	 */
	private String printerName;
	private String faxValue;
	
	public String[] getFaxRecipients() {
		return faxRecipients;
	}
	public void setFaxRecipients(String[] faxRecipients) {
		this.faxRecipients = faxRecipients;
	}
	public String getMfpIp() {
		return mfpIp;
	}
	public void setMfpIp(String mfpIp) {
		this.mfpIp = mfpIp;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getFromName() {
		return fromName;
	}
	public void setFromName(String fromName) {
		this.fromName = fromName;
	}
	public String getOrgName() {
		return orgName;
	}
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public String getCoverText() {
		return coverText;
	}
	public void setCoverText(String coverText) {
		this.coverText = coverText;
	}
	public String getfaxValue() {
		return faxValue;
	}
	public void setfaxValue(String faxValue) {
		this.faxValue = faxValue;
	}
	
	public String getPrinterName() {
		return printerName;
	}
	public void setPrinterName(String printerName) {
		this.printerName = printerName;
	}
	
}
