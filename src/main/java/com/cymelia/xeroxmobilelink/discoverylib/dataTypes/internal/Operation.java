/*
 * Short operation-id codes for the two-byte field in the IPP request header, one per printer or
 * job operation. The constants are not in numeric order: EnablePrinter (0x22) through CancelMyJobs
 * (0x39) are mixed with the document operations at 0x34 and 0x35. The hex letters also vary in
 * case, so look codes up by name.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.internal;

public class Operation {
    /**
     * Codes start at 0x02; 0x01 has no constant here.
     */
    public static final short PrintJob = 0x02;
    public static final short PrintUri = 0x03;
    public static final short ValidateJob = 0x04;
    public static final short CreateJob = 0x05;
    public static final short SendDocument = 0x06;
    public static final short SendUri = 0x07;
    public static final short CancelJob = 0x08;
    public static final short GetJobAttributes = 0x09;
    public static final short GetJobs = 0x0a;
    public static final short GetPrinterAttributes = 0x0b;
    public static final short HoldJob = 0x0c;
    public static final short ReleaseJob = 0x0d;
    public static final short RestartJob = 0x0e;
    /**
     * 0x0f has no constant, so PausePrinter follows RestartJob with a gap.
     */
    public static final short PausePrinter = 0x10;
    public static final short ResumePrinter = 0x11;
    public static final short PurgeJobs = 0x12;
    public static final short SetPrinterAttributes = 0x13;
    public static final short SetJobAttributes = 0x14;
    public static final short GetDocumentAttributes = 0x34;
    public static final short GetDocuments = 0x35;
    /**
     * 0x15 to 0x21 have no constants, so this jumps from SetJobAttributes (0x14).
     */
    public static final short EnablePrinter = 0x22;
    public static final short DisablePrinter= 0x23;
    public static final short PausePrinterAfterCurrentJob = 0x24;
    public static final short HoldNewJobs = 0x25;
    public static final short ReleaseHeldNewJobs= 0x26;
    /**
     * CancelMyJobs (0x39) is listed out of place; numerically it falls between CancelJobs (0x38)
     * and ResubmitJob (0x3a).
     */
    public static final short CancelMyJobs = 0x39;
    /**
     * 0x27 and 0x28 have no constants.
     */
    public static final short RestartPrinter = 0x29;
    public static final short ShutdownPrinter = 0x2a;
    public static final short StartupPrinter = 0x2b;
    public static final short  CancelCurrentJob = 0x2d;
    public static final short  SuspendCurrentJob = 0x2e;
    public static final short  ResumeJob = 0x2F;
    public static final short  PromoteJob = 0x30;
    public static final short  SetDocumentAttributes		= 0x37;
    public static final short  CancelJobs					= 0x38;
    public static final short  ResubmitJob					= 0x3a;
    public static final short  CloseJob						= 0x3b;
    public static final short  IdentifyPrinter				= 0x3c;
    public static final short  ValidateDocument				= 0x3d;
    /**
     * 0x4a stands well above the rest, which otherwise end at 0x3d.
     */
    public static final short  GetNextDocumentImages		= 0x4a;
}
