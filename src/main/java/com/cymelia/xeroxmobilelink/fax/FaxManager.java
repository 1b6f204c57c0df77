/*
 * Builds a DeviceDetails from sendFax arguments and runs a new NetworkTask with it on AsyncTask's
 * thread pool, passing the callback given at construction.
 */
package com.cymelia.xeroxmobilelink.fax;

import android.content.Context;
import android.os.AsyncTask;

public  class FaxManager {
	NetworkTask nwTask = null;
	private FaxManagerCallback faxCallBack = null;
	Context context =  null;
	
	/**
	 * Leaves faxCallBack null, and sendFax then passes that null to NetworkTask.
	 */
	public FaxManager(Context context){
		this.context = context;
	}
	
	public FaxManager(FaxManagerCallback callBack){
		this.faxCallBack = callBack;
	}

	public void sendFax(Context context,String filePath, String mfpIp,String[] recipients,String jobUserName,String organizationName,String jobName){
		nwTask = new NetworkTask(context, faxCallBack);
		DeviceDetails deviceDetails = new DeviceDetails();
		deviceDetails.setFilePath(filePath);
		deviceDetails.setMfpIp(mfpIp);
		deviceDetails.setFaxRecipients(recipients);
		deviceDetails.setFromName(jobUserName);
		deviceDetails.setOrgName(organizationName);
		deviceDetails.setCoverText(jobName);
		// A fresh task per call is required because an AsyncTask executes only once; the thread
		// pool lets sends overlap.
		nwTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, deviceDetails);
	}
	
}
