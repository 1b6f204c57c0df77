package com.cymelia.xeroxmobilelink.scanmanager;

import com.cymelia.xeroxmobilelink.eip.deviceinfo.DeviceInformation;
import com.cymelia.xeroxmobilelink.scanmanager.soap.SecurityParams;
import com.cymelia.xeroxmobilelink.scanmanager.ticket.ScanJobTicket;

/**
 * Holds one scan's target device, ticket and progress. Fields other than scanState start null
 * until the scan flow fills them.
 */
public class ScanJob {

    private String mfpHostname;

    private ScanJobTicket jobTicket;

    /**
     * Every new job starts in NEW, whichever constructor is used, because field initializers run
     * before either constructor body.
     */
    private ScanState scanState = ScanState.NEW;

    private DeviceInformation deviceInformation;

    private String jobTicketXML;

    private SecurityParams securityParams;

    private String jobID;

    public ScanJob() {
    }

    /**
     * @param mfpHostname - hostname or ip address of MFP
     * @param jobTicket   - scan job ticket - every action (address and its action) you want scanner to perform
     */
    public ScanJob(String mfpHostname, ScanJobTicket jobTicket) {
        // Delegates to the empty constructor, so the only setup is the field defaults; hostname
        // and ticket are stored as given, with no null check.
        this();
        this.mfpHostname = mfpHostname;
        this.jobTicket = jobTicket;
    }

    /**
     * Get hostname or ip address of MFP
     *
     * @return hostname or ip address of MFP
     */
    public String getMfpHostname() {
        return this.mfpHostname;
    }

    /**
     * @param mfpHostname - hostname or ip address of MFP
     */
    public void setMfpHostname(String mfpHostname) {
        this.mfpHostname = mfpHostname;
    }

    /**
     * @return Scan Job Ticket - every action (address and its action) you want scanner to perform
     */
    public ScanJobTicket getJobTicket() {
        return jobTicket;
    }

    /**
     * @param jobTicket - scan job ticket - every action (address and its action) you want scanner to perform
     */
    public void setJobTicket(ScanJobTicket jobTicket) {
        this.jobTicket = jobTicket;
    }

    /**
     * Get current scan state
     *
     * @return current scan state
     */
    public ScanState getScanState() {
        return scanState;
    }

    /**
     * Set current scan state
     *
     * @param scanState - current scan state
     */
    void setScanState(ScanState scanState) {
        // Package-private, like the other internal setters, so only classes in this package can
        // move the state or set device info, ticket XML, security params and job ID. Outside
        // callers can only read the state.
        this.scanState = scanState;
    }

    /**
     * Get DeviceInformation object from Job
     *
     * @return device information object
     */
    DeviceInformation getDeviceInformation() {
        return deviceInformation;
    }

    /**
     * Set DeviceInformation object of Job
     *
     * @param deviceInformation
     */
    void setDeviceInformation(DeviceInformation deviceInformation) {
        this.deviceInformation = deviceInformation;
    }

    /**
     * Get Job Ticket XML from object
     *
     * @return job ticket serialized to XML
     */
    String getJobTicketXML() {
        return jobTicketXML;
    }

    /**
     * Set Job Ticket XML of object
     *
     * @param jobTicketXML
     */
    void setJobTicketXML(String jobTicketXML) {
        this.jobTicketXML = jobTicketXML;
    }

    /**
     * Get security params of Job
     *
     * @return security params
     */
    SecurityParams getSecurityParams() {
        return securityParams;
    }

    /**
     * Set security params of Job
     *
     * @param securityParams security params
     */
    void setSecurityParams(SecurityParams securityParams) {
        this.securityParams = securityParams;
    }

    /**
     * Get Job ID from object
     *
     * @return job id
     */
    String getJobID() {
        return jobID;
    }

    /**
     * Set Job ID to object
     *
     * @param jobID
     */
    void setJobID(String jobID) {
        this.jobID = jobID;
    }

    /**
     * Includes END and STOPPED_BY_USER as separate final states. Code in this class never checks
     * or enforces moves between states.
     */
    public enum ScanState {
        NEW,
        GETTING_DEVICE_INFO,
        GOT_DEVICE_INFO,
        INITIATING_SCAN,
        SCAN_INITIATED,
        GETTING_IMAGE_FILE,
        DOWNLOADING_IMAGE_FILE,
        END,
        STOPPED_BY_USER
    }


}
