/*
 * Snapshot of device state; when unset, the int fields stay 0 and the Boolean stays null.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

public class IPPDeviceStatusInfo
{
    public List<String> DeviceStateReasons;
    public int DeviceQueuedJobCount;
    public String DeviceStateMessage;
    public int DeviceState;
    public Boolean DeviceIsAcceptingJobs;
};
