/*
 * Keeps a list of supported model strings and maps a reported model name to the first listed model
 * it contains, ignoring case.
 */
package com.cymelia.xeroxmobilelink.discoverylib.discoverymanager.datatypes;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PrinterSelectionFilter {

	private SupportedManufacturer mSupportManufacturer;
	private List<String> mSupportedModels;
	/**
	 * Being static, this one lock is shared by every filter instance; only addModel takes it.
	 */
	private static Object mLock=new Object();
	public enum SupportedManufacturer {
		Xerox, ANY
	}

	/**
	 * The manufacturer defaults to Xerox.
	 */
	public PrinterSelectionFilter() {
		this(SupportedManufacturer.Xerox);
	}

	public PrinterSelectionFilter(SupportedManufacturer sm) {
		mSupportManufacturer = sm;
		mSupportedModels = new ArrayList<String>();
	}

	/*
	 * Adds the model once, skipping null and duplicate entries
	 */
	private void addModel(String modelNumber) {
		synchronized (mLock) {
			if (modelNumber != null && mSupportedModels != null
					&& !mSupportedModels.contains(modelNumber))
				mSupportedModels.add(modelNumber);
		}
	}

	/**
	 * Returns the first model, in insertion order, whose lowercase form occurs in the lowercase
	 * name; a null or empty name gives null. E.g. with ab1 added before ab12, the name XY-AB12
	 * returns ab1.
	 */
	public String getModelNumber (String modelName) {
		// Return supported model number if a sub / full string is found.
		if (!TextUtils.isEmpty(modelName)) {
			for (String s : mSupportedModels) {
				if (modelName.toLowerCase().contains(s.toLowerCase())) {
					return s;
				}
			}
		}
		return null;
	}

	/**
	 * Rejects null or empty input with IllegalArgumentException; duplicates are compared exactly,
	 * so variants differing only in case are all kept.
	 */
	public void add(String modelNumber) {
		if (TextUtils.isEmpty(modelNumber)) {
			throw new IllegalArgumentException("Illegal arguments supplied");
		}
		this.addModel(modelNumber);
	}

}
