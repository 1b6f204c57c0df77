/*
 * Printer capabilities and defaults, added to the identity and status fields inherited from
 * IPPBaseAttributes. Many capabilities come as a Supported list paired with a Default value, for
 * example DeviceSidesSupported with DeviceSidesDefault. Media is described three ways: names in
 * DeviceMediaSupported, sizes in DeviceMediaSizeSupported, and full IPPMedia records in
 * DeviceMediaColDefault and DeviceMediaColReady. Lists and strings stay null and ints stay 0 until
 * filled in.
 */
package com.cymelia.xeroxmobilelink.discoverylib.dataTypes.external;

import java.util.List;

public class IPPPrinterInformation extends IPPBaseAttributes
{
    /**
     * Finishings are integer codes, unlike the string lists next to them.
     */
    public List<Integer> DeviceFinishingsSupported;
    public List<String> DeviceMediaColorSupported;
    public List<IPPMediaSize> DeviceMediaSizeSupported;
    public List<String> DeviceMediaSourceSupported;
    public List<String> DeviceMediaSupported;
    public List<String> DeviceMediaTypeSupported;
    public String DeviceOrientationRequestedDefault;
    public List<String> DeviceOrientationRequestedSupported;
    public String DevicePrintColorModeDefault;
    public List<String> DevicePrintColorModeSupported;
    /**
     * Holds an int of the kind defined in IPPPrintQualityCodes, 3 to 5; it stays 0 if not filled
     * in.
     */
    public int DevicePrintQualityDefault;
    public List<Integer> DevicePrintQualitySupported;
    public IPPResolution DevicePrinterResolutionDefault;
    public List<IPPResolution> DevicePrinterResolutionSupported;
    public String mDeviceOutputModeDefault;
    public List<String> mDevicePrinterKind;
    public String DeviceSheetCollationDefault;
    public List<String> DeviceSheetCollationSupported;
    public String DeviceSidesDefault;
    public List<String> DeviceSidesSupported;
    /**
     * These margins start at 0 when not set, whereas IPPMedia margins start at -1.
     */
    public int mDeviceMediaLeftMarginSupported;
    public int mDeviceMediaRightMarginSupported;
    public int mDeviceMediaTopMarginSupported;
    public int mDeviceMediaBottomMarginSupported;

    /**
     * Stays false unless set.
     */
    public boolean mDeviceMultipleDocumentJobsSupported;
    public String mDeviceOutputBinSupported;
    public String mDeviceOutputBinDefault;

    public IPPMedia DeviceMediaColDefault;
    public List<IPPMedia> DeviceMediaColReady;
    public String DevicePrinterDnsSdName;
    public String DevicePrinterMoreInfoManufacturer;
    public int mDeviceMultipleOperationTimeOut;
    public String mDevicePrinterSuppliesInfo;
    public String mDevicePrinterSupplyInfoUri;
    public String mDeviceIdentifyActionsSupported;
    public String mDevicePdfKoctetsSupported;
    public String mDevicePdfVersionsSupported;
    public String mDeviceJpegKoctetsSupported;
    public String mDeviceJpegXdimensionSupported;
    public String mDeviceJpegYdimensionSupported;
    public String mDeviceMediaDefault;
    public List<String> mDeviceMediaReady;
    public String mDevicePdlOverrideSupported;
    public List<String> mDevicePrintContentOptimizeSupported;
    public String mDevicePrintContentOptimizeDefault;
    public List<String> mDevicePrintScalingSupported;
    public List<String> mDeviceUrfSupported;
    /**
     * Both page rates stay 0 when not filled in.
     */
    public int mDevicePagesPerMinute;
    public int mDevicePagesPerMinuteColor;
}
