/*
 * Adds scanner description attributes to the inherited base attributes: destination URI support,
 * supported IPP features, input defaults and capability lists, and output document formats. Every
 * field is public and starts null until something fills it, so readers must null-check each list.
 * DeviceMultipleDestinationURISSupported is a boxed Boolean, so it can also be null rather than
 * false.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

public class IPPScannerInformation extends IPPBaseAttributes{

    public List<String> DeviceDestinationURISchemesSupported;
    public List<IPPDestinationURIReady> DeviceDestinationURIReady;
    public Boolean DeviceMultipleDestinationURISSupported;
    public List<String> DeviceIPPFeaturesSupported;
    public List<String> DeviceInputAttributesSupported;
    public List<IPPScanSettings> DeviceInputAttributesDefaults; //use Requested-Attributes operation attribute with the Printer_Description group code and the query "attributes-that-begin-with-prefix"=”device-input”
    public List<String> DeviceOutputDocumentFormatSupported;
    public String DeviceOutputDocumentFormatDefault;
    //capabilities
    public List<String> DeviceInputSourceSupported;
    public List<String> DeviceInputSidesSupported;
    public List<String> DeviceInputColorModeSupported;
    /**
     * Each entry is an IPPResolution with separate x and y values.
     */
    public List<IPPResolution> DeviceInputResolutionSupported;
}
