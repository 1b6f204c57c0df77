/*
 * Mutable holder for one job's fields, all kept as the strings received. Setters exist for every
 * field, but only the job name and created date have getters.
 */
package com.cymelia.xeroxmobilelink.jobmanagement.model;

/**
 * One job as the device's JobManagement service reports it.
 */
public class JobInfo {

	private String jobId;

	private String jobName;

	private String jobType;

	private String jobState;

	private String jobOriginatingUserName;

	/**
	 * The reasons are held as one string, not split into a list.
	 */
	private String jobStateReasons;

	/**
	 * Both dates are stored as received text, with no parsing or validation.
	 */
	private String completedDate;

	private String createdDate;

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public void setJobState(String jobState) {
		this.jobState = jobState;
	}

	public void setJobOriginatingUserName(String jobOriginatingUserName) {
		this.jobOriginatingUserName = jobOriginatingUserName;
	}

	public void setJobStateReasons(String jobStateReasons) {
		this.jobStateReasons = jobStateReasons;
	}

	public void setCompletedDate(String completedDate) {
		this.completedDate = completedDate;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
}
