package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

public class IPPJobStateCodes
{

    // IPP_JOB_STATE* defines for job states
    public static final int IPP_JOB_STATE_PENDING = 3; //pending
    public static final int IPP_JOB_STATE_PENDING_HELD = 4; //pending-held
    public static final int IPP_JOB_STATE_PROCESSING = 5; //processing
    public static final int IPP_JOB_STATE_PROCESSING_STOPPED = 6; //processing-stopped
    public static final int IPP_JOB_STATE_CANCELED = 7; //canceled
    public static final int IPP_JOB_STATE_ABORTED = 8; //aborted
    public static final int IPP_JOB_STATE_COMPLETED = 9; //completed
}
