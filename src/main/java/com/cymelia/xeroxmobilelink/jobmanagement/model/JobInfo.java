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

	private String jobStateReasons;

	private String completedDate;

	private String createdDate;

	public String getJobId() {
		return jobId;
	}

	public void setJobId(String jobId) {
		this.jobId = jobId;
	}

	public String getJobName() {
		return jobName;
	}

	public void setJobName(String jobName) {
		this.jobName = jobName;
	}

	public String getJobType() {
		return jobType;
	}

	public void setJobType(String jobType) {
		this.jobType = jobType;
	}

	public String getJobState() {
		return jobState;
	}

	public void setJobState(String jobState) {
		this.jobState = jobState;
	}

	public String getJobOriginatingUserName() {
		return jobOriginatingUserName;
	}

	public void setJobOriginatingUserName(String jobOriginatingUserName) {
		this.jobOriginatingUserName = jobOriginatingUserName;
	}

	public String getJobStateReasons() {
		return jobStateReasons;
	}

	public void setJobStateReasons(String jobStateReasons) {
		this.jobStateReasons = jobStateReasons;
	}

	public String getCompletedDate() {
		return completedDate;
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
