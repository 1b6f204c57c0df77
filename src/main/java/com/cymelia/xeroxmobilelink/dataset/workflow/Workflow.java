package com.cymelia.xeroxmobilelink.dataset.workflow;

import java.util.ArrayList;

/**
 * 
 * This POJO class holds the information about a workflow including the
 * additional parameters 
 * 
 *
 */
public class Workflow {
	/**
	 * No constructor is declared, so a new Workflow starts with id 0, null strings, false flags
	 * and null accounts.
	 */
	private long workflowId;
	private String workflowName;
	private String description;
	private String defaultDocumentName;
	private String identifier;
	/**
	 * Held as a plain int; this class applies no range check.
	 */
	private int sourceType;
	private long deviceId;
	private String author;
	private String comment;
	/**
	 * The password is held as given. passwordEnabled is a separate flag and is not derived from
	 * whether a password is set.
	 */
	private String password;
	private boolean passwordEnabled;
	private boolean fileTimestampFlag;
	private boolean fileScannedLocationFlag;
	private boolean promptForSettings;
	private String fileFormat;
	private String resolution;
	private String mediaSize;
	/**
	 * The field is named isColor, so the accessors are isColor and setColor.
	 */
	private boolean isColor;
	private boolean originalTwoSided;
	private boolean originalLandscape;
	private boolean imageQualityCheck;
	private boolean autoCaptureEnabled;
	private boolean autoEditEnabled;
	/**
	 * Stays null until setAccounts is called, and callers must allow for null.
	 */
	private ArrayList<WorkflowAccount> accounts;
	
	public void setWorkflowId(long id){
		this.workflowId = id;
	}
	
	public long getWorkflowId() {
		return workflowId;
	}

	/**
	 * @return the workflowName
	 */
	public String getWorkflowName() {
		return workflowName;
	}

	/**
	 * @param workflowName the workflowName to set
	 */
	public void setWorkflowName(String workflowName) {
		this.workflowName = workflowName;
	}

	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * @return the defaultDocumentName
	 */
	public String getDefaultDocumentName() {
		return defaultDocumentName;
	}

	/**
	 * @param defaultDocumentName the defaultDocumentName to set
	 */
	public void setDefaultDocumentName(String defaultDocumentName) {
		this.defaultDocumentName = defaultDocumentName;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier() {
		return identifier;
	}

	/**
	 * @param identifier the identifier to set
	 */
	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	/**
	 * @return the sourceType
	 */
	public int getSourceType() {
		return sourceType;
	}

	/**
	 * @param sourceType the sourceType to set
	 */
	public void setSourceType(int sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @return the deviceId
	 */
	public long getDeviceId() {
		return deviceId;
	}

	/**
	 * @param deviceId the deviceId to set
	 */
	public void setDeviceId(long deviceId) {
		this.deviceId = deviceId;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the fileTimestampFlag
	 */
	public boolean isFileTimestampFlag() {
		return fileTimestampFlag;
	}

	/**
	 * @param fileTimestampFlag the fileTimestampFlag to set
	 */
	public void setFileTimestampFlag(boolean fileTimestampFlag) {
		this.fileTimestampFlag = fileTimestampFlag;
	}

	/**
	 * @return the fileScannedLocationFlag
	 */
	public boolean isFileScannedLocationFlag() {
		return fileScannedLocationFlag;
	}

	/**
	 * @param fileScannedLocationFlag the fileScannedLocationFlag to set
	 */
	public void setFileScannedLocationFlag(boolean fileScannedLocationFlag) {
		this.fileScannedLocationFlag = fileScannedLocationFlag;
	}

	/**
	 * @return the promptForSettings
	 */
	public boolean isPromptForSettings() {
		return promptForSettings;
	}

	/**
	 * @param promptForSettings the promptForSettings to set
	 */
	public void setPromptForSettings(boolean promptForSettings) {
		this.promptForSettings = promptForSettings;
	}

	/**
	 * @return the fileFormat
	 */
	public String getFileFormat() {
		return fileFormat;
	}

	/**
	 * @param fileFormat the fileFormat to set
	 */
	public void setFileFormat(String fileFormat) {
		this.fileFormat = fileFormat;
	}

	/**
	 * @return the resolution
	 */
	public String getResolution() {
		return resolution;
	}

	/**
	 * @param resolution the resolution to set
	 */
	public void setResolution(String resolution) {
		this.resolution = resolution;
	}

	/**
	 * @return the mediaSize
	 */
	public String getMediaSize() {
		return mediaSize;
	}

	/**
	 * @param mediaSize the mediaSize to set
	 */
	public void setMediaSize(String mediaSize) {
		this.mediaSize = mediaSize;
	}

	/**
	 * @return the isColor
	 */
	public boolean isColor() {
		return isColor;
	}

	/**
	 * @param isColor the isColor to set
	 */
	public void setColor(boolean isColor) {
		this.isColor = isColor;
	}

	/**
	 * @return the originalTwoSided
	 */
	public boolean isOriginalTwoSided() {
		return originalTwoSided;
	}

	/**
	 * @param originalTwoSided the originalTwoSided to set
	 */
	public void setOriginalTwoSided(boolean originalTwoSided) {
		this.originalTwoSided = originalTwoSided;
	}

	/**
	 * @return the originalLandscape
	 */
	public boolean isOriginalLandscape() {
		return originalLandscape;
	}

	/**
	 * @param originalLandscape the originalLandscape to set
	 */
	public void setOriginalLandscape(boolean originalLandscape) {
		this.originalLandscape = originalLandscape;
	}

	/**
	 * @return the imageQualityCheck
	 */
	public boolean isImageQualityCheck() {
		return imageQualityCheck;
	}

	/**
	 * @param imageQualityCheck the imageQualityCheck to set
	 */
	public void setImageQualityCheck(boolean imageQualityCheck) {
		this.imageQualityCheck = imageQualityCheck;
	}

	/**
	 * @return the autoCaptureEnabled
	 */
	public boolean isAutoCaptureEnabled() {
		return autoCaptureEnabled;
	}

	/**
	 * @param autoCaptureEnabled the autoCaptureEnabled to set
	 */
	public void setAutoCaptureEnabled(boolean autoCaptureEnabled) {
		this.autoCaptureEnabled = autoCaptureEnabled;
	}

	/**
	 * @return the autoEditEnabled
	 */
	public boolean isAutoEditEnabled() {
		return autoEditEnabled;
	}

	/**
	 * @param autoEditEnabled the autoEditEnabled to set
	 */
	public void setAutoEditEnabled(boolean autoEditEnabled) {
		this.autoEditEnabled = autoEditEnabled;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the passwordEnabled
	 */
	public boolean isPasswordEnabled() {
		return passwordEnabled;
	}

	/**
	 * @param passwordEnabled the passwordEnabled to set
	 */
	public void setPasswordEnabled(boolean passwordEnabled) {
		this.passwordEnabled = passwordEnabled;
	}

	/**
	 * @return the accounts
	 */
	public ArrayList<WorkflowAccount> getAccounts() {
		// Returns the held list itself, so changes made through it show in this workflow.
		return accounts;
	}

	/**
	 * @param accounts the accounts to set
	 */
	public void setAccounts(ArrayList<WorkflowAccount> accounts) {
		// Stores the given reference, not a copy, and accepts null.
		this.accounts = accounts;
	}
	
	/**
	 * sourceType, password, passwordEnabled, imageQualityCheck, autoCaptureEnabled and
	 * autoEditEnabled are not printed.
	 */
	@Override
	public String toString(){
		final StringBuffer toString = new StringBuffer();
		toString.append("{");
		toString.append("\nworkflowId : "); toString.append(getWorkflowId());
		toString.append(", \nworkflowName : "); toString.append(this.workflowName);
		toString.append(", \ndescription : "); toString.append(this.description);
		toString.append(", \ndefaultDocumentName : "); toString.append(this.defaultDocumentName);
		toString.append(", \nidentifier : "); toString.append(this.identifier);
		toString.append(", \ndeviceId : "); toString.append(this.deviceId);
		toString.append(", \nauthor : "); toString.append(this.author);
		toString.append(", \ncomment : "); toString.append(this.comment);
		toString.append(", \nfileTimestampFlag : "); toString.append(this.fileTimestampFlag);
		toString.append(", \nfileScannedLocationFlag : "); toString.append(this.fileScannedLocationFlag);
		toString.append(", \npromptForSettings : "); toString.append(this.promptForSettings);
		toString.append(", \nfileFormat : "); toString.append(this.fileFormat);
		toString.append(", \nresolution : "); toString.append(this.resolution);
		toString.append(", \nmediaSize : "); toString.append(this.mediaSize);
		toString.append(", \nisColor : "); toString.append(this.isColor);
		toString.append(", \noriginalTwoSided : "); toString.append(this.originalTwoSided);
		toString.append(", \noriginalLandscape : "); toString.append(this.originalLandscape);
		toString.append(", \naccounts : ");	toString.append("[\n");
		// Null accounts print the same as an empty list: "[\n]".
		if (accounts != null) {
			for (WorkflowAccount account : accounts) {
				// Each account is followed by ",\n", including the last.
				toString.append(account); toString.append(",\n");
			}
		}
		toString.append("]\n}");
		return toString.toString();
	}
}
