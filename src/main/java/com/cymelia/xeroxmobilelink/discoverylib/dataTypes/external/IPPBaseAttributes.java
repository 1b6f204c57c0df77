/*
 * Plain data holder for device attributes that printers share: identity, location, language and
 * character sets, icons, and a nested IPPDeviceStatusInfo; IPPPrinterInformation extends it with
 * print capabilities.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

public class IPPBaseAttributes
{
    public String DeviceMakeAndModel;
    public String DeviceName;
    public String DeviceId;
    public String DeviceInfo;
    public String DeviceLocation;
    public String DeviceGeoLocation;
    public String DeviceUUID;
    public String HostAddr;
    public List<String> DeviceNaturalLangSupported;
    public String DeviceNaturalLangConfigured;
    public List<String> DeviceCharacterSetSupported;
    public String DeviceCharacterSetConfigured;
    public IPPDeviceStatusInfo DeviceStatus;
    public List<String> DeviceIcons;
}
