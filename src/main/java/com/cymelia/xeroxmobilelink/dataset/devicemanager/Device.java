/*
 * Holds one printer's identity, addresses, status and capabilities as plain mutable fields with
 * getters and setters, and renders them as labelled text lines. The long constructor fills twelve
 * fields and leaves location and deviceCapabilities null until their setters run. toString folds
 * in the DeviceCapabilities text, so the two classes' formats combine in one dump.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager;

import java.util.Date;

public class Device {

  /**
   * Package-private, unlike the other fields, so same-package code can read or write it without
   * the accessors; being a Long it may be null, and toString then prints "null".
   */
  Long id;

  private String deviceSetId;

  private String mfpName;

  private String modelName;

  private String printerNickname;

  private String mfpImageFile;

  private String ipv4Address;

  private String ipv6Address;

  /**
   * Held by reference: the constructor, getter and setter pass the same Date object, so mutating
   * it elsewhere changes this device's value.
   */
  private Date lastUsed;

  private String configFileUrl;

  private String mimic;

  private String printerStatus;

  private String location;

  /**
   * Neither constructor sets this, so it stays null until setDeviceCapabilities is called.
   */
  private DeviceCapabilities deviceCapabilities;

  public Device() {
  }

  /**
   * Arguments come in a different order from the fields: printerStatus and mimic first, then id.
   * Callers must match this order by position, since most parameters are Strings and a swap still
   * compiles.
   */
  public Device(String printerStatus, String mimic, Long id, String deviceSetId, String mfpName, String modelName,
    String printerNickname, String mfpImageFile, String ipv4Address, String ipv6Address, Date lastUsed,
    String configFileUrl) {
    this.printerStatus = printerStatus;
    this.mimic = mimic;
    this.id = id;
    this.deviceSetId = deviceSetId;
    this.mfpName = mfpName;
    this.modelName = modelName;
    this.printerNickname = printerNickname;
    this.mfpImageFile = mfpImageFile;
    this.ipv4Address = ipv4Address;
    this.ipv6Address = ipv6Address;
    this.lastUsed = lastUsed;
    this.configFileUrl = configFileUrl;
  }

  public Long getId() {
    return id;
  }

  public void setId(Long id) {
    this.id = id;
  }

  public String getDeviceSetId() {
    return deviceSetId;
  }

  public void setDeviceSetId(String deviceSetId) {
    this.deviceSetId = deviceSetId;
  }

  public String getMfpName() {
    return mfpName;
  }

  public void setMfpName(String mfpName) {
    this.mfpName = mfpName;
  }

  public String getModelName() {
    return modelName;
  }

  public void setModelName(String modelName) {
    this.modelName = modelName;
  }

  public String getPrinterNickname() {
    return printerNickname;
  }

  public void setPrinterNickname(String printerNickname) {
    this.printerNickname = printerNickname;
  }

  public String getMfpImageFile() {
    return mfpImageFile;
  }

  public void setMfpImageFile(String mfpImageFile) {
    this.mfpImageFile = mfpImageFile;
  }

  public String getIpv4Address() {
    return ipv4Address;
  }

  public void setIpv4Address(String ipv4Address) {
    this.ipv4Address = ipv4Address;
  }

  public String getIpv6Address() {
    return ipv6Address;
  }

  public void setIpv6Address(String ipv6Address) {
    this.ipv6Address = ipv6Address;
  }

  public Date getLastUsed() {
    return lastUsed;
  }

  public void setLastUsed(Date lastUsed) {
    this.lastUsed = lastUsed;
  }

  public String getConfigFileUrl() {
    return configFileUrl;
  }

  public void setConfigFileUrl(String configFileUrl) {
    this.configFileUrl = configFileUrl;
  }

  public String getMimic() {
    return mimic;
  }

  public void setMimic(String mimic) {
    this.mimic = mimic;
  }

  public String getPrinterStatus() {
    return printerStatus;
  }

  public void setPrinterStatus(String printerStatus) {
    this.printerStatus = printerStatus;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public DeviceCapabilities getDeviceCapabilities() {
    return deviceCapabilities;
  }

  public void setDeviceCapabilities(DeviceCapabilities deviceCapabilities) {
    this.deviceCapabilities = deviceCapabilities;
  }

  /**
   * Writes one "name : value" line per field in a fixed order, with null fields shown as "null".
   * The location line ends in an extra newline to set the capabilities line apart, and a dashed
   * rule closes the block so dumps of several devices stay separable; for example, a device with
   * only id 7 set starts "id : 7\ndeviceSetId : null\n".
   */
  @Override
  public String toString() {
    return new StringBuffer().
      append("id : " + id + "\n").
      append("deviceSetId : " + deviceSetId + "\n").
      append("mfpName : " + mfpName + "\n").
      append("modelName : " + modelName + "\n").
      append("printerNickname : " + printerNickname + "\n").
      append("mfpImageFile : " + mfpImageFile + "\n").
      append("ipv4Address : " + ipv4Address + "\n").
      append("ipv6Address : " + ipv6Address + "\n").
      append("lastUsed : " + lastUsed + "\n").
      append("configFileUrl : " + configFileUrl + "\n").
      append("mimic : " + mimic + "\n").
      append("printerStatus : " + printerStatus + "\n").
      append("location : " + location + "\n\n").
      append("deviceCapabilities : " + deviceCapabilities + "\n").
      append("--------------------------------------\n").
      toString();
  }
}
