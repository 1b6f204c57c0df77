package com.cymelia.i2s;

/**
 * Base of every object that the native layer calls back into (readers, writers, deferred
 * evaluations). Each instance owns a native callback handle, which a Graph binds while it runs.
 */
public abstract class Callback {

	private long handle;

	protected Callback() {
		Base.loadLibrary();
		handle = createCallback();
	}

	/**
	 * The native callback handle; 0 once finalized.
	 */
	long getHandle() {
		return handle;
	}

	@Override
	protected void finalize() {
		if (handle != 0) {
			freeCallback(handle);
		}
		handle = 0;
	}

	private native long createCallback();

	private native void freeCallback(long h);
}
