/*
 * Plain mutable record of one device's descriptive fields, all public with no checks, plus a
 * nested capabilities object; toString renders each field as a labelled line.
 */
package com.cymelia.xeroxmobilelink.dataset.devicemanager.model;

public class Device {
	
	public Integer id;
	public String deviceSetId;
	public String mfpName;
	public String modelName;
	public String printerNickname;
	public String mfpImageFile;
	public String ipv4Address;
	public String ipv6Address;
	public String lastUsed;
	public String configFileUrl;
	public String mimic;
	public String printerStatus;

	/**
	 * Printed through its own toString; when null it prints as "null".
	 */
	public DeviceCapabilities deviceCapabilities;
	
	/**
	 * Builds one "name : value" line per field, so null fields appear as "null"; a blank line
	 * separates the capabilities block and a dashed rule closes the entry.
	 */
	public String toString(){
		StringBuffer str = new StringBuffer();
		
		str.append("id : "+id+"\n");
		str.append("deviceSetId : "+deviceSetId+"\n");
		str.append("mfpName : "+mfpName+"\n");
		str.append("modelName : "+modelName+"\n");
		str.append("printerNickname : "+printerNickname+"\n");
		str.append("mfpImageFile : "+mfpImageFile+"\n");
		str.append("ipv4Address : "+ipv4Address+"\n");
		str.append("ipv6Address : "+ipv6Address+"\n");
		str.append("lastUsed : "+lastUsed+"\n");
		str.append("configFileUrl : "+configFileUrl+"\n");
		str.append("mimic : "+mimic+"\n");
		str.append("printerStatus : "+printerStatus + "\n\n");
		
		str.append("deviceCapabilities : " + deviceCapabilities+"\n");
		
		str.append("--------------------------------------\n");
		
		return str.toString();
	}

}
