package com.cymelia.i2s;

/**
 * This class provides a way to load the I2S native library and access its global settings.
 */
public class Base {
	
	private Base() { }
	
	private static boolean library_loaded = false;
	
	/**
	 * Synchronized so that concurrent first callers load the library only once.
	 */
	static synchronized void loadLibrary() {
		if (!library_loaded) {
            try {
            	System.loadLibrary("i2s-jni");
        		library_loaded = true;
            } catch (UnsatisfiedLinkError e) {
            	// library_loaded stays false after a failed load, so the next call tries again.
            	e.printStackTrace();
            }
		}
	}
	
	/**
	 * Set the severity level of the native log.
	 * @param severity
	 */
	public static void setLogger(int severity) {
		// The library must be loaded before any native method of this class runs.
		loadLibrary();
		setLog(severity);
	}
	
	/**
	 * Set values for internal engine-level variables.
	 * @param name
	 * @param value
	 */
	public static void setVariable(String name, String value) {
		loadLibrary();
		setVar(name, value);
	}
	
	/**
	 * Get values of internal engine-level variables.
	 * @param name
	 */
	public static String getVariable(String name) {
		loadLibrary();
		return getVar(name);
	}
	
	/*
	 * Natives
	 */
	
	private static native String getVar(String name);
			
	private static native void setLog(int severity);
	
	private static native void setVar(String name, String value);
	
}
